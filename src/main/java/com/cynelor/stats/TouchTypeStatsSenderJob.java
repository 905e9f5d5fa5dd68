/*
 * Reacts to a broadcast by reading the stored typing stats from the preferences singleton. Only
 * when stat sending is enabled there does it mail them, with device details, through the mail
 * sender singleton.
 */
package com.cynelor.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.mailer.MailSender;
import com.cynelor.preferences.TouchTypePreferences;

/**
 * Job to send stats
 * 
 * 
 */
public class TouchTypeStatsSenderJob extends BroadcastReceiver {

	public static final String INTENT = "com.cynelor.ACTION_SEND_STATS";
	

	public static final String CRON_EXPRESSION = "0 0 13 ? * 2";	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		TouchTypeStats stats = TouchTypePreferences.getInstance().getTouchTypeStats();
		if (TouchTypePreferences.getInstance().isSendStatsEnabled()) {

			// Sender, subject and recipient come from the three string resources named for them.
			// The body lists the build fingerprint, device model, entered characters and
			// keystrokes.
			MailSender.getInstance().sendMail(
				Custom.getString(context, R.string.mail_support_from), 
				Custom.getString(context, R.string.mail_support_info_subject), 
				Custom.getString(context, R.string.mail_support_info_to), 
				String.format("Sysinfo - %s\n\nModel: %s\n\nEntered Characters:%s\n\nKey Strokes:%s", 
				Build.FINGERPRINT, Build.MODEL, stats.getEnteredCharacters(), stats.getKeyStrokes()));
		}
	}
}

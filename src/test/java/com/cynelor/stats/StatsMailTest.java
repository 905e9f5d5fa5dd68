/*
 * Tests the weekly statistics mail. Starting the keyboard schedules an alarm; the test fires its
 * pending intent, and the stats job then sends the counts over SMTP to a GreenMail server on the
 * port named in the app's resources. A second test turns sending off and expects no mail. A third
 * calls CronScheduler directly to check how cron-style expressions map to the next trigger time,
 * and that malformed ones schedule nothing.
 */
package com.cynelor.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cynelor.R;
import com.cynelor.TestSupport;
import com.cynelor.preferences.TouchTypePreferences;
import com.cynelor.swiftkey.trial.KeyboardService;
import com.cynelor.swiftkey.trial.scheduler.CronScheduler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StatsMailTest {

	private Application app;
	private AlarmManager alarms;
	/** The SMTP server that R.string.mail_smtp_host and R.integer.mail_smtp_port name. */
	private GreenMail smtp;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.newProcess();
		alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		// The port is read from the app's resources, so the app's mailer reaches this local
		// server.
		smtp = new GreenMail(new ServerSetup(app.getResources().getInteger(R.integer.mail_smtp_port), "localhost", "smtp"));
		smtp.start();
	}

	@After
	public void tearDown() {
		// Stopped after each test so the next one can bind the same port again.
		smtp.stop();
	}

	/** Starts the keyboard, which schedules the stats job, and fires the alarm when it comes. */
	private ShadowAlarmManager.ScheduledAlarm startKeyboardAndFireTheAlarm() throws Exception {
		Robolectric.buildService(KeyboardService.class).create();
		TouchTypeStats stats = TouchTypePreferences.getInstance().getTouchTypeStats();
		// Records 12 characters and one keystroke, which the mail body must report as "Entered
		// Characters:12" and "Key Strokes:1".
		stats.charactersEntered(12);
		stats.keyStroked();
		// The alarm the keyboard set when it was created; if nothing had been scheduled this would
		// be null.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Sending the pending intent does what the alarm would do when it goes off, and idling
		// runs the work this delivers.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return alarm;
	}

	@Test
	public void weeklyAlarmMailsTheStatsToTheServer() throws Exception {
		long before = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = startKeyboardAndFireTheAlarm();

		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(alarm.getTriggerAtMs());
		// The next trigger must be a Monday at 13:00:00 within the coming week; 7 * 24 * 3600 *
		// 1000 ms is one week.
		assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
		assertEquals(13, when.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, when.get(Calendar.MINUTE) + when.get(Calendar.SECOND));
		assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= before + 7 * 24 * 3600 * 1000L);

		// Waits up to 5 seconds for one message to arrive.
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals(app.getString(R.string.mail_support_info_subject), mail.getSubject());
		assertEquals(app.getString(R.string.mail_support_info_to), mail.getAllRecipients()[0].toString());
		String body = mail.getContent().toString();
		assertTrue(body, body.contains("Entered Characters:12") && body.contains("Key Strokes:1"));
	}

	@Test
	public void nothingIsSentWhenSendingStatsIsOff() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(TouchTypePreferences.SEND_STATS_KEY, false).commit();
		startKeyboardAndFireTheAlarm();
		// A one-second wait must see no message.
		assertFalse(smtp.waitForIncomingEmail(1000, 1));
	}

	@Test
	public void nextTimeFollowsListsRangesAndStepsAndBadExpressionsScheduleNothing() throws Exception {
		CronScheduler scheduler = new CronScheduler();
		Calendar friday = Calendar.getInstance();
		// A Friday at 17:50:00; Calendar counts months from zero, hence the named constant.
		friday.set(2026, Calendar.DECEMBER, 25, 17, 50, 0);
		Calendar next = Calendar.getInstance();
		// The fields are second, minute, hour, day of month, month and day of week: every 15
		// minutes at second 0, hours 9 to 17, days 2 to 6. At 17:50 on Friday, 17:45 has passed
		// and the weekend falls outside 2 to 6, so the next time is Monday at 09:00.
		next.setTimeInMillis(scheduler.getNextTime("0 */15 9-17 ? * 2-6", friday.getTimeInMillis()));
		assertEquals("2026-12-28 09:00", String.format("%tF %<tR", next));
		// Second 30, minute 5 or 45, hour 8, day 29 of month 2. Only leap years have that day, so
		// the result skips ahead to the next leap year's one, at 08:05:30.
		next.setTimeInMillis(scheduler.getNextTime("30 5,45 8 29 2 ?", friday.getTimeInMillis()));
		assertEquals("2028-02-29 08:05:30", String.format("%tF %<tT", next));

		// Hour 25 is out of range, five fields are too few, "x" is not a day of week, and day 31
		// of month 2 never occurs; schedule must return false for each.
		for (String bad : new String[] { "0 0 25 ? * 2", "0 0 13 ? *", "0 0 13 ? * x", "0 0 13 31 2 ?" })
			assertFalse(bad, scheduler.schedule(app, bad, TouchTypeStatsSenderJob.INTENT));
		// None of the failed calls may leave an alarm behind.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}
}

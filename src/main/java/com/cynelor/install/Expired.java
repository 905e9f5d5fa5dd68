/*
 * Shows one of two screens, expired or about to expire, chosen by FluencyAPIAdapter.isExpired().
 * Both screens have the same buttons: purchase opens the store listing and then closes this
 * screen, and later only closes it.
 */
package com.cynelor.install;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynelor.R;
import com.cynelor.predictor.FluencyAPIAdapter;
import com.cynelor.util.LogUtil;

public class Expired extends InstallActivity {

	public static final String EXPIRY_DATE = "expiry_date";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read once and chooses both the layout and the title, so the two always match
        // within one screen instance.
        boolean expired = FluencyAPIAdapter.isExpired();
        if(expired) setContentView(R.layout.app_expired);
        else setContentView(R.layout.app_expire);
        findViews();
        if(expired) title.setText(R.string.app_expired_title);
    	else title.setText(R.string.app_expire_title);
        nextButton.setText(R.string.label_purchase);
        nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				launchAndroidMarket();
				finish();
			}
        });
        prevButton.setVisibility(View.VISIBLE);
        prevButton.setText(R.string.label_later);
        prevButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        });
    }
	
	private void launchAndroidMarket() {
		LogUtil.d("Launching android market");
		Intent androidMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cynelor.swiftkey"));
		// The store view opens in a new task; the purchase click handler then calls finish(),
		// which leaves the store screen in front.
		androidMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(androidMarket);
	}
}

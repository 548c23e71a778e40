/*
 * Opens as a pass-through screen that starts an interstitial. It takes the id from the intent
 * extra or a default, resets the ad timer, creates an InterstitialNew that shows itself once
 * loaded, logs an analytics event and finishes at once without transition animations.
 */
package jib.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jib.ads.AdsChangeId;
import jib.ads.AdsTimer;
import jib.googlegms.Analytics;
import jib.themes.ThemesNew;
import jib.utils.MyLog;

public class InterstitialActivity extends Activity {	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
		
		super.onCreate(savedInstanceState);		
		// Both transitions use 0 so the pass-through screen does not animate in or out.
		overridePendingTransition(0,0);
		new View(this);
		String adId = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The default id is used when the extra is absent.
			adId = extras.getString("interstitialId",AdsChangeId.getInterstitialId(null));
		} else {
			adId = AdsChangeId.getInterstitialId(null);
		}
		// Sets the last display time to 0 before the ad is created; showInterstitial's AdsTimer
		// check later reads it.
		AdsTimer.getInstance(this).setLastAdsDisplayedTime(0L);
		new InterstitialNew(this, true, adId);
		MyLog.debug("============= InterstitialActivity created : " + adId);
		Analytics.sendSimilarAppsEvent(this, "notifInterstitial", adId, null);
		finish();
		overridePendingTransition(0,0);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an activity.
	 */
	public static Intent getIntersitialIntent(Context context, String interstitialId) {		
		return new Intent(context, InterstitialActivity.class)
			.putExtra("interstitialId", interstitialId)
	        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
}

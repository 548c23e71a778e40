/*
 * Runs the main activity's one-time start-up work: it stamps the ad timer, initializes ads, checks
 * for an update, creates a user on first run, and when the version code changes it schedules an
 * account send and may show the newsletter prompt. The static methods take a FunctionsActivity, so
 * the immersive variant reuses the same steps. When the activity is destroyed, the current user is
 * sent.
 */
package jib.activities.main;

import android.app.Activity;
import android.os.Bundle;

import jib.activities.FunctionsActivity;
import jib.activities.MActivity;
import jib.ads.AdsTimer;
import jib.ads.listeners.ListenerAdsAllInfos;
import jib.app.MApplication;
import jib.net.CheckAppInfos;
import jib.net.listeners.ListenerCheckUpdate;
import jib.users.AccountTools;

public class MMainActivity extends MActivity {

	/**
	 * These are never assigned in this class, so the one-argument initializer passes whatever they
	 * hold, which is null unless other code sets them.
	 */
	static ListenerCheckUpdate mListenerUpdate;
	static ListenerAdsAllInfos mListenerAdsInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeMainActivity(mFunctionsActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroy(this);
	}

	public static void onDestroy(Activity activity) {
		MApplication.getCurrentUser(activity).send();
	}

	public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity) {
		return initializeMainActivity(functionsActivity, mListenerAdsInfos, mListenerUpdate);
	}

	public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity,
														   ListenerAdsAllInfos listenerAdsInfos,
														   ListenerCheckUpdate listenerCheckUpdate) {
		Activity activity = functionsActivity.getActivity();

		// All start-up work is skipped when functionsActivity reports that the activity was
		// already created.
		if (!functionsActivity.isActivityAlreadyCreated()) {
			// Stamping the time now makes AdsTimer.canShowAds, while the timer is active, refuse
			// ads until the configured gap has passed since launch.
			AdsTimer.getInstance(activity)
					.setLastAdsDisplayedTime();

			MApplication.initializeAds(activity, listenerAdsInfos);

			// Check update and display alert update box
			functionsActivity.checkUpdateAndDisplayAlertBox(listenerCheckUpdate);

			// Create new user
			if (MApplication.getCurrentUser(activity).isNewUser()) {
				MApplication.getCurrentUser(activity).createUser(activity);
				// A newly created user starts with ads not removed.
				MApplication.getCurrentUser(activity).setAdsRemoved(false);
			}

			// If the new version is installed
			if (CheckAppInfos.isNewVersionCodeInstalled(activity)) {
				// Schedule an account send request
				AccountTools.scheduleSendAccount(activity);
				// Save the new version code like the installed version code
				CheckAppInfos.updateLastInstalledVersionCode(activity);

				// Display newsletter alert if needed
				if (AccountTools.isNeededToDisplayAlertNewsletter(activity)) {
					functionsActivity.getAlertBox()
							.alertNewsletter(false);
				}
			}
		}
		return functionsActivity;
	}
}

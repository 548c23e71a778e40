/*
 * Helper that an activity creates in onCreate and then calls from each of its own lifecycle and
 * menu callbacks. It registers the activity with the application's NavigationHelper and reports
 * every lifecycle step to that helper's listener. It also resumes, pauses and destroys an optional
 * ad view, starts and stops analytics when auto reporting is unsupported, and starts and stops
 * user sessions. The update check stores a listener; the default listener copies the result into
 * the public fields and calls alertUpdate, and onResume raises the prompt again while a mandatory
 * update is pending.
 */
package jib.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

import jib.app.MApplication;
import jib.app.Url;
import jib.convert.MyTime;
import jib.googlegms.Analytics;
import jib.net.CheckAppInfos;
import jib.net.listeners.ListenerCheckUpdate;
import jib.objects.AlertBox;
import jib.users.AccountTools;
import jib.users.UserGamer;
import jib.utils.ApiTools;

public class FunctionsActivity
{
	/**
	 * Holds the bundle given at creation, replaced by each onSaveInstanceState;
	 * isActivityAlreadyCreated reads its flag.
	 */
	public Bundle			mSavedInstanceState;
	public Menu	mMenu;
	public AlertBox			mAlert;
	private Activity			mActivity;
	public AdView		adView;
	public String mVersionName;
	public String mVersionCode;
	public String messageUpdate;
	/**
	 * Set only by the default update listener, or by outside code since it is public. While true,
	 * every onResume raises the update prompt again.
	 */
	public boolean mandatoryUpdateNeeded = false;
	/**
	 * Either a package name or a full address; alertUpdate tells them apart by the presence of
	 * ":/".
	 */
	public String mRescuePackageNameOrUrl;
	HashMap<String,String> mAllAppInfos;
	/**
	 * The caller's listener, or the default one built in checkUpdateAndDisplayAlertBox; onResume
	 * replays the update result through it.
	 */
	private ListenerCheckUpdate mListenerCheckUpdate;
	/**
	 * True from construction until onDestroy. Visible is cleared in onPause and onStop and set
	 * again in onStart and onResume.
	 */
	private boolean running = false;
	private boolean visible = false;
	private boolean hasIcon = false;
	
	public FunctionsActivity(Activity act,Bundle savedInstanceState) {
		mActivity = act;
		visible = true;
		running = true;

		// The activity is added to the registry before onCreated is reported, so the listener sees
		// an already registered activity.
		MApplication.getNavigationHelper().add(mActivity);
		MApplication.getNavigationHelper().getActivitiesStateListener().onCreated(mActivity);

		mSavedInstanceState = savedInstanceState;
		mAlert = new AlertBox(mActivity);
		
	}

	public AlertBox getAlertBox()
	{
		return mAlert;
	}
	
	public AdView getAdView()
	{
		return adView;
	}
	
	public Bundle onSaveInstanceState(Bundle outState)
	{
		// The flag goes into the outgoing bundle, so a recreated activity that receives this
		// bundle in onCreate reports isActivityAlreadyCreated as true.
		outState.putBoolean("alreadyCreated", true);
		mSavedInstanceState = outState;
		MApplication.getNavigationHelper().getActivitiesStateListener().onSavedInstanceState(mActivity);
		return mSavedInstanceState;
	}
	
	public boolean isActivityAlreadyCreated()
	{
		// Returns false on a first launch, where the bundle is null, and for a bundle saved
		// without the flag.
		if (mSavedInstanceState != null)
			return mSavedInstanceState.getBoolean("alreadyCreated", false);
		
			return false;
	}
	
	/**Check if there is an update and Display an alertBox in that case
	 * @param listenerCheckUpdate - if null -> It will open automatically a messageBox to redirect to the Appli
	 *                            - if set -> the message box will not appear automatically
	 *                          		and you will get the result of the Update Check, and need to redirect the user yourself
	 */
	public void checkUpdateAndDisplayAlertBox(final ListenerCheckUpdate listenerCheckUpdate)
	{
		mListenerCheckUpdate = listenerCheckUpdate;
		if (mListenerCheckUpdate == null)
		{
			// The default listener stores the result and shows the prompt at once; its
			// noNeedUpdate does nothing.
			mListenerCheckUpdate = new ListenerCheckUpdate()
			{
				
				@Override
				public void needUpdate(String onlineVersionName, String onlineVersionCode, String messageForUpdate,
						boolean mandatoryUpdate, String packageOfApplicationFound,
						HashMap<String, String> allAppInfos)
				{
					mAllAppInfos = allAppInfos;
					mVersionName = onlineVersionName;
					mVersionCode = onlineVersionCode;
					mandatoryUpdateNeeded = mandatoryUpdate;
					messageUpdate = messageForUpdate;
					mRescuePackageNameOrUrl = packageOfApplicationFound;
					alertUpdate();
				}
				
				
				@Override
				public void noNeedUpdate(HashMap<String, String> allAppInfos)
				{
				}
			};
		}
		// A new CheckAppInfos runs on each call, and the result arrives only through the listener.
		new CheckAppInfos(mActivity).checkUpdate(mListenerCheckUpdate);
	}
	
	public void alertUpdate()
	{
		// With a null, empty or own-package value, the prompt links to this app's market page. A
		// value with a scheme, which contains ":/", is used as given; a bare package such as
		// com.other.app is turned into that package's market page.
		if (mRescuePackageNameOrUrl == null || mRescuePackageNameOrUrl.isEmpty()
				|| mRescuePackageNameOrUrl.equals(mActivity.getPackageName()))
			mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mActivity.getPackageName()));
		else
		{
			if (mRescuePackageNameOrUrl.contains(":/"))
				mAlert.popupUpdate(messageUpdate, mRescuePackageNameOrUrl);
			else mAlert.popupUpdate(messageUpdate, Url.MARKET_APP(mRescuePackageNameOrUrl));
		}
	}
	
	public void onNewIntent(Intent intent)
	{
		MApplication.getNavigationHelper().getActivitiesStateListener().onNewIntented(mActivity);
		// Replacing the stored intent makes later getIntent() calls return the new one rather than
		// the launch intent.
		mActivity.setIntent(intent);
		mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public void onStart()
	{
		visible = true;
		running = true;

		MApplication.getNavigationHelper().getActivitiesStateListener().onStarted(mActivity);

		try
		{
			// Volume keys control the media stream while this activity is shown; any exception
			// here is ignored.
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch (Exception ex)
		{
		}
		
		// Reporting is started here only when automatic reporting is unsupported, and it is
		// stopped under the same test in onStop.
		if (!ApiTools.isAutoReportAnalyticsCompatible()) {
			Analytics.startReport(mActivity);
		}
	}
	
	public void onResume()
	{
		visible = true;
		running = true;

		MApplication.getNavigationHelper().getActivitiesStateListener().onResumed(mActivity);

		try
		{
			if (adView != null) {
				adView.resume();
			}
		}
		catch (Exception ex)
		{
		}
		
		// After a check has run the listener field is non-null, so the listener branch is taken;
		// the default listener then calls alertUpdate again.
		if (mandatoryUpdateNeeded)
			if (mListenerCheckUpdate == null)
				alertUpdate();
			else {
				mListenerCheckUpdate.needUpdate(mVersionName, mVersionCode, messageUpdate, mandatoryUpdateNeeded,
						mRescuePackageNameOrUrl, mAllAppInfos);
			}
		
		// Sessions start in onResume and stop in onPause, both only while SESSIONS_TIME_REGISTER
		// is set.
		if (MApplication.SESSIONS_TIME_REGISTER)
		getCurrentUser().startSession();
	}
	
	public void onPause()
	{
		visible = false;

		MApplication.getNavigationHelper().getActivitiesStateListener().onPaused(mActivity);

		try
		{
			if (adView != null) {
				adView.pause();
			}
		}
		catch (Exception ex)
		{
		}
		
		if (MApplication.SESSIONS_TIME_REGISTER)
		getCurrentUser().stopSession();
	}
	
	public void onStop()
	{
		visible = false;

		MApplication.getNavigationHelper().getActivitiesStateListener().onStopped(mActivity);

		if (!ApiTools.isAutoReportAnalyticsCompatible())
			Analytics.stopReport(mActivity);
		// The last-seen time is written on every stop, whether or not analytics reporting ran.
		AccountTools.setLastSeen(mActivity,MyTime.getCurrentMs());
	}
	
	public void onDestroy()
	{
		visible = false;
		running = false;

		MApplication.getNavigationHelper().getActivitiesStateListener().onDestroyed(mActivity);

		try
		{
			if (adView != null) {
				adView.destroy();
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		return true;
	}
	
	/**
	 * Only the home button is handled, by going back. Any other item returns false so that the
	 * activity can handle it.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		
		switch(item.getItemId()) {
		     case android.R.id.home :
		       mActivity.onBackPressed();  // go back to previous activity
		       result = true;
			break;
		   }
		
		return result;
	}
	
	
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		return true;
	}

	public void onPanelClosed(int featureId, Menu menu)
	{
	}

	public Activity getActivity()
	{
		return mActivity;
	}
	
	public UserGamer getCurrentUser()
	{
		return MApplication.getCurrentUser(mActivity);
	}
	

	
}

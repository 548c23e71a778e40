/*
 * Game base activity that forwards its lifecycle and menu callbacks to a FunctionsActivity and
 * adds Play Games sign-in guarded by a persisted attempt counter. connectGMS increments the
 * counter and skips sign-in once the counter exceeds the stored maximum while the last connection
 * failed. A successful sign-in resets the counter and records the success; a failure records the
 * failure. Both outcomes notify mListener when a subclass has set it.
 */
package jib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;

import jib.activities.listeners.ListenerConnectGMS;
import jib.googlegms.GoogleTools;
import jib.objects.AlertBox;
import jib.utils.MyLog;

public abstract class MBaseGameActivity extends BaseGameActivity
{
	/** Set to true to try connecting to Google Play services in onCreate(). Set to false to call connectGMS() manually.
	 */
	public static boolean	AUTO_CONNECT	= true;
	protected Bundle	mSavedInstanceState;
	protected FunctionsActivity mFunctionsActivity;
	/**
	 * Not assigned in this class; while it stays null, sign-in results are only recorded and no
	 * callback is made.
	 */
	protected ListenerConnectGMS mListener;
	protected AlertBox mAlert;
	protected AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
		mAlert = mFunctionsActivity.getAlertBox();
		// This copies the helper's ad view as it is at this point; the FunctionsActivity
		// constructor does not set one, so this field starts null.
		adView = mFunctionsActivity.getAdView();

		// The check runs on every onCreate, including recreation after rotation, and each attempt
		// adds to the stored counter.
		if (AUTO_CONNECT)
			connectGMS();

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The helper marks the bundle first, so super saves it with the already-created flag
		// included.
		mSavedInstanceState = mFunctionsActivity.onSaveInstanceState(outState);
		super.onSaveInstanceState(mSavedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		mFunctionsActivity.onNewIntent(intent);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mFunctionsActivity.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		mFunctionsActivity.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mFunctionsActivity.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		mFunctionsActivity.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mFunctionsActivity.onDestroy();
	}
	
	// ##################################
	// Menu
	// ##################################
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return mFunctionsActivity.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mFunctionsActivity.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		return mFunctionsActivity.onMenuOpened(featureId, menu);
	}
	
	@Override
	public void onPanelClosed(int featureId, Menu menu)
	{
		mFunctionsActivity.onPanelClosed(featureId, menu);
	}

	/**
	 * Starts the sign-in unless the attempt limit is reached and the last connection failed
	 * @return false if the sign-in was skipped
	 */
	protected boolean connectGMS() {
		// Connect to PlayGame
		int attempts = GoogleTools.getConnectAttempts(this);
		// The counter is saved before the limit test, so skipped attempts keep raising it. Only
		// onSignInSucceeded resets it to 0.
		attempts++;
		GoogleTools.setConnectAttempts(this, attempts);

		// Example with a maximum of 3: a stored 3 becomes 4; if the last connection failed,
		// sign-in is skipped. If the last connection succeeded, sign-in proceeds whatever the
		// count.
		if (attempts > GoogleTools.getConnectAttemptsMax(this) && !GoogleTools.isLastConnectSuccess(this))
		{
			MyLog.debug("connectGMS()=false - attempts : "+attempts+"/ attempsMax="+ GoogleTools.getConnectAttemptsMax(this)
					+" isLastCSuccess : "+GoogleTools.isLastConnectSuccess(this));
			return false;
		} else {
			MyLog.debug("connectGMS()=true - attempts : "+attempts+"/ attempsMax="+ GoogleTools.getConnectAttemptsMax(this)
					+" - isLastCSuccess : "+GoogleTools.isLastConnectSuccess(this));
			beginUserInitiatedSignIn();
			return true;
		}
	}

	@Override
	public void onSignInFailed()
	{
		// The recorded failure is what lets connectGMS skip sign-in once the counter passes the
		// maximum.
		GoogleTools.setLastConnectSuccess(this, false);
		if (mListener != null)
			mListener.onSignFail();
	}

	@Override
	public void onSignInSucceeded()
	{
		// Resetting the counter and recording the success re-enables automatic attempts on later
		// launches.
		GoogleTools.setConnectAttempts(this, 0);
		GoogleTools.setLastConnectSuccess(this, true);
		if (mListener != null)
			mListener.onSignInSuccess();
	}
	
	
	
}

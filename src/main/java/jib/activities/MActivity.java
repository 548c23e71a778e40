package jib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import jib.net.listeners.ListenerCheckUpdate;
import jib.objects.AlertBox;

/**Base activity that forwards its lifecycle and menu callbacks to a FunctionsActivity.
 * 
 * To get the same behaviour without extending it, create a FunctionsActivity in onCreate()
 * and call its matching methods from the activity's own callbacks.
 */
public class MActivity extends AppCompatActivity
{
	protected Bundle	mSavedInstanceState;
	protected FunctionsActivity mFunctionsActivity;
	protected AlertBox mAlert;
	protected AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFunctionsActivity = new FunctionsActivity(this,savedInstanceState);
		mAlert = mFunctionsActivity.getAlertBox();
		adView = mFunctionsActivity.getAdView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		mSavedInstanceState = mFunctionsActivity.onSaveInstanceState(outState);
		super.onSaveInstanceState(mSavedInstanceState);
	}
	
	/**Check for update and Display an alertBox in that case
	 * @param listenerCheckUpdate - if null -> It will open automatically a messageBox to redirect to the Appli
	 *                            - if set -> the message box will not appear automatically
	 *                          		and you will get the result of the Update Check, and need to redirect the user yourself
	 */
	public void checkUpdateAndDisplayAlertBox(ListenerCheckUpdate listenerCheckUpdate)
	{
		mFunctionsActivity.checkUpdateAndDisplayAlertBox(listenerCheckUpdate);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mFunctionsActivity.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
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
	protected void onStop() {
		super.onStop();
		mFunctionsActivity.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFunctionsActivity.onDestroy();
	}
	
	// ##################################
	// Menu
	// ##################################
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mFunctionsActivity.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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



	
}

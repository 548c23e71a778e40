/*
 * Callback contract that receives the activity at each lifecycle stage, from creation and new
 * intents through start, resume, pause, stop, destroy and state saving.
 */
package jib.activities.listeners;

import android.app.Activity;

public interface ListenerActivities {

	public void onCreated(Activity activity);

	public void onNewIntented(Activity activity);

	/**
	 * Basic functions
	 */

	public void onStarted(Activity activity);

	public void onStopped(Activity activity);

	public void onResumed(Activity activity);

	public void onPaused(Activity activity);

	public void onDestroyed(Activity activity);

	public void onSavedInstanceState(Activity activity);

}

/*
 * Immersive counterpart of the main activity that runs MMainActivity's static start-up and destroy
 * steps after the superclass callbacks.
 */
package jib.activities.main;

import android.os.Bundle;

import jib.activities.MActivityImmersive;

public class MMainActivityImmersive extends MActivityImmersive {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MMainActivity.initializeMainActivity(mFunctionsActivity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MMainActivity.onDestroy(this);
	}

}

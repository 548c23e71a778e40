/*
 * Stand-in for BaseGameActivity, the Google Play games sign-in base activity, which was sample code
 * and is served by no registry. The sign-in service can't be had here: every sign-in attempt
 * fails at once and onSignInFailed is called.
 */
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

public abstract class BaseGameActivity extends FragmentActivity {

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    public void beginUserInitiatedSignIn() {
        onSignInFailed();
    }
}

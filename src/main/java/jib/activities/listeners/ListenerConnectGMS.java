/*
 * Callbacks that report whether a sign-in attempt succeeded or failed.
 */
package jib.activities.listeners;

public interface ListenerConnectGMS {

	public void onSignInSuccess();

	public void onSignFail();

}

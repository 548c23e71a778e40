package jib.ads.admob.listeners;

/**
 * Callbacks for banner events; implementers receive load, click and close notifications.
 */
public interface ListenerAd {
	/**
	 * Listener pour gérer les événements des bannières : Close, Loaded, ...
	 */
	public void onLoaded();
	public void onClicked();
	public void onClosed();
}

package jib.objects.listeners;

/**
 * When set as MyServices.mListenerLocalNotif, onNotif replaces the default local notification.
 */
public interface ListenerLocalNotification
{
	/**
	 * Quand la notification doit être affichée
	 */
	public void onNotif();
}

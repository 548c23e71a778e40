/*
 * Callback contract that delivers a ready Notif, or an error report.
 */
package jib.net.listeners;

import jib.objects.Notif;

public interface PushNotiticationListener
{

	public void onReady(Notif data);

	public void onError(String report);

}

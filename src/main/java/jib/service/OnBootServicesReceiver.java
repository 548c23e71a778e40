/*
 * Restarts the scheduled background jobs, whether fired by the system broadcast or called by hand
 * from the application. Each of the four jobs is rescheduled only if its stored flag says it is
 * active.
 */
package jib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jib.utils.MyLog;

/**
 * Relance les services planifiés qui sont actifs (au démarrage ou sur appel manuel).
 */
public class OnBootServicesReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		MyLog.debug("=========================== OnBootServicesReceiver JIBRARY (maybe launched manually by your Application class !");
		// A default of true means a job whose flag was never written is restarted; only an
		// explicit false stored in preferences keeps it off.
		if (MyServices.isServiceActive(context, true, MyServices.ServicesType.PUSH_NOTIF))
			MyServices.checkPushNotifications(context);
		if (MyServices.isServiceActive(context, true, MyServices.ServicesType.LOCAL_NOTIF))
			MyServices.checkLocalNotification(context);
		if (MyServices.isServiceActive(context, true, MyServices.ServicesType.UPDATE_USER))
			MyServices.updateUserDaily(context);
		if (MyServices.isServiceActive(context, true, MyServices.ServicesType.UPDATE_ADS_POSITIONS))
			MyServices.updateAdsPositionsDaily(context);
	}
}

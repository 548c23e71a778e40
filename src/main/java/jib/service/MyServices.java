/*
 * Schedules four recurring background jobs (push-notification check, local-notification check,
 * daily user update, ads-position update) and holds the callbacks those jobs run. Each scheduling
 * method builds a MyIntentService with a fixed ID (1001 to 1004), a repeat interval and an hour
 * window, or starts a ServiceNew class when the intent-service flag is false. createListeners
 * binds one tick handler to each of those same IDs, so the IDs in both places must stay in step.
 * isServiceActive reads a per-job on/off flag from encrypted preferences so callers can decide
 * which jobs to restart.
 */
package jib.service;

import android.content.Context;

import jib.ads.AdsToolsValues;
import jib.app.MApplication;
import jib.convert.MyTime;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.net.PushNotification;
import jib.net.listeners.PushNotiticationListener;
import jib.objects.Notif;
import jib.objects.listeners.ListenerLocalNotification;
import jib.service.base.MyIntentService;
import jib.service.checks.CheckAdsPositionsOnline;
import jib.service.checks.CheckLocalNotification;
import jib.service.checks.CheckPushNotification;
import jib.service.checks.CheckUpdateUser;
import jib.service.encoursdecreation.ServiceNew;
import jib.service.listeners.ListenerOnServiceTick;
import jib.utils.Functions;
import jib.utils.MyLog;

/**
 * Une classe globale permettant de planifier les services (notifications push et locales, mise à jour de l'utilisateur et des positions des pubs)
 */
public class MyServices
{
	//===================================================================
	// VALEURS
	//===================================================================
	public static boolean TEST_MY_SERVICES = false; // true pour tester les horaires immédiatement
	/**
	 * All the values below are computed once, when the class loads, so changing TEST_MY_SERVICES
	 * at runtime leaves the hours and intervals as they were.
	 */
	public static boolean USE_INTENT_SERVICES_INSTEAD_OF_SERVICES = true; // false démarre ServiceNew à la place de MyIntentService

	/**
	 * Outside test mode, local notifications run only between 8:00 and 22:00; in test mode both
	 * bounds are 0.
	 */
	public static int START_HOUR_LOCAL_NOTIF = TEST_MY_SERVICES ? 0 : 8;
	public static int STOP_HOUR_LOCAL_NOTIF = TEST_MY_SERVICES ? 0 : 22;

	public static int START_HOUR_PUSH_NOTIFICATION = TEST_MY_SERVICES ? 0 : 8;
	public static int STOP_HOUR_PUSH_NOTIFICATION = TEST_MY_SERVICES ? 0 : 22;

	public static int START_HOUR_UPDATE_USER = 0;
	/**
	 * The user update starts at a random hour between START_HOUR_UPDATE_USER (0) and this value (4
	 * outside test mode), then stops at this hour.
	 */
	public static int STOP_HOUR_UPDATE_USER = TEST_MY_SERVICES ? 0 : 4;

	/**
	 * Both branches give 0, so the ads-position job starts and stops at hour 0 whatever the test
	 * flag says.
	 */
	public static int START_HOUR_UPDATE_ADS_POSITIONS = TEST_MY_SERVICES ? 0 : 0;
	public static int STOP_HOUR_UPDATE_ADS_POSITIONS = TEST_MY_SERVICES ? 0 : 0;

	/**
	 * Delay before the push check is retried after a failed fetch, used in the 1001 error
	 * callback.
	 */
	private static final long TRY_AGAIN_IF_ERROR_MS = MyTime.getMsFromMinutes(2); // 2 minutes

	public static long CHECK_PUSH_NOTIFICATIONS_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1) : MyTime.getMsFromMinutes(15); // 15 minutes si TEST_MY_SERVICES=false
	public static long CHECK_LOCAL_NOTIFICATION_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1) : MyTime.getMsFromMinutes(30); // 30 minutes si TEST_MY_SERVICES=false
	public static long UPDATE_USER_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1) : MyTime.getMsFromHours(24); // 24h si TEST_MY_SERVICES=false
	public static long UPDATE_ADS_POSITIONS_MS = TEST_MY_SERVICES ? MyTime.getMsFromMinutes(1) : MyTime.getMsFromHours(6); // 6h si TEST_MY_SERVICES=false


	//===================================================================
	// TYPES
	//===================================================================
	public static enum ServicesType
	{
		/**
		 * The order here does not set the IDs; each constant is tied by hand to a preference key
		 * in isServiceActive and to an ID in its scheduling method.
		 */
		PUSH_NOTIF, LOCAL_NOTIF, UPDATE_USER, UPDATE_ADS_POSITIONS
	}
	


	//###################################################################
	// 
	// UTILS
	//
	//###################################################################
	public static boolean isServiceActive(Context context, boolean defaultValue, ServicesType type)
	{
		// A key that was never written reads as defaultValue.
		switch (type)
		{
			// Each case opens the same encrypted "scheduledServices" store with the default key
			// and reads a different boolean key for its job type.
			case PUSH_NOTIF:
				return new SecurePreferences(context, "scheduledServices", Encrypt.getDefaultBasicKey(context), true).getBoolean("pushNotif", defaultValue);
			case LOCAL_NOTIF:
				return new SecurePreferences(context, "scheduledServices", Encrypt.getDefaultBasicKey(context), true).getBoolean("localNotif", defaultValue);
			case UPDATE_USER:
				return new SecurePreferences(context, "scheduledServices", Encrypt.getDefaultBasicKey(context), true).getBoolean("updateUser", defaultValue);
			case UPDATE_ADS_POSITIONS:
				return new SecurePreferences(context, "scheduledServices", Encrypt.getDefaultBasicKey(context), true).getBoolean("updateAdsPositions", defaultValue);
		}
		
		// Every enum constant returns above, so this is reached only if a constant is added
		// without a matching case; a null type throws NullPointerException at the switch instead.
		return false;
	}

	//###################################################################
	// 
	// SERVICES
	//
	//###################################################################

	public static MyIntentService checkPushNotifications(Context context)
	{
		// ID 1001 must match the listener registered for push notifications in createListeners.
		MyLog.debug("============ MyServices.java checkPushNotificationsService creation - ID=1001 - repeatMs=" + CHECK_PUSH_NOTIFICATIONS_MS + " - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
		// Push is the only job set to wake the phone; its start minute is random from 0 to 10
		// outside test mode, so devices do not all query at 8:00 sharp.
		if (USE_INTENT_SERVICES_INSTEAD_OF_SERVICES)
			return new MyIntentService(context, 1001).setRepeatTimeMs(CHECK_PUSH_NOTIFICATIONS_MS).setStartTime(START_HOUR_PUSH_NOTIFICATION, (TEST_MY_SERVICES ? 0 : Functions.randomBetween(0, 10))).setStopTime(STOP_HOUR_PUSH_NOTIFICATION, 0).setTickOnInitialize(false).setWakeUpPhone(true).setCheckIfAlreadyScheduled(true).start();
		else ServiceNew.start(context, CheckPushNotification.class);
		// Null is returned when ServiceNew is used, so callers cannot rely on getting a
		// MyIntentService back.
		return null;
	}

	/**
	 * Schedules job 1002 every 30 minutes (1 in test mode) in the 8:00–22:00 window, without
	 * waking the phone.
	 */
	public static MyIntentService checkLocalNotification(Context context)
	{
		MyLog.debug("============ MyServices.java checkLocalNotificationService creation - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
		if (USE_INTENT_SERVICES_INSTEAD_OF_SERVICES)
			return new MyIntentService(context, 1002).setRepeatTimeMs(CHECK_LOCAL_NOTIFICATION_MS).setStartTime(START_HOUR_LOCAL_NOTIF, 0).setStopTime(STOP_HOUR_LOCAL_NOTIF, 0).setWakeUpPhone(false).setTickOnInitialize(false).setCheckIfAlreadyScheduled(true).start();
		else ServiceNew.start(context, CheckLocalNotification.class);
		return null;
	}

	/**
	 * Both the start hour and the start minute are random, so for example hour 2 and minute 37
	 * start the daily run at 2:37, before the 4:00 stop.
	 */
	public static MyIntentService updateUserDaily(Context context)
	{
		MyLog.debug("============ MyServices.java updateUser creation - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
		if (USE_INTENT_SERVICES_INSTEAD_OF_SERVICES)
			return new MyIntentService(context, 1003).setRepeatTimeMs(UPDATE_USER_MS).setStartTime(Functions.randomBetween(START_HOUR_UPDATE_USER, STOP_HOUR_UPDATE_USER), Functions.randomBetween(0, 59)).setStopTime(STOP_HOUR_UPDATE_USER, 0).setWakeUpPhone(false).setTickOnInitialize(false).setCheckIfAlreadyScheduled(true).start();
		else ServiceNew.start(context, CheckUpdateUser.class);
		return null;
	}

	/**
	 * Only the start minute varies, from 0 to 59; the run repeats every 6 hours (1 minute in test
	 * mode).
	 */
	public static MyIntentService updateAdsPositionsDaily(Context context)
	{
		MyLog.debug("============ MyServices.java updateAdsPositionsDaily creation - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
		if (USE_INTENT_SERVICES_INSTEAD_OF_SERVICES)
			return new MyIntentService(context, 1004).setRepeatTimeMs(UPDATE_ADS_POSITIONS_MS).setStartTime(START_HOUR_UPDATE_ADS_POSITIONS, Functions.randomBetween(0, 59)).setStopTime(STOP_HOUR_UPDATE_ADS_POSITIONS, 0).setWakeUpPhone(false).setTickOnInitialize(false).setCheckIfAlreadyScheduled(true).start();
		else ServiceNew.start(context, CheckAdsPositionsOnline.class);
		return null;
	}

	
	
	
	//###################################################################
	// 
	// VARIABLES
	//
	//###################################################################

	// Si null, la notification locale par défaut est affichée
	public static ListenerLocalNotification mListenerLocalNotif;


	//###################################################################
	// 
	// LISTENERS
	//
	//###################################################################
	public static void createListeners()
	{
		MyLog.debug("============ MyServices.java - createListeners()");
		// Registers the push tick handler under 1001, the same ID that checkPushNotifications
		// schedules.
		MyIntentService.setListener(1001, new ListenerOnServiceTick()
		{
			@Override
			public void onTick(final Context ctx, int ID)
			{
				MyLog.debug("============ MyServices.java checkPushNotificationsService isPushNotificationsActive=" + AdsToolsValues.getInstance(ctx).isPushNotificationsActive());

				if (AdsToolsValues.getInstance(ctx).isPushNotificationsActive())
				{
					// onReady shows the notification only if this static flag is still true when
					// the asynchronous fetch completes.
					PushNotification.SHOW_WHEN_READY = true;
					final PushNotification pushNotif = new PushNotification(ctx);
					pushNotif.getLastPushNotification(new PushNotiticationListener()
					{
						@Override
						public void onReady(Notif mNotification)
						{
							if (PushNotification.SHOW_WHEN_READY)
								pushNotif.showPushNotification();
						}

						@Override
						public void onError(String mess)
						{
							// On failure the next run is moved 2 minutes ahead, then the job is
							// scheduled again so the retry takes effect.
							MyIntentService.setScheduledTime(ctx, 1001, MyTime.getCurrentMs() + TRY_AGAIN_IF_ERROR_MS);
							checkPushNotifications(ctx);
						}
					});
				}

				MyLog.debug("============ MyServices.java checkPushNotificationsService onTick - ID : " + ID + " - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
			}
		});

		MyIntentService.setListener(1002, new ListenerOnServiceTick()
		{
			@Override
			public void onTick(final Context ctx, int ID)
			{
				// The local-notification handler does nothing on ticks where Notif refuses
				// display.
				if (Notif.canDisplayLocalNotification(ctx))
				{
					MyLog.debug("============ MyServices.java checkLocalNotificationService canDisplayNotification true");

					// An app-supplied listener replaces the default local notification entirely.
					if (mListenerLocalNotif != null)
						mListenerLocalNotif.onNotif();
					else Notif.displayDefaultLocalNotif(ctx, null, null, null);
				}

				MyLog.debug("============ MyServices.java checkLocalNotificationService onTick - ID : " + ID + " - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
			}
		});

		MyIntentService.setListener(1003, new ListenerOnServiceTick()
		{
			@Override
			public void onTick(final Context ctx, final int ID)
			{
				// Daily job 1003 resends the account with no completion callback.
				MApplication.sendAccount(ctx, null);
				MyLog.debug("============ MyServices.java scheduleUpdateAdsPositions - updateOrSendUser - onTick - ID : " + ID + " - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
			}
		});

		MyIntentService.setListener(1004, new ListenerOnServiceTick()
		{
			@Override
			public void onTick(final Context ctx, final int ID)
			{
				// Job 1004 re-runs ad initialization with no completion callback.
				MApplication.initializeAds(ctx, null);
				MyLog.debug("============ MyServices.java scheduleUpdateAdsPositions - initializeAds - onTick - ID : " + ID + " - " + MyTime.getFormatedTime("HH:mm:ss.SSS") + " (" + MyTime.getCurrentMs() + ")");
			}
		});
	}
	
}

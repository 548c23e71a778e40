/*
 * Builds and posts Android status-bar notifications through one NotificationCompat.Builder: the
 * setters configure it, and show() posts it under an id. Click, action-button and dismiss intents
 * either go through SendEvent when ANALYTICS_EVENT_ACTIVE is true, or open a class or URL
 * directly. Dismissal is sent as a broadcast to NotifReceiver. A timed progress bar runs on a
 * worker thread that show() starts once setProgress() has been called; it updates the same id each
 * second until it ends or cancelNotification() flags that id. Static helpers keep the running
 * progress id in shared preferences and push ids in a lazily created SecurePreferences.
 */
package jib.objects;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jib.activities.SendEvent;
import jib.activities.SettingsActivity;
import jib.ads.AdsToolsValues;
import jib.convert.MyTime;
import jib.convert.TypesVar;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.googlegms.Analytics;
import jib.library.R;
import jib.net.CheckAppInfos;
import jib.users.AccountTools;
import jib.utils.ApiTools;
import jib.utils.Functions;
import jib.utils.MyLog;
import jib.views.ImageTools;
import jib.views.listeners.ListenerLoadBitmapFromWeb;

public class Notif {

	/**
	 * Created by the first getNotificationsPrefs call and reused for the life of the process, so
	 * the context of that first call is the one kept.
	 */
	private static SecurePreferences NOTIFICATION_PREFS;

	/**
	 * Process-wide switch read by show, setContentIntent and addActionButton: when true, intents
	 * are wrapped by SendEvent and every show sends an analytics event.
	 */
	public static boolean ANALYTICS_EVENT_ACTIVE = true;
	/**
	 * Progress runs on a 0..1000 scale. The step is MAX_PROGRESS / timeInsec in integer division:
	 * 10 s gives a step of 100 and 11 updates; 3 s gives 333 and stops at 999. It is at least 1,
	 * and a time of 0 (indeterminate bar) takes one step of MAX_PROGRESS.
	 */
	private static int MAX_PROGRESS = 1000;
	/**
	 * Maps notification id to a canceled flag. show() sets false, cancelNotification() sets true,
	 * and the progress thread polls it, hence the synchronized map.
	 */
	private static Map<Integer, Boolean> canceledNotifications = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

	/**
	 * Extra key that marks the default delete intent; NotifReceiver returns right after cancelling
	 * when it sees it, so no activity is started.
	 */
	public static String DEFAULT_DISMISS = "defaultDismiss";

	private static String NOTIFICATIONS = "notifications";
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager mNotificationManager;
	private Context mContext;

	private int mDefaults;
	/**
	 * -1 means no id has been chosen yet; show() replaces any null or negative id with a random
	 * one.
	 */
	private int id = -1;

	private Intent intentDelete;
	private boolean autoCancel = false;
	private boolean isPushNotification = false;
	/** Request code of the next action button, so that each button keeps its own intent. */
	private int nbActionButtons = 0;

	/**
	 * Worker for the timed progress bar. It records its id as the running progress notification,
	 * then sleeps one second before each update, so a 10 s run takes about 11 s in all.
	 */
	private Thread progressThread = new Thread(new Runnable() {
		public void run() {
			int incr;
			int step = timeInsec > 0 ? Math.max(1, MAX_PROGRESS / timeInsec) : MAX_PROGRESS;
			setNotificationProgressLaunched(mContext, id);
			for (incr = 0; incr <= MAX_PROGRESS; incr += step) {
				// Sets the progress indicator to a max value, the
				// current completion percentage, and "determinate"
				// state

				try {
					Thread.sleep(1 * 1000);

					// Checked after every sleep so that a notification dismissed by the user is
					// not posted again by the next update.
					if (isCanceled(id)) {
						Thread.currentThread().interrupt();
						return;
					}
				} catch (InterruptedException e) {
					MyLog.error("========= Notif.java - Thread interupted");

					// An interrupt shows the finished state at once; the loop then carries on with
					// its remaining steps.
					setCancelable(cancelableWhenFinish);
					setAndShowProgressIntentWhenFinish();
				}
				// The last argument makes the bar indeterminate when the time is 0; with a step of
				// MAX_PROGRESS the loop runs twice, at 0 and at 1000.
				notificationBuilder.setProgress(MAX_PROGRESS, incr, timeInsec == 0);
				// progressActive is already false, so this reaches notify and reposts the same id;
				// each update also resets the canceled flag and sends an analytics event.
				Notif.this.show(id);

			}
			// When the loop is finished, updates the notification
			setAndShowProgressIntentWhenFinish();

		}
	});
	private int timeInsec = 0;
	private boolean progressActive = false;
	private boolean cancelableWhenFinish = true;
	private String textWhenFinish;
	private Object classOrUrlProgress;
	HashMap<String, String> allDataProgress;
	private final int maxLines = 6;

	/**
	 * The builder starts with auto-cancel, a stock small icon and the current time. Lights and
	 * sound are default alerts, and vibration is added only when the VIBRATE permission is
	 * granted.
	 */
	public Notif(Context context, String tickerText, String title, String text) {

		mContext = context;

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationBuilder = new NotificationCompat.Builder(context);

		notificationBuilder.setTicker(tickerText).setContentTitle(title).setContentText(text).setAutoCancel(true).setSmallIcon(android.R.drawable.presence_online).setWhen(System.currentTimeMillis());

		mDefaults = NotificationCompat.DEFAULT_LIGHTS;
		if (CheckAppInfos.isPermissionGranted(context, "android.permission.VIBRATE")) {
			mDefaults |= NotificationCompat.DEFAULT_VIBRATE;
		}

		mDefaults |= NotificationCompat.DEFAULT_SOUND;
		notificationBuilder.setDefaults(mDefaults);
		// id is still -1 here, so this delete intent carries -1; show() rebuilds it once the real
		// id differs from idWhenSetDeleteIntent.
		setDefaultDeleteIntent();
	}

	/**
	 * Raises the notification priority using the value picked by whichever ApiTools check passes;
	 * when neither passes, the priority is left unchanged.
	 */
	public void setOnTopOfScreen() {
		if (ApiTools.isBackgroundCompatible()) {
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		} else if (ApiTools.isActionBarCompatible()) {
			notificationBuilder.setPriority(NotificationCompat.FLAG_HIGH_PRIORITY);
		}
	}

	public void setPushNotification(boolean isPushNotification) {
		this.isPushNotification = isPushNotification;
	}

	/**
	 * A non-cancelable notification is ongoing and also adds FLAG_ONGOING_EVENT to the defaults;
	 * passing true only clears the builder's ongoing state.
	 */
	public void setCancelable(boolean cancelable) {
		notificationBuilder.setOngoing(!cancelable);
		if (!cancelable) {
			addDefaultsFlag(NotificationCompat.FLAG_ONGOING_EVENT);
		}
	}

	/**
	 * The stored value is read by setContentIntent and addActionButton, so call this before them
	 * for it to reach the SendEvent intents.
	 */
	public void setAutoCancel(boolean cancel) {
		autoCancel = cancel;
		notificationBuilder.setAutoCancel(cancel);
	}

	/**
	 * Switches a progress notification to its finished state. It sets the optional final text and
	 * the cancelable state from setProgress, removes the bar, and installs the content intent
	 * saved by setProgress. It then clears the stored progress id and reposts under the same id.
	 */
	private void setAndShowProgressIntentWhenFinish() {
		if (textWhenFinish != null && !textWhenFinish.isEmpty()) {
			notificationBuilder.setContentText(textWhenFinish);
		}
		setCancelable(cancelableWhenFinish);
		notificationBuilder.setProgress(0, 0, false);

		setContentIntent(classOrUrlProgress, allDataProgress);
		setNotificationProgressLaunched(mContext, -1);
		show(id);

	}

	/**
	 * Only records the settings: the thread starts at the next show(). While the bar runs, the
	 * notification can't be dismissed or auto-cancelled. classOrUrl and allData become the content
	 * intent only when the bar finishes.
	 */
	public void setProgress(int timeInSec, String textWhenFinish, boolean cancelableWhenFinish, Object classOrUrl, HashMap<String, String> allData) {
		progressActive = true;
		classOrUrlProgress = classOrUrl;
		allDataProgress = allData;
		timeInsec = timeInSec;
		setCancelable(false);
		setAutoCancel(false);
		if (timeInsec == 0) {
			notificationBuilder.setProgress(0, 0, true);
		}

		this.cancelableWhenFinish = cancelableWhenFinish;
		this.textWhenFinish = textWhenFinish;
	}

	public void setSubText(String summaryText) {
		notificationBuilder.setSubText(summaryText);
	}

	/**
	 * Applied only when at least one argument is non-null; the builder keeps a single style, so
	 * the last of setBigText, setBigImage or setInbox wins.
	 */
	public void setBigText(String bigContentTitle, String bigText, String summaryText) {
		if (bigContentTitle != null || bigText != null || summaryText != null) {
			NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
			textStyle.setBigContentTitle(bigContentTitle);
			textStyle.bigText(bigText);
			textStyle.setSummaryText(summaryText);
			// Add the big text style to your notification:
			notificationBuilder.setStyle(textStyle);
		}
	}

	/**
	 * The style is set when the listener fires; a load error still applies it with a null bitmap.
	 * Only a show() after the callback posts the picture.
	 */
	public void setBigImage(String url, final String bigContentTitle, final String summaryText) {
		ImageTools.getBitmapFromUrl(url, new ListenerLoadBitmapFromWeb() {

			@Override
			public void onError(String errorMessage) {
				setBigImage((Bitmap) null, bigContentTitle, summaryText);
			}

			@Override
			public void onBitmapLoaded(Bitmap resource) {
				setBigImage(resource, bigContentTitle, summaryText);
			}
		});
	}

	/**
	 * Skipped when all three arguments are null; any exception is logged and leaves the builder
	 * unchanged.
	 */
	public void setBigImage(Bitmap bitmap, String bigContentTitle, String summaryText) {
		if (bitmap != null || bigContentTitle != null || summaryText != null) {
			try {
				NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
				notiStyle.bigPicture(bitmap);
				notiStyle.setBigContentTitle(bigContentTitle);
				notiStyle.setSummaryText(summaryText);
				// Add the big image style to your notification:
				notificationBuilder.setStyle(notiStyle);
			} catch (Exception e) {
				MyLog.log(mContext, MyLog.Type.ERROR, "setBigImage error : " + e.toString());
			}

		}
	}

	public void setInbox(String bigContentTitle, String summaryText, String[] inboxLines) {

		if (bigContentTitle != null || summaryText != null || inboxLines != null) {
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			// Sets a title for the Inbox in expanded layout
			inboxStyle.setBigContentTitle(bigContentTitle);

			// Moves events into the expanded layout, truncated after maxLines lines
			if (inboxLines != null) {
				for (int i = 0; i < inboxLines.length; i++) {
					inboxStyle.addLine(inboxLines[i]);

					if (maxLines - 1 == i) {
						inboxStyle.addLine("...");
						break;
					}
				}
			}
			inboxStyle.setSummaryText(summaryText);
			notificationBuilder.setStyle(inboxStyle);
		}
	}

	public void setAlertOnlyOnce() {
		notificationBuilder.setOnlyAlertOnce(true);
		addDefaultsFlag(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
	}

	/**
	 * Vibrate is stripped when the permission is missing. The rest is ORed into mDefaults and the
	 * whole set is applied again; bits are only ever added, never cleared.
	 */
	public void addDefaultsFlag(int flag) {

		if ((flag & NotificationCompat.DEFAULT_VIBRATE) == NotificationCompat.DEFAULT_VIBRATE && !CheckAppInfos.isPermissionGranted(mContext, "android.permission.VIBRATE")) {
			// remove vibration
			flag &= ~NotificationCompat.DEFAULT_VIBRATE;
			MyLog.warning("========= Notif.java - addDefaultsFlag error : try to adding vibrate flag without manifest permission VIBRATE !");
		}
		mDefaults |= flag;
		notificationBuilder.setDefaults(mDefaults);
	}

	/**
	 * A null or 0 icon id keeps the current small icon, and a null bitmap keeps the current large
	 * icon.
	 */
	public void setIcon(Integer notification_icon_id, Bitmap largeIcon) {
		if (notification_icon_id != null && notification_icon_id != 0) {
			notificationBuilder.setSmallIcon(notification_icon_id);
		}
		if (largeIcon != null) {
			notificationBuilder.setLargeIcon(largeIcon);
		}
	}

	/**
	 * Fetches the bitmap before returning, then resizes it to 60x60 dp. URLs of 4 characters or
	 * fewer are ignored, and failures are only logged.
	 */
	public void setLargeIconFromWeb(String urlImage) {
		if (ApiTools.isLargeIconNotificationCompatible()) {
			if (urlImage != null && urlImage.length() > 4) {
				try {
					Bitmap largeIcon = ImageTools.resizeBitmapInDp(ImageTools.getBitmapFromUrl(urlImage), 60, 60);
					notificationBuilder.setLargeIcon(largeIcon);

				} catch (Exception e) {
					MyLog.log(mContext, MyLog.Type.ERROR, "setLargeIconFromWeb error : " + e.toString());
				}
			}
		}
	}

	public void show() {
		show(id);
	}

	/**
	 * Posts the notification under idToShow, marks it as not canceled and remembers the id for
	 * later calls. When a progress bar is pending, the worker thread is started instead, and it
	 * does the posting.
	 */
	public void show(Integer idToShow) {

		if (idToShow == null || idToShow < 0) {
			// you are not allowed to been a negative id !
			idToShow = Functions.random(1000);
		}
		if (canceledNotifications != null) {
			canceledNotifications.put(idToShow, false);
		}

		// Stored before the delete intent is rebuilt, because setDeleteIntentInPendingIntent reads
		// id for both the extra and the request code.
		id = idToShow;

		MyLog.debug("================ Notif.java - show - idWhenSetDeleteIntent :" + idWhenSetDeleteIntent + " - id : " + idToShow);
		if (idWhenSetDeleteIntent != idToShow && intentDelete != null) {
			setDeleteIntentInPendingIntent();
		}

		// progressActive is cleared first so that the thread's own show calls take the notify
		// branch.
		if (progressActive) {
			progressActive = false;
			progressThread.start();
		} else {
			mNotificationManager.notify(idToShow, notificationBuilder.build());
		}

		if (ANALYTICS_EVENT_ACTIVE) {
			Analytics.sendNotificationsEvent(mContext, isPushNotification ? SendEvent.ACTION_SHOW_PUSH_NOTIF : SendEvent.ACTION_SHOW_LOCAL_NOTIF, "id_" + getId(), null);
		}
	}

	public void setId(int idNotif) {
		id = idNotif;
	}

	public int getId() {
		return id;
	}

	/**
	 * Set intent if click on notification
	 * 
	 * @param urlOrClass
	 *            : url to open or className to open when click on notification
	 * @param datas
	 */
	public void setContentIntent(Object urlOrClass, HashMap<String, String> datas) {
		// With analytics, the click goes through a SendEvent intent that carries the current id
		// and autoCancel, read at this call. Otherwise a Class opens that activity and a String
		// opens the URL; anything else opens the app's launch intent, with datas copied as extras.
		PendingIntent pIntent;
		Intent intent = null;

		if (ANALYTICS_EVENT_ACTIVE) {
			String url = null;
			String classe = null;
			if (urlOrClass instanceof String) {
				url = (String) urlOrClass;
			} else if (urlOrClass instanceof Class<?>) {
				classe = ((Class<?>) urlOrClass).getName();
			}
			intent = SendEvent.createSendEventIntent(mContext, "NOTIFICATIONS", id, autoCancel, isPushNotification ? SendEvent.ACTION_OPEN_PUSH_NOTIF : SendEvent.ACTION_OPEN_LOCAL_NOTIF, SendEvent.CONTENT_BUTTON, url, classe, datas);

		} else {

			if (urlOrClass instanceof Class<?>) {
				intent = new Intent(mContext, (Class<?>) urlOrClass);
			} else if (urlOrClass instanceof String) {
				intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse((String) urlOrClass));
			}
			if (intent == null) {
				intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
			}

			if (datas != null && intent != null) {
				for (Map.Entry<String, String> entry : datas.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}

		}
		// Request code 0 with FLAG_UPDATE_CURRENT: a matching earlier content intent is reused and
		// its extras are replaced by this call's.
		pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pIntent);
	}

	/**
	 * @param idActivity
	 *            : id icon ressource in res
	 * @param text
	 *            : text of the button
	 * @param urlOrClass
	 *            : url to open or class to open when click on the button
	 */
	public void addActionButton(Integer idActivity, String text, Object urlOrClass, HashMap<String, String> datas) {

		// A null or negative icon id becomes 0, meaning the button has no icon resource.
		if (idActivity == null || idActivity < 0) {
			idActivity = 0;
		}
		Intent notificationIntent = null;

		if (ANALYTICS_EVENT_ACTIVE) {
			MyLog.info("============== addActionButton ");
			new SendEvent();
			String url = null;
			String classe = null;
			if (urlOrClass instanceof String) {
				url = (String) urlOrClass;
			} else if (urlOrClass instanceof Class<?>) {
				classe = ((Class<?>) urlOrClass).getName();
			}
			notificationIntent = SendEvent.createSendEventIntent(mContext, "NOTIFICATIONS", id, autoCancel, isPushNotification ? SendEvent.ACTION_OPEN_PUSH_NOTIF : SendEvent.ACTION_OPEN_LOCAL_NOTIF, SendEvent.ACTION_BUTTON, url, classe, datas);

		} else {
			if (urlOrClass instanceof Class<?>) {
				notificationIntent = new Intent(mContext, (Class<?>) urlOrClass).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else if (urlOrClass instanceof String) {
				notificationIntent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse((String) urlOrClass));
			}
			if (datas != null && notificationIntent != null) {
				for (Map.Entry<String, String> entry : datas.entrySet()) {
					notificationIntent.putExtra(entry.getKey(), entry.getValue());
				}
			}

			if (notificationIntent != null) {
				// The notification id goes along so the opened activity can tell which
				// notification the button came from.
				notificationIntent.putExtra("id", id);
			}
		}

		// The growing request code keeps each button's PendingIntent distinct; FLAG_ONE_SHOT
		// allows each one to fire once.
		PendingIntent monIntent = PendingIntent.getActivity(mContext, nbActionButtons++, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

		notificationBuilder.addAction(idActivity, text, monIntent);
	}

	/**
	 * Removes the notification and flags the id as canceled, so a running progress thread stops
	 * after its current sleep. It clears the stored progress id only when it matches.
	 */
	public static void cancelNotification(Context mContext, int id) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		canceledNotifications.put(id, true);
		if (id == getNotificationProgressLaunched(mContext)) {
			setNotificationProgressLaunched(mContext, -1);
		}
	}

	/**
	 * 
	 * @param context
	 * @return NotificationId of notification With progress launched
	 */
	public static int getNotificationProgressLaunched(Context context) {
		// return -1 if no progress notification launched
		return context.getSharedPreferences("notifs", Context.MODE_PRIVATE).getInt("notifProgressLaunched", -1);
	}

	/**
	 * 
	 * @param context
	 * @param id
	 *            : -1 for cancel notification
	 */
	public static void setNotificationProgressLaunched(Context context, int id) {
		// -1 if no progress notification launched
		context.getSharedPreferences("notifs", Context.MODE_PRIVATE).edit().putInt("notifProgressLaunched", id).commit();
	}

	/**
	 * Ids never shown or cancelled have no entry and count as not canceled.
	 */
	private static boolean isCanceled(int id) {
		MyLog.debug("====== Notif.java - isCanceled : id : " + id + " - " + canceledNotifications.get(id));
		return canceledNotifications.get(id) == null ? false : canceledNotifications.get(id);
	}

	/**
	 * 
	 * @param urlOrClass
	 *            : must be className or url
	 * @param datas
	 */
	public void setDeleteIntent(Object urlOrClass, HashMap<String, String> datas) {
		intentDelete = new Intent(mContext, NotifReceiver.class);
		idWhenSetDeleteIntent = id;

		if (urlOrClass instanceof Class<?>) {
			intentDelete.putExtra("isClass", true);
			intentDelete.putExtra("isPush", isPushNotification);
			intentDelete.putExtra("classOrUrl", ((Class<?>) urlOrClass).getName());
		} else if (urlOrClass instanceof String) {
			intentDelete.putExtra("isClass", false);
			intentDelete.putExtra("isPush", isPushNotification);
			intentDelete.putExtra("classOrUrl", (String) urlOrClass);
		}
		if (datas != null && intentDelete != null) {
			for (Map.Entry<String, String> entry : datas.entrySet()) {
				intentDelete.putExtra(entry.getKey(), entry.getValue());
			}
		}

		setDeleteIntentInPendingIntent();
	}

	/**
	 * execute when cancel notif
	 */
	private void setDefaultDeleteIntent() {
		intentDelete = new Intent(mContext, NotifReceiver.class);
		intentDelete.putExtra(DEFAULT_DISMISS, true);
		idWhenSetDeleteIntent = id;

		setDeleteIntentInPendingIntent();
	}

	/**
	 * The id the delete intent was last built with; show() compares it to decide whether to
	 * rebuild.
	 */
	private int idWhenSetDeleteIntent = 0;

	private void setDeleteIntentInPendingIntent() {
		// Make sure the notification is set to the correct ID when setDeleteIntent is called.
		if (intentDelete != null) {
			intentDelete.removeExtra("id");
			intentDelete.putExtra("id", id);
			MyLog.debug("============ Notif.java - setDeleteIntentInPendingIntent - intentDelete.putExtra(Url.SQL_ID, id) - id : " + id);
		}
		// The id doubles as the request code, so notifications with different ids get separate
		// delete PendingIntents.
		PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(mContext, id, intentDelete, 0);
		notificationBuilder.setDeleteIntent(pendingIntentDelete);
	}

	/**
	 * Always posts under id 0, so each call replaces the previous default local notification.
	 */
	public static void displayDefaultLocalNotif(Context context, Class<?> classOrUrl, Integer idNotif, HashMap<String, String> allDatas) {

		String ticker = context.getString(R.string.nofitTicker);
		String title = context.getString(R.string.nofitTitle);
		String text = context.getString(R.string.nofitMessage);
		Notif notif = new Notif(context, ticker, title, text);
		notif.setIcon(TypesVar.getResourceIdWithString(context, "ic_launcher", TypesVar.TypeR.DRAWABLE), null);
		notif.setPushNotification(false);
		notif.setContentIntent(classOrUrl, allDatas);
		notif.setAutoCancel(true);
		notif.show(0);
	}

	/**
	 * 
	 * @param context
	 * @return true if it is possible to display local notification. A local
	 *         notification is displayed every x days.
	 */
	public static boolean canDisplayLocalNotification(Context context) {

		long currentMs = MyTime.getCurrentMs();
		long lastSeen = AccountTools.getLastSeen(context);
		long daysBeforeNotifMs = 0;

		/**
		 * if app has not been opened for x days then we display default notification
		 */
		if (AdsToolsValues.getInstance(context).isLocalNotificationActive() && SettingsActivity.isNotificationsActive(context)) {
			daysBeforeNotifMs = (AdsToolsValues.getInstance(context).getLocalNotificationDaysFrequence() * DateUtils.DAY_IN_MILLIS);
			if (currentMs - daysBeforeNotifMs >= lastSeen) {
				AccountTools.setLastSeen(context, currentMs);

				MyLog.debug("=============== Notif.java - CAN DISPLAY NOTIF ? true - daysBeforeNotificationInMs=" + daysBeforeNotifMs);
				return true;
			}
		}
		MyLog.debug("=============== Notif.java - CAN DISPLAY NOTIF ? false - daysBeforeNotificationInMs=" + daysBeforeNotifMs);
		return false;
	}


	/**
	 * Keeps the last id as a string under one key, plus a per-id flag under the key with the id
	 * appended; isPushNotificationAlreadyDisplayed reads that flag.
	 */
	public static void setPushNotificationDisplayed(Context context, int id) {
		getNotificationsPrefs(context).putString("idPushNotification", TypesVar.stringValue(id));
		getNotificationsPrefs(context).putBoolean("idPushNotification"+id, true);
	}

	public static boolean isPushNotificationAlreadyDisplayed(Context context, int id) {
		return getNotificationsPrefs(context).getBoolean("idPushNotification"+id, false);

	}
	/**
	 * Returns "0" when no push notification has been recorded.
	 */
	public static String getIdLastPushNotificationDisplayed(Context context) {
		return getNotificationsPrefs(context).getString("idPushNotification", "0");
	}
	public static SecurePreferences getNotificationsPrefs(Context context) {
		if (NOTIFICATION_PREFS == null) {
			NOTIFICATION_PREFS = new SecurePreferences(context, NOTIFICATIONS, Encrypt.getDefaultBasicKey(context), true);
		}
		return NOTIFICATION_PREFS;
	}

}

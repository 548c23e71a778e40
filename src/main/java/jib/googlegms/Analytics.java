/*
 * Wraps the Google Analytics library around one shared application context and four tracker ids:
 * the app's own id, plus similar-apps, auto-promotion and notifications ids. The constructor
 * stores the context and the app tracker id and turns on automatic activity reports. Each tracker
 * is built lazily on its first send call and then cached for the life of the process. The
 * send*Event methods store the context if none is set yet, fetch their tracker and pass the hit to
 * sendEvent, which drops the event when the tracker is null. startReport and stopReport forward
 * activity lifecycle events to the library.
 */
package jib.googlegms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import jib.utils.MyLog;

public class Analytics {

	/**
	 * Set by the constructor, or by the first send*Event call if the constructor never ran; every
	 * tracker getter returns null while this is null.
	 */
	public static Context mContext;
	/**
	 * Each tracker is created once with the id current at that moment; changing an ID_ANALYTICS_*
	 * field afterwards does not affect a tracker that already exists.
	 */
	private static Tracker mAppTracker;
	private static Tracker mSimilarAppsTracker;
	private static Tracker mAutoPromotionTracker;
	private static Tracker mNotificationsTracker;

	/**
	 * Stays null until the constructor stores the tracker id, so the app tracker should not be
	 * requested before construction.
	 */
	public static String ID_ANALYTICS_APP = null;
	public static String ID_ANALYTICS_NOTIFICATIONS = "UA-ZZZZZZZZ-3";
	public static String ID_ANALYTICS_SIMILAR_APPS = "UA-ZZZZZZZZ-1";
	public static String ID_ANALYTICS_AUTO_PROMOTION = "UA-ZZZZZZZZ-2";

	/**
	 * Maps a package name to its tracking id; the anonymous subclass's instance initializer fills
	 * it once when the class loads, and a repeated put with the same value leaves the entry
	 * unchanged.
	 */
	private static final HashMap<String, String> IDS_BY_PACKAGENAME = new HashMap<String, String>() {
		{
			put("bramevel.calculmental", "UA-XXXXXXXX-1");
			put("com.drgames.canyonsmash", "UA-XXXXXXXX-11");
			put("com.drgames.ghostman.smove", "UA-XXXXXXXX-14");
			put("com.drgames.orbit.jumper", "UA-XXXXXXXX-12");
			put("com.drgames.smove", "UA-XXXXXXXX-13");
			put("com.bramevel.goup", "UA-XXXXXXXX-6");
			put("com.firstdev.freemastermind", "UA-XXXXXXXX-4");
			put("com.firstdev.puissance4", "UA-XXXXXXXX-10");
			put("com.sampledev.hundredballs", "UA-XXXXXXXX-5");
			put("com.sampledev.makethemjump", "UA-XXXXXXXX-8");
			put("com.sampledev.squaro", "UA-XXXXXXXX-7");
			put("com.sampleteam.dodgetheseballs", "UA-XXXXXXXX-9");
			put("bramevel.calculmental", "UA-XXXXXXXX-1");
			put("bramevel.epiano", "UA-XXXXXXXX-2");
			put("bramevel.savemybitcoin", "UA-XXXXXXXX-3");
			// ---------- ids aux
			put("bramevel.calculsoldes", "UA-YYYYYYYY-3");
			put("bramevel.cards", "UA-YYYYYYYY-13");
			put("bramevel.decibel", "UA-YYYYYYYY-7");
			put("bramevel.dice", "UA-YYYYYYYY-10");
			put("bramevel.flappypig", "UA-YYYYYYYY-15");
			put("bramevel.flashlight", "UA-YYYYYYYY-8");
			put("bramevel.flappypig", "UA-YYYYYYYY-15");
		}
	};

	/**
	 * Returns null for a package that is not in the map; the result is only returned and is not
	 * stored in ID_ANALYTICS_APP.
	 */
	public static String getAnalyticsId(String packageName) {
		String analyticsId = IDS_BY_PACKAGENAME.get(packageName);

		MyLog.debug(
				"========================== Analytics - getAnalyticsId(packageName=" + packageName + ") - analyticsId="
						+ analyticsId);

		return analyticsId;
	}

	// constructor with new Tracker id
	public Analytics(Application app, String idTracker, boolean withLog) {
		// All state is static, so a second construction replaces the context and the app id, but
		// an app tracker that was already built keeps its old id.
		mContext = app.getApplicationContext();
		ID_ANALYTICS_APP = idTracker;
		GoogleAnalytics.getInstance(mContext).enableAutoActivityReports(app);
		if (withLog)
			setLog(mContext);
	}

	/**
	 * Sets the log level on the library's shared logger for the given context.
	 */
	public static void setLog(Context context) {
		MyLog.debug("========== Analytics.java - setLog");
		// set log level
		GoogleAnalytics.getInstance(context).getLogger().setLogLevel(0);
	}

	// tracker
	synchronized public static Tracker getAppTracker() {
		// The class lock guards the lazy creation so concurrent callers cannot build two trackers;
		// only this tracker enables automatic activity tracking.
		if (mAppTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAppTracker");
			mAppTracker = GoogleAnalytics.getInstance(mContext).newTracker(ID_ANALYTICS_APP);
			mAppTracker.enableAutoActivityTracking(true);
			// A sample rate of 100 percent means every hit is sent rather than a sampled share.
			mAppTracker.setSampleRate(100.0);// 100%
			mAppTracker.enableExceptionReporting(true);
			mAppTracker.setSessionTimeout(-1);
		}
		return mAppTracker;
	}

	/**
	 * Follows the same lazy pattern as getAppTracker but without automatic activity tracking; it
	 * is reached only through sendSimilarAppsEvent.
	 */
	synchronized private static Tracker getSimilarAppsTracker() {
		if (mSimilarAppsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getSimilarAppsTracker");
			mSimilarAppsTracker = GoogleAnalytics.getInstance(mContext).newTracker(ID_ANALYTICS_SIMILAR_APPS);
			mSimilarAppsTracker.setSampleRate(100.0);// 100%
			mSimilarAppsTracker.enableExceptionReporting(true);
			mSimilarAppsTracker.setSessionTimeout(-1);
		}
		return mSimilarAppsTracker;
	}

	/**
	 * Lazily built tracker for auto-promotion events, configured the same way as the similar-apps
	 * tracker.
	 */
	synchronized private static Tracker getAutoPromotionTracker() {
		if (mAutoPromotionTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
			mAutoPromotionTracker = GoogleAnalytics.getInstance(mContext).newTracker(ID_ANALYTICS_AUTO_PROMOTION);
			mAutoPromotionTracker.setSampleRate(100.0);// 100%
			mAutoPromotionTracker.enableExceptionReporting(true);
			mAutoPromotionTracker.setSessionTimeout(-1);
		}
		return mAutoPromotionTracker;
	}

	/**
	 * Lazily built tracker for notification events, configured the same way as the similar-apps
	 * tracker.
	 */
	synchronized private static Tracker getNotificationsTracker() {
		if (mNotificationsTracker == null && mContext != null) {
			MyLog.debug("========== Analytics.java - getAutoPromotionTracker");
			mNotificationsTracker = GoogleAnalytics.getInstance(mContext).newTracker(ID_ANALYTICS_NOTIFICATIONS);
			mNotificationsTracker.setSampleRate(100.0);// 100%
			mNotificationsTracker.enableExceptionReporting(true);
			mNotificationsTracker.setSessionTimeout(-1);
		}
		return mNotificationsTracker;
	}

	// send event
	public static void sendEvent(Tracker tracker, String category, String action, String label, Long value) {
		// A null tracker, which happens while no context is stored, silently drops the event; the
		// category is always set, and action, label and value are set only when non-null.
		if (tracker != null) {
			try {
				MyLog.debug("========== Analytics.java - Event sent : " + category + " - " + action + " - " + label);

				HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
				event.setCategory(category);
				if (action != null) {
					event.setAction(action);
				}
				if (label != null) {
					event.setLabel(label);
				}
				if (value != null) {
					event.setValue(value);
				}
				tracker.send(event.build());
			} catch (Exception e) {
				MyLog.error("========== Analytics.java - Error sendEvent - sent : " + category + " - " + action
						+ " - " + label + "\nError : " + e.toString());
			}
		}
	}

	public static void sendAppEvent(Context context, String category, String action, String label, Long value) {
		// Only the first context is kept; contexts passed on later calls are ignored.
		if (mContext == null)
			mContext = context;
		MyLog.debug("app event");
		sendEvent(getAppTracker(), category, action, label, value);
	}

	public static void sendSimilarAppsEvent(Context context, String action, String label, Long value) {
		if (mContext == null)
			mContext = context;
		MyLog.debug("similarapps event");
		// The event category is the package name of the stored context, not one chosen by the
		// caller.
		sendEvent(getSimilarAppsTracker(), mContext.getPackageName(), action, label, value);
	}

	public static void sendAutoPromotionEvent(Context context, String action, String label, Long value) {
		if (mContext == null)
			mContext = context;
		MyLog.debug("autopromotion event");
		sendEvent(getAutoPromotionTracker(), mContext.getPackageName(), action, label, value);
	}

	public static void sendNotificationsEvent(Context context, String action, String label, Long value) {
		if (mContext == null)
			mContext = context;
		MyLog.debug("notifications event");
		sendEvent(getNotificationsTracker(), mContext.getPackageName(), action, label, value);
	}

	/**
	 * ############################# REPORT REPORT REPORT REPORT REPORT REPORT
	 * REPORT
	 **/

	public static void startReport(Activity activity) {
		// Should be paired with stopReport for the same activity so the library sees both the
		// start and the stop.
		MyLog.debug("========== Analytics.java - startReport");
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}

	public static void stopReport(Activity activity) {
		MyLog.debug("========== Analytics.java - stopReport");
		GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}

}

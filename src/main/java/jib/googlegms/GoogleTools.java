/*
 * Keeps Google connection bookkeeping in the private "google_prefs" preferences: the date of the
 * last attempt, whether it succeeded, and the attempt counters. Every setter writes synchronously
 * with commit().
 */
package jib.googlegms;

import android.content.Context;

import jib.convert.MyTime;

public class GoogleTools {

	/**
	 * Public tunables for reconnect policy.
	 */
	public static boolean CONNECT_IF_NOT_CONNECTED = true;
	public static int DAYS_TO_WAIT_BEFORE_TRY_RECONNECT = 5;

	public static void setDateLastConnectAttempt(Context context, long dateMs) {
		context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putLong("dateConnectAttempt", dateMs).commit();
	}

	public static boolean isLastConnectSuccess(Context context) {
		return context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getBoolean("lastConnection", false);
	}

	/**
	 * Recording a result also stamps the attempt date with the current time, so the two values
	 * always change together.
	 */
	public static void setLastConnectSuccess(Context context, boolean success) {
		setDateLastConnectAttempt(context, MyTime.getCurrentMs());
		context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putBoolean("lastConnection", success).commit();
	}

	public static void setConnectAttempts(Context context, int attempts) {
		context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).edit().putInt("connectionAttempts", attempts).commit();
	}

	public static int getConnectAttempts(Context context) {
		// Returns 0 when no count has been stored.
		return context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getInt("connectionAttempts", 0);
	}

	public static int getConnectAttemptsMax(Context context) {
		// This class only reads the maximum, which defaults to 1 when it is absent.
		return context.getSharedPreferences("google_prefs", Context.MODE_PRIVATE).getInt("connectionAttemptsMax", 1);
	}
}

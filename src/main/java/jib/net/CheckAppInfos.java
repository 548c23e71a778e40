/*
 * Reads the installed app's package name, version name and version code, and asks a server whether
 * a newer version exists, reporting the outcome through a listener. A shared instance comes from
 * getInstance, and the class can also be constructed directly. checkUpdate is throttled: it
 * contacts the server only when at least 15 minutes have passed since the last answer, whose time
 * is kept in the "checkUpdate" preferences. A separate "app_infos" preference keeps the last
 * recorded version code so callers can detect the first run after an update.
 */
package jib.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

import jib.app.MApplication;
import jib.app.Url;
import jib.convert.MyTime;
import jib.convert.TypesVar;
import jib.net.listeners.ListenerCheckUpdate;
import jib.net.listeners.ListenerGetAppInfos;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.utils.MyLog;

public class CheckAppInfos {

	/**
	 * The singleton keeps whichever context was passed on the first getInstance call.
	 */
	private static CheckAppInfos instance = null;

	/**
	 * 15 minutes expressed in milliseconds, the minimum gap between two server checks.
	 */
	private final long CHECK_UPDATE_TIME = MyTime.getMsFromMinutes(15);

	private String onlineVersionName = null;
	private String onlineVersionCode = null;
	private String packageName = null;
	private String versionName = null;
	private String actualVersionCode = null;
	private String message = null;

	protected Context mContext;

	/**
	 * If the package lookup fails, versionName and actualVersionCode stay null and packageName is
	 * taken directly from the context.
	 */
	public CheckAppInfos(Context context) {
		mContext = context;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
			packageName = pInfo.packageName;
			actualVersionCode = String.valueOf(pInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			if (context != null) {
				packageName = context.getPackageName();
			}
			MyLog.error("================ CheckAppInfos.java - packageName=" + packageName + " error : "
					+ e.toString());
		}
		MyLog.debug("================ CheckAppInfos.java -  created - packageName=" + packageName);
	}

	public static synchronized CheckAppInfos getInstance(Context context) {
		if (instance == null) {
			instance = new CheckAppInfos(context);
		}
		return instance;
	}

	public static boolean isPermissionGranted(Context context, String permission) {
		return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return actualVersionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public static String getLastInstalledVersionCode(Context context) {
		// Returns "0" when no version code has been recorded yet.
		return context.getSharedPreferences("app_infos", Context.MODE_PRIVATE).getString("actualVersionCode", "0");
	}

	public static void updateLastInstalledVersionCode(Context context) {
		context.getSharedPreferences("app_infos", Context.MODE_PRIVATE).edit()
				.putString("actualVersionCode", CheckAppInfos.getInstance(context).getVersionCode()).commit();
	}

	public static boolean isNewVersionCodeInstalled(Context context) {
		// True on the first run and after every update until updateLastInstalledVersionCode stores
		// the current code; for example, stored "12" and installed "13" gives true.
		return !getLastInstalledVersionCode(context).equals(CheckAppInfos.getInstance(context).getVersionCode());
	}

	public void checkUpdate(final ListenerCheckUpdate listener) {

		// When the call is throttled, the listener is never called.
		if (canCheckUpdate()) {

			getAppInfos(packageName, new ListenerGetAppInfos() {
				@Override
				public void onSucces(HashMap<String, String> map) {

					// The date is stamped as soon as any answer arrives; errors do not stamp it,
					// so the next call may retry at once.
					setLastResultDate();
					onlineVersionName = map.get("versionName");
					onlineVersionCode = map.get("versionCode");

					boolean mandatory = "1".equals(map.get("mandatory"));
					String rescuePackage = map.get("rescuePackage");
					// An empty rescue package, or one equal to this app's own package, is reported
					// to the listener as null.
					if (rescuePackage != null
							&& (rescuePackage.isEmpty() || getPackageName().equals(rescuePackage))) {
						rescuePackage = null;
					}
					message = map.get("message");

					// When the installed code is higher than the published one (for example 15
					// against 14), the server's removeAdsForUpdate flag is applied; an equal or
					// lower code clears the flag.
					if (TypesVar.intValue(actualVersionCode) > TypesVar.intValue(onlineVersionCode)) {

						boolean removeAdsForUpdate = "1".equals(map.get("removeAdsForUpdate"));
						MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(removeAdsForUpdate);
					} else {
						MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);
					}

					MyLog.info("=============== CheckAppInfos.java - checkUpdate - onlineVersionCode : "
							+ onlineVersionCode + " - onlineVersionName : " + onlineVersionName + " - mandatory : "
							+ mandatory + " - rescuePackage : " + rescuePackage + " - Curent : " + versionName
							+ " - Message : " + message + " - " + Url.GET_APP_INFOS());

					// When the server sends no versionCode, neither listener method is called.
					if (onlineVersionCode != null) {

						// A strictly lower installed code triggers needUpdate (12 against 13); an
						// equal or higher code triggers noNeedUpdate.
						if (TypesVar.intValue(actualVersionCode) < TypesVar.intValue(onlineVersionCode)) {
							if (listener != null) {
								listener.needUpdate(onlineVersionName, onlineVersionCode, message, mandatory,
										rescuePackage, map);
							}
						} else {
							if (listener != null)
								listener.noNeedUpdate(map);
							MyLog.debug("=============== CheckAppInfos.java - checkUpdate : version actuelle");
						}

					}
				}

				@Override
				public void onError(String error) {
					// On failure the ads flag is cleared, and the checkUpdate listener is not
					// told.
					MApplication.getCurrentUser(mContext).setAdsRemovedForUpdate(false);

				}
			});
		}
	}

	public void getAppInfos(final String packageName, final ListenerGetAppInfos listener) {
		try {
			HashMap<String, String> map = HttpRequestHelper.infosToAddAtRequest(mContext, null);
			// Overwrites the "package" value that infosToAddAtRequest put in, so the requested
			// package can differ from the running app.
			map.put("package", packageName);
			HttpRequestHelper.GETAndGetResponseToString(Url.GET_APP_INFOS(), map, new ListenerHttpStringResult() {
				@Override
				public void onSuccess(String result) {
					MyLog.info("========== CheckAppInfos.java - result=" + result);
					ArrayList<HashMap<String, String>> resultListAppsAsHashMap = JsonHelper.jsonToHashMapList(result);
					// Only the first object of the JSON result is used; an empty list is reported
					// as the error "No result...".
					if (resultListAppsAsHashMap.size() > 0) {
						if (listener != null)
							listener.onSucces(resultListAppsAsHashMap.get(0));

					} else {
						if (listener != null)
							listener.onError("No result...");
					}
				}

				@Override
				public void onError(String error, int statusCode) {
					if (listener != null)
						listener.onError(error);
				}
			});
		} catch (Exception e) {
			// Catches failures while building the request; network and HTTP errors arrive later
			// through the asynchronous onError.
			MyLog.error("========== CheckAppInfos.java - getAppInfos error : " + e.toString());
			if (listener != null)
				listener.onError(e.toString());
		}
	}

	public void setLastResultDate() {
		mContext.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).edit().putLong("resultDate", MyTime.getCurrentMs()).commit();
	}

	public long getLastResultDate() {
		return mContext.getSharedPreferences("checkUpdate", Context.MODE_PRIVATE).getLong("resultDate", 0);
	}

	public boolean canCheckUpdate() {
		// With no stored date (0), this is true. With a last answer at time T, it stays false
		// until T plus 15 minutes.
		boolean canCheck = MyTime.getCurrentMs() - CHECK_UPDATE_TIME >= getLastResultDate();
		MyLog.debug("================ CheckAppInfos.java canCheckUpdate : " + canCheck);
		return canCheck;
	}

}

/*
 * Picks an interstitial or banner ad unit id from tables keyed first by ad type (1 to 5) and then
 * by package name. A null package becomes the app context's package, or a fixed constant when
 * there is no context. An unknown package falls back to a fixed key in the same table, and an
 * unknown type falls back to that key in the type-3 table. The one-argument interstitial variant
 * reads the ad type from AdsToolsValues.
 */
package jib.ads;

import java.util.HashMap;

import jib.ads.admob.ids.BannerIds;
import jib.ads.admob.ids.InterstitialIds;
import jib.app.MApplication;
import jib.app.Url;
import jib.utils.MyLog;

public class AdsChangeId {

	/**
	 * The double-brace initializer creates an anonymous HashMap subclass; only types 1 to 5 are
	 * keys, so any other type, including 0, finds no table.
	 */
	private static final HashMap<Integer, HashMap<String, String>> IDS_INTERSTITIAL_BY_AD_TYPE =
			new HashMap<Integer, HashMap<String, String>>() {{
				put(1, InterstitialIds.ID01);
				put(2, InterstitialIds.ID02);
				put(3, InterstitialIds.ID03);
				put(4, InterstitialIds.ID04);
				put(5, InterstitialIds.ID05);
			}};

	private static final HashMap<Integer, HashMap<String, String>> IDS_BANNER_BY_AD_TYPE =
			new HashMap<Integer, HashMap<String, String>>() {{
				put(1, BannerIds.ID01);
				put(2, BannerIds.ID02);
				put(3, BannerIds.ID03);
				put(4, BannerIds.ID04);
				put(5, BannerIds.ID05);
			}};

	/**
	 * Ads Interstitial
	 */

	public static String getInterstitialId(String packageName, int adType) {
		if (packageName == null) {
			packageName = MApplication.getAppContext() != null
					? MApplication.getAppContext().getPackageName()
					: Url.PACKAGE_NAME;
		}
		// For example, adType 7 finds no table and returns the type-3 fallback. adType 2 with an
		// unlisted package takes the fallback key from the type-2 table, and if that entry is also
		// missing, the type-3 fallback is used.
		String interstitialId = null;
		HashMap<String, String> map = IDS_INTERSTITIAL_BY_AD_TYPE.get(adType);
		if (map != null) {
			// Find the ad id for the current package
			interstitialId = map.get(packageName);
			// If no found, default id
			if (interstitialId == null) {
				interstitialId = map.get("bramevel.calculmental");
			}
		}
		// If no found default id
		if (interstitialId == null) {
			interstitialId = InterstitialIds.ID03.get("bramevel.calculmental");
		}
		MyLog.debug("=========== AdsChangeId - getInterstitialId(packageName=" + packageName + ", adType=" + adType + ") -> interstitialId=" + interstitialId);
		return interstitialId;
	}

	public static String getInterstitialId(String packageName) {
		// Without an app context, type 0 is passed; it has no table, so the result is the type-3
		// fallback id.
		return getInterstitialId(packageName, MApplication.getAppContext() == null
				? 0
				: AdsToolsValues.getInstance(MApplication.getAppContext()).getAdTypeId());
	}

	/**
	 * Ads Banner
	 */

	public static String getBannerId(String packageName, int adType) {
		if (packageName == null) {
			packageName = MApplication.getAppContext() != null
					? MApplication.getAppContext().getPackageName()
					: Url.PACKAGE_NAME;
		}
		// Same three-step fallback as the interstitial lookup, but over the banner tables.
		String bannerId = null;
		HashMap<String, String> map = IDS_BANNER_BY_AD_TYPE.get(adType);
		if (map != null) {
			// Find the ad id for the current package
			bannerId = map.get(packageName);
			// If no found, default id
			if (bannerId == null) {
				bannerId = map.get("bramevel.calculmental");
			}
		}
		// If no found default id
		if (bannerId == null) {
			bannerId = BannerIds.ID03.get("bramevel.calculmental");
		}
		MyLog.debug("=========== AdsChangeId - getBannerId(packageName=" + packageName + ", adType=" + adType + ") -> bannerId=" + bannerId);
		return bannerId;
	}

}

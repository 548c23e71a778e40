/*
 * Keeps the ad and notification settings in a process-wide singleton backed by an encrypted
 * preference store. Each setter writes both a public static field and a preference key. Each
 * getter reads the preference and falls back to the static field when the key is absent.
 * Frequency, position and timer setters also derive an "active" flag, set to true only when the
 * value is above zero. A stored result timestamp lets canUpdateAdsPositions limit remote refreshes
 * to one per ten minutes.
 */
package jib.ads;

import android.content.Context;

import jib.convert.MyTime;
import jib.convert.TypesVar;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.utils.MyLog;

public class AdsToolsValues {
	/**
	 * Lazily created by getInstance and kept for the life of the process.
	 */
	private static AdsToolsValues adsToolsValue;
	
	/**
	 * These public statics mirror the last value passed to a setter and act as defaults for the
	 * getters; any code can read or overwrite them directly, without touching the stored
	 * preferences.
	 */
	public static boolean removeAdsForFreeActive = false;
	public static boolean localNotificationActive = false; // Local notification
	public static boolean pushNotificationsActive = false; // Push notification
	public static boolean interstitialActive = true; // Interstitial
	public static boolean adViewActive = true; // AdView
	public static boolean adTimerActive = false; // AdTimer
	public static boolean similarAppActive = true; // Similar app
	public static boolean autoPromotionActive = false; // auto promotion
	public static boolean interstitialExit = false; // interstitial on exit
	
	public static int adPosition = 1;
	public static int interstitialFrequence = 3; // 0 = nothing, 2 = 1/2, 3 = 1/3, 5 = 1/5
	public static int notificationDaysFrequence = 0;
	public static int adTimerTimeBetweenAds = 10;
	public static int adType = 0;
	public static int scoreMinToDisplayAds = 0;
	public static int maxDisplaysSimilarApp = 3;
	public static int maxClosedSimilarApp = 5;
	public static int maxDisplaysAutoPromotion = 3;
	public static int maxClosedAutoPromotion = 5;
	
	/**
	 * Ten minutes converted to milliseconds, the minimum gap between two remote refreshes.
	 */
	private final long UPDATE_ADS_POSITIONS_TIME = MyTime.getMsFromMinutes(10L);
	
	private SecurePreferences mPreferences;
	
	private AdsToolsValues(Context ctx)
	{
		// Opened on the same file name and key as the counter store in
		// AdsTools.canDisplayInterstitial, so both read and write the same data.
		mPreferences = new SecurePreferences(ctx,"ads_preferences", Encrypt.getDefaultBasicKey(ctx), true);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; only the context from
	 * the first call is used, and later contexts are ignored.
	 */
	public static synchronized AdsToolsValues getInstance(Context ctx)
	{
		if(adsToolsValue == null)
		{
			adsToolsValue = new AdsToolsValues(ctx);
			
			MyLog.error("========= AdsToolsValue ======== created");
		}
		
		return adsToolsValue;
	}
	
	public boolean isLocalNotificationActive() {
		// Active-flag keys are the setting key plus "active", e.g. "notificationFrequenceactive";
		// the static field is used only while the key has never been written.
		return mPreferences.getBoolean("notificationFrequenceactive", localNotificationActive);
	}
	
	public boolean isPushNotificationsActive() {
		return mPreferences.getBoolean("pushNotificationsactive", pushNotificationsActive);
	}
	
	public boolean isInterstitialActive() {
		return mPreferences.getBoolean("interstitialFrequenceactive", interstitialActive);
	}
	
	public boolean isAdTimerActive() {
		return mPreferences.getBoolean("adTimeractive", adTimerActive);
	}
	
	public int getInterstitialFrequence() {
		return mPreferences.getInt("interstitialFrequence", interstitialFrequence);
	}
	
	public int getLocalNotificationDaysFrequence() {
		return mPreferences.getInt("notificationFrequence", notificationDaysFrequence);
	}
	
	public int getAdTypeId() {
		// Falls back to a literal 0, not to the adType static field.
		return mPreferences.getInt("adType", 0);
	}
	
	public int getAdTimerTimeBetweenAds() {
		return mPreferences.getInt("adTimer", adTimerTimeBetweenAds);
	}
	
	/**
	 * Like every setter here, it updates the static mirror first and then persists the value.
	 */
	public void setRemoveAdsForFreeActive(boolean value)
	{
		MyLog.debug("setRemoveAdsForFreeActive " +value);
	
		AdsToolsValues.removeAdsForFreeActive = value;
		
		mPreferences.putBoolean("removeAdsForFreeactive", value);
	}
	
	public void setLocalNotificationActive(boolean value)
	{
		AdsToolsValues.localNotificationActive = value;
		
		mPreferences.putBoolean("notificationFrequenceactive", value);
	}
	
	public void setPushNotificationsActive(boolean value)
	{
		AdsToolsValues.pushNotificationsActive = value;
		
		mPreferences.putBoolean("pushNotificationsactive", value);
	}
	
	public void setInterstitialActive(boolean value)
	{
		AdsToolsValues.interstitialActive = value;
		
		mPreferences.putBoolean("interstitialFrequenceactive", value);
	}
	
	public void setAdViewActive(boolean value)
	{
		AdsToolsValues.adViewActive = value;
		
		mPreferences.putBoolean("adPositionactive", value);
	}
	
	public void setSimilarAppActive(boolean value)
	{
		AdsToolsValues.similarAppActive = value;
		
		mPreferences.putBoolean("similarAppactive", value);
	}
	
	public void setAutoPromotionActive(boolean value)
	{
		AdsToolsValues.autoPromotionActive = value;
		
		mPreferences.putBoolean("autoPromotionactive", value);
	}
	
	public void setAdTimerActive(boolean value)
	{
		AdsToolsValues.adTimerActive = value;
		
		mPreferences.putBoolean("adTimeractive", value);
	}
	
	public void setInterstitialOnExitActive(boolean value)
	{
		AdsToolsValues.interstitialExit = value;
		
		mPreferences.putBoolean("interstitialExitactive", value);
	}
	
	public void setInterstitialFrequence(int value)
	{
		// A frequency of zero or a negative value deactivates interstitials, and the flag is
		// written before the frequency itself.
		if(value > TypesVar.intValue("0")) // frequence > 0 => isActive = true / frequence = 0 => isActive = false
			setInterstitialActive(true);
		else
			setInterstitialActive(false);
	
		AdsToolsValues.interstitialFrequence = value;
		
		mPreferences.putInt("interstitialFrequence", value);
	}
	
	public void setLocalNotificationDaysFrequence(int value)
	{
		// For example, 7 days turns local notifications on, while 0 turns them off.
		if(value > TypesVar.intValue("0")) // frequence > 0 => isActive = true / frequence = 0 => isActive = false
			setLocalNotificationActive(true);
		else
			setLocalNotificationActive(false);
	
		AdsToolsValues.notificationDaysFrequence = value;
		
		mPreferences.putInt("notificationFrequence", value);
	}
	
	public void setAdViewPosition(int value)
	{
		// A position of zero or below marks the ad view inactive through setAdViewActive, while
		// the raw position is still stored.
		if(value > TypesVar.intValue("0")) // position > 0 => isActive = true / position = 0 => isActive = false
			setAdViewActive(true);
		else
			setAdViewActive(false);
	
		AdsToolsValues.adPosition = value;
		
		mPreferences.putInt("adPosition", value);
	}
	
	public void setAdTypeId(int value)
	{
		AdsToolsValues.adType = value;
		
		mPreferences.putInt("adType", value);
	}
	
	public void setAdTimerTimeBetweenAds(int value)
	{
		// For example, 30 turns the ad timer on and stores 30; 0 turns it off but still stores 0.
		if(value > TypesVar.intValue("0")) // time > 0 => isActive = true / time = 0 => isActive = false
			setAdTimerActive(true);
		else
			setAdTimerActive(false);
	
		AdsToolsValues.adTimerTimeBetweenAds = value;
		
		mPreferences.putInt("adTimer", value);
	}
	
	public void setScoreMinToDisplayAds(int value)
	{
		AdsToolsValues.scoreMinToDisplayAds = value;
		
		mPreferences.putInt("scoreMinToDisplayAds", value);
	}
	
	public void setMaxDisplaysSimilarApp(int value)
	{
		AdsToolsValues.maxDisplaysSimilarApp = value;
		
		mPreferences.putInt("maxDisplaysSimilarApp", value);
	}
	
	public void setMaxClosedSimilarApp(int value)
	{
		AdsToolsValues.maxClosedSimilarApp = value;
		
		mPreferences.putInt("maxClosedSimilarApp", value);
	}
	
	public void setMaxDisplaysAutoPromotion(int value)
	{
		AdsToolsValues.maxDisplaysAutoPromotion = value;
		
		mPreferences.putInt("maxDisplaysAutoPromotion", value);
	}
	
	public void setMaxClosedAutoPromotion(int value)
	{
		AdsToolsValues.maxClosedAutoPromotion = value;
		
		mPreferences.putInt("maxClosedAutoPromotion", value);
	}
	
	public void setLastResultDate()
	{
		// Marks the moment of the last usable remote result; canUpdateAdsPositions measures the
		// throttle window from here.
		mPreferences.putLong("resultDate", MyTime.getCurrentMs());
	}
	
	public long getLastResultDate()
	{
		// Returns 0 before any result has been saved, which makes canUpdateAdsPositions true.
		return mPreferences.getLong("resultDate", 0L);
	}
	
	/**
	 * Return if you can update your adsValues
	 * @return true / false
	 */
	public boolean canUpdateAdsPositions()
	{
		// Example: last result saved at 1,000,000 ms and now is 1,300,000 ms; 1,300,000 − 600,000
		// = 700,000, which is below 1,000,000, so it returns false. At exactly ten minutes after
		// the result it returns true.
		boolean canUpdate = ( MyTime.getCurrentMs() - this.UPDATE_ADS_POSITIONS_TIME ) >= getLastResultDate();
		
		MyLog.debug("============ AdsToolsValue canUpdateAdsPositions : " + canUpdate);
		
		return canUpdate;
	}
}

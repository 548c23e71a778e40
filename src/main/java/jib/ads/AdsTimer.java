package jib.ads;

import android.content.Context;
import android.content.SharedPreferences;

import jib.convert.MyTime;
import jib.utils.MyLog;

/**
 * This class provide a timer between ads call
 * 
 */
public class AdsTimer {

	/**
	 * Milliseconds; the constructor always overwrites this value.
	 */
	private long timeBetweenAds = 1000;

	private static AdsTimer adTimerInstance;

	private SharedPreferences mPrefs;
	private Context mContext;

	/**
	 * Constructor
	 */
	public AdsTimer(Context context, int timeBetweenAdsSeconds) {
		mPrefs = context.getSharedPreferences("timer", android.content.Context.MODE_PRIVATE);
		// Seconds to milliseconds: 30 becomes 30000.
		timeBetweenAds = timeBetweenAdsSeconds * 1000;
		mContext = context;
	}

	/**
	 * Get the AdsTimer instance
	 */
	public synchronized static AdsTimer getInstance(Context context) {
		if (adTimerInstance == null) {
			adTimerInstance = new AdsTimer(
					context, AdsToolsValues.getInstance(context).getAdTimerTimeBetweenAds()
			);
			MyLog.debug("=============== AdsTimer.java -  getInstance() - created");
		}
		return adTimerInstance;
	}

	/**
	 * Return the last ads displayed time (in millisecond)
	 * if nothing saved, return now time
	 */
	public long getLastAdsDisplayedTime() {
		// Before anything is saved this returns now, so canShowAds is false for any positive
		// interval.
		return mPrefs.getLong("last", MyTime.getCurrentMs());
	}

	/**
	 * Set the last ads displayed time to now
	 */
	public void setLastAdsDisplayedTime() {
		setLastAdsDisplayedTime(MyTime.getCurrentMs());
	}

	/**
	 * Set the last ads displayed time
	 * @param milliSecond - Last ads displayed time in milliseconds
	 */
	public void setLastAdsDisplayedTime(long milliSecond) {
		// commit writes synchronously.
		mPrefs.edit().putLong("last", milliSecond).commit();
	}

	/**
	 * Return if can or not do an ads
	 * @return boolean
	 */
	public boolean canShowAds() {
		boolean canDisplayAd = true;
		// With the timer inactive, ads are always allowed.
		if (AdsToolsValues.getInstance(mContext).isAdTimerActive()) {
			MyLog.debug("=============== AdsTimer.java - canShowAds timeBetweenAds : " + timeBetweenAds + " - getLastAdsDisplayedTime(): " + getLastAdsDisplayedTime());
			MyLog.debug("=============== AdsTimer.java - canShowAds (MyTime.getCurrentMs() - timeBetweenAds): " + (MyTime.getCurrentMs() - timeBetweenAds));
			// With a 60000 ms interval and a last display at 100000, ads are allowed from 160000
			// on.
			if (getLastAdsDisplayedTime() <= MyTime.getCurrentMs() - timeBetweenAds) {
				MyLog.debug("=============== AdsTimer.java - canShowAds true");
				canDisplayAd = true;
			} else {
				MyLog.debug("=============== AdsTimer.java - canShowAds false");
				canDisplayAd = false;
			}
		}
		return canDisplayAd;
	}
}

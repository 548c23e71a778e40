/*
 * Loads a Mobile Ads interstitial on the UI thread and chooses its unit id from the ad type in
 * AdsToolsValues, or else from the id passed in. The ad is shown when it loads if showWhenLoaded
 * is set, or later through showInterstitial or displayInterstitialTimer, and each show is gated by
 * AdsTimer and the loaded state. The first load failure or creation exception rebuilds the ad once
 * with a fallback id. The public flags fitVisibilityWhenShow and autoReload change what happens
 * when the ad opens and closes.
 */
package jib.ads.admob;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jib.ads.AdsChangeId;
import jib.ads.AdsTimer;
import jib.ads.AdsToolsValues;
import jib.ads.admob.listeners.ListenerAd;
import jib.themes.ThemesNew;
import jib.utils.MyLog;
import jib.utils.UiThreadTools;
import jib.utils.listeners.ListenerOnUIThread;

public class InterstitialNew {

	private InterstitialAd interstitialAd;
	/**
	 * Assigned only by createHandler's UI-thread task, so it may still be null right after
	 * construction.
	 */
	private Handler interstitialHandler;
	private Activity mActivity;
	private int errorCount = 0;
	/**
	 * When true, onAdOpened hides the navigation bar of mActivity.
	 */
	public boolean fitVisibilityWhenShow = false;
	/**
	 * When true, closing the ad starts loading a new one into the same InterstitialAd.
	 */
	public boolean autoReload = false;
	
	
	public InterstitialNew (Activity activity, boolean showWhenLoaded, String adId) {
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - adId=" + adId);
		mActivity = activity;	
		this.createInterstitial(showWhenLoaded, adId, null);
	}
	
	public InterstitialNew (Activity activity, boolean showWhenLoaded, String adId, final ListenerAd listener) {
		MyLog.debug("==================== InterstitialNew - Constructor - showWhenLoaded=" + showWhenLoaded + " - AUTO AD ID - Listener");
		mActivity = activity;	
		this.createInterstitial(showWhenLoaded, adId, listener);
	}

	/**
	 * Does nothing when mActivity is null. Otherwise every step runs inside a runnable on the
	 * activity's UI thread, so interstitialAd is assigned only after that runnable runs.
	 */
	private void createInterstitial (final boolean showWhenLoaded, final String adId, final ListenerAd listener) {
		MyLog.debug("==================== InterstitialNew createInterstitial");
		if (mActivity != null) {						
			mActivity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {			
					createHandler();
					try {
						interstitialAd = new InterstitialAd(mActivity);	
						
						int adType = AdsToolsValues.getInstance(mActivity).getAdTypeId();
						// A non-zero ad type replaces the given adId with the type's interstitial
						// id.
						if (adType != 0) {						
							String newAdId = AdsChangeId.getInterstitialId(mActivity.getPackageName(), adType);
							MyLog.error("=== adType: "+adType +" -old adId=" + adId + " new adId=" + newAdId);
							interstitialAd.setAdUnitId(newAdId);
						} else {
							interstitialAd.setAdUnitId(adId);
							MyLog.error("== adType:"+adType+"- createAdView with normal ad id (XML) adId=" + adId);
						}					
						
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdOpened () {
								if (fitVisibilityWhenShow) {							
									MyLog.debug("============== InterstitialNew.java - onAdOpened setVisibilityActivity ");
									ThemesNew.hideNavigationBar(mActivity);
								}							
							}
							
							@Override
							public void onAdLoaded () {
								// This still passes through showInterstitial's AdsTimer and
								// isLoaded checks.
								if (showWhenLoaded) showInterstitial();
								if (listener != null) listener.onLoaded();
							}
							
							@Override
							public void onAdLeftApplication() {	
								if (listener != null) listener.onClicked();
							}
							
							@Override
							public void onAdClosed () {
								if (autoReload) loadNewInterstitial();
								// Records the close as the last display time, so AdsTimer counts
								// from when the user dismissed the ad.
								AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();
								if (listener != null) listener.onClosed();
							}		
							
							
							@Override
							public void onAdFailedToLoad (int erroCode) {
								switch(erroCode) {
								case AdRequest.ERROR_CODE_INTERNAL_ERROR:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + erroCode + "=ERROR_CODE_INTERNAL_ERROR");
									break;
								case AdRequest.ERROR_CODE_INVALID_REQUEST:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + erroCode + "=ERROR_CODE_INVALID_REQUEST");
									break;
								case AdRequest.ERROR_CODE_NETWORK_ERROR:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + erroCode + "=ERROR_CODE_NETWORK_ERROR");						
									break;
								case AdRequest.ERROR_CODE_NO_FILL:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + erroCode + "=ERROR_CODE_NO_FILL");						
									break;
								default:
									MyLog.error("===== InterstitialNew - onAdFailedToLoad, erroCode=" + erroCode + " - DEFAULT");						
									break;
								}
								recreateIfError(showWhenLoaded, adId, listener);
							}
						});
						AdRequest request = new AdRequest.Builder().build();
						interstitialAd.loadAd(request);	
					} catch (Exception e) {
						recreateIfError(showWhenLoaded, adId, listener);
						MyLog.error("======== InterstitialNew runOnUiThread error : " + e.toString());
					}
				}
			});
			
		}
	}
	
	// Retries once with the fallback interstitial id
	private void recreateIfError (boolean showWhenLoaded, String adId, ListenerAd listener) {
		errorCount++;
		// Only the first failure reaches this branch. The rebuild creates a new InterstitialAd
		// that replaces the field. Because errorCount stays above 1 afterward, a second failure
		// stops there.
		if (errorCount == 1) {
			MyLog.debug("=========== InterstitialNew - recreateIfError, errorCount=" + errorCount);
			// Fallback interstitial id for type 1.
			createInterstitial(showWhenLoaded, AdsChangeId.getInterstitialId(mActivity.getPackageName(), 1), listener);
		}
	}

	/**
	 * On the UI thread, shows the ad only when it exists, AdsTimer allows it and it has finished
	 * loading. Each show also stores the display time. Any exception is logged and swallowed.
	 */
	public void showInterstitial() {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {			
			@Override
			public void runOnUIThread() {
				try {
					if (interstitialAd != null) { 
						if (AdsTimer.getInstance(mActivity).canShowAds() == false) {
							MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = false");
						} else {
							MyLog.info("=================== InterstitialNew showInterstitial() - AdsTimer.canShowAds() = true");
							if (isLoaded()) {
								interstitialAd.show();
								AdsTimer.getInstance(mActivity).setLastAdsDisplayedTime();
								MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() called");
							} else {
								MyLog.info("=================== InterstitialNew showInterstitial() interstitialAd.show() not called");
							}
						}					
					}
				} catch (Exception e) {
					MyLog.error("================== InterstitialNew - showInterstitial error : " + e.toString());
				}
			}
		});
	}

	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates it.
	 * Creating it here on the UI thread makes delayed posts run there.
	 */
	private void createHandler() {			
		MyLog.debug("=================== InterstitialNew createHandler() runOnUiThread");
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {			
			@Override
			public void runOnUIThread() {
				try {
					interstitialHandler = new Handler();
				} catch (Exception e) {
					MyLog.error("InterstitialNew interstitialHandler error : " + e.toString());
				}
			}
		});

	}	

	/**
	 * Requires interstitialAd to be set, which happens inside createInterstitial's UI-thread task.
	 */
	public boolean isLoaded() {
		MyLog.info("=================== InterstitialNew isLoaded() : " + interstitialAd.isLoaded());
		return interstitialAd.isLoaded();
	}

	/**
	 * Reuses the existing InterstitialAd and its listener for a new request. Does nothing if no ad
	 * was created.
	 */
	public void loadNewInterstitial() {	
		MyLog.debug("=================== InterstitialNew loadNewInterstitial() runOnUiThread");
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {			
			@Override
			public void runOnUIThread() {
				MyLog.debug("=================== InterstitialNew loadNewInterstitial()");
				if (interstitialAd != null) {
					AdRequest request = new AdRequest.Builder().build();
					interstitialAd.loadAd(request);
				}
			}
		});

	}

	/**
	 * Goes through mActivity.runOnUiThread before calling showInterstitial.
	 */
	private Runnable displayInterstitial = new Runnable() {
		@Override
		public void run() {
			if (mActivity != null) mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					showInterstitial();
				}
			});
		}
	};

	/**
	 * Does nothing while interstitialAd is null. For example, a call with 3000 runs
	 * showInterstitial about 3 seconds later through the handler. If the handler is not created
	 * yet, the show is attempted at once, with the same checks.
	 */
	public void displayInterstitialTimer (int milliseconds) {
		MyLog.debug("=================== InterstitialNew displayInterstitialTimer() milliseconds : " + milliseconds);
		if (interstitialAd != null) {
			
			if (interstitialHandler != null) {
				MyLog.debug("=================== InterstitialNew displayInterstitialTimer() postDelayed : " + milliseconds);
				interstitialHandler.postDelayed(displayInterstitial, milliseconds); 
			} else {
				MyLog.debug("=================== InterstitialNew displayInterstitialTimer() postDelayed no handler.");
				showInterstitial();
			}
		}
	}
}

/*
 * Places a Mobile Ads banner either inside an activity's LinearLayout looked up by id or as a
 * detached view, then loads it. Both creation paths pick the unit id through
 * determineIfHaveToChangeAdId and set the size to the one given or SMART_BANNER. Both send a load
 * failure or a thrown exception to recreateIfError, which rebuilds the banner with a fallback id.
 * The instance shares adView, mAdSize and errorCount across these paths, so a retry replaces the
 * banner that callers got earlier.
 */
package jib.ads.admob;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jib.ads.AdsChangeId;
import jib.ads.AdsToolsValues;
import jib.ads.admob.listeners.ListenerAd;
import jib.utils.MyLog;
import jib.utils.UiThreadTools;

public class AdViewNew {
	
	public static String AD_ID_BANNER_DEFAULT = null;
	
	/**
	 * Layout id from the most recent createAdView call.
	 */
	private int linearLayoutId;
	
	/**
	 * Created in the constructor and used by the first createAdView; replaced with a new instance
	 * on the detached path and on a retry.
	 */
	private AdView adView;
	private AdSize mAdSize;
	private boolean loaded = false;
	/**
	 * Counts failures over the whole life of this instance and is never reset, so only the very
	 * first failure leads to a retry.
	 */
	private int errorCount = 0;
	private Activity mActivity;

	public AdViewNew (Activity activity) {
		mActivity = activity;
		adView = new AdView(mActivity);
	}
	
	public AdView createAdView(final String adId, int linearLayoutId) {
		return createAdView(adId, linearLayoutId, (ListenerAd)null);
	}
	
	public AdView createAdView(final String adId, int linearLayoutId, final ListenerAd listener) {
		return createAdView(adId, linearLayoutId, null, listener);
	}

	/**
	 * A null type gives SMART_BANNER. A missing layout id makes view null, and a view that is not
	 * a LinearLayout fails the cast; either way the exception is caught and goes to the retry
	 * path.
	 */
	public AdView createAdView(final String adId, final int linearLayoutId, AdSize type, final ListenerAd listener) {
		try {
			this.linearLayoutId = linearLayoutId;
			final LinearLayout view = (LinearLayout)mActivity.findViewById(linearLayoutId);
			adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Clears the container first, so it ends up holding only this banner.
			view.removeAllViews();
			view.addView(adView);
			if (type == null) {
				mAdSize = AdSize.SMART_BANNER;
			} else {
				mAdSize = type;
			}
			adView.setAdSize(mAdSize);
			// With adType 0 the passed adId is kept; otherwise it is replaced by the id for that
			// type.
			final String adIdToUse = this.determineIfHaveToChangeAdId(adId);
			adView.setAdUnitId(adIdToUse);
			adView.loadAd(new AdRequest.Builder().build());		
			adView.setAdListener(new AdListener() {				
				@Override
				public void onAdLoaded () {
					loaded = true;
					UiThreadTools.setVisibility(view, View.VISIBLE);
					if (listener != null) listener.onLoaded();
				}
				
				@Override
				public void onAdLeftApplication() {	
					if (listener != null) listener.onClicked();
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
					}
					// The failure retries with the same layout id, so the replacement banner goes
					// into the same container.
					adView = recreateIfError(adId, linearLayoutId, mAdSize, listener);	
				}
			});
			
		} catch (Exception e) {
			adView = recreateIfError(adId, linearLayoutId, mAdSize, listener);	
			MyLog.error("======== AdViewNew - AdView createAdView error : " + e.toString());
		}
		return adView;
	}
	
	/**
	 * Reads the ad type from AdsToolsValues. For any non-zero type, such as 2, it returns
	 * AdsChangeId.getBannerId(packageName, 2) and ignores adId. For 0 it returns adId unchanged.
	 */
	private String determineIfHaveToChangeAdId (String adId) {	
		int adType = AdsToolsValues.getInstance(mActivity).getAdTypeId();
		if (adType != 0) {
			String newAdId = AdsChangeId.getBannerId(mActivity.getPackageName(), adType);
			MyLog.error("======== AdViewNew - createAdView with adType: "+adType +" -old adId=" + adId + " new adId=" + newAdId);
			adId = newAdId;
		} else {
			MyLog.error("======== AdViewNew -  createAdView with normal ad id (XML) adId=" + adId);
		}
		return adId;
	}

	// Retries once with the fallback banner id; a layout id of 0 means the view was created without XML
	private AdView recreateIfError (final String adId, int linearLayoutId, AdSize adSize, final ListenerAd listener) {
		// The first call raises the count to 1 and retries. Any later call leaves adView as it is
		// and returns it.
		errorCount++;
		if (errorCount == 1) {
			if (linearLayoutId == 0) {
				// Fallback banner id for type 1.
				adView = createAdViewWithoutXml(AdsChangeId.getBannerId(mActivity.getPackageName(), 1), adSize, listener);
			} else {
				// An AdView takes its size and unit id once, so the retry in the layout gets a new one.
				adView = new AdView(mActivity);
				// The recursive call overwrites adView. If it fails again, errorCount is already
				// past 1, so no further retry follows.
				adView = createAdView(AdsChangeId.getBannerId(mActivity.getPackageName(), 1), linearLayoutId, adSize, listener);
			}
		}
		return adView;
	}
	
	/**
	 * Builds a fresh AdView that is not attached to any parent. The returned view is the one a
	 * caller places in its own layout.
	 */
	public AdView createAdViewWithoutXml (final String adId, AdSize type, final ListenerAd listener) {			
		try {
			adView = new AdView(mActivity);
			// Stays GONE, so it takes no space until onAdLoaded shows it.
			adView.setVisibility(View.GONE);
			if (type == null) {
				mAdSize = AdSize.SMART_BANNER;
			} else {
				mAdSize = type;
			}
			adView.setAdSize(mAdSize);
			final String adIdToUse = this.determineIfHaveToChangeAdId(adId);
			adView.setAdUnitId(adIdToUse);
			adView.loadAd(new AdRequest.Builder().build());		
			adView.setAdListener(new AdListener() {				
				@Override
				public void onAdLoaded () {
					UiThreadTools.setVisibility(adView, View.VISIBLE);
					if (listener != null) listener.onLoaded();					
				}
				
				@Override
				public void onAdOpened () {
				}
				
				@Override
				public void onAdLeftApplication() {	
					if (listener != null) listener.onClicked();					
				}					

				@Override
				public void onAdClosed () {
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
					}
					// Passing layout id 0 makes the retry take the detached branch again.
					adView = recreateIfError(adId, 0, mAdSize, listener);	
				}
			});
		} catch (Exception e) {
			adView = recreateIfError(adId, 0, mAdSize, listener);	
			MyLog.error("======== AdViewNew - createAdViewWithoutXml error : " + e.toString());
		}
		return adView;

	}

}

/*
 * Fetches remote ad settings and stores them locally, and decides whether an interstitial ad
 * should be shown on a given call. getAllAdsPositions makes at most one request per throttle
 * window kept by AdsToolsValues, then copies each valid field of the first JSON entry into that
 * singleton. The singleton holds the values both in static fields and in an encrypted preference
 * store. canDisplayInterstitial keeps its own call counter in that same "ads_preferences" store.
 * It shows an ad once every N calls, where N is interstitialFrequence, unless AdsTimer vetoes it.
 */
package jib.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jib.ads.listeners.ListenerAdsAllInfos;
import jib.app.Url;
import jib.convert.TypesVar;
import jib.crypt.Encrypt;
import jib.crypt.SecurePreferences;
import jib.net.HttpRequestHelper;
import jib.net.JsonHelper;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.utils.MyLog;

/**
 * Stateless helper; every method is static and all state lives in AdsToolsValues, AdsTimer and the
 * shared preference store.
 */
public class AdsTools {
	/**
	 * Load the ads settings and apply them to AdsToolsValues
	 * @param ctx
	 * @param listenerAds
	 */
	public static void getAllAdsPositions(final Context ctx, final ListenerAdsAllInfos listenerAds)
	{
		// Throttle: if the last successful result was saved less than ten minutes ago, no request
		// is made and the listener is never called.
		if(AdsToolsValues.getInstance(ctx).canUpdateAdsPositions() == false)
			return;
			
        // The GET is asynchronous, so the method returns before any setting is applied; the
        // request carries the extra parameters that HttpRequestHelper.infosToAddAtRequest builds
        // from the context.
        HttpRequestHelper.GETAndGetResponseToString(Url.CHECK_ADS_POSITION(), HttpRequestHelper.infosToAddAtRequest(ctx, null), new ListenerHttpStringResult(){
					@Override
					public void onSuccess(String response)
					{
						MyLog.debug("AdsTools getAllAdsPositions result : " + response);
						
						// Only the first map of the parsed list is used; any later entries are
						// ignored.
						ArrayList<HashMap<String,String>> result = JsonHelper.jsonToHashMapList(response);
						
						// An empty list, or a first entry without a "package" key, counts as no
						// result: nothing is stored, the listener is not called and the result
						// date is not updated.
						if(result.size() > 0 && result.get(0).get("package") != null)
						{
							String adPositionString = result.get(0).get("adPosition");
							String interstitialFrequenceString = result.get(0).get("interstitialFrequence");
							String removeAdsActiveString = result.get(0).get("removeAdsForFree");
							String localNotifStringDays = result.get(0).get("notificationFrequence");
							String pushNotifActiveString = result.get(0).get("pushNotifications");
							String adTypeString = result.get(0).get("adType");
							String similarAppActiveString = result.get(0).get("similarApp");
							String autoPromotionActiveString = result.get(0).get("autoPromotion");
							String adTimerType = result.get(0).get("adTimer");
							String scoreMinToDisplayAdsString = result.get(0).get("scoreMinToDisplayAds");
							String maxDisplaysSimilarAppString = result.get(0).get("maxDisplaysSimilarApp");
							String maxClosedSimilarAppString = result.get(0).get("maxClosedSimilarApp");
							String maxDisplaysAutoPromotionString = result.get(0).get("maxDisplaysAutoPromotion");
							String maxClosedAutoPromotionString = result.get(0).get("maxClosedAutoPromotion");
							String interstitialExitString = result.get(0).get("interstitialExit");
							
							// Each field is applied only when it parses as an integer, so a
							// missing or malformed value leaves the previously stored setting
							// untouched.
							if(TypesVar.isInt(adPositionString))
							{
								// Every setter has its own try/catch, so one failing field is
								// logged and the remaining fields are still applied.
								try{ AdsToolsValues.getInstance(ctx).setAdViewPosition(TypesVar.intValue(adPositionString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setAdViewPosition error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(interstitialFrequenceString))
							{
								try{ AdsToolsValues.getInstance(ctx).setInterstitialFrequence(TypesVar.intValue(interstitialFrequenceString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setInterstitialFrequence error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(removeAdsActiveString))
							{
								// Flag fields are true only for exactly "1"; another integer such
								// as "0" or "2" passes isInt but stores false.
								try{ AdsToolsValues.getInstance(ctx).setRemoveAdsForFreeActive("1".equals(removeAdsActiveString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setRemoveAdsForFreeActive error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(localNotifStringDays))
							{
								try{ AdsToolsValues.getInstance(ctx).setLocalNotificationDaysFrequence(TypesVar.intValue(localNotifStringDays)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setLocalNotificationDaysFrequence error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(pushNotifActiveString))
							{
								try{ AdsToolsValues.getInstance(ctx).setPushNotificationsActive("1".equals(pushNotifActiveString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setPushNotificationsActive error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(adTypeString))
							{
								try{ AdsToolsValues.getInstance(ctx).setAdTypeId(TypesVar.intValue(adTypeString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTypeId error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(similarAppActiveString))
							{
								try{ AdsToolsValues.getInstance(ctx).setSimilarAppActive("1".equals(similarAppActiveString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setSimilarAppActive error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(autoPromotionActiveString))
							{
								try{ AdsToolsValues.getInstance(ctx).setAutoPromotionActive("1".equals(autoPromotionActiveString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setAutoPromotionActive error : " + e.toString()); }
							}
							
							// The "adTimer" value is the time between ads;
							// setAdTimerTimeBetweenAds also turns the timer on when it is above
							// zero and off otherwise.
							if(TypesVar.isInt(adTimerType))
							{
								try{ AdsToolsValues.getInstance(ctx).setAdTimerTimeBetweenAds(TypesVar.intValue(adTimerType)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setAdTimerTimeBetweenAds error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(scoreMinToDisplayAdsString))
							{
								try{ AdsToolsValues.getInstance(ctx).setScoreMinToDisplayAds(TypesVar.intValue(scoreMinToDisplayAdsString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setScoreMinToDisplayAds error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(maxDisplaysSimilarAppString))
							{
								try{ AdsToolsValues.getInstance(ctx).setMaxDisplaysSimilarApp(TypesVar.intValue(maxDisplaysSimilarAppString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(maxClosedSimilarAppString))
							{
								try{ AdsToolsValues.getInstance(ctx).setMaxClosedSimilarApp(TypesVar.intValue(maxClosedSimilarAppString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(maxDisplaysAutoPromotionString))
							{
								try{ AdsToolsValues.getInstance(ctx).setMaxDisplaysAutoPromotion(TypesVar.intValue(maxDisplaysAutoPromotionString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxDisplaysSimilarApp error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(maxClosedAutoPromotionString))
							{
								try{ AdsToolsValues.getInstance(ctx).setMaxClosedAutoPromotion(TypesVar.intValue(maxClosedAutoPromotionString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions setMaxClosedSimilarApp error : " + e.toString()); }
							}
							
							if(TypesVar.isInt(interstitialExitString))
							{
								try{ AdsToolsValues.getInstance(ctx).setInterstitialOnExitActive("1".equals(interstitialExitString)); }
								catch(Exception e){ MyLog.error("========= AdsTools.java - getAllAdsPositions interstitialExit error : " + e.toString()); }
							}
							
							// call listener implementation
							if(listenerAds != null)
								listenerAds.onAllDataRetrieved(result.get(0));
								
							// Called after the listener, so the ten-minute throttle window starts
							// only after a usable result; if the listener throws, the date is not
							// saved and the next call fetches again.
							AdsToolsValues.getInstance(ctx).setLastResultDate();
							
							MyLog.debug("=========  AdsTools.java getAllAdsPosition - adPosition: "+adPositionString+" - interstitialFrequence: "+interstitialFrequenceString+" - removeAdsForFreeActive: "+removeAdsActiveString+" - notificationsActive: "+localNotifStringDays+" - pushNotificationsActive: "+pushNotifActiveString+" - adType: "+adTypeString+" - similarApp: "+similarAppActiveString+" - autoPromotion: "+autoPromotionActiveString+" - scoreMinToDisplayAds: "+scoreMinToDisplayAdsString+" - maxDisplaysSimilarApp: "+maxDisplaysSimilarAppString+" - maxClosedSimilarApp: "+maxClosedSimilarAppString+" - interstitialExit: "+interstitialExitString);
						}
					}
					
					@Override
					public void onError(String content, int statusCode)
					{
						// A failed request only logs; because the result date is not updated, the
						// next call can retry at once.
						MyLog.error("======== AdsTools.java getAllAdsPosition error: "+content+" - statusCode: "+statusCode);
					}
        	});
	}
	
	/**
	 * Return if you can display the ad or not.
	 * @param ctx
	 * @param interstitialFrequence
	 * @return true if the interstitial can be displayed
	 */
	public static boolean canDisplayInterstitial(final Context ctx, final int interstitialFrequence)
	{
		// Stays false when the frequency is zero or interstitials are inactive; in that case the
		// counter is not touched.
		boolean displayAd = false;

		// The zero check also keeps the modulo below from dividing by zero.
		if(interstitialFrequence != 0 && AdsToolsValues.getInstance(ctx).isInterstitialActive())
		{	
			// Opens the same store that AdsToolsValues uses, so "ad_count" lives beside the ad
			// settings.
			SecurePreferences preferences = new SecurePreferences(ctx,"ads_preferences", Encrypt.getDefaultBasicKey(ctx), true);

			// A missing counter starts at 1, so the first call only displays if
			// interstitialFrequence is 1.
			final int count = preferences.getInt("ad_count", 1);
			// With interstitialFrequence 1, count % 1 is always 0, so every call displays and the
			// counter is reset to 1 each time.
			displayAd = (count % interstitialFrequence) == 0; // example: count = 1, displayAd = (1 % 3) == 0 = false; 2nd call : count = 2, displayAd = false; 3rd call : count = 3, displayAd = true 

			// When the timer forbids ads, the counter is not written, so the next call sees the
			// same count and shows the ad as soon as the timer allows it.
			if(displayAd && AdsTimer.getInstance(ctx).canShowAds() == false)
			{
				MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - displayAd=true - AdsTimer.getTimer(ctx).canDisplayAds()=false");
				displayAd = false;
			}
			else
			{
				MyLog.debug("============== AdsTools.java - canDisplayInterstitial - pub : " +count+ " - displayAd (interstitial) : "+displayAd + " - interstitialFrequence : " +interstitialFrequence);

				// After a display the counter restarts at 1, so with frequency 3 the ad shows on
				// calls 3, 6, 9 and so on.
				preferences.putInt("ad_count", displayAd ? 1 : (count + 1) );
			}
		}
		else
		{
			MyLog.debug("=============== AdsTools.java - canDisplayInterstitial - AdsToolsValues.getInstance(ctx).isInterstitialActive() true");
		}

		return displayAd;
	}
}

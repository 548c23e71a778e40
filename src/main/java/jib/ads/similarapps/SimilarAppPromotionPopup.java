package jib.ads.similarapps;

import android.annotation.SuppressLint;

import jib.ads.autopromotion.AutoPromotionPopup;
import jib.googlegms.Analytics;
import jib.utils.MyLog;

/**
 * Classe pour gérer la popup de promotion des applications similaires
 *
 */

@SuppressLint("SetJavaScriptEnabled")
public class SimilarAppPromotionPopup extends AutoPromotionPopup{
	/**
	 * Envoie un event vers Google Analytics
	 * Choix de la méthode pour la popup des applications similaires
	 */
	public void sendAutoPromotionEvent(String action){
		// Overrides the parent so every event from the shared show and close logic is sent to the
		// similar-apps analytics method instead.
		MyLog.debug("FROM SimilarAppPromotionPopup - action=" + action);
		Analytics.sendSimilarAppsEvent(mActivity, action, urlToGo, null);
	}
}//SimilarAppPromotionPopup

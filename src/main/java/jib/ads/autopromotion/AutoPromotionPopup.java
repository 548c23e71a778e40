package jib.ads.autopromotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import jib.ads.autopromotion.listeners.ListenerAutoPromotionBannerAndPopup;
import jib.googlegms.Analytics;
import jib.library.R;
import jib.themes.ThemesNew;
import jib.utils.ApiTools;
import jib.utils.MyLog;

/**
 * Classe pour gérer la popup de promotion
 *
 */

@SuppressLint("SetJavaScriptEnabled")
public class AutoPromotionPopup {
	/**
	 * BACKGROUND_RESOURCE and BACKGROUND_COLOR are applied in that order, so a non-zero
	 * BACKGROUND_COLOR overrides the resource. A value of 0 disables either.
	 */
	public static int BACKGROUND_RESOURCE = R.color.black_transparent_99;
	public static int BACKGROUND_COLOR = 0;
	public static int animationStylePopup = android.R.style.Animation;
	protected PopupWindow popupWindows;
	protected View popupView;
	protected Activity mActivity;
	protected String urlToGo;
	protected ListenerAutoPromotionBannerAndPopup mListener;
	private boolean webviewLoaded;
	private boolean displayed;

	/**
	 * Défini l'activité permettant d'agir sur les vues, réaliser un affichage...
	 */
	public void setActivity(Activity activity){
		mActivity = activity;
	}//setAcitvity

	/**
	 * Envoie un event vers Google Analytics
	 * Choix de la méthode pour la popup classique
	 */
	public void sendAutoPromotionEvent(String action){
		MyLog.debug("FROM AutoPromotionPopup - action=" + action);
		Analytics.sendAutoPromotionEvent(mActivity, action, urlToGo, null);
	}

	/**
	 * Affiche le popup au niveau du ROOT VIEW si la webview est chargée
	 *
	 */
	public boolean show(){
		MyLog.debug("======= AutoPromotionPopup.java - show() webviewLoaded=" + webviewLoaded);
		// True only means a display was requested. The popup itself appears later from the posted
		// runnable, so it may not be visible yet.
		boolean report = false;
		if(webviewLoaded){
			displayOnRootView();
			report = true;
		}//if(webviewLoaded)
		return report;
	}//show

	/**
	 * Appelé lorsque l'utilisateur ferme la popup
	 */
	public void closed(){
		sendAutoPromotionEvent("closed");
		// popupWindows must be set before this is called; unlike isShowing(), it is not
		// null-checked here.
		popupWindows.dismiss();
		if(mListener!=null)mListener.onClose();
	}//closed

	/**
	 * Ferme le popup
	 */
	public void dismiss(){
		popupWindows.dismiss();
		if(mListener!=null)mListener.onDismiss();
	}//dismiss

	/**
	 * Affiche Au niveau du ROOT VIEW
	 */
	private void displayOnRootView(){
		MyLog.debug("======= AutoPromotionPopup.java - displayOnRootView");
		final View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

		if(BACKGROUND_RESOURCE != 0)popupView.findViewById(R.id.backgroundPopup).setBackgroundResource(BACKGROUND_RESOURCE);
		if(BACKGROUND_COLOR != 0)popupView.findViewById(R.id.backgroundPopup).setBackgroundColor(BACKGROUND_COLOR);

		if (ApiTools.isSystemUIVisibility()) {
			popupView.setSystemUiVisibility(ThemesNew.getVisibilityForImmersive());
		}//if

		// Deferred through post so the popup is shown on the UI thread once the root view can
		// anchor it. The activity may have finished or been destroyed by then, hence the checks
		// below.
		rootView.post(new Runnable(){
			public void run() {
				boolean canShow = true;

				if(!mActivity.isFinishing()){
					// isDestroyed() is only queried where the API level supports it; otherwise
					// canShow stays true.
					if(ApiTools.isActivityDestroyedCompatible()){
						canShow = !mActivity.isDestroyed();
					}//else if

					MyLog.debug("======= AutoPromotionPopup.java - displayOnRootView canShow=" + canShow);

					if(canShow)
						try{

							MyLog.debug("========= AutoPromotionPopup - displayOnRootView() - showAtLocation");
							// Set before the call, so it stays true even if showAtLocation throws.
							displayed = true;
							popupWindows.showAtLocation(rootView,
									Gravity.CENTER,
									0,
									0
							);

						}catch(Exception exception){
							MyLog.error("========= AutoPromotionPopup - displayOnRootView() - showAtLocation ERROR : " + exception.toString());
						}//catch
				}//if !finishing

				//On envoie l'event displayed quoi qu'il arrive
				sendAutoPromotionEvent("displayed");

				// onShow is also called when the activity was finishing or showing failed.
				if(mListener!=null)mListener.onShow();
			}//run
		});
	}//displayOnRootView

	/**
	 * Renvoie la visibilité du popup
	 * @return true : visible, false : invisible
	 */
	public boolean isShowing(){
		return popupWindows!=null?popupWindows.isShowing():false;
	}//isShowing
}//AutoPromotionPopup

package jib.ads.autopromotion;

import android.app.Activity;
import android.os.Bundle;

import jib.app.MApplication;
import jib.themes.ThemesNew;
import jib.utils.MyLog;

/**
 * Classe pour gérer une simple Activité qui lance la popup de promotion
 *
 */
public class AutoPromotionActivity extends Activity {
	private int nbPressed = 0;
	/**
	 * Static so the popup can be handed over before this activity starts. If it is null, there is
	 * nothing to show and onCreate backs out at once.
	 */
	public static AutoPromotionPopup mAutoPromotionPopup = null;

	@Override
    public void onCreate(Bundle savedInstanceState){
		ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        MApplication.getNavigationHelper().add(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        //Lancement de la popup

        if(mAutoPromotionPopup != null){
        	MyLog.debug("========= AutoPromotionPopup - show()");
        	mAutoPromotionPopup.setActivity(this);
        	mAutoPromotionPopup.show();
        }
        else{
        	MyLog.debug("========= AutoPromotionPopup - onBackPressed");
        	onBackPressed();
        }//else
    }//onCreate

	/**
	 * Methode pour gérer la touche back : si la popup est visible, la touche est ignorée
	 * jusqu'au 5e appui, puis ferme la popup et revient au niveau de l'activité précédente.
	 * Sinon revient au niveau de l'activité précédente.
	 */
	public void onBackPressed(){
		// nbPressed++>3 compares before incrementing: presses 1 to 4 see 0 to 3 and are ignored,
		// and the fifth sees 4 and closes. The counter only advances while the popup is non-null.
		if(
				mAutoPromotionPopup == null
				|| nbPressed++>3
				|| (mAutoPromotionPopup != null && !mAutoPromotionPopup.isShowing())
		  ){
			if(mAutoPromotionPopup!=null)mAutoPromotionPopup.closed();
			AutoPromotionActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}//onBackPressed

	@Override
    protected void onDestroy() {
		AutoPromotionActivity.super.onDestroy();
		// Only dismiss if still showing. This path notifies onDismiss, whereas the back key path
		// goes through closed() and notifies onClose.
		if(mAutoPromotionPopup!=null && mAutoPromotionPopup.isShowing())mAutoPromotionPopup.dismiss();
		MApplication.getNavigationHelper().remove(this);
    }//onDestroy
}

/*
 * Adds the app's dialogs to AlertBox, all built on the activity held in mActivity. They are a
 * one-time rating prompt, a notice that the flash is in use, an exit confirmation and a number
 * prompt for a stroboscope maximum. Each method builds its dialog, shows it and returns at once.
 * The button handlers run later and either finish the activity, start another one or pass a value
 * to the caller's listener.
 */
package bramevel.flash.objects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.UrlExtends;

import jib.objects.AlertBox;

import bramevel.flash.Light;
import bramevel.flash.R;

public class AlertBoxExtends extends AlertBox {

    public AlertBoxExtends(Activity act) {
        super(act);
    }

    /***
     * Affiche une boîte de dialogue invitant à noter l'application
     * lorsque FIRSTREVIEW est activé (ou absent), puis le désactive
     */

    @SuppressLint("CommitPrefEdits") public void firstReview(){
        // The dialog shows when FIRSTREVIEW is stored as true; a missing key reads as true, so it
        // shows once on the first launch.
        SharedPreferences prefs=mActivity.getSharedPreferences("Settings", Activity.MODE_PRIVATE);

        Boolean first_time=prefs.getBoolean("FIRSTREVIEW", true);
        if(first_time){
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle("Hey !")
            .setCancelable(false)
            .setMessage(R.string.messagereview)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.review, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Opens the link from UrlExtends.APP_LINK with ACTION_VIEW. The current
                    // activity keeps running.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(UrlExtends.APP_LINK())));
                    Toast.makeText(mActivity, "Yeah !", Toast.LENGTH_SHORT).show();
                }
            })
            .show();
            
            
            // commit writes synchronously. The flag is cleared as soon as the dialog is shown,
            // whichever button is then pressed.
            mActivity.getSharedPreferences("Settings", Activity.MODE_PRIVATE).edit().putBoolean("FIRSTREVIEW", false).commit();

        }
    }
    
    /**
     * The dialog cannot be cancelled, and both buttons finish the current activity. The second
     * button also starts Light, and finish does not stop that startActivity call from running.
     */
    public void flashNotAvailable() {
        new AlertDialog.Builder(mActivity)
        .setTitle(R.string.oups)
        .setCancelable(false)
        .setMessage(R.string.flashCurrentlyUsed)
        .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        mActivity.finish();
                    }
        })
        .setNegativeButton(R.string.light, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                mActivity.finish();
                mActivity.startActivity(new Intent(mActivity, Light.class));
            }
        }).show();
    }

    /***
     * Affiche une boîte de dialogue de confirmation pour quitter l'application
     * alertWhenLeaveApp
     */

    public void alertWhenLeaveApp() {
        // This dialog is cancelable, so back dismisses it and keeps the activity. Only the yes
        // button finishes it.
        new AlertDialog.Builder(mActivity)
        .setTitle(R.string.exit)
        .setMessage(R.string.exitMessage)
        .setPositiveButton(android.R.string.yes,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                        int whichButton) {
                    mActivity.finish();
                }
            })
            .setNegativeButton(R.string.review, new DialogInterface.OnClickListener() {
            
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The review button opens the link without finishing the activity.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(UrlExtends.APP_LINK())));	
                }
            })
            .show();
    }
    /**
     * Receives the number entered in alertSetMaxStroboscopeTime.
     */
    public interface ListenerSetMaxTime{
    	public void setMax(int max);
    }
    /**
     * Asks for a number of milliseconds and passes it to the listener only when OK is pressed.
     * Cancel calls nothing.
     */
    public void alertSetMaxStroboscopeTime(final ListenerSetMaxTime listener){

    	AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
    	final EditText timeCustomValue = new EditText(mActivity);
    	timeCustomValue.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	alert.setView(timeCustomValue);
    	alert.setTitle(R.string.settings);
    	alert.setMessage(R.string.millisecond);
    	alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			// Falls back to 1000 when the text is empty, not a number or out of int range,
    			// because Integer.valueOf throws and the exception is swallowed. For example, "
    			// 250 " gives 250 after trim, and "" gives 1000.
    			int max=1000;
    			try{
    				max=Integer.valueOf(timeCustomValue.getText().toString().trim());
    			}catch(Exception e){
    			}
    			if(listener!=null)listener.setMax(max);
    		}
    	});
    	alert.setNegativeButton(android.R.string.cancel, null);
    	alert.show();
    }
}

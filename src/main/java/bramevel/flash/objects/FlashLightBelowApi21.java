/*
 * Drives the flash through the legacy android.hardware.Camera API. The constructor opens the
 * camera and reports to ListenerFlash. setActivity attaches a preview surface on devices that need
 * one. light switches torch mode and restarts the preview, and destroyFlashLight turns the torch
 * off and releases the camera. All methods share camera and cameraParameters, so light works only
 * after a successful constructor and before destroyFlashLight.
 */
package bramevel.flash.objects;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jib.utils.MyLog;

import bramevel.flash.R;

public class FlashLightBelowApi21 extends FlashLight implements SurfaceHolder.Callback{
	private Camera camera;
	Camera.Parameters cameraParameters;
	String manuf = Build.MANUFACTURER;
	String product = Build.PRODUCT;
    /**
     * Set from the FIXFLASH preference in checkModele. When true, it forces the preview surface
     * path on any device.
     */
    boolean modele = false;
    /**
     * Only for api below 21
     */
	public FlashLightBelowApi21(Context context, ListenerFlash ls) {
		super(context, ls);
		// If Camera.open later throws, for example because the camera is busy, flashAvailable is
		// reset and the listener is told that the flash is not available.
		flashAvailable=context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		try {
			if(flashAvailable){
				camera=Camera.open();
				cameraParameters=camera.getParameters();
				flashAvailable=true;
				if(ls!=null)ls.flashAvailable();
			}else{
				if(ls!=null)ls.flashNotAvailable();
			}
		} catch (Exception e) {
			MyLog.error("===== FlashLight error : "+e.toString());
			flashAvailable=false;
			if(ls!=null)ls.flashNotAvailable();
		}
		MyLog.info("===== FlashLight available : "+flashAvailable);
	}

    /**
     * Only for api below 21
     */
	@Override
	public void setActivity(Activity act) {
		checkModele(act);
	}
	
	//Preview
    SurfaceView preview;
    SurfaceHolder mHolder;
    //preview

	private void checkModele(Activity act) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(act);
		modele = sharedPref.getBoolean("FIXFLASH", false);

		// A preview display is attached only when FIXFLASH is on or the manufacturer plus product
		// name contains nexus in any case. surfaceCreated sets the display again once the surface
		// exists.
		if (modele || (manuf + product).toLowerCase().indexOf("nexus") > -1) {
			try {
				preview = (SurfaceView) act.findViewById(R.id.PREVIEW);
				mHolder = preview.getHolder();
				mHolder.addCallback(this);
				camera.setPreviewDisplay(mHolder);
			} catch (Exception e) {
				MyLog.error("===== checkModele error : "+e.toString());
			}
		}
	}

	@Override
	public boolean light(boolean trueOnFalseOff) {
		// Returns the requested state on success. It returns false on any failure, including a
		// camera that was never opened or has been released.
		try {
			cameraParameters.setFlashMode(trueOnFalseOff?Camera.Parameters.FLASH_MODE_TORCH:Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParameters);
			camera.startPreview();
			return trueOnFalseOff;
		} catch (Exception e) {
			MyLog.error("===== lignOn error : "+e.toString());
			return false;
		}
	}

	@Override
	public void destroyFlashLight() {
		// The torch is turned off before release. Afterwards camera is null, so later light calls
		// fail inside their catch and return false.
		light(false);
		try {
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Matches only three spellings of nexus, so a mixed-case name like NeXus passes
		// checkModele but fails here unless FIXFLASH is set.
		if (modele || (manuf + product).indexOf("nexus") > -1
				|| (manuf + product).indexOf("Nexus") > -1
				|| (manuf + product).indexOf("NEXUS") > -1) {
			mHolder = holder;
			try {
				camera.setPreviewDisplay(mHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// modele is not consulted here, so with FIXFLASH alone the preview is not stopped when the
		// surface goes away.
		if ((manuf + product).indexOf("nexus") > -1
				|| (manuf + product).indexOf("Nexus") > -1
				|| (manuf + product).indexOf("NEXUS") > -1) {
			camera.stopPreview();
			mHolder = null;
		}
	}
		
	
}

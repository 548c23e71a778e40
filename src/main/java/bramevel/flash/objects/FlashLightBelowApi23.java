/*
 * Drives the flash through camera2 and picks a path by SDK level. Below M, the constructor opens
 * camera 0, onOpened builds a torch preview request aimed at a small off-screen SurfaceTexture,
 * and onConfigured starts it repeating. light then changes the flash mode and resends the request,
 * and close releases the session and the device. From M on, the constructor only records the first
 * camera id, and light calls setTorchMode. Opening is asynchronous, so light can run before
 * mBuilder and mSession exist; the resulting exception is caught and printed.
 */
package bramevel.flash.objects;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import jib.utils.MyLog;

public class FlashLightBelowApi23 extends FlashLight {
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mBuilder;
    private CameraManager mCameraManager;
    String myCameraId;
	public FlashLightBelowApi23(Context context, ListenerFlash ls) {
		super(context, ls);
		try {
			mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Probes camera "0" only. Any exception is caught, printed and reported as no flash.
            flashAvailable= mCameraManager.getCameraCharacteristics("0").get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if(flashAvailable && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            	// openCamera returns before the device is ready, so below M the listener hears
            	// flashAvailable before onOpened runs.
            	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
            	else myCameraId = mCameraManager.getCameraIdList()[0];
            	flashAvailable=true;
            	if(ls!=null)ls.flashAvailable();
            }else{
            	flashAvailable=false;
            	if(ls!=null)ls.flashNotAvailable();
            	MyLog.error("===== FlashLight no permission error ! api below 23");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(ls!=null)ls.flashNotAvailable();
        }
	}

	
	 @TargetApi(Build.VERSION_CODES.M)
	
	class MyCameraDeviceStateCallback extends CameraDevice.StateCallback{

		@Override
		public void onOpened(CameraDevice camera) {
			mCameraDevice = camera;
			try {
				// The preview template exists on every camera; the request asks for torch mode, so
				// on the pre-23 path the flash lights as soon as the session is configured.
				mBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
                mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                List<Surface> outputSurfaces = new ArrayList<>();
                SurfaceTexture greenSurfaceTexture = new SurfaceTexture(1);
                // The smallest output keeps the session's buffer small; nothing here reads the
                // frames.
                Size smallestSize = getSmallestSize(mCameraDevice.getId());
                greenSurfaceTexture.setDefaultBufferSize(smallestSize.getWidth(), smallestSize.getHeight());
                Surface greenSurface = new Surface(greenSurfaceTexture);
                outputSurfaces.add(greenSurface);
                mBuilder.addTarget(greenSurface);
				camera.createCaptureSession(outputSurfaces, new MyCameraCaptureSessionStateCallback(), null);
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onDisconnected(CameraDevice camera) {
		}

		@Override
		public void onError(CameraDevice camera, int error) {
		}
		
	}
	
	/**
	 * onConfigured publishes mSession, after which light can resend requests. A failed
	 * configuration leaves mSession null.
	 */
	class MyCameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback{

		@Override
		public void onConfigured(CameraCaptureSession session) {
			mSession = session;
			try {
				mSession.setRepeatingRequest(mBuilder.build(),null , null);
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession session) {
		}
	}
	
	@Override
	public boolean light(boolean trueOnFalseOff) {
		try {
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
				mBuilder.set(CaptureRequest.FLASH_MODE,trueOnFalseOff? CameraMetadata.FLASH_MODE_TORCH:CameraMetadata.FLASH_MODE_OFF);
				mSession.setRepeatingRequest(mBuilder.build(), null, null);
			}else{
				mCameraManager.setTorchMode(myCameraId, trueOnFalseOff);
			}
			MyLog.info("light trueOnFalseOff="+trueOnFalseOff+" api < 23 ? "+(Build.VERSION.SDK_INT<Build.VERSION_CODES.M?true:false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trueOnFalseOff;
	}

	@Override
	public void destroyFlashLight() {
		close();
	}

	/**
	 * Neither path needs a view, so nothing is attached.
	 */
	@Override
	public void setActivity(Activity act) {
		
	}
	 
	 
	 /**
	  * Each size that is no larger than the current choice in both width and height replaces it,
	  * so the result can depend on order. [1920x1080, 640x480, 320x240] ends at 320x240, while
	  * [640x480, 800x300] stays at 640x480. onOpened catches only CameraAccessException, so the
	  * IllegalStateException below leaves that callback.
	  */
	 private Size getSmallestSize(String cameraId) throws CameraAccessException {
	        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
	        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
	        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
	        if (outputSizes == null || outputSizes.length == 0) {
	            throw new IllegalStateException(
	                    "Camera " + cameraId + "doesn't support any outputSize.");
	        }
	        Size chosen = outputSizes[0];
	        for (Size s : outputSizes) {
	            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
	                chosen = s;
	            }
	        }
	        return chosen;
	    }
	 
	 /**
	  * Closes the session and the device, each one that exists. On the setTorchMode path neither is
	  * ever set, so nothing is closed there.
	  */
	 private void close() {
	        if (mSession!=null) {
	        	mSession.close();
	            mSession=null;
	        }
	        if (null != mCameraDevice) {
	        	mCameraDevice.close();
	            mCameraDevice = null;
	        }
	    }
	 
}

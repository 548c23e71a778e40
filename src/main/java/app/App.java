/*
 * Application class that installs multidex, sets logging flags before the parent's startup, and
 * holds one process-wide FlashLight. The FlashLight is created lazily by getFlashLight, bound to
 * the calling activity, and torn down and cleared by destroyFlashLight.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import jib.ads.similarapps.SimilarAppTools;
import jib.app.MApplication;
import jib.utils.MyLog;

import bramevel.flash.objects.FlashLight;
import bramevel.flash.objects.FlashLightBelowApi21;
import bramevel.flash.objects.FlashLightBelowApi23;

public class App extends MApplication
{
	
	private static FlashLight	flashLight;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed right after the base context is attached, before any class from a
        // secondary dex is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
		// Dynamic enable or disable
		MyLog.FORCE_ALL_LOG_IN_ERROR = false;
		MyLog.logOnAlertBox = false;

		//enable or disable logs for classes
		MyLog.displayLog(SimilarAppTools.class, false);

		// The log flags are set before super.onCreate() so that they already apply to logging done
		// during the parent's startup.
		super.onCreate();
	}

	public static FlashLight getFlashLight(Context context)
	{
		// Single shared instance, bound to the calling activity when there is one
		if (flashLight == null)
		{
			// For example, SDK 19 gets FlashLightBelowApi21 and SDK 21 or higher gets
			// FlashLightBelowApi23; the choice is made once, when the shared instance is created.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				flashLight = new FlashLightBelowApi21(context, null);
			} else
			{
				// api 21+
				flashLight = new FlashLightBelowApi23(context, null);
			}
		}
		// This runs on every call, so the shared instance follows whichever activity asked for it
		// last.
		if (context instanceof Activity)
			flashLight.setActivity((Activity) context);

		return flashLight;
	}

	public static void destroyFlashLight(Context context)
	{
		// Going through getFlashLight creates an instance first if none exists. Clearing the field
		// afterwards makes the next call build a fresh one.
		getFlashLight(context).destroyFlashLight();
		flashLight = null;
	}


}

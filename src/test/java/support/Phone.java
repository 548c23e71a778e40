package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.App;
import bramevel.flash.MorseTable;
import jib.ads.AdsTimer;
import jib.ads.AdsToolsValues;
import jib.app.MApplication;
import jib.app.Url;
import jib.crypt.SecurePreferences;
import jib.googlegms.Analytics;
import jib.net.CheckAppInfos;
import jib.objects.Notif;
import jib.sounds.Beep;
import jib.typefaces.TypeFaceCaviarDreams;
import studio.StudioServer;

/**
 * What the phone gives the app under Robolectric: a camera with a flash, the studio server
 * stand-in, and a fresh start for the library's singletons, which outlive one test's Application.
 */
public class Phone {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the singletons that hold the previous test's context or preferences. */
    public static void reset() throws Exception {
        MorseTable.stopMessageMorse();
        Beep.stopBeep();
        clear(App.class, "flashLight");
        clear(AdsToolsValues.class, "adsToolsValue");
        clear(AdsTimer.class, "adTimerInstance");
        clear(CheckAppInfos.class, "instance");
        clear(Notif.class, "NOTIFICATION_PREFS");
        clear(MApplication.class, "mUserGamer");
        clear(TypeFaceCaviarDreams.class, "instance");
        clear(Analytics.class, "mAppTracker");
        clear(Analytics.class, "mNotificationsTracker");
        clear(Analytics.class, "mSimilarAppsTracker");
        SecurePreferences.SECURE_PREFS.clear();
        // The defaults that AdsToolsValues' setters overwrite.
        AdsToolsValues.adTimerActive = false;
        AdsToolsValues.interstitialActive = true;
        AdsToolsValues.pushNotificationsActive = false;
        AdsToolsValues.localNotificationActive = false;
        AdsToolsValues.interstitialFrequence = 3;
        AdsToolsValues.notificationDaysFrequence = 0;
        AdsToolsValues.adTimerTimeBetweenAds = 10;
        Analytics.mContext = app();
        // A phone has an ANDROID_ID: the account is sent under it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Camera "0" with a flash, and the CAMERA permission granted. */
    public static void giveFlash() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    public static boolean torch() {
        Boolean on = shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
        return on != null && on;
    }

    /** Starts the server stand-in on the data folder and points Url at it. */
    public static StudioServer server(File data) throws IOException {
        StudioServer server = new StudioServer(data);
        Url.DRGAMES_HOST = server.getHost();
        Url.USE_DRGAMES_WEBSITE_SSL = false;
        return server;
    }

    public static StudioServer server() throws IOException {
        return server(new File(StudioServer.DATA));
    }

    /** A server stand-in with no data: every request gets an empty answer. */
    public static StudioServer emptyServer() throws IOException {
        File data = new File(System.getProperty("java.io.tmpdir"), "studio-empty");
        data.mkdirs();
        return server(data);
    }

    /** This version was already installed: no newsletter alert at launch. */
    public static void installedBefore() {
        CheckAppInfos.updateLastInstalledVersionCode(app());
    }

    /** The drawable resource that an ImageView shows. */
    public static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The data of the next activity started from the context. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A private field of the app's code, read as the screens hold it. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            Thread.sleep(20);
        }
    }
}

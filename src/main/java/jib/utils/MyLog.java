/*
 * Wraps android.util.Log so that each message is tagged with the calling class, method and line,
 * read from the current thread's stack trace. Output is filtered per simple class name through
 * DISPLAY_LOG, where a false entry silences a class and any unlisted class still logs.
 * FORCE_ALL_LOG_IN_ERROR lifts messages sent through log(Type, String) and log2 to error level.
 * The Context variants can also show the message in an alert box through UiThreadTools when
 * logOnAlertBox is set. The debug, error, warning and info shortcuts go through log2, which reads
 * one stack frame deeper than log so the tag still names their caller.
 */
package jib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import jib.activities.FunctionsActivity;
import jib.activities.MBaseGameActivity;
import jib.activities.NavigationHelper;
import jib.ads.AdsChangeId;
import jib.ads.AdsTimer;
import jib.ads.AdsTools;
import jib.ads.AdsToolsValues;
import jib.ads.admob.AdViewNew;
import jib.ads.admob.InterstitialNew;
import jib.ads.similarapps.SimilarAppPromotionPopup;
import jib.ads.similarapps.SimilarAppTools;
import jib.app.MApplication;
import jib.crypt.AESCrypt;
import jib.crypt.Hash;
import jib.crypt.SecurePreferences;
import jib.googlegms.Analytics;
import jib.net.CheckAppInfos;
import jib.net.CheckSimilarApps;
import jib.net.HttpRequestHelper;
import jib.net.JsonHelper;
import jib.net.PushNotification;
import jib.net.SSL;
import jib.objects.AlertBox;
import jib.objects.TimerNew;
import jib.service.MyServices;
import jib.service.base.MyIntentService;
import jib.sounds.Beep;
import jib.themes.ThemesNew;
import jib.users.AccountTools;
import jib.users.UserGamer;
import jib.views.ImageTools;

public class MyLog {
    /**
     * When true, log(Type, String) and log2 replace the requested level with ERROR; the two
     * Context variants never read it.
     */
    public static boolean FORCE_ALL_LOG_IN_ERROR = false;

    /**
     * Each value selects one android.util.Log method in the switch statements below.
     */
    public enum Type {
        ERROR, INFO, DEBUG, VERBOSE, WARN
    }

    /**
     * Keyed by simple class name: a true or absent entry shows that class's logs, and a false
     * entry hides them. The instance-initializer block fills in these defaults when MyLog is
     * loaded.
     */
    public static final HashMap<String, Boolean> DISPLAY_LOG = new HashMap<String, Boolean>() {
        {
            put(HttpRequestHelper.class.getSimpleName(), false);
            put(PushNotification.class.getSimpleName(), false);
            put(JsonHelper.class.getSimpleName(), false);

            put(SecurePreferences.class.getSimpleName(), false);
            put(AESCrypt.class.getSimpleName(), false);
            put(Hash.class.getSimpleName(), false);

            put(Analytics.class.getSimpleName(), false);
            put(SimilarAppTools.class.getSimpleName(), false);
            put(SimilarAppPromotionPopup.class.getSimpleName(), false);
            put(CheckSimilarApps.class.getSimpleName(), false);
            put(CheckAppInfos.class.getSimpleName(), false);

            put(NavigationHelper.class.getSimpleName(), false);
            put(MApplication.class.getSimpleName(), false);
            put(FunctionsActivity.class.getSimpleName(), true);
            put(ThemesNew.class.getSimpleName(), false);
            put(MBaseGameActivity.class.getSimpleName(), true);

            put(AlertBox.class.getSimpleName(), true);

            put(InterstitialNew.class.getSimpleName(), false);
            put(AdViewNew.class.getSimpleName(), false);
            put(AdsTimer.class.getSimpleName(), false);
            put(AdsTools.class.getSimpleName(), false);
            put(AdsToolsValues.class.getSimpleName(), false);
            put(AdsChangeId.class.getSimpleName(), false);

            put(ImageTools.class.getSimpleName(), false);
            put(SSL.class.getSimpleName(), true);
            put(AccountTools.class.getSimpleName(), false);
            put(UserGamer.class.getSimpleName(), false);

            put(MyIntentService.class.getSimpleName(), false);
            put(MyServices.class.getSimpleName(), false);
            put(Beep.class.getSimpleName(), false);

            put(TimerNew.class.getSimpleName(), false);
        }
    };

    /**
     * Only log(Context, String) reads this; when it is true and a non-null Context is given, the
     * message also opens an alert box.
     */
    public static boolean logOnAlertBox = false;
    public static int id = 1;

    public static void displayLog(Class<?> c, boolean display) {
        // Keys by getSimpleName, which matches the package-stripped name that isLogActive looks up
        // for a top-level class.
        DISPLAY_LOG.put(c.getSimpleName(), display);
    }

    public static boolean isLogActive(String c) {
        // A null name skips stripping; a HashMap accepts a null key, and with none stored the
        // lookup yields null, so logging stays on.
        if (c != null) {
            // For example, "MBaseGameActivity$2" becomes "MBaseGameActivity", so inner and
            // anonymous classes follow their outer class's setting.
            if (c.contains("$")) {
                c = c.substring(0, c.indexOf("$"));
            }
        }
        // Unlisted names default to true, so only an explicit false entry silences a class.
        return DISPLAY_LOG.get(c) == null ? true : DISPLAY_LOG.get(c);
    }

    public static void log(MyLog.Type type, String s) {
        if (FORCE_ALL_LOG_IN_ERROR) {
            type = MyLog.Type.ERROR;
        }
        try {
            // Frame 3 is taken as the code that called this method, and the tag is built from that
            // frame's class, method and line.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Keeps the text after the last '.', so "jib.utils.Foo$1" gives "Foo$1"; for a name
            // with no package, lastIndexOf returns -1 and the start becomes 0.
            String cn = stack[3].getClassName().substring(stack[3].getClassName().lastIndexOf(".") + 1, stack[3].getClassName().length());

            if (isLogActive(cn)) {
                String m = stack[3].getMethodName();
                String l = stack[3].getLineNumber() + ")";

                String TAG = "Class: " + cn + " - Method: " + m + "(Line: " + l + ")";

                // The tag is repeated inside the message body after a row of '=' signs, so it
                // stays visible wherever only the message text is shown.
                s = "========== " + TAG + " - log=" + s;

                switch (type) {
                    case ERROR:
                        Log.e(TAG, s);
                        break;
                    case INFO:
                        Log.i(TAG, s);
                        break;
                    case DEBUG:
                        Log.d(TAG, s);
                        break;
                    case VERBOSE:
                        Log.v(TAG, s);
                        break;
                    case WARN:
                        Log.w(TAG, s);
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a stack with too few frames, falls back to a fixed tag with the
            // exception text and the message.
            Log.e("Functions Log error", "Error : " + e.toString() + " - " + s);
        }
    }

    public static void log2(MyLog.Type type, String s) {
        if (FORCE_ALL_LOG_IN_ERROR) {
            type = MyLog.Type.ERROR;
        }
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Index 4 skips one extra frame, the shortcut method (debug, error, warning or info)
            // that called log2, so the tag names that shortcut's caller. Called directly, log2
            // would instead name its caller's caller.
            String cn = stack[4].getClassName().substring(stack[4].getClassName().lastIndexOf(".") + 1, stack[4].getClassName().length());

            if (isLogActive(cn)) {
                String m = stack[4].getMethodName();
                String l = stack[4].getLineNumber() + ")";

                String TAG = "Class: " + cn + " - Method: " + m + "(Line: " + l + ")";

                s = "========== " + TAG + " - log=" + s;

                switch (type) {
                    case ERROR:
                        Log.e(TAG, s);
                        break;
                    case INFO:
                        Log.i(TAG, s);
                        break;
                    case DEBUG:
                        Log.d(TAG, s);
                        break;
                    case VERBOSE:
                        Log.v(TAG, s);
                        break;
                    case WARN:
                        Log.w(TAG, s);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("Functions Log error", "Error : " + e.toString() + " - " + s);
        }
    }

    /**
     * Like error, warning and info, this adds one stack frame between the caller and log2, which
     * log2's index 4 accounts for.
     */
    public static void debug(String s) {
        log2(MyLog.Type.DEBUG, s);
    }

    public static void error(String s) {
        log2(MyLog.Type.ERROR, s);
    }

    public static void warning(String s) {
        log2(MyLog.Type.WARN, s);
    }

    public static void info(String s) {
        log2(MyLog.Type.INFO, s);
    }

    /**
     * Logs at the chosen level and then passes the message to log(Context, String), which logs it
     * again at error level and may show an alert box. FORCE_ALL_LOG_IN_ERROR is not applied on
     * this path.
     */
    public static void log(Context c, MyLog.Type type, String s) {
        try {
            // Unlike the other variants, the method name and line are read before the isLogActive
            // check, so they are computed even when the class is silenced.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String cn = stack[3].getClassName().substring(stack[3].getClassName().lastIndexOf(".") + 1, stack[3].getClassName().length());
            String m = stack[3].getMethodName();
            String l = stack[3].getLineNumber() + ")";

            if (isLogActive(cn)) {
                String TAG = "Class: " + cn + " - Method: " + m + "(Line: " + l + ")";
                switch (type) {
                    case ERROR:
                        Log.e(TAG, s);
                        break;
                    case INFO:
                        Log.i(TAG, s);
                        break;
                    case DEBUG:
                        Log.d(TAG, s);
                        break;
                    case VERBOSE:
                        Log.v(TAG, s);
                        break;
                    case WARN:
                        Log.w(TAG, s);
                        break;
                }

                // Also log through the context variant, which may show a popup
                log(c, "true TAG : " + TAG + "\nLOG : " + s);
            }
        } catch (Exception e) {
            // A failure anywhere above, including in the nested call, ends here with the untagged
            // message.
            Log.e("Functions Log error with context", "Error : " + e.toString() + " - " + s);
        }
    }

    /**
     * Always logs at error level. Inside the nested call from log(Context, Type, String), frame 3
     * is that method, so this tag names MyLog and the real caller's tag travels only in the
     * message text.
     */
    public static void log(Context c, String s) {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String cn = stack[3].getClassName().substring(stack[3].getClassName().lastIndexOf(".") + 1, stack[3].getClassName().length());

            if (isLogActive(cn)) {
                String m = stack[3].getMethodName();
                String l = stack[3].getLineNumber() + ")";

                String TAG = "Class: " + cn + " - Method: " + m + "(Line: " + l + ")";
                Log.e(TAG, s);

                if (logOnAlertBox == true && c != null) {
                    // The Context is cast to Activity, so a non-Activity Context throws
                    // ClassCastException; the catch below turns that into a log entry instead of a
                    // popup.
                    UiThreadTools.alertBoxSimple((Activity) c, "log", "ERROR INFOS : " + TAG + "\nLOG : " + s);
                }
            }
        } catch (Exception e) {
            Log.e("Functions Log error with context", "Error : " + e.toString() + " - " + s);
        }
    }
}

/*
 * Static checks that compare the running device's Build.VERSION.SDK_INT against fixed Android
 * version codes. Most return true when the device is at or above a threshold, and two return true
 * only below one.
 */
package jib.utils;

import android.os.Build;

/**
 * This class provide functions depending of the API
 */

public class ApiTools {

    /**
     * This method, isSystemUIVisibility and isLargeIconNotificationCompatible all test HONEYCOMB,
     * so the three always give the same answer on a device.
     */
    public static boolean isActionBarCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isSystemUIVisibility(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isActivityDestroyedCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean isPatternsCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);
    }

    public static boolean isBackgroundCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * This is the inverse of isBackgroundCompatible: it is true only below JELLY_BEAN, so on any
     * device exactly one of the two holds.
     */
    public static boolean isSetClassNameNeeded(){
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean isLargeIconNotificationCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isAutoReportAnalyticsCompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static boolean isFlagSystemUICompatible(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * This is true only on levels below M, and it returns false from M onward.
     */
    public static boolean isMuteCompatible(){
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M); // check lower than
    }

}

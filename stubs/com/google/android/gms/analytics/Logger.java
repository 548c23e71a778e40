/*
 * Stand-in for Google Analytics v4's Logger (see GoogleAnalytics): the level changes nothing here.
 */
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}

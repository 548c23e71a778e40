/*
 * Stand-in for Google Analytics v4's Logger (see GoogleAnalytics): only the level is kept.
 */
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}

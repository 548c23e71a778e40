/*
 * Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics): its settings change nothing here;
 * each hit, with the tracking id under "&tid", goes to GoogleAnalytics to be recorded.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setSessionTimeout(long sessionTimeout) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        analytics.record(hit);
    }
}

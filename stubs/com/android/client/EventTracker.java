/*
 * Plain stand-in for the ad SDK's event tracker (the tracking service is not rebuilt here).
 * Events go nowhere.
 */
package com.android.client;

public class EventTracker {

    public static void trackEvent(String event, String value) {
    }

    public static void countEvent(String event) {
    }
}

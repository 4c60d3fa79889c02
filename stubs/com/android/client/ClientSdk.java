/*
 * Plain stand-in for the ad SDK's lifecycle and per-screen calls (the ad service is not rebuilt
 * here). No ad fill: every call is a no-op, so no ad is ever loaded or shown, and the banner
 * getter answers null.
 */
package com.android.client;

import android.app.Activity;
import android.view.View;

public class ClientSdk {

    public static class Config {
    }

    public static void onCreate(Activity activity, Config config) {
    }

    public static void onStart() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    /** Shows the full-screen ad of this tag: there is none. */
    public static void showFullAd(String tag) {
    }

    /** The banner view of this tag: none, so null. */
    public static View getBanner(String tag) {
        return null;
    }

    /** Closes the banner of this tag. */
    public static void closeBanner(String tag) {
    }
}

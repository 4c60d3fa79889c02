/*
 * Plain stand-in for the ad SDK's lifecycle entry points (the ad service is not rebuilt here).
 * It answers nothing: every call is a no-op, so no ad is ever loaded or shown.
 */
package com.android.client;

import android.app.Activity;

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
}

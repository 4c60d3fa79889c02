/*
 * Plain stand-in for the ad SDK's per-screen calls (the ad service is not rebuilt here).
 * No ad fill: lifecycle calls and full-ad requests do nothing, the banner getter answers null.
 */
package com.android.client;

import android.app.Activity;
import android.view.View;

public class b {

    /** Options passed with a(Activity, a); nothing is read from them. */
    public static class a {
    }

    public static void a(Activity activity, a options) {
    }

    public static void a() {
    }

    public static void b(Activity activity) {
    }

    public static void c() {
    }

    public static void b() {
    }

    public static void d() {
    }

    /** Shows the full-screen ad of this tag: there is none. */
    public static void c(String tag) {
    }

    /** The banner view of this tag: none, so null. */
    public static View b(String tag) {
        return null;
    }

    /** Closes the banner of this tag. */
    public static void a(String tag) {
    }

    /** Counts an event: it goes nowhere. */
    public static void d(String event) {
    }
}

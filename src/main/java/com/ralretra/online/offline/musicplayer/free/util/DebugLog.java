/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.util.Log;

public final class DebugLog {

    public static void logError(String log) {

        Log.e("--WHAT--",log);
    }
}

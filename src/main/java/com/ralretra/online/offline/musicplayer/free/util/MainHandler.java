/*
 * Lazily creates one Handler bound to the main looper, so a Runnable posted to it from any thread
 * runs on the main thread.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide Handler on the main looper.
 */
public final class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {

        // The check is repeated inside the lock so that two racing callers end up with one
        // instance.
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null)
                    instance = new MainHandler();
            }
        }
        return instance;
    }
}

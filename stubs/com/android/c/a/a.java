/*
 * Plain stand-in for the install-referrer client of the store app (the store's service is not
 * rebuilt here). The service is unavailable: a(c) answers the listener with response code 1
 * (service unavailable) on a later turn of the main thread, as the store's service connection
 * does, and b() throws because no connection was made.
 */
package com.android.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {

    /** A builder for the client. */
    public static b a(Context context) {
        return new b();
    }

    /** Starts the connection: the service is unavailable, as the main thread's next turn says. */
    public void a(final c listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(1);
            }
        });
    }

    /** The referrer details: only after a connection, which never happens. */
    public d b() {
        throw new IllegalStateException("Service not connected");
    }

    /** Ends the connection. */
    public void a() {
    }
}

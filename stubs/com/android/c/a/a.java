/*
 * Plain stand-in for the install-referrer client of the store app (the store's service is not
 * rebuilt here). The service is unavailable: a(c) answers the listener with response code 1
 * (service unavailable), and b() throws because no connection was made.
 */
package com.android.c.a;

import android.content.Context;

public class a {

    /** A builder for the client. */
    public static b a(Context context) {
        return new b();
    }

    /** Starts the connection: the service is unavailable. */
    public void a(c listener) {
        listener.a(1);
    }

    /** The referrer details: only after a connection, which never happens. */
    public d b() {
        throw new IllegalStateException("Service not connected");
    }

    /** Ends the connection. */
    public void a() {
    }
}

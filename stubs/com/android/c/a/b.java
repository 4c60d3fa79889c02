/*
 * Plain stand-in for the builder of the store app's install-referrer client (the store's service
 * is not rebuilt here). It answers a client whose service is unavailable.
 */
package com.android.c.a;

public class b {

    public a a() {
        return new a();
    }
}

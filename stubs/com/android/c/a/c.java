/*
 * Plain stand-in for the listener of the store app's install-referrer client (the store's service
 * is not rebuilt here). a(int) gets the connection's response code, a() a disconnect.
 */
package com.android.c.a;

public interface c {

    void a(int responseCode);

    void a();
}

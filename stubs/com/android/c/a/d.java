/*
 * Plain stand-in for the referrer details of the store app's install-referrer client (the store's
 * service is not rebuilt here). a() is the referrer text; no details are ever given.
 */
package com.android.c.a;

public interface d {

    String a();
}

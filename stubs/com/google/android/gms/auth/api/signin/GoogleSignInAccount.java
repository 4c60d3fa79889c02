/*
 * Plain stand-in for a signed-in Google account (the Google account service is not rebuilt here).
 * No account is ever given, since nobody is signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public abstract class GoogleSignInAccount {

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();
}

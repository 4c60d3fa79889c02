/*
 * Plain stand-in for the Google sign-in client (the Google account service is not rebuilt here).
 * Its sign-in intent opens the system chooser with no app to pick, which comes back cancelled,
 * so the caller's result leads to a failed sign-in. Signing out has nothing to do.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return Intent.createChooser(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), null);
    }

    public void signOut() {
    }
}

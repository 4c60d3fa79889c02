/*
 * Plain stand-in for Google sign-in (the Google account service is not rebuilt here).
 * It signs nobody in: there is no last signed-in account, and every sign-in result is a task
 * that failed with ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(new ApiException("Google sign-in is not available"));
    }
}

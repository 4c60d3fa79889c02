/*
 * Wraps Google Sign-In. startSignIn launches the sign-in screen, and the result Intent handed back
 * to the Activity goes to handleSignInResult, which reports through an AuthCallback. signOut
 * clears the stored session and getLastAccount reads it. Every method is static, and startSignIn
 * and signOut build a fresh client on each call, so the class itself keeps no state between calls.
 */
package com.ralretra.online.offline.musicplayer.free.account.signin.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralretra.online.offline.musicplayer.free.account.signin.AuthCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleAuth {

    public static void startSignIn(Activity activity) {
        // These options must stay identical to the ones in signOut so that both calls use the
        // same configured client.
        final GoogleSignInClient client = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").
                requestEmail().requestProfile().build());
        // The result returns to the Activity's onActivityResult with request code 1000; its data
        // Intent is what handleSignInResult expects.
        activity.startActivityForResult(client.getSignInIntent(), 1000);
    }

    public static void handleSignInResult(Intent data, AuthCallback callback) {

        try {
            final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the Intent carries no successful sign-in, and the
            // catch below turns that into onFailure.
            final GoogleSignInAccount account = task.getResult(ApiException.class);
            // An exception thrown by onSuccess itself is caught by the same block, so one callback
            // can receive onSuccess followed by onFailure.
            if (callback != null) callback.onSuccess(account);
        } catch (Exception e) {
            if (callback != null) callback.onFailure();
            e.printStackTrace();
        }
    }

    public static void signOut(Context context) {
        try {
            // Only NullPointerException is caught here, and the Task returned by signOut is not
            // observed, so the caller is never told when sign-out finishes or whether it failed.
            GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                    requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").
                    requestEmail().requestProfile().build())
                    .signOut();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static GoogleSignInAccount getLastAccount(Context context) {
        try {
            // Yields null when nobody is signed in; an exception during the lookup also ends in
            // the null returned below.
            return GoogleSignIn.getLastSignedInAccount(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

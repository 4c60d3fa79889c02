/*
 * Plain stand-in for Facebook's deferred app links (the Facebook service is not rebuilt here).
 * There is no deferred link: the fetch answers the handler with null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public abstract class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public abstract Uri getTargetUri();
}

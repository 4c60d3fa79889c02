/*
 * Fetches the deferred Facebook app link while no Facebook referrer is stored, then saves and logs
 * the part after its first '&'. The fetch is asynchronous, so the value appears only once the
 * callback runs. ReferrerHelper.reportAdInstall treats any stored Facebook value as an ad install.
 */
package com.ralretra.online.offline.musicplayer.free.natural;

import android.content.Context;
import android.net.Uri;

import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.facebook.applinks.AppLinkData;

public class FacebookReferrerHelper {

    public static void fetchFacebookReferrer(final Context context){
        String referrer = SharedPrefs.getString(context,"com.facebook.vending.INSTALL_REFERRER",null);
        if(ReferrerHelper.isNullOrEmpty(referrer)){
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        String facebook = targetUri.toString();
                        facebook = facebook.substring(facebook.indexOf("&")+1);
                        SharedPrefs.putValue(context,"com.facebook.vending.INSTALL_REFERRER",facebook);
                        com.android.client.EventTracker.trackEvent("fb_install_referrer", facebook);
                    }
                }
            });
        }

    }
}

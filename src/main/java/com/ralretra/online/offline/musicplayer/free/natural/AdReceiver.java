/*
 * Receives the Play Store install-referrer broadcast and saves its "referrer" extra under the
 * "install_referrer" preference. When that extra is absent, it saves all extras as JSON instead.
 * It then logs the value as an event and asks ReferrerHelper to also query the Install Referrer
 * API.
 */
package com.ralretra.online.offline.musicplayer.free.natural;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

public class AdReceiver extends BroadcastReceiver{
    //com.android.vending.INSTALL_REFERRER
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action makes getAction() null; the resulting
            // NullPointerException is caught below and only printed.
            if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
                String vending = null;
                if (intent.hasExtra("referrer")) {
                    vending = intent.getStringExtra("referrer");
                    SharedPrefs.putValue(context,"install_referrer",vending);
                }else {
                    vending = ReferrerHelper.bundleToJson(intent.getExtras());
                    SharedPrefs.putValue(context,"install_referrer",vending);
                }
                com.android.client.EventTracker.trackEvent("gp_install_referrer", vending);
                ReferrerHelper.checkInstallReferrer(context);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }
}

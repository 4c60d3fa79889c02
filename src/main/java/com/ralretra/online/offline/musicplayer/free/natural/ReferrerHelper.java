/*
 * Collects install referrers and decides whether an install came from an ad. checkInstallReferrer
 * queries the Play Install Referrer service once, rewrites a Google Ads campaign id into utm form,
 * stores it and calls reportAdInstall. bundleToJson, toJsonValue and toJsonArray turn broadcast
 * extras into a JSON string for AdReceiver. reportAdInstall reads the Google, Facebook and
 * broadcast referrer preferences and fires the ad-install events at most once.
 */
package com.ralretra.online.offline.musicplayer.free.natural;

import android.content.Context;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerHelper {
    /**
     * Null or zero length gives true; a whitespace-only string counts as present.
     */
    public static boolean isNullOrEmpty(String value){
        return value==null?true:value.length()==0;
    }
    /**
     * Does nothing unless the stored Google referrer is null or empty. The connection result
     * arrives later in the listener, not before this method returns.
     */
    static void checkInstallReferrer(final Context context){
        String googleReferer = SharedPrefs.getString(context,"com.android.vending.INSTALL_REFERRER",null);
        if(isNullOrEmpty(googleReferer)){
            final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(context).build();
            installReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        String referrerUrl = installReferrerClient.getInstallReferrer().getInstallReferrer();

                        // Example: "utm_source=x&campaignid=123&adgroupid=4" becomes
                        // "utm_source=google&utm_campaign=123". With no '&' after the id, the id
                        // runs to the end.
                        if (referrerUrl.contains("campaignid")) {
                           // indexOf matches the '&' as well, so +1 starts the substring at
                           // "campaignid". If the referrer begins with "campaignid", indexOf is -1
                           // and the substring starts at 0.
                           String campaignid = referrerUrl.substring(referrerUrl.indexOf("&campaignid")+1);
                           if (campaignid.contains("&")) campaignid = campaignid.substring(0,campaignid.indexOf("&"));
                           campaignid = campaignid.replace("campaignid","utm_campaign");
                           referrerUrl = "utm_source=google&"+campaignid;
                        }
                        com.android.client.EventTracker.trackEvent("gp_install_referrer", referrerUrl);

                        SharedPrefs.putValue(context,"com.android.vending.INSTALL_REFERRER",referrerUrl);
                        // Runs after the put above, because reportAdInstall reads the referrer
                        // back from preferences.
                        reportAdInstall(context);
                    }catch (Exception | Error e){
                        e.printStackTrace();
                        // isNullOrEmpty treats the empty string as unset, so a later call tries
                        // the connection again.
                        SharedPrefs.putValue(context,"com.android.vending.INSTALL_REFERRER","");
                    }finally {
                        try {
                            // Done in finally so the connection is closed whether the lookup
                            // succeeded or threw.
                            installReferrerClient.endConnection();
                        }catch (Exception | Error e){
                            e.printStackTrace();
                        }
                    }

                }
                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
            // Set synchronously after starting the connection. The text "null" is non-empty, so
            // calls made before the listener answers do not open a second connection.
            SharedPrefs.putValue(context,"com.android.vending.INSTALL_REFERRER","null");
        }
    }
    /**
     * A null bundle gives "". Each value passes through toJsonValue, and a key whose conversion
     * throws is skipped without losing the other keys.
     */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            bundle.get(key);
            try {
                object.put(key, toJsonValue(bundle.get(key)));
            } catch (Throwable t) {
            }
        }
        return object.toString();
    }
    /**
     * Maps a bundle value to something JSONObject accepts. Collections and arrays become
     * JSONArray, maps become JSONObject, and boxed primitives and strings pass through. Other
     * java.* objects become their toString(); any other type, or any thrown error, yields null.
     */
    public static Object toJsonValue(final Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if (obj instanceof JSONArray || obj instanceof JSONObject) {
            return obj;
        }
        if (obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            if (obj instanceof Collection) {
                return new JSONArray((Collection) obj);
            } else if (obj.getClass().isArray()) {
                return toJsonArray(obj);
            }
            if (obj instanceof Map) {
                return new JSONObject((Map) obj);
            } else if (obj instanceof Boolean
                    || obj instanceof Byte
                    || obj instanceof Character
                    || obj instanceof Double
                    || obj instanceof Float
                    || obj instanceof Integer
                    || obj instanceof Long
                    || obj instanceof Short
                    || obj instanceof String) {
                return obj;
            } else if (obj.getClass().getPackage().getName().startsWith("java.")) {
                return obj.toString();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
    /**
     * Reads any array type by reflection, so primitive and object arrays both work; an int[] {1,2}
     * becomes [1,2]. Each element goes through toJsonValue, which recurses into nested arrays. A
     * non-array argument throws JSONException.
     */
    public static JSONArray toJsonArray(final Object array) throws JSONException {
        JSONArray result = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            result.put(toJsonValue(Array.get(array, i)));
        }
        return result;
    }

    /**
     * Returns "1" if any Facebook referrer is stored, or if the broadcast or Google referrer
     * contains "ads" or "campaign"; otherwise "0". For example,
     * "utm_source=google&utm_campaign=123" contains "campaign" and gives "1".
     */
    public static String reportAdInstall(final Context context){
        String isAd = "0";
        try {
            String google_referrer = SharedPrefs.getString(context,"com.android.vending.INSTALL_REFERRER", null);
            String facebook_referrer = SharedPrefs.getString(context,"com.facebook.vending.INSTALL_REFERRER",null);
            String phone_referrer = SharedPrefs.getString(context,"install_referrer",null);
            if(facebook_referrer!=null||containsAny(phone_referrer,"ads","campaign")||containsAny(google_referrer,"ads","campaign")){
                isAd = "1";
                try {
                    boolean isHaveTrackedInstallReferer = SharedPrefs.getBoolean(context,"isHaveTrackedInstallReferer", false);
                    // Events fire only when the broadcast referrer exists and the flag is unset.
                    // The flag is saved before sending, so a failed send is not retried.
                    if(!isHaveTrackedInstallReferer&&phone_referrer!=null){
                        SharedPrefs.putValue(context,"isHaveTrackedInstallReferer",true);
                        com.android.client.EventTracker.countEvent("ad_install");
                        FirebaseAnalytics.getInstance(context).logEvent("fireBase_ad_install",null);
                    }
                }catch (Exception e){
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return isAd;

    }
    /**
     * A null string or an empty term list gives false; otherwise the result is true on the first
     * term found as a substring.
     */
    static boolean containsAny(String string,String... terms){
        if (string != null) {
            for (int i  = 0; i < terms.length;i++){
                if(string.contains(terms[i])){
                    return true;
                }
            }
        }
        return false;
    }
}

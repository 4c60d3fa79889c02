/*
 * Fills the query parameters shared by requests: version, package, the first three characters of
 * the SIM operator, locale, and the media type held in StateHolder. A stored test flag swaps the
 * device-derived values for fixed ones. getMcc reads the SIM once and caches the result for the
 * rest of the process.
 */
package com.ralretra.online.offline.musicplayer.free.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RequestParams {

    /**
     * Writes into the map it is given, replacing any caller entries with the same keys, and
     * returns that map; a null map is replaced by a new HashMap, so callers must use the return
     * value.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        // When the boolean preference _test_key_ is true, fixed values are sent regardless of the
        // device locale or SIM.
        if (SharedPrefs.getBoolean(App.getInstance(), "_test_key_", false)) {
            // 添加公用参数
            params.put("version", "1");
            params.put("versionName", "1.0.0");
            params.put("package", "com.ralretra.online.offline.musicplayer.free");
            params.put("mcc", "310");
            params.put("lang", "en");
            params.put("country", "us");
            params.put("media_type", StateHolder.getInstance().getMediaType());
        } else {
            // 添加公用参数
            params.put("version", "23");
            params.put("versionName", "2.9");
            params.put("package", "com.ralretra.online.offline.musicplayer.free");
            params.put("mcc", getMcc());
            params.put("lang", Locale.getDefault().getLanguage());
            params.put("country", Locale.getDefault().getCountry());
            params.put("media_type", StateHolder.getInstance().getMediaType());
        }
        return params;
    }

    private static String cachedMcc = null;

    public static String getMcc() {
        if (cachedMcc != null) {
            return cachedMcc;
        }
        try {
            final TelephonyManager telManager = (TelephonyManager) App.getInstance().
                    getSystemService(Context.TELEPHONY_SERVICE);
            final String operator = telManager.getSimOperator();
            // For an operator string such as "12345" this keeps "123"; a null manager or an
            // operator shorter than three characters throws, and the catch below handles it.
            cachedMcc = operator.substring(0, 3);
        } catch (Exception e) {
            // The failure result is cached as well, so later calls return it without asking the
            // SIM again, even if a SIM is inserted afterwards.
            cachedMcc = "";
        }
        return cachedMcc;
    }
}

/*
 * Wraps one private preferences file, SHARE_FILE, which every method uses. putValue writes by the
 * value's runtime type, the getters read with a default and remove deletes a key.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {

    public static void putValue(Context context, String key, Object object) {

        SharedPreferences spf = context.getSharedPreferences("SHARE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        // Only String, Boolean, Float and Integer are written; null or any other type, such as
        // Long, is ignored without error.
        if (object instanceof String) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putString(key, (String) object).apply();
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object).apply();
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object).apply();
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object).apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_FILE",
                Context.MODE_PRIVATE);

        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Returns a boxed Boolean that is never null, because a primitive default is supplied.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_FILE",
                Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_FILE",
                Context.MODE_PRIVATE);

        sharedPreferences.edit().remove(key).apply();
    }

}

package com.ralretra.online.offline.musicplayer.free.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import java.util.Locale;

/**
 * Keeps the language code the user picked. With none saved, the app follows the system language.
 */
public final class LanguageHelper {

    /**
     * Takes effect for screens created afterwards, since applyLanguage runs in attachBaseContext.
     */
    public static void setLanguage(String language) {
        SharedPrefs.putValue(App.getInstance(), "_language_", language);
    }

    /**
     * Null when the user never picked a language.
     */
    public static String getSavedLanguage(Context context) {
        return SharedPrefs.getString(context, "_language_", null);
    }

    /**
     * From N on, returns a context configured with the saved locale. Below N, the locale is set on
     * the given context's resources and that context is returned. With no saved language, the
     * context is returned unchanged.
     */
    public static Context applyLanguage(Context context) {
        String language = getSavedLanguage(context);
        if (language == null || language.length() == 0) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}

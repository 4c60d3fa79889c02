/*
 * Converts dp sizes to pixels and reads the default display's width in pixels.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}

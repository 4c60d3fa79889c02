/*
 * Static helpers: a 15-second action throttle, play-time formatting, a random 64-character string,
 * a share intent, and opening a store page or URL. Opening flows openAppPage → toPlayStoreUrl →
 * isPlayStoreUrl, then to openInPlayStore when the store app is enabled or to openWithHandler
 * otherwise. Both end in startActivitySafely, which swallows launch failures. The only shared
 * state is the throttle's last-allowed time.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralretra.online.offline.musicplayer.free.base.App;

import java.util.List;
import java.util.Random;

public final class AppUtils {


    private static long lastClickTime = 0;

    /**
     * @return 是否允许操作
     */
    public static boolean shouldAllowAction() {
        // The first call passes; later calls pass only after more than 15000 ms since the last
        // passing call, and refused calls don't restart the window. Example: passes at t=0,
        // refused at t=10000, passes at t=15001.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            if (System.currentTimeMillis() - lastClickTime > 15000) {
                lastClickTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }
    }


    /**
     * 格式化播放时间
     */
    public static String formatTime(int milliseconds) {

        if (milliseconds == 0) {
            return "00:00";
        }

        long oneDay = 24 * 3600 * 1000;
        long oneHour = 3600 * 1000;
        long oneMinute = 60 * 1000;
        long oneSecond = 1000;
        long hours = milliseconds % oneDay / oneHour;
        long minute = milliseconds % oneHour / oneMinute;
        long second = milliseconds % oneMinute / oneSecond;
        // Whole days are dropped, and the hours field appears only from one hour up: 185,000 ms
        // gives "03:05", and 3,725,000 ms gives "01:02:05".
        if (hours <= 0) {
            return (minute > 9 ? minute : "0" + minute) + ":" + (second > 9 ? second : "0" + second);
        } else {
            return (hours > 9 ? hours : "0" + hours) + ":" +
                    (minute > 9 ? minute : "0" + minute) + ":" +
                    (second > 9 ? second : "0" + second);
        }
    }


    /**
     * 生成随机字符串
     */
    public static String generateRandomString() {
        // Each of the 64 characters is drawn on its own from this alphabet, so repeats can occur.
        String allChar = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789-=_";
        String retStr = "";
        Random random = new Random();
        for (int i = 0; i < 64; i++) {
            retStr = retStr + allChar.charAt(random.nextInt(allChar.length()));
        }
        return retStr;
    }


    public static void shareApp() {
        try {

            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");

            String text = "I'm listening to music on Music Plus. Check it out. Here is the link:";
            text += AppUtils.toPlayStoreUrl("com.ralretra.online.offline.musicplayer.free");

            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // App.getInstance() is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required;
            // failures such as no share target are printed and ignored.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isNullOrEmpty(String string) {
        if (string == null) {
            return true;
        }
        return string.length() == 0;
    }


    /**
     * Open a given App page or url in Google Play Store or a WebBrowser
     */
    public static void openAppPage(Context context, String url) {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // A bare package name becomes the store details URL; anything starting with "http" is kept
        // as it is.
        url = toPlayStoreUrl(url);

        // Store URLs with no enabled store app fall back to the first app that resolves the URL,
        // as non-store URLs do.
        if (isPlayStoreUrl(url)) {
            if (isPlayStoreEnabled(context)) {
                openInPlayStore(context, url, intent);
            } else {
                openWithHandler(context, url, intent);
            }
        } else {
            openWithHandler(context, url, intent);
        }
    }


    /**
     * 主显程序的跳转链接
     */
    public static String toPlayStoreUrl(String url) {
        return url.startsWith("http") ?
                url : "https://play.google.com/store/apps/details?id=" + url;
    }


    public static boolean isPlayStoreUrl(String urlString) {
        return (urlString.startsWith("https://play.google.com/store/apps/details?id="));
    }


    public static boolean isPlayStoreEnabled(Context context) {
        try {
            // Throws when the store package is not installed; the catch turns that into false.
            final int state = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (Exception e) {
            return false;
        }
    }


    public static void openInPlayStore(Context context, String url, Intent intent) {

        intent.setPackage("com.android.vending");
        url = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
        intent.setData(Uri.parse(url));
        startActivitySafely(context, intent);
    }


    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity, and setFlags
            // replaces any flags the intent already had. Launch errors are printed and swallowed,
            // so callers get no failure signal.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openWithHandler(Context context, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        // Pinning to the first resolver skips the chooser; with none, the intent stays unpinned
        // and any launch failure is swallowed by startActivitySafely.
        final String packageToHandle = findHandlerPackage(context, intent);
        if (packageToHandle != null) {
            intent.setPackage(packageToHandle);
        }
        startActivitySafely(context, intent);
    }


    public static String findHandlerPackage(Context context, Intent intent) {
        final List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveList.size() > 0) {
            return resolveList.get(0).activityInfo.packageName;
        }
        return null;
    }
}

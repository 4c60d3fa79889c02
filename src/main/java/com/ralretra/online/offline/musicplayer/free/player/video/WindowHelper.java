/*
 * Builds WindowManager.LayoutParams for three kinds of overlay window (small float, full screen,
 * and full screen locked to landscape), and adds or removes views through a lazily fetched
 * WindowManager. Each overlay uses TYPE_APPLICATION_OVERLAY from Android O and TYPE_SYSTEM_ALERT
 * before it, and is not focusable.
 */
package com.ralretra.online.offline.musicplayer.free.player.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

public final class WindowHelper {
    private WindowManager windowManager = null;

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            // Fetched from the application context on first use.
            this.windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void removeFromWindow(View view) {
        getWindowManager().removeView(view);
        // The cached manager is dropped after each removal, so the next add fetches it again.
        this.windowManager = null;
    }

    public void addToWindow(WindowManager.LayoutParams params, View view) {
        getWindowManager().addView(view, params);
    }

    public WindowManager.LayoutParams createFloatParams(Context context) {
        //Setup layout params
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with whatever lies under the small window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag handler writes into them.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 150;
        params.y = 200;
        // Example: at density 3 this gives a 546 × 426 px window starting at pixel (150, 200).
        params.width = DisplayUtils.dpToPx(context,182);
        params.height = DisplayUtils.dpToPx(context,142);

        return params;
    }

    public WindowManager.LayoutParams createFullscreenParams(Context context) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // Hides the status bar and keeps the screen on while the window is shown, without taking
        // focus.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        return params;
    }

    public WindowManager.LayoutParams createHorizontalParams(Context context) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        // Same as the full-screen window, but also asks the system to turn the display to
        // landscape while this window is shown.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        return params;
    }
}

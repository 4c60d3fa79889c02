package com.ralretra.online.offline.musicplayer.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import android.widget.LinearLayout;

/**
 * The app's start, as Android's launcher does it, with the API stub running (README: "Start the app").
 * Not a test: the README's test command leaves it out, since its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer(System.getProperty("mode", "2"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("screen: " + AppHost.screenshot(splash.get(), "splash").getAbsolutePath());

        // The person grants what the splash asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The switch is fetched a second after the splash shows, the main screen opens three later.
        AppHost.idleFor(1000);
        String mode = System.getProperty("mode", "2");
        AppHost.waitFor(() -> StateHolder.getInstance().getMediaType().equals(mode));
        AppHost.idleFor(3000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.startServices();

        LinearLayout home = main.findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() >= 5);
        AppHost.idleFor(500);
        System.out.println("screen: " + AppHost.screenshot(main, "main").getAbsolutePath());
    }
}

/*
 * Checks the launch path under Robolectric: SplashActivity's permission request, its fetch of the
 * media-type switch into StateHolder, and its timed jump to MainActivity. Then comes the rating
 * dialog ParseDialog across repeated launches and the intents its stars start. Each test starts
 * from AppHost's reset state and a local server whose mode, "2" for music or "1" for video, is
 * what the switch answers. Timing rests on AppHost.idleFor: one second for the switch, then two
 * more before the jump at three seconds.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.dialog.ParseDialog;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.MusicView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.VideoView;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the splash fetches the media-type switch and opens the main screen; the rating
 * dialog on the second launch and where its top rating leads.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application under test, fetched after the reset and used for permission grants, the
     * package name and the package manager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Permissions already granted: the switch answers music, MainActivity opens at 3 s. */
    @Test
    public void splashOpensMainInMusicMode() throws Exception {
        AppHost.startServer("2");
        // All three permissions are granted before the splash is built, so the splash must not
        // request any.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(shadowOf(splash.get()).getLastRequestedPermission());

        // After 1 s the switch has answered "2" but nothing has started yet. Another 2 s reaches
        // the 3 s jump, after which the splash is finishing.
        AppHost.idleFor(1000);
        AppHost.waitFor(() -> StateHolder.getInstance().getMediaType().equals("2"));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        AppHost.idleFor(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Building MainActivity from the splash's own intent shows the sections in the mode the
        // switch set.
        LinearLayout home = Robolectric.buildActivity(MainActivity.class, next).setup().get()
                .findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() == 5);
        assertTrue(home.getChildAt(0) instanceof MusicView);
    }

    /** Permissions denied: the jump still comes; the switch answers video, and home shows videos. */
    @Test
    public void switchAnswerOneSetsVideoMode() throws Exception {
        AppHost.startServer("1");
        // The mode is set to "2" first, so reaching "1" below proves the switch's answer overwrote
        // it.
        StateHolder.getInstance().setMediaType("2");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // The array holds one denial for each requested permission, of the same length and order,
        // and is fed back through onRequestPermissionsResult as the system would.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        AppHost.idleFor(1000);
        AppHost.waitFor(() -> StateHolder.getInstance().getMediaType().equals("1"));
        // After the denial the jump still comes at 3 s, and the home screen's first section is the
        // video list.
        AppHost.idleFor(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        LinearLayout home = Robolectric.buildActivity(MainActivity.class, next).setup().get()
                .findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() == 5);
        assertTrue(home.getChildAt(0) instanceof VideoView);
    }

    /** First launch: nothing; second: the rating dialog; third: nothing. */
    @Test
    public void ratingDialogOnSecondLaunchOnly() throws Exception {
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        // Each launch runs one full visit of MainActivity. The first visit shows no dialog, the
        // second shows ParseDialog.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof ParseDialog);
        assertTrue(rating.isShowing());
        // negative only closes the dialog.
        rating.findViewById(R.id.negative).performClick();
        assertFalse(rating.isShowing());
        launch();
        // Three launches and one dialog in all, so the third launch showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The fifth star opens the app's store page: in the store app when it is installed, else the
     * web page. A lower rating and OK only close the dialog.
     */
    @Test
    public void topRatingOpensStorePage() throws Exception {
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The dialog is built and shown directly rather than through a second launch.
        ParseDialog rating = new ParseDialog(main);
        rating.show();
        // Star 4 selects itself but not star 5. With fewer than five stars, positive just closes
        // the dialog and starts nothing.
        rating.findViewById(R.id.star_4).performClick();
        assertTrue(rating.findViewById(R.id.star_4).isSelected());
        assertFalse(rating.findViewById(R.id.star_5).isSelected());
        rating.findViewById(R.id.positive).performClick();
        assertFalse(rating.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        rating = new ParseDialog(main);
        rating.show();
        // Star 5 closes the dialog at once and starts a view of the store page. No store app is
        // installed yet, so the intent carries the web address with this package's id.
        rating.findViewById(R.id.star_5).performClick();
        assertFalse(rating.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), web.getDataString());

        // Installing a package named com.android.vending in the shadow package manager makes the
        // next fifth star send the market URI, aimed at that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        rating = new ParseDialog(main);
        rating.show();
        rating.findViewById(R.id.star_5).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /** One launch of the main screen, closed again as the user leaves. */
    private void launch() {
        // setup, pause, stop and destroy make one whole visit, and the rating dialog above depends
        // on how many such visits came before.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }
}

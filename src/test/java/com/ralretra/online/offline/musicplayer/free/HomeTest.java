/*
 * Drives the main screen under Robolectric against a local catalogue server that AppHost starts in
 * a given mode. Mode "2" yields a music feed and mode "1" a video feed, as the type of the first
 * section shows. Each test builds activities, waits through AppHost for the asynchronous feed,
 * then checks views, started intents, dialogs and the player singletons RemoteControl and
 * VideoPlayerManager. openHome holds the common start order: server first, then StateHolder's
 * media type, then the activity, then a wait for all five sections and a short idle so their inner
 * lists are laid out.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.dialog.SystemAlertDialog;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.AlbumView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.ArtistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.MusicView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.PlaylistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.RankView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.VideoView;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The home feed from findData (stubs/apistub/catalogue.json), a banner's contents, and the overlay
 * permission prompt a home video raises.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one sets its own server mode, media type and player
        // state from a reset start.
        AppHost.resetSingletons();
    }

    @Test
    public void feedShowsBannerAndSections() throws Exception {
        MainActivity main = openHome("2");
        LinearLayout home = main.findViewById(R.id.container);
        // sections, titles and first are parallel arrays indexed by child position in the
        // container: index 0 pairs MusicView with R.string.new_tracks and "Paper Boats", index 4
        // pairs ArtistView with R.string.suggested_artist and "Nora Vale".
        Class<?>[] sections = {MusicView.class, AlbumView.class, PlaylistView.class, RankView.class, ArtistView.class};
        int[] titles = {R.string.new_tracks, R.string.new_albums, R.string.popular_playlists, R.string.the_charts,
                R.string.suggested_artist};
        // The first daily track, album, playlist, chart and artist of the catalogue.
        String[] first = {"Paper Boats", "Northern Lights", "Morning Chill", "Top 10", "Nora Vale"};
        for (int i = 0; i < 5; i++) {
            View section = home.getChildAt(i);
            assertTrue(sections[i].isInstance(section));
            assertEquals(main.getString(titles[i]), text(section, R.id.title));
            // texts gathers every TextView below the section, so this passes wherever in the
            // section's list the first item is drawn.
            assertTrue(texts(section).contains(first[i]));
        }
        ViewPager banner = main.findViewById(R.id.viewpager);
        // The pager must hold exactly two banners, and both titles are looked for across the whole
        // pager rather than on one page.
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(texts(banner).contains("Summer Picks"));
        assertTrue(texts(banner).contains("Fresh Finds"));
    }

    @Test
    public void rotationKeepsTheMusicFeed() throws Exception {
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        // recreate() tears the activity down and builds it again, as a rotation does, so the five
        // sections must come from the rebuilt instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        LinearLayout home = main.findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() == 5);
        assertTrue(home.getChildAt(0) instanceof MusicView);
    }

    @Test
    public void bannerOpensItsContents() throws Exception {
        MainActivity main = openHome("2");
        ViewPager banner = main.findViewById(R.id.viewpager);
        // Only the pager's attached page views are searched, and the page whose texts include
        // Summer Picks is the one clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (texts(banner.getChildAt(i)).contains("Summer Picks")) {
                banner.getChildAt(i).performClick();
            }
        }
        // The click must start CarouselContentsActivity, and that same intent builds the activity
        // so it gets the banner's extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarouselContentsActivity.class.getName(), next.getComponent().getClassName());

        CarouselContentsActivity contents = Robolectric.buildActivity(CarouselContentsActivity.class, next).setup().get();
        assertEquals("Summer Picks", ((TextView) contents.findViewById(R.id.title)).getText().toString());
        RecyclerView list = contents.findViewById(R.id.recyclerView);
        // The list's adapter is set only once the contents load, so the test waits for it and then
        // idles 100 ms so rows are bound before getChildAt reads them.
        AppHost.waitFor(() -> list.getAdapter() != null);
        AppHost.idleFor(100);
        assertEquals(4, list.getAdapter().getItemCount());
        String[] tracks = {"Sunday Drive", "Gold Dust", "City Echoes", "Love in Blue"};
        for (int i = 0; i < 4; i++) {
            assertEquals(tracks[i], text(list.getChildAt(i), R.id.title));
        }
    }

    /** Without draw-over-apps permission a home video asks for it, on the screen that is open. */
    @Test
    public void videoWithoutOverlayPermissionAsksForIt() throws Exception {
        // The overlay permission is reported missing, which is the case in which a video tap
        // raises SystemAlertDialog.
        ShadowSettings.setCanDrawOverlays(false);
        AppHost.startServer("1");
        StateHolder.getInstance().setMediaType("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout home = main.findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() == 5);
        AppHost.idleFor(100);
        // In mode "1" the first section holds the video list, and the tap goes to its first row's
        // rootView.
        RecyclerView videos = home.getChildAt(0).findViewById(R.id.recyclerView);
        videos.getChildAt(0).findViewById(R.id.rootView).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SystemAlertDialog);
        assertTrue(ask.isShowing());
        // The positive button closes the prompt and starts the overlay-permission settings screen,
        // addressed to this app's package URI.
        ask.findViewById(R.id.positive).performClick();
        assertFalse(ask.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // A stopped screen no longer listens: the next video's prompt shows nothing there.
        controller.pause().stop();
        // getShownDialogs counts every dialog shown during the test, so a count of 1 means
        // playNext put no second prompt up.
        VideoPlayerManager.getInstance().playNext();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A track row given a new list plays the track tapped from that list. */
    @Test
    public void trackRowPlaysFromTheListItWasLastGiven() throws Exception {
        MainActivity main = openHome("2");
        // Services start after the feed is up and before the tap, because the check reads
        // RemoteControl's current track.
        AppHost.startServices();
        MusicView tracks = (MusicView) ((LinearLayout) main.findViewById(R.id.container)).getChildAt(0);
        // setData swaps the row's list for two new tracks, so tapping child 1 must play n2 and not
        // the catalogue's second track.
        tracks.setData(new ArrayList<>(Arrays.asList(LibraryTest.music("n1", "New One"), LibraryTest.music("n2", "New Two"))));
        AppHost.idleFor(100);
        ((RecyclerView) tracks.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.rootView).performClick();
        AppHost.idle();
        assertEquals("n2", RemoteControl.getInstance().getCurrentMusic().id);
    }

    /** A video row given a new list plays the video tapped from that list. */
    @Test
    public void videoRowPlaysFromTheListItWasLastGiven() throws Exception {
        MainActivity main = openHome("1");
        VideoView videos = (VideoView) ((LinearLayout) main.findViewById(R.id.container)).getChildAt(0);
        // This is the same check for videos: child 1 of the new list must become
        // VideoPlayerManager's current video, w2.
        videos.setData(new ArrayList<>(Arrays.asList(VideoQueueTest.video("w1"), VideoQueueTest.video("w2"))));
        AppHost.idleFor(100);
        ((RecyclerView) videos.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.rootView).performClick();
        AppHost.idle();
        assertEquals("w2", VideoPlayerManager.getInstance().getCurrentVideo().id);
    }

    /** A feed handled off the UI thread while the home tab goes away is dropped there, not a crash. */
    @Test
    public void feedArrivingAfterTheHomeTabIsRemovedIsDropped() throws Exception {
        StateHolder.getInstance().setMediaType("2");
        CountDownLatch started = new CountDownLatch(1);
        // Every request gets this one-track feed, and the server holds the latch, which is counted
        // down only after the activity exists.
        HttpServer late = AppHost.answerAll("{\"everyday_mus\":[{\"id\":\"m1\",\"title\":\"Late\"}]}", started);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            started.countDown();
            // Waits on AppHost for the server's calls, so the feed request has been made before
            // the home fragment goes.
            AppHost.waitForCalls();
            FragmentManager fragments = main.getSupportFragmentManager();
            // commitNow removes the fragment tagged tag_home at once. The feed answer is then
            // handled with no home tab, and the test, having no assertion, passes as long as
            // nothing throws.
            fragments.beginTransaction().remove(fragments.findFragmentByTag("tag_home")).commitNow();
            AppHost.idle();
        } finally {
            // The server stops in finally with no delay, even when the steps above fail.
            late.stop(0);
        }
    }

    /** Starts the main screen in the given mode and waits for the feed and its layout. */
    private MainActivity openHome(String mode) throws Exception {
        // The order matters: the server is up and the media type is set before setup builds the
        // activity that shows the feed.
        AppHost.startServer(mode);
        StateHolder.getInstance().setMediaType(mode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout home = main.findViewById(R.id.container);
        // Five children means every section arrived, and the 100 ms idle lets their inner lists
        // lay out before callers read rows.
        AppHost.waitFor(() -> home.getChildCount() == 5);
        AppHost.idleFor(100);
        return main;
    }

    /** Every text shown under root. */
    private static List<String> texts(View root) {
        // Walks depth first in child order: a TextView adds its text, a ViewGroup adds its
        // children's texts, and any other view adds nothing, so an empty group gives an empty
        // list.
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}

/*
 * Robolectric tests for video mode, with media type "1" set on both the server and StateHolder and
 * overlays allowed, so a tapped video opens the floating window. Windows are looked up by class
 * through the shadow of the application's WindowManager (window), list rows through their bound
 * view holders (row), and playback is reached from a playlist's contents page (openContents,
 * playFromContents). bounds and tap send real touch events to a window's root, so the window's own
 * hit testing is exercised, not just click handlers. RefusingWindowManager replaces the window
 * manager for one test to make every window fail to open.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.PlayerVideoItemDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.SystemAlertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoPlaylistDialog;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.VideoView;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.player.video.player.MyPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.player.PlaybackListener;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FloatVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FullVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.view.HorizontalVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

/**
 * Video playback in video mode: a tapped video plays in the floating window, which expands to the
 * full window and turns to the landscape window; the controls, the like button, add to playlist and
 * the queue dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * The group that the like button writes to, as the like test reads it back from the database.
     */
    private static final String LIKED = "111111111-11-1-1-1";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        AppHost.startServer("1");
        StateHolder.getInstance().setMediaType("1");
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeVideoPlaysInFloatWindow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout home = main.findViewById(R.id.container);
        AppHost.waitFor(() -> home.getChildCount() >= 5);
        // Ends on the last VideoView among the home sections; if there is none, section stays null
        // and the next line throws.
        VideoView section = null;
        for (int i = 0; i < home.getChildCount(); i++) {
            if (home.getChildAt(i) instanceof VideoView) {
                section = (VideoView) home.getChildAt(i);
            }
        }
        RecyclerView list = section.findViewById(R.id.recyclerView);
        // Both titles are read from the list before anything plays, for later comparison with the
        // window.
        String first = text(row(list, 0), R.id.title);
        String second = text(row(list, 1), R.id.title);
        row(list, 0).performClick();

        FloatVideoPlayerView floating = window(FloatVideoPlayerView.class);
        assertEquals(first, text(floating, R.id.title));
        assertNotNull(floating.findViewById(R.id.playerView));
        View state = floating.findViewById(R.id.floatState);
        // The state button becomes selected once playback is running.
        AppHost.waitFor(state::isSelected);
        assertEquals(View.GONE, floating.findViewById(R.id.layoutLoading).getVisibility());

        // Every control lies whole inside the window's own size, and a tap on it does its action.
        WindowManager.LayoutParams size = (WindowManager.LayoutParams) floating.getLayoutParams();
        // Measuring and laying out at exactly the window's own size, with its origin at 0,0, makes
        // the bounds below comparable with that size.
        floating.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY));
        floating.layout(0, 0, size.width, size.height);
        for (int id : new int[]{R.id.cancel, R.id.title, R.id.subtitle, R.id.floatPrevious, R.id.floatState, R.id.floatNext}) {
            Rect bounds = bounds(floating, floating.findViewById(id));
            // The rectangle's text is the failure message, so a control that spills over shows
            // where it lies.
            assertTrue(bounds.toString(), !bounds.isEmpty() && new Rect(0, 0, size.width, size.height).contains(bounds));
        }
        // Each touch on the state button switches between pause and play.
        tap(floating, state);
        assertFalse(state.isSelected());
        tap(floating, state);
        assertTrue(state.isSelected());

        // Next and previous move through the home section's order: second, then back to first.
        tap(floating, floating.findViewById(R.id.floatNext));
        assertEquals(second, text(floating, R.id.title));
        tap(floating, floating.findViewById(R.id.floatPrevious));
        assertEquals(first, text(floating, R.id.title));

        // Cancel closes the window and also clears the current video.
        tap(floating, floating.findViewById(R.id.cancel));
        assertNull(window(FloatVideoPlayerView.class));
        assertNull(VideoPlayerManager.getInstance().getCurrentVideo());
    }

    @Test
    public void fullWindowShowsProgressTurnsLandscapeAndLikes() throws Exception {
        // Plays row 1 of playlist "p2" and expands it to the full window.
        FullVideoPlayerView full = playFromContents("p2", 1);
        String title = text(full, R.id.title);
        assertNotNull(full.findViewById(R.id.playerView));

        // The engine is READY; the position moves with the clock and reaches the seek bar.
        SeekBar seekBar = full.findViewById(R.id.seekBar);
        // Two seconds of clock give a nonzero position; three more must move it further.
        AppHost.idleFor(2000);
        int earlier = seekBar.getProgress();
        AppHost.idleFor(3000);
        // The bar's maximum is the stream's length in milliseconds: 60000, one minute.
        assertEquals(60000, seekBar.getMax());
        assertTrue(earlier > 0 && seekBar.getProgress() > earlier);

        // The landscape window takes over the player view and shows its controller bar.
        full.findViewById(R.id.btnHorScreen).performClick();
        HorizontalVideoPlayerView landscape = window(HorizontalVideoPlayerView.class);
        assertNotNull(landscape.findViewById(R.id.playerView));
        assertEquals(View.VISIBLE, landscape.findViewById(R.id.controllerBar).getVisibility());
        // Closing the landscape window hands the player view back to the full window.
        landscape.findViewById(R.id.controllerClose).performClick();
        assertNull(window(HorizontalVideoPlayerView.class));
        assertNotNull(full.findViewById(R.id.playerView));

        View like = full.findViewById(R.id.btnLike);
        // One like adds one video with this title to the LIKED group.
        like.performClick();
        assertTrue(like.isSelected());
        ArrayList<Video> liked = DatabaseManager.getInstance().getVideosInGroup(app, LIKED);
        assertEquals(1, liked.size());
        assertEquals(title, liked.get(0).title);

        // The heart shows each video's own state.
        full.findViewById(R.id.playPrevious).performClick();
        // The previous video has a different title and was never liked, so the heart goes off.
        assertFalse(title.equals(text(full, R.id.title)));
        assertFalse(like.isSelected());
        // Returning to the liked video turns the heart on again.
        full.findViewById(R.id.playNext).performClick();
        assertEquals(title, text(full, R.id.title));
        assertTrue(like.isSelected());

        // A second tap unlikes the video and empties the group.
        like.performClick();
        assertFalse(like.isSelected());
        assertTrue(DatabaseManager.getInstance().getVideosInGroup(app, LIKED).isEmpty());

        // Closing the full window moves the player view back into the floating window.
        full.findViewById(R.id.close).performClick();
        assertNull(window(FullVideoPlayerView.class));
        assertNotNull(window(FloatVideoPlayerView.class).findViewById(R.id.playerView));
    }

    @Test
    public void fullWindowAddsVideoToPlaylist() throws Exception {
        // createPlaylist returns the new playlist's id, which is used below to read its videos.
        String road = DatabaseManager.getInstance().createPlaylist(app, "Road Trip", 1);
        FullVideoPlayerView full = playFromContents("p2", 0);

        // The overflow menu leads to the insert dialog, which lists the playlists.
        full.findViewById(R.id.overflow).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PlayerVideoItemDialog);
        menu.findViewById(R.id.layoutPlayList).performClick();
        Dialog insert = ShadowDialog.getLatestDialog();
        assertTrue(insert instanceof PlaylistInsertDialog);
        RecyclerView playlists = insert.findViewById(R.id.recyclerView);
        AppHost.idle();
        // Taps the row titled "Road Trip"; if no row matches, nothing is tapped and the count
        // check below fails.
        for (int i = 0; i < playlists.getAdapter().getItemCount(); i++) {
            if (text(row(playlists, i), R.id.title).equals("Road Trip")) {
                row(playlists, i).performClick();
                break;
            }
        }

        ArrayList<Video> videos = DatabaseManager.getInstance().getVideosInGroup(app, road);
        assertEquals(1, videos.size());
        // The stored video is the one playing in the full window.
        assertEquals(text(full, R.id.title), videos.get(0).title);
        // Choosing a playlist also closes the insert dialog.
        assertFalse(insert.isShowing());
    }

    @Test
    public void queueDialogPlaysRemovesAndClears() throws Exception {
        FullVideoPlayerView full = playFromContents("p1", 0);

        full.findViewById(R.id.playList).performClick();
        Dialog queue = ShadowDialog.getLatestDialog();
        assertTrue(queue instanceof VideoPlaylistDialog);
        RecyclerView rows = queue.findViewById(R.id.recyclerView);
        AppHost.idle();
        assertEquals(4, rows.getAdapter().getItemCount());

        // A tap on a row plays that video in the full window.
        row(rows, 2).performClick();
        assertEquals(text(row(rows, 2), R.id.title), text(full, R.id.title));

        // Titles are read before the removal: row 0 is about to go, and row 3 will move up to row
        // 2.
        String removed = text(row(rows, 0), R.id.title);
        String last = text(row(rows, 3), R.id.title);
        // The overflow icon of a row removes that video from both the adapter and the manager's
        // queue.
        row(rows, 0).findViewById(R.id.overflow).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());
        ArrayList<Video> left = VideoPlayerManager.getInstance().getPlaylist();
        assertEquals(3, left.size());
        for (Video video : left) {
            assertFalse(removed.equals(video.title));
        }
        // The rows left are numbered again, and a tap plays the row tapped.
        assertEquals("3", text(row(rows, 2), R.id.order));
        row(rows, 2).performClick();
        assertEquals(last, text(full, R.id.title));

        // Clearing the queue closes the dialog, the full window and the floating window.
        queue.findViewById(R.id.clear).performClick();
        assertFalse(queue.isShowing());
        assertNull(window(FullVideoPlayerView.class));
        assertNull(window(FloatVideoPlayerView.class));
    }

    @Test
    public void withoutOverlayPermissionTheAppAsksForIt() throws Exception {
        // Without overlay permission, a tap opens no window and asks instead.
        ShadowSettings.setCanDrawOverlays(false);
        PlaylistContentsActivity page = openContents("p2");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        row(list, 0).performClick();
        assertNull(window(FloatVideoPlayerView.class));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SystemAlertDialog);
        // The positive button opens the system overlay setting for this app's package.
        ask.findViewById(R.id.positive).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once granted, the next tap plays.
        ShadowSettings.setCanDrawOverlays(true);
        // The row tap needs nothing else once permission is granted.
        row(list, 0).performClick();
        assertEquals(text(row(list, 0), R.id.title), text(window(FloatVideoPlayerView.class), R.id.title));
    }

    /** A window manager that refuses every window it is given. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        /**
         * Keeps the last view offered, so a test can reach the player inside a window that never
         * opened.
         */
        static View refused;

        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // The view is recorded before throwing, and BadTokenException is the error
            // WindowManager raises when it cannot add a window.
            refused = view;
            throw new WindowManager.BadTokenException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void refusedFloatWindowPlaysNothing() throws Exception {
        Video video = new Video();
        video.id = "v1";
        // Appending to an empty queue starts playback, which tries to open the floating window.
        VideoPlayerManager.getInstance().appendVideo(video);
        AppHost.idle();
        // The player is the parent of the playerView inside the refused window.
        MyPlayerView player = (MyPlayerView) RefusingWindowManager.refused.findViewById(R.id.playerView).getParent();
        assertFalse(player.isPlaying());
    }

    @Test
    public void playerViewPlaysAgainAfterRelease() throws Exception {
        // Inflated without a parent, so the player runs outside any window.
        MyPlayerView view = (MyPlayerView) LayoutInflater.from(app).inflate(R.layout.custom_player, null);
        // A one-element array lets the anonymous listener count ticks.
        int[] ticks = {0};
        view.setListener(new PlaybackListener() {
            @Override public void onPlayingChanged(boolean playing) { }
            @Override public void onProgress(long current, long total) { ticks[0]++; }
            @Override public void onPlayNext() { }
        });
        Video video = new Video();
        video.id = "v1";

        // Released while the stream is still being looked up: nothing starts afterwards.
        view.play(video);
        // Release comes before idling, that is, before the stream lookup finishes.
        view.release();
        AppHost.idle();
        assertFalse(view.isPlaying());

        // Released while playing, then played again: it plays, with one progress tick a second.
        view.play(video);
        // Idling lets the first play start before it is released.
        AppHost.idle();
        view.release();
        view.play(video);
        AppHost.idle();
        assertEquals(View.GONE, view.findViewById(R.id.layoutLoading).getVisibility());
        ticks[0] = 0;
        AppHost.idleFor(5000);
        // Five seconds of clock give exactly five ticks, one a second, so release left no second
        // timer running.
        assertEquals(5, ticks[0]);

        // So does the next video, and a pause and resume.
        view.play(video);
        AppHost.idle();
        ticks[0] = 0;
        AppHost.idleFor(5000);
        assertEquals(5, ticks[0]);
        // Pause followed by resume must also keep a single tick a second.
        view.pause();
        view.resume();
        AppHost.idle();
        ticks[0] = 0;
        AppHost.idleFor(5000);
        assertEquals(5, ticks[0]);
    }

    /** Opens a playlist's contents page, taps a video, waits for the engine, expands the float. */
    private FullVideoPlayerView playFromContents(String playlistId, int position) throws Exception {
        RecyclerView list = openContents(playlistId).findViewById(R.id.recyclerView);
        // The row tap opens the floating window, which is expanded once its state shows that
        // playback has started.
        row(list, position).performClick();
        FloatVideoPlayerView floating = window(FloatVideoPlayerView.class);
        AppHost.waitFor(floating.findViewById(R.id.floatState)::isSelected);
        floating.performClick();
        FullVideoPlayerView full = window(FullVideoPlayerView.class);
        // The full window shows the title of the row that was tapped.
        assertEquals(text(row(list, position), R.id.title), text(full, R.id.title));
        return full;
    }

    private PlaylistContentsActivity openContents(String playlistId) throws Exception {
        // The page reads its playlist from StateHolder, so only the id needs to be set before the
        // activity is built.
        Playlist playlist = new Playlist();
        playlist.id = playlistId;
        StateHolder.getInstance().setItem(playlist);
        PlaylistContentsActivity page = Robolectric.buildActivity(PlaylistContentsActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits until the list has at least one row, so callers can tap rows at once.
        AppHost.waitFor(() -> list.getChildCount() > 0);
        return page;
    }

    /** The view's rectangle in the root's coordinates. */
    private static Rect bounds(ViewGroup root, View view) {
        // Starts from the view's own size at 0,0; offsetDescendantRectToMyCoords then adds the
        // offset of each parent up to root.
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        root.offsetDescendantRectToMyCoords(view, bounds);
        return bounds;
    }

    /** A finger's tap at the middle of the view, given to the root as the window would. */
    private static void tap(ViewGroup root, View view) {
        Rect bounds = bounds(root, view);
        // Down and up are 50 ms apart at the same point, the centre of the view, which the root's
        // touch handling treats as a tap.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.exactCenterX(), bounds.exactCenterY(), 0));
        // Idles so that click handlers and any work they post have run.
        AppHost.idle();
    }

    /** The view the app added to the application's WindowManager, of this class, or null. */
    static <T extends View> T window(Class<T> type) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Returns the first added view of the class, or null when none is showing.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so the adapter's rows are bound; an unbound position would make the holder
        // null and throw.
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Drives the player's controls through Robolectric and checks the shared RemoteControl, the shown
 * titles and the stored preferences after each action. Every test starts from setUp, which resets
 * singletons, starts the local answer server, sets the media type, starts the services and loads
 * three tracks. The tracks have ids t0 to t2, titles Track 0 to Track 2 and artists Artist 0 to
 * Artist 2. Actions arrive as taps on PlayerActivity, its dialogs, the notification's remote view
 * or the lock screen, or as media-button and screen-on broadcasts. AppHost.idle or waitFor then
 * lets the queued work run before anything is read.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static com.ralretra.online.offline.musicplayer.free.AppHost.withText;
import static com.ralretra.online.offline.musicplayer.free.PlaybackTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's controls: PlayerActivity's buttons, seek bar, play mode, heart, queue and menu; the
 * notification's buttons, the headset buttons and the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    /**
     * Group id that the heart writes to; the heart test reads membership in it with
     * isMusicInGroup.
     */
    private static final String FAVOURITES = "000000000-00-0-0-0";
    private Application app;
    private RemoteControl control;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps the queue, play state and preferences of an earlier test out of
        // this one.
        AppHost.resetSingletons();
        AppHost.startServer("2");
        // The server and the state holder get the same media type, "2".
        StateHolder.getInstance().setMediaType("2");
        app = RuntimeEnvironment.getApplication();
        // Services start before the control is fetched and filled, and every test reads play state
        // from this one instance.
        AppHost.startServices();
        control = RemoteControl.getInstance();
        // Three tracks give room for next, previous, removal and the cycle checks below without
        // reaching an empty queue.
        control.replacePlaylist(PlaybackTest.tracks(3));
    }

    /** Plays the first track, as a tap on a list does, and opens the player screen. */
    private PlayerActivity openPlayer() {
        // Playback starts and is idled before the activity is built, so the screen's first draw
        // shows track 0 as current and playing.
        control.playIndex(0);
        AppHost.idle();
        return Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    /** The button without an id in the player's row of controls: 1 previous, 3 next, 4 queue. */
    private static View control(PlayerActivity activity, int index) {
        // The index is a child position in playState's parent, so any change to the order or count
        // of that row moves the button each index reaches.
        return ((ViewGroup) activity.findViewById(R.id.playState).getParent()).getChildAt(index);
    }

    /**
     * Walks the view tree depth first, and each TextView must report one line. A count of 0, as
     * for an empty or unlaid label, is raised to 1 by Math.max and passes. The label's own text is
     * the failure message, so a failure names the label that wrapped.
     */
    private static void assertOneLine(View view) {
        if (view instanceof TextView) {
            assertEquals(((TextView) view).getText().toString(), 1, Math.max(1, ((TextView) view).getLineCount()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertOneLine(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Keeps queue order, so a list of Music can be compared with a plain list such as [t1, t2].
     */
    private static List<String> ids(List<Music> list) {
        List<String> ids = new ArrayList<>();
        for (Music m : list) {
            ids.add(m.id);
        }
        return ids;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playPauseNextPreviousAndSeek() throws Exception {
        // Every data source reports a 60000 ms duration and no preparation delay; the seek bar's
        // max is checked against this later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerActivity activity = openPlayer();
        AppHost.idle();
        // On the default screen each label keeps to one line.
        assertOneLine(activity.getWindow().getDecorView());
        View playState = activity.findViewById(R.id.playState);
        assertEquals("Track 0", text(activity, R.id.title));
        assertEquals("Artist 0", text(activity, R.id.subtitle));
        // Selected means playing: the two taps below clear the state on pause and set it again on
        // play.
        assertTrue(playState.isSelected());

        playState.performClick();
        AppHost.idle();
        assertEquals("_music_paused_", control.getPlayState());
        assertFalse(playState.isSelected());
        playState.performClick();
        AppHost.idle();
        assertEquals("_music_playing_", control.getPlayState());
        assertTrue(playState.isSelected());

        // Next from track 0 shows Track 1, and previous returns to Track 0; both are read from the
        // activity's title.
        control(activity, 3).performClick();
        AppHost.idle();
        assertEquals("Track 1", text(activity, R.id.title));
        control(activity, 1).performClick();
        AppHost.idle();
        assertEquals("Track 0", text(activity, R.id.title));

        // The progress ticks set the bar's range; lifting the finger at 30 s seeks there.
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // A second of progress ticks sets the bar's max from the 60000 ms duration.
        AppHost.idleFor(1000);
        assertEquals(60000, seekBar.getMax());
        seekBar.setProgress(30000);
        // setProgress alone does not fire the stop-tracking callback, so the test calls it by hand
        // to start the seek at 30000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        AppHost.idleFor(1000);
        // The check uses >= because playback keeps moving during the next second. The track must
        // still be t0, so the seek did not skip to another track.
        assertTrue(seekBar.getProgress() >= 30000);
        assertEquals("t0", current());
    }

    @Test
    public void playModeButtonStepsThroughTheModes() throws Exception {
        PlayerActivity activity = openPlayer();
        View mode = activity.findViewById(R.id.playMode);

        // Each tap stores the new mode under _music_mode_ at once, with no idle; from the default
        // the order is random, single, then cycle.
        mode.performClick();
        assertEquals("_music_mode_random_", SharedPrefs.getString(app, "_music_mode_", null));
        mode.performClick();
        assertEquals("_music_mode_single_", SharedPrefs.getString(app, "_music_mode_", null));
        // In single mode next keeps the same track, so the title stays Track 0.
        control(activity, 3).performClick();
        AppHost.idle();
        assertEquals("Track 0", text(activity, R.id.title));

        mode.performClick();
        assertEquals("_music_mode_cycle_", SharedPrefs.getString(app, "_music_mode_", null));
        // In cycle mode next moves on, from Track 0 to Track 1.
        control(activity, 3).performClick();
        AppHost.idle();
        assertEquals("Track 1", text(activity, R.id.title));
    }

    @Test
    public void heartAddsToAndRemovesFromFavourites() throws Exception {
        PlayerActivity activity = openPlayer();
        View heart = activity.findViewById(R.id.heart);
        assertFalse(heart.isSelected());

        // The database check follows without an idle, so the tap must add t0 to the group before
        // it returns.
        heart.performClick();
        assertTrue(heart.isSelected());
        assertTrue(DatabaseManager.getInstance().isMusicInGroup(app, FAVOURITES, "t0"));

        // Each track shows its own state.
        control(activity, 3).performClick();
        // Track 1 is not in the group, so the heart clears on the change and sets again on the
        // return to t0.
        AppHost.idle();
        assertFalse(heart.isSelected());
        control(activity, 1).performClick();
        AppHost.idle();
        assertTrue(heart.isSelected());

        heart.performClick();
        assertFalse(heart.isSelected());
        assertFalse(DatabaseManager.getInstance().isMusicInGroup(app, FAVOURITES, "t0"));
    }

    @Test
    public void queuePlaysRemovesAndClears() throws Exception {
        PlayerActivity activity = openPlayer();
        control(activity, 4).performClick();
        // The queue button shows a dialog, and the latest dialog shown is taken as the queue.
        Dialog queue = ShadowDialog.getLatestDialog();
        RecyclerView rows = queue.findViewById(R.id.recyclerView);
        // Rows bind after the dialog shows, so the test waits until each of the three tracks has a
        // row.
        AppHost.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Track 2", text(rows.getChildAt(2), R.id.title));

        rows.getChildAt(2).performClick();
        AppHost.idle();
        assertEquals("t2", current());
        assertEquals("Track 2", text(activity, R.id.title));

        // The overflow on row 0 removes t0 from the queue, which leaves t1 and t2 in their order.
        rows.getChildAt(0).findViewById(R.id.overflow).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("t1", "t2"), ids(control.getPlaylist()));
        // The rows left are numbered again, and a tap plays the row tapped.
        assertEquals("2", text(LibraryTest.row(rows, 1), R.id.order));
        LibraryTest.row(rows, 1).performClick();
        AppHost.idle();
        assertEquals("t2", current());

        // Clear empties the queue, stops playback and dismisses the dialog, all checked after one
        // idle.
        queue.findViewById(R.id.clear).performClick();
        AppHost.idle();
        assertTrue(control.getPlaylist().isEmpty());
        assertEquals("_music_stopped_", control.getPlayState());
        assertFalse(queue.isShowing());
    }

    @Test
    public void menuAddsToPlaylistAndDownloads() throws Exception {
        // The playlist is created before the menu opens so it is among the choices; the returned
        // id is used to read its tracks back.
        String playlist = DatabaseManager.getInstance().createPlaylist(app, "Road trip", 2);
        PlayerActivity activity = openPlayer();
        // The more button is found by its text, the string more, within the decor view.
        View more = withText(activity.getWindow().getDecorView(), activity.getString(R.string.more));
        more.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Track 0", text(menu.getWindow().getDecorView(), R.id.title));

        menu.findViewById(R.id.layoutPlayList).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView rows = choose.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getChildCount() > 0);
        // Only the row whose subtree shows Road trip is tapped, so other playlists in the list
        // stay unchanged.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "Road trip") != null) {
                rows.getChildAt(i).performClick();
            }
        }
        assertEquals(Arrays.asList("t0"), ids(DatabaseManager.getInstance().getMusicInGroup(app, playlist)));

        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDownload).performClick();
        // The download is recorded off the main thread, so the test waits until t0 is among the
        // downloads in state 1.
        AppHost.waitFor(() -> ids(DatabaseManager.getInstance().getDownloadsByState(app, 1)).contains("t0"));
    }

    @Test
    public void notificationButtons() throws Exception {
        control.playIndex(0);
        AppHost.idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content view of notification 1 is applied into a fresh FrameLayout so that its
        // buttons exist as clickable views.
        Notification notification = shadowOf(manager).getNotification(1);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Track 0", text(view, R.id.title));
        assertEquals("Artist 0", text(view, R.id.singer));

        // Clicks on the applied view send the pending intents attached to it, so the player gets
        // them as it would from the shade.
        view.findViewById(R.id.playNext).performClick();
        AppHost.idle();
        assertEquals("t1", current());
        // A new view is applied from the reposted notification, because the view applied earlier
        // still holds the old title.
        assertEquals("Track 1", text(shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app)), R.id.title));

        view.findViewById(R.id.playStatus).performClick();
        AppHost.idle();
        assertEquals("_music_paused_", control.getPlayState());
        view.findViewById(R.id.playStatus).performClick();
        AppHost.idle();
        assertEquals("_music_playing_", control.getPlayState());

        // Cancel stops playback and removes notification 1.
        view.findViewById(R.id.cancel).performClick();
        AppHost.idle();
        assertEquals("_music_stopped_", control.getPlayState());
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void notificationStaysTheSameSizeAcrossTrackChanges() throws Exception {
        // Without covers: one loading late would change the size whatever the views hold.
        List<Music> tracks = PlaybackTest.tracks(3);
        for (Music track : tracks) {
            track.pic = null;
        }
        control.replacePlaylist(tracks);
        control.playIndex(0);
        AppHost.idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The parcel size of the content view after the first track is the baseline.
        int first = size(shadowOf(manager).getNotification(1));
        // Thirty nexts go through the three tracks ten times. The final size must equal the
        // baseline, so a view that grew with each update fails here.
        for (int i = 0; i < 30; i++) {
            control.playNext();
            AppHost.idle();
        }
        assertEquals(first, size(shadowOf(manager).getNotification(1)));
    }

    /** The bytes the notification's view takes when it is sent to the system. */
    private static int size(Notification notification) {
        // The parcel comes from a pool and is recycled once its size has been read.
        Parcel parcel = Parcel.obtain();
        notification.contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private void press(int keyCode) {
        // A press is a down and then an up, each sent as its own ACTION_MEDIA_BUTTON broadcast;
        // the idle runs the receiver before press returns.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        AppHost.idle();
    }

    @Test
    public void headsetButtons() throws Exception {
        control.playIndex(0);
        AppHost.idle();

        // Off by default.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("t0", current());

        // With _head_set_ set, next and previous move through the queue.
        SharedPrefs.putValue(app, "_head_set_", true);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("t1", current());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("t0", current());

        // The hook key: two clicks within a second are next, one click is play/pause.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // The double click is handled by a timer thread, so the test waits instead of idling.
        AppHost.waitFor(() -> current().equals("t1"));
        // The timer thread resets the count just after sending; a click before that would be lost.
        Thread.sleep(200);
        // A lone click pauses playback and leaves t1 as the current track.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        AppHost.waitFor(() -> control.getPlayState().equals("_music_paused_"));
        assertEquals("t1", current());
    }

    @Test
    public void lockScreenOpensOnScreenOnAndControlsThePlayer() throws Exception {
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // Nothing current yet: no lock screen.
        app.sendBroadcast(screenOn);
        AppHost.idle();
        // getNextStartedActivity returns null when no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        control.playIndex(0);
        AppHost.idle();
        // A track is playing, but with _lock_screen_ off a screen-on broadcast still starts
        // nothing.
        SharedPrefs.putValue(app, "_lock_screen_", false);
        app.sendBroadcast(screenOn);
        AppHost.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        SharedPrefs.putValue(app, "_lock_screen_", true);
        app.sendBroadcast(screenOn);
        AppHost.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // With the preference on, screen on starts LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is reused to build the activity, as the system would launch it.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        AppHost.idle();
        // The row of covers fits the default screen: each cover shows whole.
        View covers = (View) lock.findViewById(R.id.cover).getParent();
        for (int id : new int[]{R.id.cover2, R.id.cover, R.id.cover3}) {
            View cover = lock.findViewById(id);
            // A width equal to the layout width means the cover was not shrunk, and the left and
            // right checks keep it inside the row.
            assertEquals(cover.getLayoutParams().width, cover.getWidth());
            assertTrue(cover.getLeft() >= 0 && cover.getRight() <= covers.getWidth());
        }
        View playState = lock.findViewById(R.id.playState);
        assertEquals("Track 0", text(lock, R.id.title));
        assertTrue(playState.isSelected());
        playState.performClick();
        AppHost.idle();
        assertEquals("_music_paused_", control.getPlayState());
        assertFalse(playState.isSelected());

        // The lock screen's buttons are siblings of playState: child 2 is next and child 0 is
        // previous, as the title checks show.
        ViewGroup buttons = (ViewGroup) playState.getParent();
        buttons.getChildAt(2).performClick();
        AppHost.idle();
        assertEquals("Track 1", text(lock, R.id.title));
        buttons.getChildAt(0).performClick();
        AppHost.idle();
        assertEquals("Track 0", text(lock, R.id.title));
    }
}

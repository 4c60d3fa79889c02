/*
 * Calls VideoPlayerManager directly to pin down its queue rules, using Video objects built by
 * video(id) whose title equals their id. Overlays are allowed in setUp, so any playback opens the
 * floating window, which window(...) from VideoTest finds in the window manager. A test calls
 * release() and then getInstance() again to start over with an empty queue in the middle of a run.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static com.ralretra.online.offline.musicplayer.free.VideoTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FloatVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FullVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * VideoPlayerManager's queue rules: where added videos go, what starts playback, removal, and the
 * play modes at the ends of the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoQueueTest {
    /**
     * JUnit builds a new test instance for each test, so these three videos are new each time.
     */
    private final Video a = video("a");
    private final Video b = video("b");
    private final Video c = video("c");
    private VideoPlayerManager manager;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        StateHolder.getInstance().setMediaType("1");
        // Allowing overlays lets playback open its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        manager = VideoPlayerManager.getInstance();
    }

    @Test
    public void addNextAndAppendVideo() {
        manager.addNext(a);     // an empty queue starts playback
        assertSame(a, manager.getCurrentVideo());
        assertEquals("a", text(window(FloatVideoPlayerView.class), R.id.title));

        manager.appendVideo(b);
        manager.addNext(c);     // right after the current one; the current one plays on
        // c was inserted after a, the current video, so it comes before b, which was appended
        // earlier.
        assertEquals(Arrays.asList(a, c, b), manager.getPlaylist());
        assertSame(a, manager.getCurrentVideo());
        manager.playNext();
        // next follows queue order, so c comes right after a.
        assertSame(c, manager.getCurrentVideo());

        manager.release();
        // After release, getInstance gives a manager with an empty queue, as the next line's start
        // of playback shows.
        manager = VideoPlayerManager.getInstance();
        manager.appendVideo(b); // appending to an empty queue starts playback too
        assertSame(b, manager.getCurrentVideo());
        assertEquals("b", text(window(FloatVideoPlayerView.class), R.id.title));

        manager.release();
        manager = VideoPlayerManager.getInstance();
        // setPlaylist alone starts nothing, so no video is current when c is added.
        manager.setPlaylist(list(a, b));
        manager.addNext(c);     // before anything plays, it goes first and waits
        assertEquals(Arrays.asList(c, a, b), manager.getPlaylist());
        assertNull(manager.getCurrentVideo());
    }

    @Test
    public void removeVideoTakesTheFirstWithThatId() {
        Video again = video("a");
        manager.setPlaylist(list(a, b, again));
        // A separate object with id "a" removes a, so removal matches by id, and only the first
        // match goes: again, which has the same id, stays.
        manager.removeVideo(video("a"));
        assertEquals(Arrays.asList(b, again), manager.getPlaylist());
        // An id that is not in the queue leaves the queue unchanged.
        manager.removeVideo(video("z"));
        assertEquals(Arrays.asList(b, again), manager.getPlaylist());

        // Removing the playing video, or one before it, keeps next on the video that followed.
        Video d = video("d");
        manager.setPlaylist(list(a, b, c, d));
        // Index 1 plays b.
        manager.playAt(1);
        // Removing a, which lies before the current video, shifts the indices; next must still
        // land on c, not d.
        manager.removeVideo(a);
        manager.playNext();
        assertSame(c, manager.getCurrentVideo());
        // c is now current; removing it leaves next on d.
        manager.removeVideo(c);
        manager.playNext();
        assertSame(d, manager.getCurrentVideo());
    }

    @Test
    public void playModesAtTheEndsOfTheQueue() {
        manager.setPlaylist(list(a, b, c));
        // Index 2 is the last video, c.
        manager.playAt(2);
        manager.playNext();     // cycle: past the last comes the first
        assertSame(a, manager.getCurrentVideo());
        manager.playPrevious(); // before the first is the first again, not the last
        assertSame(a, manager.getCurrentVideo());

        // In single mode, both next and previous keep the same video.
        manager.setPlayMode("_music_mode_single_");
        manager.playNext();
        assertSame(a, manager.getCurrentVideo());
        manager.playPrevious();
        assertSame(a, manager.getCurrentVideo());

        manager.setPlayMode("_music_mode_random_");
        Set<Video> played = new HashSet<>();
        // Thirty draws make it very likely that random mode lands on more than one video; every
        // draw must come from the queue.
        for (int i = 0; i < 30; i++) {
            manager.playNext();
            played.add(manager.getCurrentVideo());
        }
        assertTrue(played.size() > 1 && manager.getPlaylist().containsAll(played));

        manager.release();
        manager = VideoPlayerManager.getInstance();
        manager.playNext();     // an empty queue plays nothing
        // Playing next on an empty queue sets no current video and opens no window.
        assertNull(manager.getCurrentVideo());
        assertNull(window(FloatVideoPlayerView.class));
    }

    @Test
    public void anEndedVideoGoesOnToTheNext() {
        manager.setPlaylist(list(a, b));
        // b is the last video, so its end must wrap around to a.
        manager.playAt(1);
        FloatVideoPlayerView floating = window(FloatVideoPlayerView.class);
        AppHost.idle();
        // The selected state shows that playback has started.
        assertTrue(floating.findViewById(R.id.floatState).isSelected());

        AppHost.idleFor(61000); // each stand-in stream lasts a minute
        // After b ends, the cycle mode moves on to a, and the same floating window shows its
        // title.
        assertSame(a, manager.getCurrentVideo());
        assertEquals("a", text(floating, R.id.title));
    }

    @Test
    public void playModeButtonStoresTheModeThePlayerFollows() {
        manager.setPlaylist(list(a, b));
        manager.playAt(0);
        // A tap on the floating window opens the full window, whose controls include the mode
        // button.
        window(FloatVideoPlayerView.class).performClick();
        FullVideoPlayerView full = window(FullVideoPlayerView.class);
        View mode = full.findViewById(R.id.playMode);

        // From the default mode, the first tap stores random and the second stores single under
        // "_video_mode_".
        mode.performClick();
        assertEquals("_music_mode_random_", SharedPrefs.getString(RuntimeEnvironment.getApplication(), "_video_mode_", null));
        mode.performClick();
        assertEquals("_music_mode_single_", SharedPrefs.getString(RuntimeEnvironment.getApplication(), "_video_mode_", null));
        full.findViewById(R.id.playNext).performClick();
        // In single mode, the next button keeps a.
        assertSame(a, manager.getCurrentVideo());

        // A new player starts in the stored mode.
        manager.release();
        manager = VideoPlayerManager.getInstance();
        manager.setPlaylist(list(a, b));
        manager.playAt(0);
        manager.playNext();
        // The new manager follows the stored single mode, so next keeps a and the window stays
        // open.
        assertSame(a, manager.getCurrentVideo());
        assertNotNull(window(FloatVideoPlayerView.class));
    }

    /**
     * Giving the title the same value as the id lets tests compare window titles with ids.
     */
    static Video video(String id) {
        Video video = new Video();
        video.id = id;
        video.title = id;
        return video;
    }

    private static ArrayList<Video> list(Video... videos) {
        // Wraps the fixed-size Arrays.asList view in a resizable ArrayList.
        return new ArrayList<>(Arrays.asList(videos));
    }
}

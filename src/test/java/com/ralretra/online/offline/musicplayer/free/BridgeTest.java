/*
 * Joins the two ends of the Bridge and IMusicPlayListener interfaces through remote, which hides
 * each stub's local interface so that every call goes through the Proxy and Parcel. The first test
 * drives playback, play modes and list edits across the bridge and reads the results back. The
 * second test registers a listener Proxy and checks that track, state and progress callbacks reach
 * it, and that they stop after unregistering.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bridge and IMusicPlayListener across their Proxy, as between the app and PlayService's ":player"
 * process: each call is parceled, reaches the stub with its arguments, and its result comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Holds the Proxy, never the stub, as the first assertion of each test checks.
     */
    private Bridge bridge;

    @Before
    public void setUp() throws Exception {
        // Clears the app's static singletons so that play lists and listeners from an earlier test
        // don't carry over.
        AppHost.resetSingletons();
        // Starts the API stub in music mode and points the JVM's proxy setting at it.
        AppHost.startServer("2");
        // Every source reports 60000 ms, so the seek to 30000 in the listener test lands midway
        // through the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // The binder is wrapped by remote, so asInterface gets no local interface and returns the
        // Proxy.
        bridge = Bridge.Stub.asInterface(remote(service.onBind(null)));
    }

    /** The stub as another process sees it: no local interface, so asInterface gives the Proxy. */
    private static IBinder remote(final IBinder stub) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null is what stops asInterface from handing back the stub itself.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards the same Parcels, so the arguments are written by the Proxy and read
                // back by the stub, as they would be between two processes.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Lets a whole play list be compared by id order in a single assertion.
     */
    private static List<String> ids(List<Music> list) {
        List<String> ids = new ArrayList<>();
        for (Music m : list) {
            ids.add(m.id);
        }
        return ids;
    }

    /**
     * Sets only id, title and url, which is enough for list edits that go by id.
     */
    private static Music music(String id) {
        Music m = new Music();
        m.id = id;
        m.title = "Title " + id;
        m.url = "http://media.example/audio/" + id + ".wav";
        return m;
    }

    @Test
    public void bridgeProxyCarriesCallsAndResults() throws Exception {
        assertFalse(bridge instanceof Bridge.Stub);
        // Nothing has been played yet, so there is no current track and the state is stopped.
        assertNull(bridge.getCurrentMusic());
        assertEquals("_music_stopped_", bridge.getPlayState());

        List<Music> list = PlaybackTest.tracks(3);
        // A null field must survive the trip through the parcel; toString compares each track
        // field by field.
        list.get(1).lrc = null;
        bridge.setPlayList(list);
        List<Music> back = bridge.getPlayList();
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(list.get(i).toString(), back.get(i).toString());
        }

        bridge.playAt(1);
        // Lets the main looper run the player's prepare and start callbacks before the state is
        // read.
        AppHost.idle();
        assertEquals(list.get(1).toString(), bridge.getCurrentMusic().toString());
        assertEquals("_music_playing_", bridge.getPlayState());
        // The upcoming pictures start after the current track and wrap around: t2 first, then t0.
        assertEquals(Arrays.asList(list.get(2).pic, list.get(0).pic), bridge.getUpcomingPics());

        // setPlayMode ignores null, next and playPrevious step by the mode.
        bridge.setPlayMode("_music_mode_single_");
        bridge.setPlayMode(null);
        // In single mode, next stays on t1.
        bridge.next();
        assertEquals("t1", bridge.getCurrentMusic().id);
        bridge.setPlayMode("_music_mode_cycle_");
        bridge.next();
        assertEquals("t2", bridge.getCurrentMusic().id);
        bridge.playPrevious();
        assertEquals("t1", bridge.getCurrentMusic().id);
        // Lets playback settle before toggling, so that the first toggle pauses.
        AppHost.idle();
        bridge.togglePlayPause();
        assertEquals("_music_paused_", bridge.getPlayState());
        bridge.togglePlayPause();
        assertEquals("_music_playing_", bridge.getPlayState());

        // addMusic inserts after the current track, removeMusic removes by id.
        bridge.addMusic(music("x"));
        bridge.appendMusic(music("y"));
        bridge.removeMusic(music("t0"));
        bridge.addAll(Arrays.asList(music("z1"), music("z2")));
        // Starting from t0 t1 t2 with t1 current: x goes after t1, y at the end, and t0 is removed
        // by id even though it is a new Music object; z1 and z2 are then appended.
        assertEquals(Arrays.asList("t1", "x", "t2", "y", "z1", "z2"), ids(bridge.getPlayList()));

        bridge.stop();
        assertEquals("_music_stopped_", bridge.getPlayState());
        bridge.clearPlayList();
        assertTrue(bridge.getPlayList().isEmpty());
    }

    @Test
    public void listenerProxyCarriesCallbacks() throws Exception {
        final List<Music> changed = new ArrayList<>();
        final List<String> states = new ArrayList<>();
        final List<int[]> progress = new ArrayList<>();
        // The listener is also wrapped by remote, so the service's callbacks cross a Parcel as
        // well.
        IMusicPlayListener listener = IMusicPlayListener.Stub.asInterface(remote(new IMusicPlayListener.Stub() {
            @Override
            public void onProgress(int currentPosition, int duration) {
                progress.add(new int[]{currentPosition, duration});
            }

            @Override
            public void onStateChanged(String state) {
                states.add(state);
            }

            @Override
            public void onMusicChanged(Music music) {
                changed.add(music);
            }
        }));
        assertFalse(listener instanceof IMusicPlayListener.Stub);
        bridge.registerListener(listener);

        List<Music> list = PlaybackTest.tracks(3);
        bridge.setPlayList(list);
        bridge.playAt(2);
        AppHost.idle();
        // onMusicChanged may fire more than once while playAt runs, so only the last call is
        // checked.
        assertEquals(list.get(2).toString(), changed.get(changed.size() - 1).toString());
        assertEquals("_music_playing_", states.get(states.size() - 1));

        // The next tick reports the position from the seek.
        bridge.seekTo(30000);
        // Advancing the looper clock by a second lets the periodic progress update run.
        AppHost.idleFor(1000);
        int[] last = progress.get(progress.size() - 1);
        assertTrue(last[0] >= 30000);
        assertEquals(60000, last[1]);

        // Calls the listener Proxy directly, to check that a null Music crosses the parcel as
        // null.
        listener.onMusicChanged(null);
        assertNull(changed.get(changed.size() - 1));

        bridge.unregisterListener(listener);
        int count = changed.size();
        bridge.next();
        AppHost.idle();
        // After unregistering, next must add no further onMusicChanged call.
        assertEquals(count, changed.size());
    }
}

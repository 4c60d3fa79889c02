/*
 * Tests drive PlayService through the RemoteControl singleton under Robolectric, with AppHost
 * providing the API server, the services and the main looper. Each test builds a queue with
 * tracks(n) and starts a track with playIndex. It then runs queued work with AppHost.idle or
 * idleFor and checks the current track id and the play state string. ShadowMediaPlayer's media
 * info provider picks which data source plays for 2000 ms and which one raises an error, so the
 * skip and stop rules can be reached without real audio.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.PlayService;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.music.player.AudioPlayer;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Music playback: a tapped track plays through PlayService and shows in the mini play bar; the
 * service's next/previous rules per play mode; a track without a path is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() throws Exception {
        // This runs before each test, so no player, queue or mode from an earlier test carries
        // over; the server and StateHolder both get media type "2" (music), which makes the album
        // screen list tracks.
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
    }

    /** Tracks t0..t(n-1) titled "Track i", played from the stub's audio path. */
    static List<Music> tracks(int n) {
        List<Music> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Music m = new Music();
            // Ids run from t0, so tracks(4) gives t0..t3 and index i of playIndex is track "t" +
            // i.
            m.id = "t" + i;
            m.title = "Track " + i;
            m.author = "Artist " + i;
            m.pic = "http://media.example/pic/t" + i + ".png";
            // Each url takes the track's own id, which lets a media info provider tell the tracks
            // apart by data source.
            m.url = "http://media.example/audio/t" + i + ".wav";
            m.lrc = "";
            list.add(m);
        }
        return list;
    }

    static String current() {
        // This throws NullPointerException when nothing is current, so the empty-queue test reads
        // getCurrentMusic directly instead.
        return RemoteControl.getInstance().getCurrentMusic().id;
    }

    @Test
    public void tappedTrackPlaysAndShowsInPlayBar() throws Exception {
        AppHost.startServices();
        Album album = new Album();
        album.id = "a2";
        album.name = "City Echoes";
        album.author = "The Lanterns";
        StateHolder.getInstance().setItem(album);
        AlbumContentsActivity activity = Robolectric.buildActivity(AlbumContentsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The rows come from the server's album contents, so the test waits until all three are
        // bound before it taps one.
        AppHost.waitFor(() -> list.getChildCount() == 3);
        View bar = activity.findViewById(R.id.musicPlayBarLayout);
        assertEquals(View.GONE, bar.getVisibility());

        // Tapping the second row must make its track current and show the bar, which stayed hidden
        // until then.
        list.getChildAt(1).performClick();
        AppHost.idle();

        assertEquals("m17", current());
        assertEquals("_music_playing_", RemoteControl.getInstance().getPlayState());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Last Love Letter", ((TextView) activity.findViewById(R.id.musicPlayBarTitle)).getText().toString());
        assertEquals("The Lanterns", ((TextView) activity.findViewById(R.id.musicPlayBarSubtitle)).getText().toString());
        View playState = activity.findViewById(R.id.musicPlayBarPlayState);
        // The play-state view is selected while playing; clicking it pauses, and the selection
        // clears.
        assertTrue(playState.isSelected());

        playState.performClick();
        AppHost.idle();
        assertEquals("_music_paused_", RemoteControl.getInstance().getPlayState());
        assertFalse(playState.isSelected());

        bar.performClick();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextAndPreviousFollowThePlayMode() throws Exception {
        AppHost.startServices();
        RemoteControl control = RemoteControl.getInstance();
        control.replacePlaylist(tracks(4));
        // playIndex is zero-based, so 3 starts the last of four tracks, t3.
        control.playIndex(3);
        AppHost.idle();

        // Cycle: next wraps from the last track to the first; previous stops at the first.
        control.playNext();
        assertEquals("t0", current());
        control.playPrevious();
        assertEquals("t0", current());
        control.playNext();
        control.playNext();
        control.playPrevious();
        assertEquals("t1", current());
        // A finished track moves on by the mode.
        AppHost.idle();
        // 2100 ms is just past a 2000 ms track, so completion fires once and cycle mode moves t1
        // to t2, which keeps playing.
        AppHost.idleFor(2100);
        assertEquals("t2", current());
        assertEquals("_music_playing_", control.getPlayState());

        // Single: next, previous and the end of the track keep the same track.
        control.setPlayMode("_music_mode_single_");
        control.playNext();
        control.playPrevious();
        AppHost.idle();
        // The same wait in single mode replays t2 instead of moving on, and next and previous also
        // leave it.
        AppHost.idleFor(2100);
        assertEquals("t2", current());
        assertEquals("_music_playing_", control.getPlayState());

        // Random: every pick is a track of the list, and not always the same one.
        control.setPlayMode("_music_mode_random_");
        Set<String> picked = new HashSet<>();
        // Thirty alternating calls make it very unlikely that every random pick lands on one
        // track; the last assert keeps each pick inside t0..t3.
        for (int i = 0; i < 30; i++) {
            if (i % 2 == 0) {
                control.playNext();
            } else {
                control.playPrevious();
            }
            picked.add(current());
        }
        assertTrue(picked.size() > 1);
        assertTrue(new HashSet<>(java.util.Arrays.asList("t0", "t1", "t2", "t3")).containsAll(picked));
    }

    @Test
    public void removedOrUnreachableTracksLeaveTheRestInOrder() throws Exception {
        AppHost.startServices();
        RemoteControl control = RemoteControl.getInstance();
        List<Music> list = tracks(4);
        control.replacePlaylist(list);
        control.playIndex(1);
        AppHost.idle();

        // Removing the playing track, or one before it, keeps next on the track that followed.
        control.removeMusic(list.get(1));
        control.playNext();
        assertEquals("t2", current());
        control.removeMusic(list.get(0));
        control.playNext();
        assertEquals("t3", current());

        // A track that fails to play skips just itself.
        String unreachable = "http://media.example/audio/unreachable.wav";
        // The duration is 2000 ms with no preparation delay, and the error fires 1 ms into
        // playback with MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(2000, 0);
        failing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The provider matches on the data source built from the url, so only the unreachable url
        // fails and every other track plays normally.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(unreachable))
                ? failing : new ShadowMediaPlayer.MediaInfo(2000, 0));
        list = tracks(3);
        list.get(1).url = unreachable;
        control.replacePlaylist(list);
        control.playIndex(1);
        // 100 ms is long enough for the 1 ms error and the skip, but well short of t2's 2000 ms
        // end, so t2 is where the skip landed.
        AppHost.idleFor(100);
        assertEquals("t2", current());
    }

    @Test
    public void trackWithoutPathIsSkipped() throws Exception {
        AppHost.startServices();
        List<Music> list = tracks(3);
        // A null url and an empty url both count as having no path, so playIndex(0) passes over t0
        // and t1 and plays t2.
        list.get(0).url = null;
        list.get(1).url = "";
        RemoteControl.getInstance().replacePlaylist(list);
        RemoteControl.getInstance().playIndex(0);
        AppHost.idle();

        assertEquals("t2", current());
        assertEquals("_music_playing_", RemoteControl.getInstance().getPlayState());
    }

    @Test
    public void missingLocalFileIsSkipped() throws Exception {
        AppHost.startServices();
        List<Music> list = tracks(3);
        // An absolute local path that does not exist is skipped like the unreachable url, and the
        // next track, t2, plays.
        list.get(1).url = "/sdcard/Music/missing.mp3";
        RemoteControl.getInstance().replacePlaylist(list);
        RemoteControl.getInstance().playIndex(1);
        AppHost.idle();

        assertEquals("t2", current());
        assertEquals("_music_playing_", RemoteControl.getInstance().getPlayState());
    }

    @Test
    public void failingTracksStopInsteadOfLooping() throws Exception {
        AppHost.startServices();
        RemoteControl control = RemoteControl.getInstance();
        String unreachable = "http://media.example/audio/unreachable.wav";
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(2000, 0);
        failing.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(unreachable))
                ? failing : new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<Music> list = tracks(2);
        list.get(1).url = unreachable;
        control.replacePlaylist(list);
        control.playIndex(0);
        AppHost.idle();

        // Single mode would replay the failing track again and again.
        control.setPlayMode("_music_mode_single_");
        // In single mode the failing t1 stays current, but the state must end as stopped rather
        // than replaying.
        control.playIndex(1);
        AppHost.idleFor(100);
        assertEquals("t1", current());
        assertEquals("_music_stopped_", control.getPlayState());

        // So would cycle mode when no track can be read.
        control.setPlayMode("_music_mode_cycle_");
        // With both paths missing, no track in the list can be read, and playback must end
        // stopped.
        list.get(0).url = "/sdcard/Music/missing.mp3";
        list.get(1).url = "/sdcard/Music/missing too.mp3";
        control.replacePlaylist(list);
        control.playIndex(0);
        AppHost.idle();
        assertEquals("_music_stopped_", control.getPlayState());
    }

    @Test
    public void randomModeWithEmptyQueuePlaysNothing() throws Exception {
        AppHost.startServices();
        RemoteControl control = RemoteControl.getInstance();
        // No queue is set here, so next and previous in random mode have nothing to pick and
        // current stays null.
        control.setPlayMode("_music_mode_random_");
        control.playNext();
        control.playPrevious();
        assertNull(control.getCurrentMusic());
    }

    @Test
    public void destroyedServiceReleasesItsPlayer() throws Exception {
        // The service is built and created directly, without AppHost.startServices, and every
        // source plays for 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
        service.get().replacePlaylist(tracks(1));
        service.get().playIndex(0);
        AppHost.idle();
        // The player is kept before destroy so the assert checks that same instance after the
        // service is gone.
        AudioPlayer player = service.get().getPlayer();
        assertTrue(player.isPlaying());

        service.destroy();
        assertFalse(player.isPlaying());
    }
}

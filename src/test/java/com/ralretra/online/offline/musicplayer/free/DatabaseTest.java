/*
 * Checks the storage rules of DatabaseManager against the Robolectric application, with a fresh
 * set of singletons for each test. Each test writes through the manager's methods and reads back
 * through its getters. The music, video and recent helpers fill every field from the id, so a
 * value read back can be compared field by field. Media type 2 goes with music and 1 with video,
 * as the two recent helpers set them.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Recent;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the app's database: playlists, the music and video in them, downloads and recents.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        // Taken after the reset; the tests count rows from zero, so for example the recents start
        // out empty.
        db = DatabaseManager.getInstance();
    }

    @Test
    public void playlistsAreCreatedByTypeAndFixedIdsStayUnique() {
        String a = db.createPlaylist(context, "Songs", 2);
        String b = db.createPlaylist(context, "Songs", 2);
        db.createPlaylist(context, "Clips", 1);
        // Two playlists with the same title get different ids: titles are not keys.
        assertNotEquals(a, b);

        // MainActivity adds the default sets on every launch: a fixed id is stored once.
        db.addPlaylist(context, "000000000-00-0-0-0", "default_music_set", 2);
        // Same id as the line above, so this call stores nothing; the first title and type 2 stay.
        db.addPlaylist(context, "000000000-00-0-0-0", "other title", 1);

        List<UPlaylist> all = db.getPlaylists(context);
        // Four playlists: the three created plus one fixed-id set. The fixed-id set, added last,
        // is the last one returned, and with type 2 it makes three music playlists: Songs, Songs
        // and default_music_set.
        assertEquals(4, all.size());
        assertEquals("default_music_set", all.get(3).title);
        assertEquals(2, all.get(3).mediaType);
        assertEquals(3, db.getPlaylistsByType(context, 2).size());
        List<UPlaylist> videos = db.getPlaylistsByType(context, 1);
        assertEquals(1, videos.size());
        assertEquals("Clips", videos.get(0).title);
    }

    @Test
    public void deletingPlaylistRemovesItsMusicAndVideosOnly() {
        String gone = db.createPlaylist(context, "Gone", 2);
        String kept = db.createPlaylist(context, "Kept", 2);
        db.addMusicToGroup(context, gone, music("m1"));
        db.addVideoToGroup(context, gone, video("v1"));
        db.addMusicToGroup(context, kept, music("m1"));
        db.addVideoToGroup(context, kept, video("v1"));

        // Both playlists hold the same music and video ids, so the checks show that the deletion
        // goes by group id and not by item id.
        db.deletePlaylist(context, gone);

        assertEquals(1, db.getPlaylists(context).size());
        assertTrue(db.getMusicInGroup(context, gone).isEmpty());
        assertTrue(db.getVideosInGroup(context, gone).isEmpty());
        assertEquals(1, db.getMusicInGroup(context, kept).size());
        assertEquals(1, db.getVideosInGroup(context, kept).size());
    }

    @Test
    public void musicInGroupsIsStoredOncePerGroupAndRemovedPerGroup() {
        Music song = music("m1");
        db.addMusicToGroup(context, "g1", song);
        db.addMusicToGroup(context, "g1", song);
        db.addMusicToGroup(context, "g2", song);
        db.addMusicToGroup(context, "g1", music("m2"));

        List<Music> g1 = db.getMusicInGroup(context, "g1");
        // The second add of m1 to g1 is ignored, and g2 does not count, so g1 holds m1 and m2 in
        // the order they were added.
        assertEquals(2, g1.size());
        assertEquals("m1", g1.get(0).id);
        assertEquals("title m1", g1.get(0).title);
        assertEquals("author m1", g1.get(0).author);
        assertEquals("http://host/m1.mp3", g1.get(0).url);
        assertEquals("lrc m1", g1.get(0).lrc);

        // removeMusicFromGroup takes (id, groupId); isMusicInGroup takes (groupId, id).
        db.removeMusicFromGroup(context, "m1", "g1");
        assertFalse(db.isMusicInGroup(context, "g1", "m1"));
        assertTrue(db.isMusicInGroup(context, "g1", "m2"));
        assertTrue(db.isMusicInGroup(context, "g2", "m1"));
    }

    @Test
    public void videosInGroupsIsStoredOncePerGroupAndRemovedPerGroup() {
        Video clip = video("v1");
        db.addVideoToGroup(context, "g1", clip);
        db.addVideoToGroup(context, "g1", clip);
        db.addVideoToGroup(context, "g2", clip);

        List<Video> g1 = db.getVideosInGroup(context, "g1");
        assertEquals(1, g1.size());
        assertEquals("title v1", g1.get(0).title);
        assertEquals("artist v1", g1.get(0).artist);
        assertEquals("pic v1", g1.get(0).pic);

        // Same (id, groupId) order as removeMusicFromGroup.
        db.removeVideoFromGroup(context, "v1", "g1");
        assertFalse(db.isVideoInGroup(context, "g1", "v1"));
        assertTrue(db.isVideoInGroup(context, "g2", "v1"));
        // Music and videos live apart.
        assertFalse(db.isMusicInGroup(context, "g2", "v1"));
    }

    @Test
    public void downloadsAreKeptOncePerIdAndMoveToDoneWithTheirLocalFile() {
        Music song = music("d1");
        db.addDownload(context, song, 0);
        db.addDownload(context, song, 0);
        db.addDownload(context, music("d2"), 0);
        // The second add of d1 is ignored, so state 0 holds d1 and d2.
        assertEquals(2, db.getDownloadsByState(context, 0).size());
        assertTrue(db.getDownloadsByState(context, 1).isEmpty());

        // The row is found by its remote URL; its url becomes the local path and it moves to state
        // 1, while d2 stays at 0.
        db.updateDownloadUrl(context, "http://host/d1.mp3", "/sdcard/d1.mp3");
        ArrayList<Music> done = db.getDownloadsByState(context, 1);
        assertEquals(1, done.size());
        assertEquals("d1", done.get(0).id);
        assertEquals("/sdcard/d1.mp3", done.get(0).url);
        assertEquals(1, db.getDownloadsByState(context, 0).size());

        // Removal by id touches d1 only; d2 is still waiting.
        db.removeDownload(context, "d1");
        assertTrue(db.getDownloadsByState(context, 1).isEmpty());
        assertEquals(1, db.getDownloadsByState(context, 0).size());
    }

    @Test
    public void recentsAreNewestFirstOncePerItemAndKindAndKeepEleven() {
        assertTrue(db.getRecents(context).isEmpty());

        db.addRecent(context, recent(music("a")));
        db.addRecent(context, recent(video("a")));
        db.addRecent(context, recent(music("b")));
        // Adding music a again moves it to the front instead of adding a second row. Video a stays
        // apart because its kind differs, so the order is music a, music b, video a.
        db.addRecent(context, recent(music("a")));

        ArrayList<Recent> recents = db.getRecents(context);
        assertEquals(3, recents.size());
        assertEquals("a", recents.get(0).music.id);
        assertEquals("b", recents.get(1).music.id);
        assertEquals(1, recents.get(2).mediaType);
        assertEquals("a", recents.get(2).video.id);
        assertEquals("artist a", recents.get(2).video.artist);

        // Twelve more adds make 15 in all, and only the newest 11 are kept: n11 down to n1, so
        // index 10 is n1.
        for (int i = 0; i < 12; i++) {
            db.addRecent(context, recent(music("n" + i)));
        }
        recents = db.getRecents(context);
        assertEquals(11, recents.size());
        assertEquals("n11", recents.get(0).music.id);
        assertEquals("n1", recents.get(10).music.id);
        // The table is trimmed to what was returned.
        Cursor count = db.getDbHelper(context).getReadableDatabase().rawQuery("select count(*) from RECENTLY", null);
        count.moveToFirst();
        assertEquals(11, count.getInt(0));
        count.close();
    }

    /**
     * Each field is derived from the id, so a row read back can be checked without keeping the
     * object.
     */
    private static Music music(String id) {
        Music m = new Music();
        m.id = id;
        m.title = "title " + id;
        m.author = "author " + id;
        m.pic = "pic " + id;
        m.url = "http://host/" + id + ".mp3";
        m.lrc = "lrc " + id;
        return m;
    }

    private static Video video(String id) {
        Video v = new Video();
        v.id = id;
        v.title = "title " + id;
        v.artist = "artist " + id;
        v.pic = "pic " + id;
        return v;
    }

    private static Recent recent(Music music) {
        Recent r = new Recent();
        r.mediaType = 2;
        r.music = music;
        return r;
    }

    private static Recent recent(Video video) {
        Recent r = new Recent();
        r.mediaType = 1;
        r.video = video;
        return r;
    }
}

/*
 * Stores playlists, their music and video members, downloaded songs and a recently played list in
 * SQLite, all through one DatabaseHelper that getDbHelper creates lazily on the shared singleton.
 * Playlists live in PLAYLIST and their members in MUSIC_SET or VIDEO_SET, linked by groupId, so
 * deleting a playlist clears both member tables. Methods that read rows close their cursor in
 * finally and print errors rather than throw them, returning whatever was read up to that point.
 * Writes that run outside a try block let SQLite exceptions reach the caller.
 */
package com.ralretra.online.offline.musicplayer.free.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Recent;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;

import java.util.ArrayList;

public final class DatabaseManager {

    /**
     * Built from the context of the first getDbHelper call and then reused by every later call,
     * whatever context those calls pass.
     */
    private DatabaseHelper dbHelper = null;
    private static DatabaseManager instance;

    private DatabaseManager() {
    }

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both passed the outer one from each building a manager.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null)
                    instance = new DatabaseManager();
            }
        }
        return instance;
    }

    /**
     * Every database method in this class goes through here, so the first context passed decides
     * how the shared helper is built.
     */
    public DatabaseHelper getDbHelper(Context context) {
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context);
        return dbHelper;
    }

    /******************* playlist *************************/

    /**
     * 创建一个播放列表
     */
    public String createPlaylist(Context context, String title, int mediaType) {
        // The id is made here rather than by the database, so the caller gets it back without
        // querying PLAYLIST again.
        String id = AppUtils.generateRandomString();
        // With "insert or ignore", a row that breaks a PLAYLIST constraint is skipped without
        // error, and the generated id is still returned.
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL(
                        "insert or ignore into PLAYLIST(id, title, mediaType) values (?,?,?)",
                        new String[] { id, title, mediaType + "" });
        return id;
    }

    /**
     * 创建一个播放列表
     */
    public String addPlaylist(Context context, String id, String title, int mediaType) {
        // The caller supplies the id here; if the insert is ignored because of a constraint, the
        // id is returned anyway and no existing row is changed.
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL(
                        "insert or ignore into PLAYLIST(id, title, mediaType) values (?,?,?)",
                        new String[] { id, title, mediaType + "" });
        return id;
    }

    /**
     * 删除播放列表
     */
    public void deletePlaylist(Context context, String id) {
        // The three deletes are separate statements, and member rows are removed from both
        // VIDEO_SET and MUSIC_SET whatever the playlist's mediaType is. If a later delete fails,
        // the earlier ones stay applied.
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("delete from PLAYLIST where id=?",
                        new String[] { id });
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("delete from VIDEO_SET where groupId=?",
                        new String[] { id });
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("delete from MUSIC_SET where groupId=?",
                        new String[] { id });
    }

    /**
     * 获取播放列表
     */
    public ArrayList<UPlaylist> getPlaylists(Context context) {
        ArrayList<UPlaylist> playlist_list = new ArrayList<UPlaylist>();

        Cursor cursor = null;
        try {
            // Any error while reading is printed, and the playlists read before it are still
            // returned; the cursor is closed in finally either way.
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from PLAYLIST", null);
            while (cursor.moveToNext()) {
                UPlaylist item = new UPlaylist();
                // Columns are looked up by name on each row, so the query's column order does not
                // matter.
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));
                playlist_list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return playlist_list;
    }

    /**
     * Works like getPlaylists but keeps only rows whose mediaType matches the value bound as a
     * string.
     */
    public ArrayList<UPlaylist> getPlaylistsByType(Context context, int mediaType) {
        ArrayList<UPlaylist> playlist_list = new ArrayList<UPlaylist>();

        Cursor cursor = null;
        try {
            cursor = getDbHelper(context)
                    .getWritableDatabase()
                    .rawQuery("select * from PLAYLIST where mediaType=?",
                            new String[]{mediaType + ""});
            while (cursor.moveToNext()) {
                UPlaylist item = new UPlaylist();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));
                playlist_list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return playlist_list;
    }

    /******************* audio group *************************/

    public void addMusicToGroup(Context context, String groupId, Music item) {
        Cursor cursor = null;
        try {
            // The lookup before the insert means a song already in the group is never added twice,
            // even where no table constraint would stop it. Any failure, including a null item, is
            // printed and not thrown.
            SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
            cursor = database.rawQuery("select * from MUSIC_SET where groupId=? and id=?", new String[]{groupId, item.id});
            // insert
            if (cursor.getCount() <= 0) {
                database.execSQL("insert or ignore into MUSIC_SET(groupId, id, title, author, pic, url, lrc) values(?,?,?,?,?,?,?)",
                        new String[]{groupId, item.id, item.title, item.author, item.pic, item.url, item.lrc});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Arguments arrive as (id, groupId) but are bound in the query's order, groupId then id, so
     * callers must not swap them.
     */
    public void removeMusicFromGroup(Context context, String id, String groupId) {
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("delete from MUSIC_SET where groupId=? and id=?",
                        new String[] { groupId, id });
    }

    /**
     * On error, the songs read before it are returned.
     */
    public ArrayList<Music> getMusicInGroup(Context context, String groupId) {
        ArrayList<Music> playlist_song_list = new ArrayList<Music>();

        Cursor cursor = null;
        try {
            // An empty list means either that the group has no songs or that the query failed.
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from MUSIC_SET where groupId=?",
                            new String[] { groupId });
            while (cursor.moveToNext()) {
                Music item = new Music();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.author = cursor.getString(cursor.getColumnIndex("author"));
                item.pic = cursor.getString(cursor.getColumnIndex("pic"));
                item.url = cursor.getString(cursor.getColumnIndex("url"));
                item.lrc = cursor.getString(cursor.getColumnIndex("lrc"));
                playlist_song_list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return playlist_song_list;
    }

    /**
     * Any error is printed and reported as false, so false does not prove the song is absent.
     */
    public boolean isMusicInGroup(Context context, String groupId, String id) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from MUSIC_SET where groupId=? and id=?",
                            new String[] { groupId, id });
            if (cursor.getCount() > 0) return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /******************* video group *************************/

    public void addVideoToGroup(Context context, String groupId, Video item) {
        Cursor cursor = null;
        try {
            // Mirrors addMusicToGroup for VIDEO_SET: it checks for an existing (groupId, id) row
            // first, and inserts only when none is found.
            SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
            cursor = database.rawQuery("select * from VIDEO_SET where groupId=? and id=?", new String[]{groupId, item.id});
            // insert
            if (cursor.getCount() <= 0) {
                database.execSQL("insert or ignore into VIDEO_SET(groupId, id, title, artist, pic) values (?,?,?,?,?)",
                        new String[]{groupId, item.id, item.title, item.artist, item.pic});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * As with removeMusicFromGroup, the parameter order is (id, groupId) while the bound order is
     * groupId, id.
     */
    public void removeVideoFromGroup(Context context, String id, String groupId) {
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("delete from VIDEO_SET where groupId=? and id=?",
                        new String[] { groupId, id });
    }

    /**
     * On error, the videos read before it are returned.
     */
    public ArrayList<Video> getVideosInGroup(Context context, String groupId) {
        ArrayList<Video> playlist_video_list = new ArrayList<Video>();

        Cursor cursor = null;
        try {
            // Reads only id, title, artist and pic, which are the columns addVideoToGroup writes.
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from VIDEO_SET where groupId=?",
                            new String[] { groupId });
            while (cursor.moveToNext()) {
                Video item = new Video();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.artist = cursor.getString(cursor.getColumnIndex("artist"));
                item.pic = cursor.getString(cursor.getColumnIndex("pic"));
                playlist_video_list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return playlist_video_list;
    }

    /**
     * Returns false both when the video is absent and when the query throws.
     */
    public boolean isVideoInGroup(Context context, String groupId, String id) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from VIDEO_SET where groupId=? and id=?",
                            new String[] { groupId, id });
            if (cursor.getCount() > 0) return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * 已下载数据
     */
    public void addDownload(Context context, Music item, int state) {
        // The state is stored as text. With "insert or ignore", a row that breaks a MUSIC_DOWNLOAD
        // constraint is skipped without error and the call returns normally.
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL(
                        "insert or ignore into MUSIC_DOWNLOAD(id, title, author, pic, url, lrc, state) values(?,?,?,?,?,?,?)",
                        new String[] { item.id, item.title, item.author, item.pic, item.url, item.lrc, state + "" });
    }

    public void removeDownload(Context context, String id) {
        // Deletes every download row with this id, whatever its state.
        getDbHelper(context).getWritableDatabase()
                .execSQL("delete from MUSIC_DOWNLOAD where id=?", new String[] { id });
    }

    /**
     * 按下载状态获取，1 下载完毕
     */
    public ArrayList<Music> getDownloadsByState(Context context, int state) {
        ArrayList<Music> music_list = new ArrayList<Music>();

        Cursor cursor = null;
        try {
            // The state is bound as a string, for example 1 becomes "1", and every matching row is
            // read into a Music with the same fields that addDownload stored.
            cursor = getDbHelper(context).getWritableDatabase()
                    .rawQuery("select * from MUSIC_DOWNLOAD where state=?",
                            new String[] { state + "" });
            while (cursor.moveToNext()) {
                Music item = new Music();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                item.author = cursor.getString(cursor.getColumnIndex("author"));
                item.pic = cursor.getString(cursor.getColumnIndex("pic"));
                item.url = cursor.getString(cursor.getColumnIndex("url"));
                item.lrc = cursor.getString(cursor.getColumnIndex("lrc"));
                music_list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return music_list;
    }

    public void updateDownloadUrl(Context context, String url, String url_local) {
        // The state update must run first, because it finds rows by the remote url. Once the
        // second statement replaces url with url_local, those rows would no longer match. Every
        // row sharing that url is updated.
        getDbHelper(context)
                .getWritableDatabase()
                .execSQL("update MUSIC_DOWNLOAD set state=? where url=?",
                        new String[] { 1 + "", url });
        getDbHelper(context).getWritableDatabase().execSQL(
                "update MUSIC_DOWNLOAD set url=? where url=?",
                new String[] { url_local, url });
    }

    /**
     * Only mediaType 1 (video) and 2 (music) are recorded; any other value writes nothing.
     */
    public<T> void addRecent(Context context, Recent recent) {
        try {
            if (recent.mediaType == 1) {
                Video video = recent.video;
                SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
                Cursor cursor = null;
                try {
                    try {
                        // Removing any earlier row for the same id and mediaType before inserting
                        // keeps one RECENTLY row per item and writes it as a new row.
                        cursor = database.rawQuery("select * from RECENTLY where id=? and mediaType=?", new String[]{video.id, "1"});
                        if (cursor.getCount() > 0) {
                            database.execSQL("delete from RECENTLY  where id=? and mediaType=?", new String[]{video.id, "1"});
                        }
                    } catch (Exception ignored) {
                        // a failed lookup still records the item below
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Video has no url or lyrics, so empty strings fill those columns, and its
                    // artist goes into the author column, which getRecents reads back into artist.
                    database.execSQL("insert into RECENTLY(id, title, author, pic, url, lrc, mediaType) values(?,?,?,?,?,?,?)",
                            new String[]{video.id, video.title, video.artist, video.pic, "", "", "1"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (recent.mediaType == 2) {
                Music music = recent.music;
                SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
                Cursor cursor = null;
                try {
                    try {
                        // Same replace-then-insert sequence as the video branch, with mediaType
                        // "2" so a song and a video sharing an id never remove each other's row.
                        cursor = database.rawQuery("select * from RECENTLY where id=? and mediaType=?", new String[]{music.id, "2"});
                        if (cursor.getCount() > 0) {
                            database.execSQL("delete from RECENTLY  where id=? and mediaType=?", new String[]{music.id, "2"});
                        }
                    } catch (Exception ignored) {
                        // a failed lookup still records the item below
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // All six Music fields are stored, so getRecents can rebuild the full song.
                    database.execSQL("insert into RECENTLY(id, title, author, pic, url, lrc, mediaType) values(?,?,?,?,?,?,?)",
                            new String[]{music.id, music.title, music.author, music.pic, music.url, music.lrc, "2"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            // Catches a null recent, whose fields are read before the inner try blocks that would
            // otherwise handle the error.
            e.printStackTrace();
        }
    }

    public ArrayList<Recent> getRecents(Context context) {
        ArrayList<Recent> recentList = new ArrayList<Recent>();
        Cursor cursor = null;
        int serial = 0;
        try {
            SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
            // Rows come newest-first by serial, so the loop below sees the most recent entries
            // first.
            cursor = database.rawQuery("select * from RECENTLY order by serial DESC", null);
            cursor.moveToFirst();
            // At most 11 rows are read. A row whose mediaType is neither 1 nor 2 still uses one of
            // the 11 passes but adds nothing to the list.
            for(int i=0; i<11; i++) {
                Recent recent = new Recent();
                // The mediaType column decides whether the row becomes a Video or a Music, and
                // only one of recent.video or recent.music is set.
                int mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));
                if (mediaType == 1) {
                    recent.mediaType = mediaType;
                    Video video = new Video();
                    video.id = cursor.getString(cursor.getColumnIndex("id"));
                    video.title = cursor.getString(cursor.getColumnIndex("title"));
                    video.artist = cursor.getString(cursor.getColumnIndex("author"));
                    video.pic = cursor.getString(cursor.getColumnIndex("pic"));
                    recent.video = video;
                    recentList.add(recent);
                    // serial ends up holding the serial of the last row kept, which is the oldest
                    // one in the returned list.
                    serial = cursor.getInt(cursor.getColumnIndex("serial"));
                } else if (mediaType == 2) {
                    recent.mediaType = mediaType;
                    Music music = new Music();
                    music.id = cursor.getString(cursor.getColumnIndex("id"));
                    music.title = cursor.getString(cursor.getColumnIndex("title"));
                    music.author = cursor.getString(cursor.getColumnIndex("author"));
                    music.pic = cursor.getString(cursor.getColumnIndex("pic"));
                    music.url = cursor.getString(cursor.getColumnIndex("url"));
                    music.lrc = cursor.getString(cursor.getColumnIndex("lrc"));
                    recent.music = music;
                    recentList.add(recent);
                    serial = cursor.getInt(cursor.getColumnIndex("serial"));
                }
                // Stops early when fewer than 11 rows exist; for example, with rows of serial 9, 8
                // and 7, the loop ends after 7.
                if (!cursor.moveToNext()) break;
            }
            // Trims the table to what was returned. With serials 1 to 15, the loop keeps 15 down
            // to 5, leaves serial at 5, and this delete removes 1 to 4. With serials 9, 8 and 7,
            // serial is 7 and nothing is deleted.
            database.execSQL("delete from RECENTLY where serial<?", new String[]{serial+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentList;
    }
}

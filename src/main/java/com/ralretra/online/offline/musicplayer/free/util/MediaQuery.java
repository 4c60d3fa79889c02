/*
 * Reads audio metadata from the MediaStore external tables into Music, Artist and Album beans. The
 * three track queries (all tracks, by album id, by artist id) share one filter and mapping. A row
 * is kept only if its duration exceeds 60000 ms and its file exists. Its cover path comes from a
 * separate album query through getAlbumArt, and an unknown or empty title or artist becomes the
 * localized unknown string. Every public method catches any exception, closes its cursor and
 * returns what it has collected, so a failure mid-scan yields a shorter list rather than an error.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.bean.Music;

import java.io.File;
import java.util.ArrayList;

public final class MediaQuery {

    /**
     * Tracks come back in TITLE order; a null projection asks for every column.
     */
    public static ArrayList<Music> getAllMusic(Context context) {

        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            // ContentResolver.query may return null; moveToNext then throws, and the catch turns
            // that into an empty list.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE);

            while (cursor.moveToNext()) {

                // getColumnIndexOrThrow throws when the duration column is absent, which ends the
                // scan.
                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // The comparison is strict: a 60000 ms track is dropped and a 60001 ms track is
                // kept. Rows whose file is gone are skipped, and a null path makes new File throw,
                // which ends the scan.
                if (time > 60000 && new File(url).exists()) {

                    Music music = new Music();
                    music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    music.lrc = null;
                    int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    // Each kept track costs one extra album query.
                    music.pic = getAlbumArt(context.getContentResolver(), albumId);
                    music.url = url;

                    // title.equals throws on a null title and ends the scan, while the
                    // constant-first check below lets a null author through unchanged.
                    if (music.title.equals("<unknown>") || music.title.equals("")) {
                        music.title = context.getString(R.string.unknown);
                    }

                    if ("<unknown>".equals(music.author) || "".equals(music.author)) {
                        music.author = context.getString(R.string.unknown);
                    }

                    list.add(music);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Builds the single-album URI by appending the id to the albums URI and reads its album_art
     * column. Returns an empty string when there is no row or the query fails; a row whose column
     * is null yields null.
     */
    private static String getAlbumArt(ContentResolver resolver, int albumId) {

        String albumsUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString();
        String[] projection = new String[]{"album_art"};
        Cursor cur = null;
        String albumArt = "";

        try {

            cur = resolver.query(Uri.parse(albumsUri + File.separator + albumId),
                    projection, null, null, null);
            // Only the first row is read.
            if (cur.moveToNext())
                albumArt = cur.getString(0);

        } catch (Exception e) {
            // Failures are logged through DebugLog and not rethrown.
            DebugLog.logError(albumId + " has no cover e=" + e.getMessage());
        } finally {

            if (cur != null)
                cur.close();
        }

        return albumArt;
    }

    /**
     * Artists come back in ARTIST_KEY order. An empty name becomes the literal <unknown>, not the
     * localized string the track methods use, and a null name throws and ends the scan.
     */
    public static ArrayList<Artist> getAllArtists(Context context) {

        ArrayList<Artist> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Artists.ARTIST_KEY);

            while (cursor.moveToNext()) {

                Artist artist = new Artist();
                artist.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                artist.name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));

                if (artist.name.equals(""))
                    artist.name = "<unknown>";

                list.add(artist);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Albums come back in ALBUM_KEY order and take the album_art path straight from the albums
     * table, so no per-row cover query is needed.
     */
    public static ArrayList<Album> getAllAlbums(Context context) {

        ArrayList<Album> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Albums.ALBUM_KEY);

            while (cursor.moveToNext()) {

                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                // Artists.ARTIST names the column artist, which the albums table also has.
                album.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
                album.pic = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                // Only an empty name is replaced; a null name throws and ends the scan.
                if (album.name.equals(""))
                    album.name = "<unknown>";

                list.add(album);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Returns tracks whose album_id equals id, sorted by TITLE_KEY rather than TITLE, with the
     * same filter and mapping as getAllMusic.
     */
    public static ArrayList<Music> getMusicByAlbum(Context context, String id) {

        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "album_id=?", new String[]{id}, MediaStore.Audio.Media.TITLE_KEY);

            while (cursor.moveToNext()) {

                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                if (time > 60000 && new File(url).exists()) {

                    Music music = new Music();
                    music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    music.lrc = null;
                    int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    music.pic = getAlbumArt(context.getContentResolver(), albumId);
                    music.url = url;

                    if (music.title.equals("<unknown>") || music.title.equals("")) {
                        music.title = context.getString(R.string.unknown);
                    }

                    if ("<unknown>".equals(music.author) || "".equals(music.author)) {
                        music.author = context.getString(R.string.unknown);
                    }

                    list.add(music);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Returns tracks whose artist_id equals id; otherwise the same as getMusicByAlbum.
     */
    public static ArrayList<Music> getMusicByArtist(Context context, String id) {

        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "artist_id=?", new String[]{id}, MediaStore.Audio.Media.TITLE_KEY);

            while (cursor.moveToNext()) {

                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                if (time > 60000 && new File(url).exists()) {

                    Music music = new Music();
                    music.id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    music.author = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    music.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    music.lrc = null;
                    int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    music.pic = getAlbumArt(context.getContentResolver(), albumId);
                    music.url = url;

                    if (music.title.equals("<unknown>") || music.title.equals("")) {
                        music.title = context.getString(R.string.unknown);
                    }

                    if ("<unknown>".equals(music.author) || "".equals(music.author)) {
                        music.author = context.getString(R.string.unknown);
                    }

                    list.add(music);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }
}

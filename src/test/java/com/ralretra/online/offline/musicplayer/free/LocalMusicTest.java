package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.LibraryTest.next;
import static com.ralretra.online.offline.musicplayer.free.LibraryTest.rotated;
import static com.ralretra.online.offline.musicplayer.free.LibraryTest.row;
import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local music: the device's tracks, artists and albums as MediaStore lists them, and the scan that
 * hands music files to the media scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        MediaStoreProvider.tracks.clear();
        MediaStoreProvider.albums.clear();
        MediaStoreProvider.artists.clear();
        MediaStoreProvider.scanned.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void tracksListLongSongsOnDiskAndPlayOnTap() throws Exception {
        track(1, "Long song", "Ann", 1, 1, 200000, file("long.mp3", 10));
        track(2, "Short jingle", "Ann", 1, 1, 30000, file("short.mp3", 10));
        track(3, "Deleted song", "Ann", 1, 1, 200000, "/nowhere/deleted.mp3");
        track(4, "<unknown>", "", 1, 1, 90000, file("nameless.mp3", 10));
        MainActivity main = openLibrary();

        main.findViewById(R.id.layoutTracks).performClick();
        LocalMenuActivity tracks = next(main, LocalMenuActivity.class);
        RecyclerView rows = tracks.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null);

        assertEquals("Tracks", text(tracks.getWindow().getDecorView(), R.id.pageTitle));
        assertEquals(View.GONE, tracks.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Long song", text(row(rows, 0), R.id.title));
        assertEquals("Ann", text(row(rows, 0), R.id.subtitle));
        assertEquals("Unknown", text(row(rows, 1), R.id.title));
        assertEquals("Unknown", text(row(rows, 1), R.id.subtitle));

        row(rows, 1).performClick();
        AppHost.idle();
        assertEquals("4", RemoteControl.getInstance().getCurrentMusic().id);
        assertEquals(2, RemoteControl.getInstance().getPlaylist().size());
    }

    @Test
    public void artistsListAndOpenAnArtistsSongs() throws Exception {
        MediaStoreProvider.artists.add(new Object[]{7, "Ann"});
        MediaStoreProvider.artists.add(new Object[]{8, ""});
        track(1, "Ann one", "Ann", 1, 7, 200000, file("ann1.mp3", 10));
        track(2, "Bob one", "Bob", 2, 9, 200000, file("bob1.mp3", 10));
        track(3, "Ann two", "Ann", 1, 7, 200000, file("ann2.mp3", 10));
        MainActivity main = openLibrary();

        main.findViewById(R.id.layoutArtist).performClick();
        LocalMenuActivity artists = next(main, LocalMenuActivity.class);
        RecyclerView rows = artists.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Ann", text(row(rows, 0), R.id.title));
        assertEquals("<unknown>", text(row(rows, 1), R.id.title));

        row(rows, 0).performClick();
        // A rotation recreates the screen, which shows the same songs.
        LocalArtistContentsActivity ann = rotated(artists, LocalArtistContentsActivity.class);
        RecyclerView songs = ann.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> songs.getAdapter() != null);
        assertEquals("Ann", text(ann.getWindow().getDecorView(), R.id.pageTitle));
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Ann one", text(row(songs, 0), R.id.title));
        assertEquals("Ann two", text(row(songs, 1), R.id.title));
    }

    @Test
    public void albumsListAndOpenAnAlbumsSongs() throws Exception {
        MediaStoreProvider.albums.add(new Object[]{5, "Blue", "Ann", "/art/blue.jpg"});
        MediaStoreProvider.albums.add(new Object[]{6, "Red", "Bob", null});
        track(1, "Blue one", "Ann", 5, 7, 200000, file("blue1.mp3", 10));
        track(2, "Red one", "Bob", 6, 9, 200000, file("red1.mp3", 10));
        AppHost.startServices();

        LocalMenuActivity albums = Robolectric.buildActivity(LocalMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalMenuActivity.class).putExtra("type", "play_list"))
                .setup().get();
        RecyclerView rows = albums.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Blue", text(row(rows, 0), R.id.title));
        assertEquals("Ann", text(row(rows, 0), R.id.subtitle));

        row(rows, 0).performClick();
        LocalAlbumContentsActivity blue = rotated(albums, LocalAlbumContentsActivity.class);
        RecyclerView songs = blue.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> songs.getAdapter() != null);
        assertEquals("Blue", text(blue.getWindow().getDecorView(), R.id.title));
        assertEquals("Ann", text(blue.getWindow().getDecorView(), R.id.subtitle));
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Blue one", text(row(songs, 0), R.id.title));

        // The song's cover is its album's art, and a tap plays it.
        row(songs, 0).performClick();
        AppHost.idle();
        assertEquals("/art/blue.jpg", RemoteControl.getInstance().getCurrentMusic().pic);
    }

    @Test
    public void scanHandsMusicFilesToTheMediaScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String song = file("song.mp3", 10);
        String nested = file("Music/live.FLAC", 10);
        file("empty.mp3", 0);
        file("notes.txt", 10);
        file(".hidden/secret.mp3", 10);
        file("Android/data/app.mp3", 10);
        MainActivity main = openLibrary();

        main.findViewById(R.id.tagSettings).performClick();
        AppHost.idle();
        main.findViewById(R.id.scanLayout).performClick();
        ScanActivity scan = next(main, ScanActivity.class);
        TextView action = scan.findViewById(R.id.scanAction);
        AppHost.waitFor(() -> "stopped".equals(action.getTag()));
        AppHost.waitFor(() -> MediaStoreProvider.scanned.size() == 2);

        assertEquals("2", text(scan.getWindow().getDecorView(), R.id.scanResult));
        assertEquals("Start scan", action.getText().toString());
        assertTrue(canonical(MediaStoreProvider.scanned).containsAll(Arrays.asList(
                new File(song).getCanonicalPath(), new File(nested).getCanonicalPath())));
    }

    @Test
    public void scanWithoutStoragePermissionAsksForItAndStops() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        AppHost.idle();

        List<String> asked = Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        TextView action = scan.findViewById(R.id.scanAction);
        assertEquals("stopped", action.getTag());
        assertEquals("Start scan", action.getText().toString());
    }

    /** Without storage permission the task ends without scanning: no file is counted. */
    @Test
    public void scanWithoutStoragePermissionCountsNothing() throws Exception {
        file("song.mp3", 10);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Field field = ScanActivity.class.getDeclaredField("scanTask");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(scan);
        AppHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals("0", text(scan.getWindow().getDecorView(), R.id.scanResult));
        assertEquals("stopped", scan.findViewById(R.id.scanAction).getTag());
    }

    // ---- helpers ----

    private MainActivity openLibrary() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.startServices();
        main.findViewById(R.id.tagLibrary).performClick();
        AppHost.idle();
        return main;
    }

    private static void track(int id, String title, String artist, int albumId, int artistId, int duration, String data) {
        MediaStoreProvider.tracks.add(new Object[]{id, title, artist, albumId, artistId, duration, data});
    }

    /** A file of the given size under the device's external storage; returns its path. */
    private static String file(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file.getAbsolutePath();
    }

    private static List<String> canonical(List<String> paths) throws Exception {
        List<String> out = new ArrayList<>();
        for (String p : paths) {
            out.add(new File(p).getCanonicalPath());
        }
        return out;
    }

    /**
     * The device's media store (authority "media"), answering MediaStore.Audio queries from the rows
     * a test gives and recording the files the media scanner is asked to scan.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final String[] TRACK_COLUMNS = {"_id", "title", "artist", "album_id", "artist_id", "duration", "_data"};
        static final String[] ALBUM_COLUMNS = {"_id", "album", "artist", "album_art"};
        static final String[] ARTIST_COLUMNS = {"_id", "artist"};
        static final List<Object[]> tracks = new CopyOnWriteArrayList<>();
        static final List<Object[]> albums = new CopyOnWriteArrayList<>();
        static final List<Object[]> artists = new CopyOnWriteArrayList<>();
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // content://media/external/audio/{media|albums|artists}[/id]
            List<String> path = uri.getPathSegments();
            String[] columns;
            List<Object[]> rows;
            String filter = null;
            String value = null;
            if (path.get(2).equals("media")) {
                columns = TRACK_COLUMNS;
                rows = tracks;
            } else if (path.get(2).equals("albums")) {
                columns = ALBUM_COLUMNS;
                rows = albums;
            } else {
                columns = ARTIST_COLUMNS;
                rows = artists;
            }
            if (path.size() > 3) {
                filter = "_id";
                value = path.get(3);
            } else if (selection != null) {
                filter = selection.substring(0, selection.indexOf('='));
                value = selectionArgs[0];
            }
            String[] out = projection != null ? projection : columns;
            MatrixCursor cursor = new MatrixCursor(out);
            List<String> names = Arrays.asList(columns);
            for (Object[] row : rows) {
                if (filter != null && !value.equals(String.valueOf(row[names.indexOf(filter)]))) {
                    continue;
                }
                Object[] values = new Object[out.length];
                for (int i = 0; i < out.length; i++) {
                    values[i] = row[names.indexOf(out[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("scan_file".equals(method)) {
                scanned.add(arg);
                result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/media/" + scanned.size()));
            }
            return result;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

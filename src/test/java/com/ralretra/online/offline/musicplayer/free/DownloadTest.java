/*
 * Tests downloads end to end, through FileDownloader, DatabaseManager's download rows and the
 * Downloads screen, with the stub server and the app's services running. A row is added in state 0
 * when a download starts and moves to state 1 under the local file path once the file is complete;
 * the screen's two tabs list rows by those states. slowServer serves a payload in two halves and
 * holds the second half behind a latch, so a download can be caught halfway and paused. It records
 * each Range header, which shows that resuming continues from the bytes already received.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.adapter.DownloadingAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Downloads: from a track's menu to the Downloads screen, progress, pause and resume, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        AppHost.startServices();
    }

    @Test
    public void trackMenuDownloadAppearsInDownloadsAndDeletes() throws Exception {
        String url = "http://media.example/audio/m16.wav";
        // The downloader keeps its records in static fields: forget one an earlier test left.
        FileDownloader.delete(url, false, null);
        Album album = new Album();
        album.id = "a2";
        // The album is put in StateHolder directly, and the contents page reads it on create
        // instead of being reached from the home tab.
        StateHolder.getInstance().setItem(album);
        AlbumContentsActivity contents = Robolectric.buildActivity(AlbumContentsActivity.class).setup().get();
        RecyclerView list = contents.findViewById(R.id.recyclerView);
        // Album a2 has three tracks in the stub, so the test waits for all three rows.
        AppHost.waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(0).findViewById(R.id.overflow).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // A track that is not yet downloaded offers Download; a downloaded one hides it, as
        // checked further down.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutDownload).getVisibility());
        menu.findViewById(R.id.layoutDownload).performClick();
        assertFalse(menu.isShowing());
        // Tapping Download closes the menu and stores a state-0 row under the track's remote URL.
        assertEquals(url, downloads(0).get(0).url);

        // BridgeService's download listener marks the row downloaded, under the file's path.
        AppHost.waitFor(() -> downloads(1).size() == 1);
        assertTrue(downloads(0).isEmpty());
        File file = new File(downloads(1).get(0).url);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "musicBox"), file.getParentFile());
        // The size of the file on disk must equal the size the downloader recorded, so the file is
        // complete.
        assertEquals(FileDownloader.getDownloadFile(url).getFileSizeLong(), file.length());
        assertTrue(file.length() > 0);

        DownloadActivity downloadsScreen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView rows = downloadsScreen.findViewById(R.id.recyclerView);
        AppHost.idle();
        assertEquals(1, rows.getChildCount());
        assertEquals("City Echoes", text(rows.getChildAt(0), R.id.title));

        rows.getChildAt(0).findViewById(R.id.overflow).performClick();
        menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.layoutDownload).getVisibility());
        menu.findViewById(R.id.layoutDelete).performClick();
        // Deletion removes the file, the database row and the list row, and the test idles long
        // enough for all three.
        AppHost.idleFor(1000);
        assertTrue(downloads(1).isEmpty());
        assertFalse(file.exists());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void downloadingListShowsProgressPausesAndResumes() throws Exception {
        // A 64 KiB payload whose byte n is n mod 256, so that resuming from the wrong offset would
        // change the file's content.
        byte[] payload = new byte[64 * 1024];
        for (int n = 0; n < payload.length; n++) payload[n] = (byte) n;
        CountDownLatch pausedAtHalf = new CountDownLatch(1);
        List<String> ranges = new CopyOnWriteArrayList<>();
        HttpServer slow = slowServer(payload, pausedAtHalf, ranges);
        try {
            Music music = new Music();
            music.id = "slow1";
            music.title = "Slow Song";
            music.author = "Someone";
            // localhost is not sent through the stub server (the JVM's proxy skips it).
            music.url = "http://localhost:" + slow.getAddress().getPort() + "/slow.wav";
            // What a track menu's Download does (the first test taps it).
            DatabaseManager.getInstance().addDownload(App.getInstance(), music, 0);
            FileDownloader.start(music.url);
            // Half of 65536 is 32768 bytes; the server stops there until the latch opens.
            AppHost.waitFor(() -> FileDownloader.getDownloadFile(music.url).getDownloadedSizeLong() == payload.length / 2);

            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            // Switches to the downloading tab, which lists state-0 rows.
            screen.findViewById(R.id.titleDownloading).performClick();
            RecyclerView rows = screen.findViewById(R.id.recyclerView);
            AppHost.idle();
            assertEquals(1, rows.getChildCount());
            View row = rows.getChildAt(0);
            assertEquals("Slow Song", text(row, R.id.title));
            // 32768 of 65536 bytes shows as 50%.
            assertEquals("50%", ((TextView) row.findViewById(R.id.progress)).getText().toString());

            row.findViewById(R.id.progressView).performClick();
            // The latch opens only after the pause tap, so no more bytes arrive while the download
            // is still running.
            pausedAtHalf.countDown();
            AppHost.idle();
            assertEquals(5, FileDownloader.getDownloadFile(music.url).getStatus());
            assertEquals(1, rows.getChildCount());

            // A second tap resumes, which sends a new request with a Range header.
            row.findViewById(R.id.progressView).performClick();
            // On completion the downloading tab reloads from the database: the track has moved on.
            AppHost.waitFor(() -> rows.getChildCount() == 0);
            // The first request has no Range header; the resume asks for bytes=32768-, the offset
            // where the pause left off.
            assertEquals(Arrays.asList(null, "bytes=" + payload.length / 2 + "-"), ranges);
            screen.findViewById(R.id.titleDownloaded).performClick();
            AppHost.idle();
            assertEquals("Slow Song", text(rows.getChildAt(0), R.id.title));
            // The finished file must match the whole payload byte for byte, halves joined in
            // order.
            assertArrayEquals(payload, Files.readAllBytes(new File(downloads(1).get(0).url).toPath()));
        } finally {
            slow.stop(0);
        }
    }

    /** A row bound again to a track the downloader has no record of keeps nothing of the track before it. */
    @Test
    public void rowOfATrackWithoutDownloadRecordKeepsNothingOfThePreviousTrack() throws Exception {
        Music done = new Music();
        done.title = "Paper Boats";
        done.url = "http://media.example/audio/m03.wav";
        Music unknown = new Music();
        unknown.title = "Not recorded";
        unknown.url = "http://media.example/audio/m04.wav";
        // Both records are cleared first, so neither URL starts with a record from an earlier
        // test.
        FileDownloader.delete(done.url, false, null);
        FileDownloader.delete(unknown.url, false, null);
        // Only done.url is started; unknown.url is left with no downloader record at all.
        FileDownloader.start(done.url);
        AppHost.waitFor(() -> FileDownloader.getDownloadFile(done.url).getStatus() == 6);
        DownloadingAdapter adapter = new DownloadingAdapter(new ArrayList<>(Arrays.asList(done, unknown)));
        // A single holder is bound to both positions, the way RecyclerView reuses a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(App.getInstance()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("100%", text(row.itemView, R.id.progress));

        adapter.onBindViewHolder(row, 1);
        // After rebinding, the row shows 0% and has no click listener, so nothing from the
        // finished track is left.
        assertEquals("0%", text(row.itemView, R.id.progress));
        assertFalse(row.itemView.findViewById(R.id.progressView).hasOnClickListeners());
    }

    /**
     * State 0 is waiting or in progress and state 1 is done, as the tests above show.
     */
    private static ArrayList<Music> downloads(int state) {
        return DatabaseManager.getInstance().getDownloadsByState(App.getInstance(), state);
    }

    /**
     * Serves payload: a first request gets its first half, then the rest only once the latch opens;
     * a request with a Range header gets the rest at once. Records each request's Range header.
     */
    private static HttpServer slowServer(byte[] payload, CountDownLatch latch, List<String> ranges) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Strips every non-digit, so "bytes=32768-" gives 32768; this works only for
            // open-ended ranges of the form "from-".
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A full response gets 200 and a ranged one 206, with the length of whatever is left
            // from the offset.
            exchange.sendResponseHeaders(range == null ? 200 : 206, payload.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                if (range == null) {
                    out.write(payload, 0, payload.length / 2);
                    out.flush();
                    // Blocks this handler thread after the first half until the test opens the
                    // latch.
                    latch.await();
                    from = payload.length / 2;
                }
                out.write(payload, from, payload.length - from);
            } catch (Exception e) {
                // the app stopped reading
            }
            exchange.close();
        });
        // A cached pool runs each exchange on its own thread; without an executor, HttpServer
        // handles requests one at a time on its dispatcher thread, so the resume request would
        // wait behind the blocked first one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}

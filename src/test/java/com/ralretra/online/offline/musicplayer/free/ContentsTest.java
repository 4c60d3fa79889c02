/*
 * Drives the online contents screens under Robolectric against the stub server that AppHost starts
 * for media type "2". Each test reaches a screen as a user would: home() builds MainActivity and
 * waits for its sections, then tapFirst or a section's View all button starts a screen, and
 * LibraryTest's next or rotated builds that activity. titles waits until the list's adapter holds
 * enough rows and reads the titles of the rows that are laid out, while scrollToBottom asks for
 * the next page. For the chart test, relay puts a local HttpServer in as the JVM's HTTP proxy so
 * the test can read each URL the app sends.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static com.ralretra.online.offline.musicplayer.free.LibraryTest.next;
import static com.ralretra.online.offline.musicplayer.free.LibraryTest.rotated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.AlbumView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.ArtistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.MusicView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.PlaylistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.RankView;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;

/**
 * The online contents pages (album, artist, playlist, chart, daily, banner), opened from the home
 * tab as the user does, their paging, play all and shuffle, and the "View all" grids.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {
    /**
     * Titles of the first album in the order the stub returns them, 15 in all. The first page
     * shows 12, and one scroll appends the last 3. The artist test expects the same 15 titles for
     * that album's artist.
     */
    private static final List<String> ALBUM_A1 = Arrays.asList("Northern Lights", "Love in Blue", "Paper Boats",
            "Quiet Harbour", "Glass Garden", "Slow Rivers", "Lovely Morning", "Winter Coat", "Open Window",
            "Falling Snow", "Ember", "Far From Home", "Midnight Tea", "Little Comet", "Northern Lights (Reprise)");

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the stub starts, so nothing held by an earlier test leaks
        // into this one.
        AppHost.resetSingletons();
        AppHost.startServer("2");
        // Matches the media type given to startServer; the chart test checks that this value
        // reaches the request as media_type=2.
        StateHolder.getInstance().setMediaType("2");
    }

    @Test
    public void albumFromHomeListsFirstPageAndNextOnScroll() throws Exception {
        // Opens the first album of the home tab; next takes the activity that the tap started and
        // checks that it is an AlbumContentsActivity.
        AlbumContentsActivity page = next(tapFirst(home(), AlbumView.class), AlbumContentsActivity.class);
        assertEquals("Northern Lights", text(page.getWindow().getDecorView(), R.id.title));
        assertEquals("Nora Vale", text(page.getWindow().getDecorView(), R.id.subtitle));
        // Before any scroll, only the first page of 12 is listed, the same pageSize that the chart
        // test finds in its request.
        assertEquals(ALBUM_A1.subList(0, 12), titles(page, 12));

        // Reaching the end loads page 2, which holds the remaining 3 tracks, so the list grows
        // from 12 to 15.
        scrollToBottom(page);
        assertEquals(ALBUM_A1, titles(page, 15));
    }

    @Test
    public void artistFromHomeListsTheArtistsTracksPageByPage() throws Exception {
        ArtistContentsActivity page = next(tapFirst(home(), ArtistView.class), ArtistContentsActivity.class);
        assertEquals("Nora Vale", text(page.getWindow().getDecorView(), R.id.title));
        assertEquals(ALBUM_A1.subList(0, 12), titles(page, 12));

        scrollToBottom(page);
        assertEquals(ALBUM_A1, titles(page, 15));
    }

    @Test
    public void dailyFromViewAllListsTheDailyPicksPageByPage() throws Exception {
        MainActivity main = home();
        section(main, MusicView.class).findViewById(R.id.viewAll).performClick();
        DailysActivity page = next(main, DailysActivity.class);
        // The daily picks have 13 entries: 12 on the first page and 1 on the second, so the scroll
        // adds a single row.
        List<String> daily = Arrays.asList("Paper Boats", "Slow Rivers", "Open Window", "Far From Home",
                "Last Love Letter", "Sunday Drive", "Gold Dust", "Northern Lights", "Glass Garden", "Winter Coat",
                "Ember", "Little Comet", "City Echoes");
        assertEquals(daily.subList(0, 12), titles(page, 12));

        scrollToBottom(page);
        assertEquals(daily, titles(page, 13));
    }

    @Test
    public void playlistFromHomeListsItsTracks() throws Exception {
        PlaylistContentsActivity page = next(tapFirst(home(), PlaylistView.class), PlaylistContentsActivity.class);
        assertEquals("Morning Chill", text(page.getWindow().getDecorView(), R.id.title));
        assertEquals("Easy songs to start the day", text(page.getWindow().getDecorView(), R.id.subtitle));
        // The playlist has five tracks, fewer than a page, so no scroll is needed to see them all.
        assertEquals(Arrays.asList("Northern Lights", "Quiet Harbour", "Lovely Morning", "City Echoes", "Sunday Drive"),
                titles(page, 5));
    }

    @Test
    public void chartFromHomeListsItsTracksAndSendsEachParameterOnce() throws Exception {
        MainActivity main = home();
        // The relay's handler adds to this list on its own server thread while the test reads it
        // afterwards, so a thread-safe list is used.
        List<String> urls = new CopyOnWriteArrayList<>();
        HttpServer relay = relay(urls);
        try {
            RankContentsActivity page = next(tapFirst(main, RankView.class), RankContentsActivity.class);
            assertEquals("Top 10", text(page.getWindow().getDecorView(), R.id.title));
            assertEquals(Arrays.asList("Love in Blue", "City Echoes", "Last Love Letter", "Northern Lights",
                    "Sunday Drive", "Gold Dust", "Lovely Morning", "Falling Snow", "Glass Garden", "Paper Boats"),
                    titles(page, 10));
        } finally {
            // Stopping the relay and pointing the JVM proxy back at the stub are done in finally,
            // so a failed assertion does not leave later tests sending to a closed port.
            relay.stop(0);
            AppHost.server.useAsProxy();
        }
        HttpUrl chart = null;
        for (String url : urls) {
            // If the chart URL was requested more than once, the last request is the one checked.
            if (url.contains("/Xcxmusicapi/getGlobalData")) chart = HttpUrl.parse(url);
        }
        assertNotNull(chart);
        // querySize counts every name=value pair, repeats included, while queryParameterNames is a
        // set, so equal sizes mean that no parameter appears twice. For example, ?page=1&page=1
        // gives a size of 2 but only 1 name.
        assertEquals(chart.querySize(), chart.queryParameterNames().size());
        assertEquals("r1", chart.queryParameter("id"));
        assertEquals("1", chart.queryParameter("page"));
        assertEquals("12", chart.queryParameter("pageSize"));
        assertEquals("2", chart.queryParameter("media_type"));
    }

    @Test
    public void playAllAndShuffleHandTheListToThePlayer() throws Exception {
        AlbumContentsActivity page = next(tapFirst(home(), AlbumView.class), AlbumContentsActivity.class);
        // Waits for the first page, so the buttons have 12 loaded tracks to hand over.
        titles(page, 12);
        AppHost.startServices();

        button(page, R.string.play_all).performClick();
        AppHost.idle();
        // Only the 12 loaded rows reach the player, not all 15 tracks of the album.
        assertEquals(ALBUM_A1.subList(0, 12), names(RemoteControl.getInstance().getPlaylist()));
        assertEquals("Northern Lights", RemoteControl.getInstance().getCurrentMusic().title);
        assertEquals("_music_mode_cycle_", SharedPrefs.getString(page, "_music_mode_", null));

        // Emptied first, so the next check sees only the list that shuffle hands over.
        RemoteControl.getInstance().clearPlaylist();
        button(page, R.string.shuffle).performClick();
        AppHost.idle();
        assertEquals(ALBUM_A1.subList(0, 12), names(RemoteControl.getInstance().getPlaylist()));
        // Under shuffle the starting track is random, so the test checks only that it belongs to
        // the album.
        assertTrue(ALBUM_A1.contains(RemoteControl.getInstance().getCurrentMusic().title));
        assertEquals("_music_mode_random_", SharedPrefs.getString(page, "_music_mode_", null));
    }

    @Test
    public void viewAllGridsShowTheHomeSectionAndOpenItsItems() throws Exception {
        MainActivity main = home();
        // Each row holds the home section, the View all grid it opens and the contents screen that
        // a grid item opens. shown lists the grid titles expected for each row in the same order.
        Class<?>[][] cases = {
                {AlbumView.class, AlbumsActivity.class, AlbumContentsActivity.class},
                {ArtistView.class, ArtistsActivity.class, ArtistContentsActivity.class},
                {PlaylistView.class, PlaylistsActivity.class, PlaylistContentsActivity.class}};
        List<List<String>> shown = Arrays.asList(Arrays.asList("Northern Lights", "City Echoes"),
                Arrays.asList("Nora Vale", "The Lanterns", "Kito Mar", "Silver Avenue"),
                Arrays.asList("Morning Chill", "Late Night Drive"));
        for (int c = 0; c < cases.length; c++) {
            // The row entries are typed as Class<?>, so they are cast back to the view and
            // activity types that the helpers take.
            section(main, (Class<? extends View>) cases[c][0]).findViewById(R.id.viewAll).performClick();
            // A rotation recreates the grid and then its item's page: both show the same items.
            Activity grid = rotated(main, (Class<? extends Activity>) cases[c][1]);
            AppHost.idleFor(100);
            RecyclerView rows = grid.findViewById(R.id.recyclerView);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) titles.add(text(rows.getChildAt(i), R.id.title));
            assertEquals(shown.get(c), titles);

            // Taps the second grid item, index 1, so the check below cannot pass by picking the
            // first item.
            rows.getChildAt(1).findViewById(R.id.rootView).performClick();
            Intent next = shadowOf(grid).getNextStartedActivity();
            assertEquals(((Class<?>) cases[c][2]).getName(), next.getComponent().getClassName());
            Object item = StateHolder.getInstance().getItem();
            // The item's type differs per case, so its public name field is read by reflection and
            // compared with the tapped title.
            assertEquals(shown.get(c).get(1), item.getClass().getField("name").get(item));
            // Builds the contents screen from the started intent, recreates it as a rotation
            // would, and waits for at least one row, so the chosen item must outlive recreation.
            titles(Robolectric.buildActivity((Class<? extends Activity>) cases[c][2], next).setup().recreate().get(), 1);
        }
    }

    @Test
    public void pagingRetriesAFailedPageAndAppendsNothingForAnEmptyOne() throws Exception {
        AlbumContentsActivity page = next(tapFirst(home(), AlbumView.class), AlbumContentsActivity.class);
        titles(page, 12);
        // The paging footer: once it is GONE, the page request has ended, whether it failed or
        // came back empty.
        View footer = page.findViewById(R.id.layoutLoading);

        // The server goes away: page 2 fails, the list stays, and the page number goes back.
        AppHost.server.stop();
        AppHost.server = null;
        scrollToBottom(page);
        AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
        // After the failure the first 12 rows are unchanged.
        assertEquals(ALBUM_A1.subList(0, 12), titles(page, 12));

        // Back again: the next scroll asks for page 2 again, not page 3.
        AppHost.startServer("2");
        scrollToBottom(page);
        // If the failed request had still moved the page number on, page 3 would be asked for here
        // and the list would stay at 12.
        assertEquals(ALBUM_A1, titles(page, 15));

        // Page 3 is empty: nothing is appended, the footer hides, and a later scroll still loads.
        for (int i = 0; i < 2; i++) {
            scrollToBottom(page);
            AppHost.waitFor(() -> footer.getVisibility() == View.GONE);
            assertEquals(ALBUM_A1, titles(page, 15));
        }
    }

    /** MainActivity with its home tab filled from the stub. */
    private static MainActivity home() throws Exception {
        // setup() takes the activity through create, start and resume before the test waits for
        // the home content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout sections = main.findViewById(R.id.container);
        // The home tab is filled from network responses, so the test waits until the container
        // holds at least five sections, then idles so that their lists lay out.
        AppHost.waitFor(() -> sections.getChildCount() >= 5);
        AppHost.idleFor(100);
        return main;
    }

    private static View section(MainActivity main, Class<? extends View> type) {
        LinearLayout sections = main.findViewById(R.id.container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            // Returns the first child that is an instance of the type; the AssertionError names
            // the missing section so the failure is clear.
            if (type.isInstance(sections.getChildAt(i))) return sections.getChildAt(i);
        }
        throw new AssertionError(type.getSimpleName() + " not on the home tab");
    }

    /** Taps the first item of a home section. */
    private static MainActivity tapFirst(MainActivity main, Class<? extends View> type) {
        RecyclerView items = section(main, type).findViewById(R.id.recyclerView);
        // getChildAt returns null when the section has no laid-out row, so the section must be
        // loaded before this tap.
        items.getChildAt(0).findViewById(R.id.rootView).performClick();
        return main;
    }

    /** Waits for the page's list to hold count rows, and returns their titles. */
    private static List<String> titles(Activity page, int count) throws Exception {
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Waits on the adapter's item count, which goes up before the rows are laid out; the idle
        // that follows lets RecyclerView lay them out before the children are read.
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= count);
        AppHost.idleFor(100);
        List<String> titles = new ArrayList<>();
        // Reads every laid-out child, so the result can hold more titles than count but not fewer,
        // as long as all the rows fit on screen.
        for (int i = 0; i < rows.getChildCount(); i++) titles.add(text(rows.getChildAt(i), R.id.title));
        return titles;
    }

    /** Scrolls the page's NestedScrollView to its very end, where the user's fling stops. */
    private static void scrollToBottom(Activity page) {
        NestedScrollView scroll = page.findViewById(R.id.nestScrollView);
        AppHost.idleFor(100);
        // scrollTo does nothing when the position is unchanged, so it first goes back to the top
        // so that the next call is a real scroll, even if the view is already at the bottom.
        scroll.scrollTo(0, 0);
        // The bottom offset is the content height minus the viewport height; for example, 3000
        // minus 1000 scrolls to 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    private static View button(Activity page, int label) {
        // Finds the button by its visible label, in the activity's language, rather than by id.
        return AppHost.withText(page.getWindow().getDecorView(), page.getString(label));
    }

    private static List<String> names(List<Music> musics) {
        List<String> names = new ArrayList<>();
        for (Music m : musics) names.add(m.title);
        return names;
    }

    /**
     * Puts a relay in front of the stub as the JVM's proxy; it passes each request on to the stub
     * and notes its URL.
     */
    private static HttpServer relay(List<String> urls) throws Exception {
        // The relay forwards through the stub server as its own proxy, so the stub still answers
        // every request.
        Proxy stub = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), AppHost.server.port()));
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", exchange -> {
            // A client that talks to a proxy sends the whole URL, so the host and query are
            // recorded along with the path.
            urls.add(exchange.getRequestURI().toString());
            // The absolute URI from the proxy request can be turned back into a URL and sent on
            // unchanged.
            HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(stub);
            byte[] body = connection.getInputStream().readAllBytes();
            // The status code and body are copied back; the stub's response headers are not.
            exchange.sendResponseHeaders(connection.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        relay.start();
        // Only the proxy port changes, so the app's requests go to the relay; the proxy host stays
        // as it was already set.
        System.setProperty("http.proxyPort", String.valueOf(relay.getAddress().getPort()));
        return relay;
    }
}

/*
 * Exercises the user playlist screens and the player they feed under Robolectric. Tests seed
 * DatabaseManager directly or through the UI, then open MainActivity's library tab,
 * UserAlbumListActivity or UserAlbumContentsActivity. They tap rows and menus, then check the
 * stored playlists, the rows shown, and RemoteControl's queue and current track. Each test starts
 * from AppHost's reset state with the server in mode "2" and StateHolder set to music. Activities
 * are chained through next, which takes the intent the previous screen started. row lays a
 * RecyclerView out so rows exist before a tap, and music builds a Music backed by a real temporary
 * file.
 */
package com.ralretra.online.offline.musicplayer.free;

import static com.ralretra.online.offline.musicplayer.free.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.adapter.UserPlaylistAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library tab: recents, the user's playlists and their contents, adding to a playlist,
 * favourites, and the playlist menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The group id that isMusicInGroup is asked about after a track menu's collection entry is
     * tapped.
     */
    private static final String FAVOURITES = "000000000-00-0-0-0";

    @Before
    public void setUp() throws Exception {
        // Mode "2" means music on both the server and StateHolder, for every test in this class.
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
    }

    @Test
    public void playedTrackAppearsInRecentsAndPlaysAgainFromThere() throws Exception {
        MainActivity main = openLibrary();
        // play replaces the whole queue, so each call below leaves one track queued and playing.
        Music first = music("r1", "First light");
        Music second = music("r2", "Second wind");
        RecyclerView recents = main.findViewById(R.id.recentRecycler);
        play(first);
        AppHost.waitFor(() -> recents.getAdapter() != null && recents.getAdapter().getItemCount() == 1);
        play(second);
        AppHost.waitFor(() -> recents.getAdapter().getItemCount() == 2);
        // Recents list the newest first, so the second track played sits at row 0 and the first at
        // row 1.
        assertEquals("Second wind", text(row(recents, 0), R.id.title));
        assertEquals("First light", text(row(recents, 1), R.id.title));

        // Tapping the older row plays it on its own: the queue holds the one track r1.
        row(recents, 1).performClick();
        AppHost.idle();
        assertEquals("r1", RemoteControl.getInstance().getCurrentMusic().id);
        assertEquals(1, RemoteControl.getInstance().getPlaylist().size());
    }

    @Test
    public void createAndOpenPlaylist() throws Exception {
        MainActivity main = openLibrary();
        // layoutPlayList on the library tab starts UserAlbumListActivity, which next then builds.
        main.findViewById(R.id.layoutPlayList).performClick();
        UserAlbumListActivity list = next(main, UserAlbumListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two rows are present before any playlist is created here.
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        byText(list, list.getString(R.string.new_playlist)).performClick();
        // new_playlist opens a dialog whose positive button leads to the naming dialog read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        // An empty name is refused: the tip shows and the dialog stays.
        create.findViewById(R.id.positive).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.tipText).getVisibility());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.editText)).setText("Road trip");
        create.findViewById(R.id.positive).performClick();
        assertFalse(create.isShowing());

        // The new playlist shows as the third row. One music playlist is already stored before it,
        // so it is read back at index 1.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        View created = row(rows, 2);
        assertEquals("Road trip", text(created, R.id.title));
        UPlaylist stored = DatabaseManager.getInstance().getPlaylistsByType(App.getInstance(), 2).get(1);
        assertEquals("Road trip", stored.title);

        created.performClick();
        UserAlbumContentsActivity contents = next(list, UserAlbumContentsActivity.class);
        assertEquals("Road trip", text(contents.getWindow().getDecorView(), R.id.title));
        // The item count is filled in after the songs are read, so the test waits for "0 items"
        // instead of reading it at once.
        AppHost.waitFor(() -> "0 items".equals(text(contents.getWindow().getDecorView(), R.id.num)));
    }

    @Test
    public void deletePlaylistFromItsMenu() throws Exception {
        // Two music playlists are seeded directly, and Gone gets one track so the test can check
        // that deleting it also empties its songs.
        String keep = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Keep", 2);
        String gone = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Gone", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), gone, music("d1", "Dust"));
        UserAlbumListActivity list = Robolectric.buildActivity(UserAlbumListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // Row 1 is Gone. Its menu's delete removes the row, the stored playlist and its tracks,
        // leaving Keep at row 0.
        menu(rows, 1).findViewById(R.id.layoutDelete).performClick();
        AppHost.idle();

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Keep", text(row(rows, 0), R.id.title));
        List<UPlaylist> left = DatabaseManager.getInstance().getPlaylists(App.getInstance());
        assertEquals(1, left.size());
        assertEquals(keep, left.get(0).id);
        assertTrue(DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), gone).isEmpty());
    }

    @Test
    public void playlistContentsShowItsSongsAndPlayAllOrShuffle() throws Exception {
        // Started before the taps whose effect is read from RemoteControl.
        AppHost.startServices();
        String id = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Evening", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("e1", "Dusk"));
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("e2", "Night"));
        // openPlaylist(0) taps the first row, the only playlist stored in this test.
        UserAlbumContentsActivity contents = openPlaylist(0);
        RecyclerView rows = contents.findViewById(R.id.recyclerView);

        assertEquals("Evening", text(contents.getWindow().getDecorView(), R.id.title));
        assertEquals("2 items", text(contents.getWindow().getDecorView(), R.id.num));
        assertEquals("Dusk", text(row(rows, 0), R.id.title));
        assertEquals("Night", text(row(rows, 1), R.id.title));

        // Play all queues the songs in stored order, starts at e1 and stores cycle mode under the
        // _music_mode_ key.
        byText(contents, contents.getString(R.string.play_all)).performClick();
        AppHost.idle();
        assertEquals(ids("e1", "e2"), ids(RemoteControl.getInstance().getPlaylist()));
        assertEquals("e1", RemoteControl.getInstance().getCurrentMusic().id);
        assertEquals("_music_mode_cycle_", SharedPrefs.getString(App.getInstance(), "_music_mode_", ""));

        // Shuffle stores random mode. Either song may start, so only membership of the pair is
        // checked.
        byText(contents, contents.getString(R.string.shuffle)).performClick();
        AppHost.idle();
        assertEquals("_music_mode_random_", SharedPrefs.getString(App.getInstance(), "_music_mode_", ""));
        assertTrue(ids("e1", "e2").contains(RemoteControl.getInstance().getCurrentMusic().id));

        // A tap on a song plays the list from that song.
        row(rows, 1).performClick();
        AppHost.idle();
        assertEquals("e2", RemoteControl.getInstance().getCurrentMusic().id);
    }

    @Test
    public void removingASongRenumbersTheRowsAndATapPlaysTheRowTapped() throws Exception {
        AppHost.startServices();
        String id = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Trim", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("m1", "One"));
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("m2", "Two"));
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("m3", "Three"));
        UserAlbumContentsActivity contents = openPlaylist(0);
        RecyclerView rows = contents.findViewById(R.id.recyclerView);
        // Waits for all three rows before deleting one.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // Deleting m1 from row 0's track menu leaves m2 and m3 stored, updates the count to 2 and
        // renumbers the order column from 1.
        trackMenu(rows, 0).findViewById(R.id.layoutDelete).performClick();
        AppHost.idle();
        assertEquals(ids("m2", "m3"), ids(DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), id)));
        assertEquals("2 items", text(contents.getWindow().getDecorView(), R.id.num));
        assertEquals("1", text(row(rows, 0), R.id.order));
        assertEquals("2", text(row(rows, 1), R.id.order));

        // Row 0 now holds m2, so the tap must play m2 and not m1, which held that position before.
        row(rows, 0).performClick();
        AppHost.idle();
        assertEquals("m2", RemoteControl.getInstance().getCurrentMusic().id);
    }

    @Test
    public void addToPlaylistFromTrackMenu() throws Exception {
        String from = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "From", 2);
        String to = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "To", 2);
        // A type-1 playlist stored beside the two type-2 ones, so the insert dialog's count of 2
        // shows it was left out.
        DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Clips", 1);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), from, music("a1", "Anthem"));
        UserAlbumContentsActivity contents = openPlaylist(0);
        RecyclerView rows = contents.findViewById(R.id.recyclerView);

        // The track menu's layoutPlayList opens the insert dialog. Its row 1 is To, and tapping it
        // stores a1 there.
        trackMenu(rows, 0).findViewById(R.id.layoutPlayList).performClick();
        Dialog insert = ShadowDialog.getLatestDialog();
        RecyclerView targets = insert.findViewById(R.id.recyclerView);
        // Only music playlists are offered.
        assertEquals(2, targets.getAdapter().getItemCount());
        assertEquals("To", text(row(targets, 1), R.id.title));
        row(targets, 1).performClick();
        assertEquals(ids("a1"), ids(DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), to)));

        // The dialog's new-playlist button makes an empty music playlist.
        trackMenu(rows, 0).findViewById(R.id.layoutPlayList).performClick();
        // The insert dialog's positive button opens the naming dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editText)).setText("Fresh");
        create.findViewById(R.id.positive).performClick();
        // Index 2 follows From and To among the music playlists; Clips has type 1 and is not in
        // this list.
        List<UPlaylist> music = DatabaseManager.getInstance().getPlaylistsByType(App.getInstance(), 2);
        assertEquals("Fresh", music.get(2).title);
        assertTrue(DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), music.get(2).id).isEmpty());
    }

    @Test
    public void favouritesCollectTracksAndOpenAsFavouriteSongs() throws Exception {
        MainActivity main = openLibrary();
        // Seeded after openLibrary, so the list read later holds three rows with Mine at row 2.
        String id = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Mine", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("f1", "Favourite"));
        main.findViewById(R.id.layoutPlayList).performClick();
        UserAlbumListActivity list = next(main, UserAlbumListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        // The built-in favourites come first, titled from resources, with no menu.
        View favourites = row(rows, 0);
        assertEquals("Favorite songs", text(favourites, R.id.title));
        assertEquals(View.GONE, favourites.findViewById(R.id.overflow).getVisibility());

        row(rows, 2).performClick();
        UserAlbumContentsActivity mine = next(list, UserAlbumContentsActivity.class);
        RecyclerView songs = mine.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 1);
        // layoutCollection on the song's menu adds f1 to the favourites group, which the list
        // shows as row 0.
        trackMenu(songs, 0).findViewById(R.id.layoutCollection).performClick();
        assertTrue(DatabaseManager.getInstance().isMusicInGroup(App.getInstance(), FAVOURITES, "f1"));

        // The favourites row opens its own contents screen, which now lists the song just added.
        row(rows, 0).performClick();
        UserAlbumContentsActivity favourite = next(list, UserAlbumContentsActivity.class);
        assertEquals("Favorite songs", text(favourite.getWindow().getDecorView(), R.id.title));
        RecyclerView favouriteSongs = favourite.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> favouriteSongs.getAdapter() != null && favouriteSongs.getAdapter().getItemCount() == 1);
        assertEquals("Favourite", text(row(favouriteSongs, 0), R.id.title));
    }

    @Test
    public void playlistMenuPlaysNextAndShowsItsItemsAgain() throws Exception {
        AppHost.startServices();
        String id = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Later", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("n1", "One"));
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music("n2", "Two"));
        // The queue is c1 then c2, with c1 playing, before the playlist menu is used.
        play(music("c1", "Current"), music("c2", "After"));
        UserAlbumListActivity list = Robolectric.buildActivity(UserAlbumListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        Dialog menu = menu(rows, 0);
        assertEquals("2 items", ((TextView) menu.findViewById(R.id.subtitle)).getText().toString());
        // Play next inserts the playlist's songs right after the current track, giving c1, n1, n2,
        // c2, with c1 still current; the menu closes.
        menu.findViewById(R.id.layoutPlayNext).performClick();
        AppHost.idle();
        assertFalse(menu.isShowing());
        assertEquals(ids("c1", "n1", "n2", "c2"), ids(RemoteControl.getInstance().getPlaylist()));
        assertEquals("c1", RemoteControl.getInstance().getCurrentMusic().id);

        // Closing the menu left the row's items alone, so it shows them the second time too.
        Dialog again = menu(rows, 0);
        assertEquals("2 items", ((TextView) again.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void playlistMenuShareStartsShareIntent() throws Exception {
        DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Shared", 2);
        UserAlbumListActivity list = Robolectric.buildActivity(UserAlbumListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        Dialog menu = menu(rows, 0);
        menu.findViewById(R.id.layoutShare).performClick();

        // Read from the application's shadow, and the text extra must name the app's package.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.ralretra.online.offline.musicplayer.free"));
        assertFalse(menu.isShowing());
    }

    // ---- helpers ----

    private MainActivity openLibrary() throws Exception {
        // The main screen is built before services start, and the tagLibrary tap then switches to
        // the library tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.startServices();
        main.findViewById(R.id.tagLibrary).performClick();
        AppHost.idle();
        return main;
    }

    /** Opens the list of playlists and taps the row at position, as UserAlbumListActivity hands it on. */
    private UserAlbumContentsActivity openPlaylist(int position) throws Exception {
        // Waits until the adapter has more rows than position, so the tap lands on a bound row.
        UserAlbumListActivity list = Robolectric.buildActivity(UserAlbumListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > position);
        row(rows, position).performClick();
        UserAlbumContentsActivity contents = next(list, UserAlbumContentsActivity.class);
        RecyclerView songs = contents.findViewById(R.id.recyclerView);
        // Waits only for the adapter, so callers that need rows wait for their count themselves.
        AppHost.waitFor(() -> songs.getAdapter() != null);
        return contents;
    }

    /** The playlist row's menu; the row binds its menu once its items are read. */
    private Dialog menu(RecyclerView rows, int position) throws Exception {
        View overflow = row(rows, position).findViewById(R.id.overflow);
        // Polls until the overflow has a click listener, because clicking before that opens
        // nothing.
        AppHost.waitFor(overflow::hasOnClickListeners);
        overflow.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Unlike menu, this does not wait: the track row's overflow is clicked as soon as the row
     * exists.
     */
    private Dialog trackMenu(RecyclerView rows, int position) {
        row(rows, position).findViewById(R.id.overflow).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** A playlist row bound again, as scrolling does, before its first set's query ends shows only the new set. */
    @Test
    public void reboundPlaylistRowShowsOnlyItsNewSet() throws Exception {
        // Full has one track and Empty none, so the two binds would put different counts in the
        // subtitle.
        String full = DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Full", 2);
        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), full, music("f1", "Filled"));
        DatabaseManager.getInstance().createPlaylist(App.getInstance(), "Empty", 2);
        ArrayList<UPlaylist> sets = DatabaseManager.getInstance().getPlaylistsByType(App.getInstance(), 2);
        // The adapter is driven with no RecyclerView: one holder is created and bound twice, as
        // recycling does.
        UserPlaylistAdapter adapter = new UserPlaylistAdapter(sets);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        List<String> counts = new ArrayList<>();
        ((TextView) row.itemView.findViewById(R.id.subtitle)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counts.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The ternary finds Full's position whatever order getPlaylistsByType returns: if sets[0]
        // is Full it binds 0 then 1, otherwise 1 then 0, so Full is always bound first.
        adapter.onBindViewHolder(row, sets.get(0).title.equals("Full") ? 0 : 1);
        adapter.onBindViewHolder(row, sets.get(0).title.equals("Full") ? 1 : 0);
        AppHost.waitFor(() -> counts.contains("0 items"));
        // Extra time for the first bind's query to finish after the second's, so that any stale
        // count it writes is caught.
        Thread.sleep(200);
        AppHost.idle();
        assertEquals("Empty", text(row.itemView, R.id.title));
        // Only the second set's count was ever written to the row.
        assertEquals(Arrays.asList("0 items"), counts);
    }

    private static void play(Music... tracks) throws Exception {
        // The whole queue is replaced, then index 0 plays, and the idle lets the player act before
        // callers check.
        RemoteControl.getInstance().replacePlaylist(new ArrayList<>(Arrays.asList(tracks)));
        RemoteControl.getInstance().playIndex(0);
        AppHost.idle();
    }

    static Music music(String id, String title) throws Exception {
        // Each track gets its own temporary .mp3 file of 64 bytes, so url names a file that
        // exists.
        File file = File.createTempFile("track-" + id, ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        Music m = new Music();
        m.id = id;
        m.title = title;
        m.author = "Artist " + id;
        m.pic = "";
        m.url = file.getAbsolutePath();
        return m;
    }

    /**
     * The expected id list, compared with List.equals against ids(list) so order counts.
     */
    static List<String> ids(String... ids) {
        return Arrays.asList(ids);
    }

    /**
     * The ids of list in its order; an empty list gives an empty result.
     */
    static List<String> ids(List<Music> list) {
        List<String> ids = new ArrayList<>();
        for (Music m : list) {
            ids.add(m.id);
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent started from the given activity, checks its target class and runs
        // the new activity through setup.
        return started(from, type).setup().get();
    }

    /** As next, then recreates the activity as a rotation does. */
    static <T extends Activity> T rotated(Activity from, Class<T> type) {
        // Same check as next, then recreate() tears the activity down and builds it again.
        return started(from, type).setup().recreate().get();
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so the next call sees
        // the following one, and a null fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    /** The row's view at position, after laying the list out as a screen would. */
    static View row(RecyclerView list, int position) {
        // An exact 480 by 4000 pass lays the list out so rows that fit have holders; a position
        // that is not laid out fails the assertNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static View byText(Activity activity, String text) {
        // Searches the activity's whole decor view through AppHost.withText for a view with this
        // text.
        return AppHost.withText(activity.getWindow().getDecorView(), text);
    }
}

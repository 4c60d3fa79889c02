/*
 * Checks the search tab of MainActivity against the local answer server, where "love" yields three
 * titles and "rain" yields one. Each UI test opens MainActivity, taps the search tag and reads its
 * views from the fragment tagged tag_search. Typing fills lenovoRecycler, a search action fills
 * resultRecycler and hides the suggestions, and back returns to the recent list. Work that
 * finishes off the main thread is waited for with AppHost.idleFor and waitFor before rows are read
 * through texts. The history test calls SearchHistory directly, with no screen.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.util.SearchHistory;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The search tab: suggestions while typing, results on submit, and the keyword history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Resets the singletons so that history and tab state from an earlier test do not carry
        // over.
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
    }

    @Test
    public void typingSuggestsSubmittingShowsMatchesAndRemembersTheKeyword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tagSearch).performClick();
        AppHost.idle();
        View search = main.getSupportFragmentManager().findFragmentByTag("tag_search").getView();
        EditText input = search.findViewById(R.id.editText);
        RecyclerView suggestions = search.findViewById(R.id.lenovoRecycler);
        RecyclerView results = search.findViewById(R.id.resultRecycler);
        List<String> love = Arrays.asList("Love in Blue", "Lovely Morning", "Last Love Letter");

        input.setText("love");
        // Idling 300 ms runs the delayed work queued by the text change, and waitFor then covers
        // the answer arriving.
        AppHost.idleFor(300);
        AppHost.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null);
        assertEquals(love, texts(suggestions, R.id.item));
        assertEquals(View.GONE, results.getVisibility());

        // onEditorAction with IME_ACTION_SEARCH submits the search as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(love, texts(results, R.id.title));
        assertEquals(View.GONE, suggestions.getVisibility());

        // Back leaves the results for the history, which now shows the keyword.
        main.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        // Both the recent list and the stored history hold the keyword once.
        assertEquals(Arrays.asList("love"), texts(search.findViewById(R.id.recentRecycler), R.id.item));
        assertEquals(Arrays.asList("love"), SearchHistory.getSearchHistory(main));
    }

    @Test
    public void historyKeepsTheNineNewestFirstAndMovesARepeatToTheFront() {
        Context context = RuntimeEnvironment.getApplication();
        // Null and empty keywords are dropped, so the history stays empty.
        SearchHistory.addSearchHistory(context, null);
        SearchHistory.addSearchHistory(context, "");
        assertTrue(SearchHistory.getSearchHistory(context).isEmpty());

        // Ten keywords with room for nine: the oldest, k1, falls off and the newest comes first.
        for (int i = 1; i <= 10; i++) SearchHistory.addSearchHistory(context, "k" + i);
        assertEquals(Arrays.asList("k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2"),
                SearchHistory.getSearchHistory(context));

        // A repeat moves to the front and is not added twice, so the count stays at nine.
        SearchHistory.addSearchHistory(context, "k5");
        assertEquals(Arrays.asList("k5", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"),
                SearchHistory.getSearchHistory(context));
    }

    /** A search tab whose view was destroyed and made again (detached, then attached) still suggests. */
    @Test
    public void typingSuggestsAgainAfterTheViewIsRecreated() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tagSearch).performClick();
        AppHost.idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag("tag_search");
        // Detaching and then attaching, each committed at once, makes a new view, so the views are
        // read from getView only after both commits.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView suggestions = fragment.getView().findViewById(R.id.lenovoRecycler);

        ((EditText) fragment.getView().findViewById(R.id.editText)).setText("love");
        AppHost.idleFor(300);
        AppHost.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null);
        assertEquals(Arrays.asList("Love in Blue", "Lovely Morning", "Last Love Letter"), texts(suggestions, R.id.item));
    }

    /** An answer that is no list of tracks (here an error object) ends the loading overlay. */
    @Test
    public void answerThatIsNoListEndsLoading() throws Exception {
        // Every request gets the same error object in place of a list of tracks.
        HttpServer busy = AppHost.answerAll("{\"error\":\"busy\"}", new CountDownLatch(0));
        try {
            View search = openSearch();
            EditText input = search.findViewById(R.id.editText);
            input.setText("love");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The overlay shows at once on submit, before any answer has come.
            assertEquals(View.VISIBLE, search.findViewById(R.id.layoutLoading).getVisibility());
            AppHost.waitFor(() -> search.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        } finally {
            // The server is stopped even when an assert fails, so it cannot answer later tests.
            busy.stop(0);
        }
    }

    /** A new answer changes the list the results show only on the UI thread, with the rows. */
    @Test
    public void newResultsChangeTheShownListOnlyOnTheUiThread() throws Exception {
        View search = openSearch();
        EditText input = search.findViewById(R.id.editText);
        RecyclerView results = search.findViewById(R.id.resultRecycler);
        input.setText("love");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(3, texts(results, R.id.title).size());

        input.setText("rain");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The answer has been handled off the UI thread, which has not run since.
        AppHost.waitForCalls();
        // The adapter still counts the three earlier rows, because the new list must not reach it
        // before the UI thread runs.
        assertEquals(3, results.getAdapter().getItemCount());
        // Idling the main looper delivers the new list, and Neon Rain is the only match for
        // "rain".
        AppHost.idle();
        assertEquals(Arrays.asList("Neon Rain"), texts(results, R.id.title));
    }

    /** The main screen on its search tab; returns the tab's view. */
    private static View openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tagSearch).performClick();
        AppHost.idle();
        return main.getSupportFragmentManager().findFragmentByTag("tag_search").getView();
    }

    /** The text of view id in each row the list shows. */
    private static List<String> texts(RecyclerView rows, int id) {
        // A short idle lets the list lay out its rows. Only rows bound as children are read, so a
        // long list is cut to the rows that fit.
        AppHost.idleFor(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row must hold a TextView with this id, or the cast or getText fails.
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}

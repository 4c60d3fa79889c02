/*
 * Tests that tapping each of the main screen's four tab buttons selects only that button and makes
 * only its fragment visible, and that Back on the search tab first hides the results, then closes
 * the screen. TAGS and TABS are parallel arrays: index i gives a fragment's tag in the support
 * FragmentManager and its button's id. Each test gets a freshly built MainActivity on a reset app
 * with the server running.
 */
package com.ralretra.online.offline.musicplayer.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralretra.online.offline.musicplayer.free.fragment.LibraryFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.SearchFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.SettingsFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.home.HomeFragment;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's four tabs, and Back on the search tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Listed in the same order as TABS: home, library, search, settings.
     */
    private static final String[] TAGS = {"tag_home", "tag_library", "tag_search", "tag_settings"};
    private static final int[] TABS = {R.id.tagHome, R.id.tagLibrary, R.id.tagSearch, R.id.tagSettings};

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.resetSingletons();
        AppHost.startServer("2");
        StateHolder.getInstance().setMediaType("2");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so that the first fragment is committed before any check.
        AppHost.idle();
    }

    @Test
    public void tabsShowTheirFragments() throws Exception {
        Fragment home = shown(0, HomeFragment.class);
        tap(1);
        shown(1, LibraryFragment.class);
        tap(2);
        shown(2, SearchFragment.class);
        tap(3);
        shown(3, SettingsFragment.class);
        // Back to home: the same fragment shows again.
        tap(0);
        assertSame(home, shown(0, HomeFragment.class));
    }

    @Test
    public void backOnSearchHidesResultsFirst() throws Exception {
        tap(2);
        EditText input = main.findViewById(R.id.editText);
        RecyclerView results = main.findViewById(R.id.resultRecycler);
        input.setText("love");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(3, results.getAdapter().getItemCount());

        // The first Back hides the results and shows the recent layout without finishing the
        // screen.
        main.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recentLayout).getVisibility());
        assertFalse(main.isFinishing());
        // With no results showing, the second Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private void tap(int tab) {
        main.findViewById(TABS[tab]).performClick();
        // Idles so that the fragment transaction started by the tap has run before shown()
        // inspects it.
        AppHost.idle();
    }

    /** Checks that only this tab is selected and only its fragment shows; returns the fragment. */
    private Fragment shown(int tab, Class<?> type) {
        // Every index is checked, so a stray selection or a second visible fragment also fails.
        FragmentManager fragments = main.getSupportFragmentManager();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = fragments.findFragmentByTag(TAGS[i]);
            assertEquals(i == tab, main.findViewById(TABS[i]).isSelected());
            // A tab never opened may have no fragment yet, and that counts as not visible.
            assertEquals(i == tab, fragment != null && fragment.isVisible());
        }
        Fragment fragment = fragments.findFragmentByTag(TAGS[tab]);
        // Finally checks the shown tab holds the expected fragment class.
        assertTrue(type.isInstance(fragment));
        return fragment;
    }
}

/*
 * Base for a screen that swaps four top-level fragments in R.id.frameContainer by tag. It hides
 * the shown fragment and shows the chosen one instead of replacing it, so each fragment and its
 * view stay alive once added.
 */
package com.ralretra.online.offline.musicplayer.free.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.fragment.LibraryFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.SearchFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.SettingsFragment;
import com.ralretra.online.offline.musicplayer.free.fragment.home.HomeFragment;

public abstract class FragmentBaseActivity
        extends BaseActivity {
    protected FrameLayout fragmentContainer;
    protected BaseFragment currentFragment = null;
    protected FragmentManager fragmentManager = null;
    protected String homeTag = "tag_home";
    protected String libraryTag = "tag_library";
    protected String searchTag = "tag_search";
    protected String settingsTag = "tag_settings";

    /**
     * The tag is expected to be one of the four tag fields. A fragment is created and added only
     * when the FragmentManager holds none under that tag, so a fragment it kept, for example after
     * recreation, is reused rather than duplicated.
     */
    protected void switchFragment(final String tag) {
        if (null == fragmentManager) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        if (null == fragment) {
            if (tag.equals(homeTag)) {
                fragment = new HomeFragment();
            } else if (tag.equals(libraryTag)) {
                fragment = new LibraryFragment();
            } else if (tag.equals(searchTag)) {
                fragment = new SearchFragment();
            } else if (tag.equals(settingsTag)) {
                fragment = new SettingsFragment();
            }

            transaction.add(R.id.frameContainer, fragment, tag);
        }

        // On the first call nothing is hidden. Asking for the fragment already shown hides and
        // shows it in one transaction, which leaves it visible.
        if (null != currentFragment) {
            transaction.hide(currentFragment);
        }

        transaction.show(fragment).commit();
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        // Calls the beforeDestroy hook before the activity is torn down.
        beforeDestroy();
        super.onDestroy();
    }

    protected void beforeDestroy() {
    }

}

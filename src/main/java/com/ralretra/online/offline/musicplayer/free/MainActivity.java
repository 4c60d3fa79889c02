/*
 * Hosts four bottom tabs. Each tab switches the fragment container to a tagged fragment and marks
 * its tab view selected, and selectedTab prevents repeat switches. Creation starts BridgeService,
 * adds two default playlists and may show a parse dialog. Destruction releases StateHolder unless
 * the activity is being recreated for a configuration change, and releases the video player if it
 * is playing.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseFragment;
import com.ralretra.online.offline.musicplayer.free.base.FragmentBaseActivity;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.ParseDialog;
import com.ralretra.online.offline.musicplayer.free.fragment.SearchFragment;
import com.ralretra.online.offline.musicplayer.free.player.music.BridgeService;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

/**
 * Main activity with the bottom tabs.
 */

public class MainActivity extends FragmentBaseActivity {

    private LinearLayout[] tabViews = new LinearLayout[4];
    /**
     * Starts at -1 so the first onHome call in onCreate is never skipped.
     */
    private int selectedTab = -1;
    private boolean isInitialized;

    public void onHome(View view) {
        if (selectedTab != 0) {
            switchFragment(homeTag);
            highlightTab(0);
            selectedTab = 0;
        }
    }

    public void onLibrary(View view) {
        if (selectedTab != 1) {
            switchFragment(libraryTag);
            highlightTab(1);
            selectedTab = 1;
        }
    }

    public void onSearch(View view) {
        if (selectedTab != 2) {
            switchFragment(searchTag);
            highlightTab(2);
            selectedTab = 2;
        }
    }

    public void onSettings(View view) {
        if (selectedTab != 3) {
            switchFragment(settingsTag);
            highlightTab(3);
            selectedTab = 3;
        }
    }

    private void highlightTab(int position) {
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    private void showParseDialogOnce() {
        // Both keys default to true when absent. The first onCreate clears parse_1 without showing
        // a dialog, the next one clears parse_2 and shows ParseDialog, and after that nothing
        // happens.
        if (SharedPrefs.getBoolean(App.getInstance(), "parse_1", true)) {
            SharedPrefs.putValue(App.getInstance(), "parse_1", false);
        } else if (SharedPrefs.getBoolean(App.getInstance(), "parse_2", true)) {
            SharedPrefs.putValue(App.getInstance(), "parse_2", false);
            new ParseDialog(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (tabViews[2].isSelected()) {
            // When the search tab is selected, the current fragment is cast to SearchFragment. If
            // it reports that it closed its results, the back press is consumed here.
            if (((SearchFragment) currentFragment).dismissResults())
                return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        isInitialized = false;
        initViews();

        onHome(null);

        startService(new Intent(this, BridgeService.class));


        // Fixed ids identify the default music playlist (type 2) and video playlist (type 1).
        // These calls run on every onCreate.
        DatabaseManager.getInstance().addPlaylist(App.getInstance(), "000000000-00-0-0-0", "default_music_set", 2);
        DatabaseManager.getInstance().addPlaylist(App.getInstance(), "111111111-11-1-1-1", "default_video_set", 1);


        showParseDialogOnce();
    }

    @Override
    protected void onDestroy() {
        tabViews = null;
        super.onDestroy();
        // A configuration change keeps the media type and the held list for the recreated screen.
        if (!isChangingConfigurations()) StateHolder.getInstance().release();
        // The video player is released only while it is playing.
        if (VideoPlayerManager.getInstance().isPlaying()) {
            VideoPlayerManager.getInstance().release();
        }
    }

    private void initViews() {
        // fragmentContainer and adContainer are inherited fields, filled here from this layout.
        fragmentContainer = findViewById(R.id.frameContainer);
        tabViews[0] = findViewById(R.id.tagHome);
        tabViews[1] = findViewById(R.id.tagLibrary);
        tabViews[2] = findViewById(R.id.tagSearch);
        tabViews[3] = findViewById(R.id.tagSettings);
        adContainer = findViewById(R.id.bannerContainer);
    }


    @Override
    protected boolean shouldShowPlayBar() {
        return false;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results are forwarded to the settings fragment, looked up by its tag, and any
            // exception in doing so is swallowed.
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(settingsTag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e){
        }
    }
}

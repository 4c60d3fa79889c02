/*
 * Shows a two-column grid of playlists taken from StateHolder's shared list. Tapping one stores it
 * as StateHolder's item and starts PlaylistContentsActivity, which reads that item back, so
 * setItem must happen before startActivity. onDestroy always detaches the adapter. Unless the
 * activity is being recreated for a configuration change, it also releases the adapter and clears
 * the shared state.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.PlaylistAdapter;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;

public class PlaylistsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BaseListAdapter adapter = null;
    private ArrayList<Playlist> playlists = null;
    /**
     * Pixel spacings worked out once in onCreate from 8 dp and 16 dp and read by the item
     * decoration.
     */
    private int smallSpacing = 0, largeSpacing = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlists);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);

        smallSpacing = DisplayUtils.dpToPx(this, 8);
        largeSpacing = DisplayUtils.dpToPx(this, 16);

        // The list must be loaded before showPlaylists builds the adapter from it.
        loadPlaylists();
        showPlaylists();
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null) {
            // Detached on every destroy, configuration changes included.
            recyclerView.setAdapter(null);
        }
        // Clears the shared state this screen read its list from, except on a configuration
        // change, whose recreated screen reads it again (release empties the list too).
        if (!isChangingConfigurations()) {
            if (adapter != null) {
                adapter.release();
                adapter = null;
            }
            StateHolder.getInstance().clear();
            if (playlists != null) {
                if (playlists.size() > 0) {
                    playlists.clear();
                }
                playlists = null;
            }
        }
        super.onDestroy();
    }

    private void loadPlaylists() {
        playlists = StateHolder.getInstance().getList();
    }

    private void showPlaylists() {
        if (adapter == null) {
            adapter = new PlaylistAdapter(playlists);
            adapter.setListener(new OnItemClickListener<Playlist>() {

                @Override
                public void onItemClick(Playlist item, int position) {
                    StateHolder.getInstance().setItem(item);
                    startActivity(new Intent(PlaylistsActivity.this, PlaylistContentsActivity.class));
                }
            });
            // Two spans per row; the decoration below relies on that count when it splits
            // positions by parity.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Odd positions sit in the right column and even ones in the left, so each
                    // card gets the small inset on its inner side and the large one on its outer
                    // side. With 8 dp and 16 dp that gives 16 dp between the columns and at both
                    // screen edges, and 32 dp between rows. A view with no adapter position gives
                    // -1, and -1 % 2 is -1 in Java, so it takes the left-column branch.
                    if (parent.getChildAdapterPosition(view) % 2 == 1) {
                        outRect.left = PlaylistsActivity.this.smallSpacing;
                        outRect.right = PlaylistsActivity.this.largeSpacing;
                    } else {
                        outRect.left = PlaylistsActivity.this.largeSpacing;
                        outRect.right = PlaylistsActivity.this.smallSpacing;
                    }
                    outRect.top = PlaylistsActivity.this.largeSpacing;
                    outRect.bottom = PlaylistsActivity.this.largeSpacing;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Reuses the existing adapter and only swaps its items.
            adapter.setItems(playlists);
        }
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }
}

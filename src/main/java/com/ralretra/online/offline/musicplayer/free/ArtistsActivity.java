/*
 * Displays the artist list held in StateHolder as a two-column grid and opens
 * ArtistContentsActivity for a tapped artist. onCreate reads the list and builds the adapter, grid
 * layout and spacing decoration in that order. A click puts the artist into StateHolder before the
 * detail screen starts, because the detail screen reads it from there. onDestroy always detaches
 * the adapter. Only when the screen is really finishing, not recreated for a configuration change,
 * does it release the adapter, clear StateHolder and empty the list.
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

import com.ralretra.online.offline.musicplayer.free.adapter.ArtistAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;

public class ArtistsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BaseListAdapter adapter = null;
    private ArrayList<Artist> artists = null;
    /**
     * Pixel sizes for 8 dp and 16 dp, used by the grid decoration for inner and outer gaps.
     */
    private int smallSpacing = 0;
    private int largeSpacing = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artists);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        smallSpacing = DisplayUtils.dpToPx(this,8);
        largeSpacing = DisplayUtils.dpToPx(this,16);
        // Load before show: the adapter is constructed from the artists list.
        loadArtists();
        showArtists();
    }

    @Override
    protected void onDestroy() {
        // Runs even during a configuration change, so the RecyclerView drops its adapter every
        // time the screen is destroyed.
        recyclerView.setAdapter(null);
        // A configuration change recreates this screen, which reads the same list again, so the
        // list, which release also empties, is kept then.
        if (!isChangingConfigurations()) {
            if (adapter != null) {
                adapter.release();
                adapter = null;
            }
            StateHolder.getInstance().clear();
            if (artists != null) {
                if (artists.size() > 0) artists.clear();
                artists = null;
            }
        }
        super.onDestroy();
    }

    private void loadArtists() {
        artists = StateHolder.getInstance().getList();
    }

    private void showArtists() {
        if (adapter == null) {
            adapter = new ArtistAdapter(artists);
            adapter.setListener(new OnItemClickListener<Artist>() {
                @Override
                public void onItemClick(Artist item, int position) {
                    // The item must be set before startActivity, since ArtistContentsActivity
                    // reads it as soon as it is created.
                    StateHolder.getInstance().setItem(item);
                    startActivity(new Intent(ArtistsActivity.this, ArtistContentsActivity.class));
                }
            });
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // Position 4 (even, left column) gets left 16 dp and right 8 dp; position 5
                    // (odd, right column) gets left 8 dp and right 16 dp. The middle gap is thus
                    // 16 dp, like the outer edges, and the 16 dp top and bottom insets put 32 dp
                    // between rows.
                    if (position % 2 == 1) {
                        outRect.left = smallSpacing;
                        outRect.right = largeSpacing;
                    } else {
                        outRect.left = largeSpacing;
                        outRect.right = smallSpacing;
                    }
                    outRect.top = largeSpacing;
                    outRect.bottom = largeSpacing;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(artists);
        }
    }

    /**
     * Both hooks return true, telling BaseActivity this screen wants the play bar and the banner.
     */
    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }
}

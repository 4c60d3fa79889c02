/*
 * Fills a home-screen row with rank entries that scroll sideways. Tapping one stores it in the
 * shared StateHolder and opens the rank contents screen. Unlike the other rows, it keeps no list
 * of its own, and its view-all handler does nothing. setData builds the adapter on its first call
 * and after each release, and otherwise only replaces the items.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.ralretra.online.offline.musicplayer.free.RankContentsActivity;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.RankAdapter;
import com.ralretra.online.offline.musicplayer.free.bean.Rank;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;

public final class RankView extends BaseItemView<Rank> {
    /**
     * Null before the first setData and after release. While it is null, setData builds a new
     * adapter.
     */
    private BaseListAdapter adapter = null;

    public RankView(Context context) {
        super(context);
    }

    public RankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base class still wires the view-all click to this method, but a click here has no
     * effect.
     */
    @Override
    protected void onViewAllClick() {
        
    }

    @Override
    public void setTitle(String title) {
        try {
            // The null check covers calls made before onFinishInflate sets titleView. The catch
            // logs the error and no title is set.
            titleView.setText(title);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTitle(int resId) {
        try {
            // The id must resolve to a string resource, because an unknown id throws an error this
            // catch does not handle.
            titleView.setText(resId);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setData(final ArrayList<Rank> data) {
        // Only the first call builds the adapter and sets up the list. Later calls just swap the
        // items. The spacing decoration is added once per list, as the list keeps it when a
        // release drops the adapter.
        if (adapter == null) {
            adapter = new RankAdapter(data);
            adapter.setListener(new OnItemClickListener<Rank>() {
                @Override
                public void onItemClick(Rank value, int position) {
                    // The entry is stored first so the contents screen can read it once it opens.
                    StateHolder.getInstance().setItem(value);
                    RankView.this.getContext().startActivity(new Intent(RankView.this.getContext(), RankContentsActivity.class));
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Horizontal orientation makes the entries scroll sideways in a single row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new ItemSpacingDecoration(DisplayUtils.dpToPx(getContext(), 14)));
            recyclerView.setAdapter(adapter);
        } else {
            // No field in this view keeps the list, so the items reach the row only through the
            // adapter.
            adapter.setItems(data);
        }
    }

    @Override
    public void release() {
        // Taking the adapter off the list first keeps the list from using it after it is released.
        if (recyclerView != null) recyclerView.setAdapter(null);

        if (adapter != null) {
            adapter.release();
            // With the field null, the next setData builds a new adapter.
            adapter = null;
        }
    }
}

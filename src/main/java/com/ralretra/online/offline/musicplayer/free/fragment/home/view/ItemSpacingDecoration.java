/*
 * Gives every item in a list equal left and right padding, and no top or bottom padding.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only a starting value, because the single constructor always replaces it with the given
     * pixel count.
     */
    private int spacing = 24;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = spacing;
        // Both sides get the full amount. With 28 px, neighbours sit 56 px apart and the end items
        // get 28 px at the outer edges.
        outRect.right = spacing;
    }
}

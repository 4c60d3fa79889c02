/*
 * Base class for the list adapters. It holds the item list and a click listener, counts a null
 * list as empty, and lets both be swapped or dropped.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> items = null;
    protected OnItemClickListener<T> listener = null;

    public BaseListAdapter(final ArrayList<T> items) {
        // The list is kept by reference, not copied.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(final ArrayList<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(final OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        if (items != null) {
            // Clearing empties the caller's list too, because the same object is held.
            if (items.size() > 0) items.clear();
            items = null;
        }
    }
}

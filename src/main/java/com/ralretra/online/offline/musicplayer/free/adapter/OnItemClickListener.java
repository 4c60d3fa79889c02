/*
 * Callback for a tapped row, receiving its item and position.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}

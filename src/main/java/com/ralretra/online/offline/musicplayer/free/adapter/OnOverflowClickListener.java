/*
 * Adds a callback for a row's overflow button, with item and position.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

public interface OnOverflowClickListener<T> extends OnItemClickListener<T>{
    void onOverflow(T item, int position);
}

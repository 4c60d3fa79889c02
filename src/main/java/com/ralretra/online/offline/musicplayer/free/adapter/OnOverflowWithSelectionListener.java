/*
 * Overflow callback that also receives a list of enabled items.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import java.util.ArrayList;

public interface OnOverflowWithSelectionListener<T, S> extends OnItemClickListener <T>{
    void onOverflow(T item, int position, ArrayList<S> enabledItems);
}

/*
 * Holds one process-wide media type, list and current item, created lazily with double-checked
 * locking. The raw return type leaves T unchecked for callers.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import java.util.ArrayList;

public final class StateHolder<T> {

    private static StateHolder instance;

    private String mediaType = "1";

    private ArrayList<T> list = null;

    private T item = null;

    private StateHolder() {}

    public static StateHolder getInstance() {

        if (instance == null) {
            synchronized (StateHolder.class) {
                if (instance == null)
                    instance = new StateHolder();
            }
        }
        return instance;
    }

    /**
     * A later getInstance builds a fresh holder with media type "1" and no list or item.
     */
    public void release() {
        instance = null;
    }

    public String getMediaType() {

        return mediaType;
    }

    public void setMediaType(String mediaType) {

        this.mediaType = mediaType;
    }

    /**
     * Returns the held list itself, so edits by callers change the shared state.
     */
    public ArrayList<T> getList() {

        return list;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not show here; a null argument keeps
     * the current list.
     */
    public void setList(ArrayList<T> list) {

        if (list != null)
            this.list = new ArrayList<>(list);
    }

    /**
     * Drops only the list; the media type and item stay.
     */
    public void clear() {

        if (list != null) {

            if (list.size() > 0)
                list.clear();

            list = null;
        }
    }

    public T getItem() {

        return item;
    }

    public void setItem(T item) {

        this.item = item;
    }
}

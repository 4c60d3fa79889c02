/*
 * Holds one lazily created instance with a list of StateListener objects. Screens join with
 * addListener and leave with removeListener. showPermissionHint calls showDialog on each
 * registered listener, in the order they were added.
 */
package com.ralretra.online.offline.musicplayer.free.tracking;

import java.util.ArrayList;

/**
 * Process-wide broadcast asking the listening screens to show the permission dialog.
 */
public final class ViewUpdateHub {
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ViewUpdateHub() {}

    private ArrayList<StateListener> listeners = new ArrayList<>();

    private static ViewUpdateHub instance;

    public static ViewUpdateHub getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ViewUpdateHub.class) {
                if (instance == null) {
                    instance = new ViewUpdateHub();
                }
            }
        }
        return instance;
    }

    /**
     * Null and duplicate registrations are ignored.
     */
    public void addListener(StateListener l) {
        // contains compares with equals, so a listener that is equal to one already registered is
        // not added again.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(StateListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void showPermissionHint() {
        // With no listeners registered, nothing happens.
        for (StateListener l : listeners) {
            l.showDialog();
        }
    }

    public interface StateListener {
        void showDialog();
    }
}

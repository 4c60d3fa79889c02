/*
 * Singleton broadcaster of a bare refresh signal: components register a RefreshListener, and each
 * notifyRefresh call runs onRefresh on every one of them synchronously, in registration order, on
 * the calling thread.
 */
package com.ralretra.online.offline.musicplayer.free.tracking;

import java.util.ArrayList;

public final class RefreshNotifier {
    private RefreshNotifier() {}

    private ArrayList<RefreshListener> listeners = new ArrayList<>();

    private static RefreshNotifier instance;

    public static RefreshNotifier getInstance() {
        if (instance == null) {
            synchronized (RefreshNotifier.class) {
                if (instance == null) {
                    instance = new RefreshNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(RefreshListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(RefreshListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    /**
     * Listeners receive no arguments, so they cannot tell which caller asked for the refresh.
     */
    public void notifyRefresh() {
        for (RefreshListener l : listeners) {
            l.onRefresh();
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}

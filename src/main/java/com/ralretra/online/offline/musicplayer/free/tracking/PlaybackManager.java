/*
 * A lazily created singleton holds the listener list; producers call the two notify methods, and
 * each registered PlaybackListener runs synchronously on the calling thread.
 */
package com.ralretra.online.offline.musicplayer.free.tracking;

import java.util.ArrayList;

/**
 * Process-wide fan-out of download progress and completion events to listeners, called in the
 * order they were added.
 */
public final class PlaybackManager {
    private ArrayList<PlaybackListener> listeners = new ArrayList<>();

    private PlaybackManager() {}

    private static PlaybackManager instance;

    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    public void addListener(PlaybackListener l) {
        // A listener equal to one already registered is ignored, and null is never stored, so the
        // notify loops need no null check.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removing null or a listener that was never added does nothing.
     */
    public void removeListener(PlaybackListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void notifyDownloadProgress() {
        for (PlaybackListener l : listeners) {
            l.onDownloadProgress();
        }
    }

    /**
     * No event is stored, so a listener added after a completion never hears about it.
     */
    public void notifyDownloadCompleted() {
        for (PlaybackListener l : listeners) {
            l.onDownloadCompleted();
        }
    }

    public interface PlaybackListener {
        void onDownloadProgress();

        void onDownloadCompleted();
    }
}

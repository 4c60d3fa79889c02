/*
 * Process-wide registry that passes video and music change events to every registered
 * MediaChangeListener, in registration order, on whichever thread calls a notify method. Listeners
 * stay registered, and strongly referenced by the singleton, until removeListener is called.
 */
package com.ralretra.online.offline.musicplayer.free.tracking;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Video;

import java.util.ArrayList;

public final class MediaChangeNotifier {
    private MediaChangeNotifier() {}

    private ArrayList<MediaChangeListener> listeners = new ArrayList<>();

    private static MediaChangeNotifier instance;

    public static MediaChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (MediaChangeNotifier.class) {
                if (instance == null) {
                    instance = new MediaChangeNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(MediaChangeListener l) {
        // Duplicates are detected with equals, so adding the same listener twice still gives one
        // callback per event.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(MediaChangeListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void notifyVideoChanged(Video video) {
        // Callbacks must not add or remove listeners, because changing the list during this
        // for-each raises ConcurrentModificationException.
        for (MediaChangeListener l : listeners) {
            l.onVideoChanged(video);
        }
    }

    public void notifyMusicChanged(Music music) {
        for (MediaChangeListener l : listeners) {
            l.onMusicChanged(music);
        }
    }

    public interface MediaChangeListener {
        void onVideoChanged(Video video);

        void onMusicChanged(Music music);
    }
}

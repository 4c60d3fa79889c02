/*
 * Keeps one process-wide list of in-process playback listeners and fans progress, state and track
 * changes out to each one in the order they were added. addListener ignores null and duplicates,
 * and every notify call runs the listeners on the caller's thread.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import com.ralretra.online.offline.musicplayer.free.bean.Music;

import java.util.ArrayList;

public final class PlaybackListeners {
    public static interface Listener {
        public void onProgress(int progress, int total);
        public void onStateChanged(String state);
        public void onMusicChanged(Music m);
    }

    private static PlaybackListeners instance = null;

    private ArrayList<Listener> listeners = new ArrayList<Listener>();
    private PlaybackListeners(){}

    public static PlaybackListeners getInstance(){
        if(instance == null){
            // Checked again inside the lock so two threads racing on the first call still create
            // one instance.
            synchronized (PlaybackListeners.class){
                if(instance == null){
                    instance = new PlaybackListeners();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener l){
        if(l == null) return;
        // contains uses equals, so an equal listener is stored only once.
        if(this.listeners.contains(l)) return;
        this.listeners.add(l);
    }

    public void removeListener(Listener l){
        if(l == null) return;
        this.listeners.remove(l);
    }

    public void notifyProgress(int progress, int total){
        // A listener must not add or remove listeners inside its callback; the ArrayList iterator
        // would throw ConcurrentModificationException.
        for(Listener l : this.listeners){
            l.onProgress(progress, total);
        }
    }

    public void notifyStateChanged(String state){
        for(Listener l : this.listeners){
            l.onStateChanged(state);
        }
    }

    public void notifyMusicChanged(Music m){
        for(Listener l : this.listeners){
            l.onMusicChanged(m);
        }
    }


}

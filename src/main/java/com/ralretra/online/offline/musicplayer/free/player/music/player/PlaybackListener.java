package com.ralretra.online.offline.musicplayer.free.player.music.player;

/**
 * Callbacks from AudioPlayer: start, pause, stop, completion and error.
 */
public interface PlaybackListener {

    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onError();

}

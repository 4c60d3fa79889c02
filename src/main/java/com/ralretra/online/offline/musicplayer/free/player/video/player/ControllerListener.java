/*
 * Callbacks the horizontal player controller reports: close, play, pause, next, previous and
 * controller visibility.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.player;

public interface ControllerListener {

    void onClose();

    void onPlay();

    void onPause();

    void onPlayNext();

    void onPlayPrevious();

    void onControllerVisibleChanged(boolean visible);
}

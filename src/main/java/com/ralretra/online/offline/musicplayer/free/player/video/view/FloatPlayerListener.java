/*
 * Click callbacks from the floating mini player: close, play toggle, expand, next and previous.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.view;

public interface FloatPlayerListener {

    void onClose();

    void onTogglePlay();

    void onExpand();

    void onPlayNext();

    void onPlayPrevious();
}

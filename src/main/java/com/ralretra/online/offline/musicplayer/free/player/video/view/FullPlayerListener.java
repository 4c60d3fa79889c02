/*
 * Click callbacks from the full player screen, including the play-mode value it just stored.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.view;

public interface FullPlayerListener {

    void onClose();

    void onPlayModeChanged(String mode);

    void onTogglePlay();

    void onFullscreenToggle();

    void onPlayNext();

    void onPlayPrevious();
}

/*
 * Receives play-state changes, one-second progress ticks and end-of-video requests from
 * MyPlayerView.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.player;

public interface PlaybackListener {

    void onPlayingChanged(boolean playing);

    void onProgress(long current, long total);

    void onPlayNext();

}

// A plain stand-in for the ExoPlayer media engine (com.google.android.exoplayer2), which is not
// rebuilt here: it decodes nothing. Written from the app's callers: only what they use.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Playback states, numbered as in the real API, and the listener interface.
 */
public interface Player {

    /** No media prepared, or stopped. */
    int STATE_IDLE = 1;
    /** Prepared, not yet able to play. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}

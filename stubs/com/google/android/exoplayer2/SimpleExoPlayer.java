// A plain stand-in for the ExoPlayer media engine (com.google.android.exoplayer2), which is not
// rebuilt here: it decodes nothing. It only keeps the state a player would have.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare() goes to BUFFERING at once and to READY on a later turn of the main looper. While
 * play-when-ready is set and the state is READY, the position moves with
 * SystemClock.elapsedRealtime(); when it reaches the duration the state becomes ENDED. Every
 * prepared source lasts DURATION_MS. Listeners hear onPlayerStateChanged whenever the state or
 * play-when-ready changes, and onSeekProcessed after a seek.
 */
public class SimpleExoPlayer implements Player {

    /** The length the stand-in gives every prepared source: one minute. */
    private static final long DURATION_MS = 60000;
    /** getDuration() with nothing prepared, the value the real API calls C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private ExtractorMediaSource source = null;
    private int state = STATE_IDLE;
    private boolean playWhenReady = false;
    private long position = 0;      // position in ms at the time clockStart
    private long clockStart = 0;    // SystemClock.elapsedRealtime() when position was taken

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            change(playWhenReady, STATE_READY, getCurrentPosition());
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            change(playWhenReady, STATE_ENDED, DURATION_MS);
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        handler.removeCallbacks(readyRunnable);
        source = mediaSource;
        change(playWhenReady, STATE_BUFFERING, 0);
        handler.post(readyRunnable);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(playWhenReady, state, getCurrentPosition());
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Goes to IDLE; with reset the source is dropped and the position goes back to 0.
     */
    public void stop(boolean reset) {
        handler.removeCallbacks(readyRunnable);
        if (reset) {
            source = null;
        }
        change(playWhenReady, STATE_IDLE, reset ? 0 : getCurrentPosition());
    }

    /**
     * Drops the listeners and stops for good.
     */
    public void release() {
        listeners.clear();
        stop(true);
    }

    public boolean isCurrentWindowSeekable() {
        return source != null;
    }

    /**
     * A seek from ENDED goes back to READY.
     */
    public void seekTo(long positionMs) {
        long target = Math.max(0, Math.min(positionMs, DURATION_MS));
        change(playWhenReady, state == STATE_ENDED && target < DURATION_MS ? STATE_READY : state, target);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    public long getCurrentPosition() {
        if (!isRunning()) {
            return position;
        }
        return Math.min(DURATION_MS, position + SystemClock.elapsedRealtime() - clockStart);
    }

    public long getDuration() {
        return source != null ? DURATION_MS : TIME_UNSET;
    }

    private boolean isRunning() {
        return playWhenReady && state == STATE_READY;
    }

    /**
     * Sets play-when-ready, state and position, (re)schedules the end of playback, and tells the
     * listeners when play-when-ready or the state changed.
     */
    private void change(boolean newPlayWhenReady, int newState, long newPosition) {
        boolean changed = newPlayWhenReady != playWhenReady || newState != state;
        playWhenReady = newPlayWhenReady;
        state = newState;
        position = newPosition;
        clockStart = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endRunnable);
        if (isRunning()) {
            handler.postDelayed(endRunnable, DURATION_MS - position);
        }
        if (changed) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}

/*
 * Plays a YouTube video, given its id, inside an inflated layout that holds a player view, a
 * loading overlay and an error text. play shows the loading overlay and starts an asynchronous URL
 * extraction. When the extraction returns, the first usable stream URL is prepared on one reused
 * SimpleExoPlayer. playerListener turns player states into overlay changes and PlaybackListener
 * calls, and a self-reposting runnable on the shared handler reports the position once a second
 * while playing. release frees the player and cancels any pending extraction; a later play builds
 * a fresh player.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class MyPlayerView extends FrameLayout {

    private FrameLayout loadingView;
    private TextView errorView;
    private CustomPlayerView playerView;
    /**
     * Token for the extraction in flight; each extractAndPlay replaces it, and disposing it makes
     * a stale result get dropped.
     */
    private Disposable disposable = null;
    /**
     * Created by preparePlayer and reused for later videos; null before the first stream and again
     * after release.
     */
    private SimpleExoPlayer player = null;    // internal player
    /**
     * Receives playing state, progress and end events; it may stay null, so every call site checks
     * it first.
     */
    private PlaybackListener playbackListener = null;
    /**
     * Bound to the looper of the thread that constructs the view, so progress ticks run on that
     * thread.
     */
    private Handler handler = new Handler();

    public MyPlayerView(@NonNull Context context) {
        super(context);
    }

    public MyPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups only work after inflation; before this the fields are null, which is why
        // the visibility helpers check them.
        playerView = (CustomPlayerView) findViewById(R.id.playerView);
        loadingView = (FrameLayout) findViewById(R.id.layoutLoading);
        errorView = (TextView) findViewById(R.id.playError);
        // The built-in controller stays off in the embedded state; setupHorizontalState turns it
        // on.
        playerView.setUseController(false);
    }

    /**
     * The listener is detached before the player is released. playerListener itself is kept, so a
     * later playUrl registers it on the new player.
     */
    public void release() {
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
        // Stops the one-second ticks so no progress is reported after release.
        handler.removeCallbacks(progressRunnable);

        // From here player is null, so pause, resume and seekTo do nothing and isPlaying returns
        // false until the next stream is prepared.
        releasePlayer();
        // Any extraction still running sees its token disposed and drops its result instead of
        // creating a new player.
        cancelExtraction();
    }

    private void setLoadingVisible(boolean visible) {
        // Both helpers tolerate calls made before inflation, when the views are still null.
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void cancelExtraction() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    // YouTube 视频解析
    private void extractAndPlay(final String videoId) {
        // Drops any earlier extraction first, so only the most recent play can reach playUrl.
        cancelExtraction();
        // A later play or a release disposes this, and the result of this extraction is dropped.
        final Disposable extraction = disposable = Disposables.empty();

        // The extractor calls back with a map of format keys to stream files. The callback checks
        // the captured token, not the field, so a newer extraction's token cannot make this one
        // play.
        new YouTubeExtractor(getContext()) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                if (extraction.isDisposed()) return;
                // Takes the first entry in key order that has a non-empty URL. If none has one, or
                // the array is null or empty, the error overlay shows.
                YtFile ytFile = null;
                if (ytFiles != null && ytFiles.size() > 0) {
                    // For keys 1, 2 and 3 where only 2 has a URL, the loop stops at 2. If none has
                    // one, ytFile ends on the last entry and the check below rejects it.
                    for (int i = 0; i < ytFiles.size(); i++) {
                        ytFile = ytFiles.get(ytFiles.keyAt(i));
                        if (!AppUtils.isNullOrEmpty(ytFile.getUrl())) {
                            break;
                        }
                    }
                }

                if (ytFile != null && !AppUtils.isNullOrEmpty(ytFile.getUrl())) {
                    // The loading overlay stays up here; it is hidden only when the player reports
                    // ready with play requested.
                    playUrl(ytFile.getUrl());
                } else {
                    setErrorVisible(true);
                    setLoadingVisible(false);
                }
            }
        }.extract("http://youtube.com/watch?v=" + videoId, true, true);
    }

    /**
     * Resets the current player, clears the error, shows loading and starts extraction for
     * video.id. A null video throws when its id is read, and the outer catch shows the error
     * overlay instead.
     */
    public void play(Video video) {
        try {
            // Before the first stream the player is null and stop throws; the empty catch lets
            // play continue.
            try {
                player.stop(true);
            } catch (Exception e) {
            }
            setErrorVisible(false);
            setLoadingVisible(true);
            extractAndPlay(video.id);
        } catch (NullPointerException e) {
            setErrorVisible(true);
            setLoadingVisible(false);
        }
    }

    /**
     * Called only from the extraction callback. preparePlayer sets player just before it is
     * attached to the view and told to start, and playback begins once loading reaches ready.
     */
    private void playUrl(String url) {
        preparePlayer(getContext(), url, playerListener);
        playerView.setPlayer(player);
        playerView.setShowBuffering(true);
        player.setPlayWhenReady(true);
    }

    /**
     * Reports not playing at once, without waiting for a player state callback. With no player it
     * does nothing, and the listener is not called.
     */
    public void pause() {
        if (player != null) {
            handler.removeCallbacks(progressRunnable);
            player.setPlayWhenReady(false);
            if (playbackListener != null) {
                playbackListener.onPlayingChanged(false);
            }
        }
    }

    /**
     * Restarts the ticks right away, so progress resumes even when the player is already ready and
     * no new state change arrives.
     */
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
            // The state listener may have posted the ticks already.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
            if (playbackListener != null) {
                playbackListener.onPlayingChanged(true);
            }
        }
    }

    /**
     * True only while playback is requested and the state is buffering or ready; a paused, idle,
     * ended or missing player gives false.
     */
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlayWhenReady();
    }

    // ===================================== Play a video ================================== //

    private SimpleExoPlayer preparePlayer(Context context, String url, Player.EventListener listener) {
        // Reuses the existing player after a resetting stop, which clears the old media and
        // position; only the first call, or the first after release, builds a new instance.
        if (player != null)
            player.stop(true);
        else
            player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());

        // A new data source, extractor and media source chain is built for every URL; nothing from
        // the previous video's source is kept.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "VideoPlayer"), bandwidthMeter);
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(factory).createMediaSource(Uri.parse(url));

        // Removing before adding keeps exactly one registration when the same listener meets a
        // reused player.
        if (listener != null) {
            player.removeListener(listener);
            player.addListener(listener);
        }
        // prepare starts loading, and the state callbacks that follow drive the overlays and
        // ticks.
        player.prepare(videoSource);
        return player;
    }

    private void releasePlayer() {
        // Nulling the field is what makes preparePlayer build a new instance next time.
        if (player != null) {
            player.stop(true);
            player.release();
            player = null;
        }
    }

    /**
     * positionMs is a millisecond offset in the current window; the call is ignored when there is
     * no player or the window cannot be seeked.
     */
    public void seekTo(int positionMs) {
        if (player != null && player.isCurrentWindowSeekable()) {
            player.seekTo(positionMs);
        }
    }

    /**
     * Turns on the player view's own controller and routes its callbacks to listener;
     * setupNormalState turns the controller off and clears that listener.
     */
    public void setupHorizontalState(ControllerListener listener) {
        if (playerView != null) {
            playerView.setControllerAutoShow(true);
            playerView.setUseController(true);
            playerView.setHorizontalState(true);
            playerView.setControllerListener(listener);
        }
    }

    public void setupNormalState() {
        if (playerView != null) {
            playerView.setControllerAutoShow(false);
            playerView.setUseController(false);
            playerView.setControllerListener(null);
        }
    }

    /**
     * One listener object, registered on whichever player is current; only state changes and
     * errors are handled.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 1.IDEL 播放器的初始状态，或者执行过 stop 或 load(MediaSource) 之后的状态
            // 2.BUFFERING 数据少，无法维持当前播放速率，正在缓存
            // 3.READY 表示准备就绪，可以播放、暂停，也可以通过seekTo移动播放位置
            // 4.END 播放完毕
            if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE) {
            } else if (playWhenReady && playbackState == Player.STATE_READY) {
                // Ready with play requested is the only case that hides the loading overlay. Ready
                // while paused changes nothing, and buffering or idle do nothing.
                setLoadingVisible(false);
                // Removed first, so each new video keeps a single run of ticks.
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
                if (playbackListener != null) {
                    playbackListener.onPlayingChanged(true);
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // At the end of a video the ticks stop and the listener is asked to move on; the
                // player itself is left as it is.
                handler.removeCallbacks(progressRunnable);
                if (playbackListener != null) {
                    playbackListener.onPlayNext();
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // A playback failure replaces the loading overlay with the error text.
            setLoadingVisible(false);
            setErrorVisible(true);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports position and duration in milliseconds, then reposts itself 1000 ms later, so
            // it keeps running until removeCallbacks. With no player or listener it skips the
            // report but still reposts.
            if (playbackListener != null && player != null) {
                playbackListener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
            handler.postDelayed(progressRunnable, 1000);
        }
    };
}

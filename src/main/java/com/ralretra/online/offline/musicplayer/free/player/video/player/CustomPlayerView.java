/*
 * Wraps a SimpleExoPlayer with its own controller overlay. The constructor inflates the layout and
 * routes all five buttons to onClick. setPlayer moves one shared listener from the old player to
 * the new one. Each setter and each player state change ends in updateViews, which recomputes the
 * visibilities from the current player and the three flags. The close button is the one exception:
 * only setHorizontalState sets its visibility, and updateViews never touches it.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralretra.online.offline.musicplayer.free.R;

/**
 * The video surface with a buffering indicator and a controller bar (video_player_controller).
 * The controller shows while it is in use with auto-show on; its close button only in horizontal
 * state. Play and pause set the player's play-when-ready, and they, close, next and previous are
 * passed to the ControllerListener.
 */
public class CustomPlayerView extends FrameLayout implements View.OnClickListener {

    /**
     * Looked up once in the constructor from the inflated layout, so these are set before any
     * other method runs.
     */
    private View bufferingView;
    private View controllerView;
    private View closeButton;
    private View playButton;
    private View pauseButton;

    /**
     * Null until setPlayer is called; onClick and updateViews both check for null, so the controls
     * can be drawn and clicked without a player.
     */
    private SimpleExoPlayer player = null;
    /**
     * May stay null; each callback in onClick is guarded, so clicks still reach the player without
     * a listener.
     */
    private ControllerListener controllerListener = null;
    /**
     * All three flags start false, so the controller bar and the buffering indicator start hidden.
     */
    private boolean useController = false;
    private boolean controllerAutoShow = false;
    private boolean showBuffering = false;

    public CustomPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children to this FrameLayout, which is
        // why findViewById on the next lines can find them.
        inflate(context, R.layout.video_player_controller, this);
        bufferingView = findViewById(R.id.controllerBuffering);
        controllerView = findViewById(R.id.controllerBar);
        closeButton = findViewById(R.id.controllerClose);
        playButton = findViewById(R.id.controllerPlay);
        pauseButton = findViewById(R.id.controllerPause);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // Previous and next are not kept in fields, because their visibility never changes.
        findViewById(R.id.controllerPrevious).setOnClickListener(this);
        findViewById(R.id.controllerNext).setOnClickListener(this);
        // With no player yet, this shows play and hides pause, buffering and the controller.
        updateViews();
    }

    /**
     * Listens to the new player instead of the previous one; the same player again is no change.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Detaches from the old player so its state changes stop refreshing this view. Passing the
        // same player removes the listener and adds it back, so it stays registered once.
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        // A null player just detaches, and updateViews then treats the view as stopped.
        if (player != null) {
            player.addListener(playerListener);
        }
        // Refreshes right away, since the new player may already be buffering or playing before it
        // sends any event.
        updateViews();
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        updateViews();
    }

    /**
     * Does not call updateViews, so the controller bar only changes at the next setter call,
     * setPlayer or player state change.
     */
    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setShowBuffering(boolean showBuffering) {
        this.showBuffering = showBuffering;
        updateViews();
    }

    public void setHorizontalState(boolean horizontal) {
        closeButton.setVisibility(horizontal ? View.VISIBLE : View.GONE);
    }

    public void setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The player is updated before the listener is told. onClick never calls updateViews
        // itself, so the play/pause swap waits for the player's event; with no player set, the
        // buttons stay as they are.
        switch (v.getId()) {
            case R.id.controllerPlay:
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                if (controllerListener != null) {
                    controllerListener.onPlay();
                }
                break;
            case R.id.controllerPause:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                if (controllerListener != null) {
                    controllerListener.onPause();
                }
                break;
            case R.id.controllerClose:
                if (controllerListener != null) {
                    controllerListener.onClose();
                }
                break;
            case R.id.controllerPrevious:
                if (controllerListener != null) {
                    controllerListener.onPlayPrevious();
                }
                break;
            case R.id.controllerNext:
                if (controllerListener != null) {
                    controllerListener.onPlayNext();
                }
                break;
        }
    }

    /**
     * Shows the controller, the buffering indicator, and play or pause, as the player stands.
     */
    private void updateViews() {
        boolean buffering = player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
        boolean playing = player != null && player.getPlayWhenReady();
        bufferingView.setVisibility(showBuffering && buffering ? View.VISIBLE : View.GONE);
        // Needs both flags, so setUseController(true) alone keeps the bar GONE until
        // setControllerAutoShow(true) is followed by another update.
        controllerView.setVisibility(useController && controllerAutoShow ? View.VISIBLE : View.GONE);
        // Exactly one of play and pause is visible. The choice follows playWhenReady, not the
        // playback state, so a player asked to play but still buffering shows pause.
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Kept as a single object so that removeListener in setPlayer gets the same instance that
     * addListener registered.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Ignores both arguments and rereads everything from the player.
            updateViews();
        }
    };
}

/*
 * Full player page: it hosts the shared player view and shows the title, artist, blurred artwork,
 * progress and like state of the current video. Button taps become FullPlayerListener calls or
 * local work. The play mode is kept in SharedPrefs and cycled here on tap, and likes and playlist
 * additions are written through DatabaseManager. The host feeds it with setPlayerMsg,
 * setPlayingState and updateProgress, and releasing the seek bar sends the chosen position to
 * VideoPlayerManager.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.PlayerVideoItemDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoItemActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoPlaylistDialog;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

public class FullVideoPlayerView extends FrameLayout implements View.OnClickListener {

    private ImageView blurBackground;
    private LinearLayout playerContainer;
    private TextView titleView;
    private TextView subtitleView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playModeButton;   // 播放模式，列表、随机、单曲
    private ImageView playStateButton;  // 播放状态
    private ImageView likeButton;   // 喜欢按钮

    /**
     * The video last passed to setPlayerMsg; the like and playlist actions act on it, and it is
     * null until then.
     */
    private Video video = null;
    /**
     * Null until setListener and again after releaseListener; every use checks it first.
     */
    private FullPlayerListener listener = null;

    public FullVideoPlayerView(Context context) {
        super(context);
    }

    public FullVideoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurBackground = (ImageView) findViewById(R.id.blurBackground);
        playerContainer = (LinearLayout) findViewById(R.id.playerContainer);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeView = (TextView) findViewById(R.id.currentProgress);
        totalTimeView = (TextView) findViewById(R.id.totalProgress);
        playModeButton = (ImageView) findViewById(R.id.playMode);
        playStateButton = (ImageView) findViewById(R.id.playState);
        likeButton = (ImageView) findViewById(R.id.btnLike);

        // Each of these clicks goes to onClick, which dispatches on the view id.
        playModeButton.setOnClickListener(this);
        playStateButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.playList).setOnClickListener(this);
        findViewById(R.id.overflow).setOnClickListener(this);
        findViewById(R.id.btnHorScreen).setOnClickListener(this);
        findViewById(R.id.playPrevious).setOnClickListener(this);
        findViewById(R.id.playNext).setOnClickListener(this);
        findViewById(R.id.youtubeTag).setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, using the progress value in the units
                // updateProgress fed in.
                VideoPlayerManager.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach re-reads the stored mode, defaulting to cycle, and sets the matching icon;
        // an unknown stored value leaves the icon unchanged.
        String mode = SharedPrefs.getString(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
        if (mode.equals("_music_mode_cycle_")) {
            playModeButton.setImageResource(R.mipmap.ic_cycle);
        } else if (mode.equals("_music_mode_random_")) {
            playModeButton.setImageResource(R.mipmap.ic_random);
        } else if (mode.equals("_music_mode_single_")) {
            playModeButton.setImageResource(R.mipmap.ic_single);
        }
    }

    /**
     * Stops callbacks without detaching the view; taps then do only their local work.
     */
    public void releaseListener() {
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.overflow:
                showAddToPlaylistDialog();
                break;
            case R.id.btnLike:
                try {
                    // Selected means liked; each tap flips it and mirrors the change in the fixed
                    // like group. A missing video makes the id read throw, and the catch only logs
                    // it.
                    if (likeButton.isSelected()) {
                        likeButton.setSelected(false);
                        DatabaseManager.getInstance().removeVideoFromGroup(App.getInstance(), video.id, "111111111-11-1-1-1");
                    } else {
                        likeButton.setSelected(true);
                        DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), "111111111-11-1-1-1", video);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.playList:
                // Built with the application context rather than this view's context.
                new VideoPlaylistDialog(App.getInstance()).show();
                break;
            case R.id.playMode:
                // Steps cycle to random, random to single and single back to cycle, saving the new
                // mode before telling the listener; for example, a stored random becomes single. A
                // value outside the three leaves everything unchanged.
                String mode = SharedPrefs.getString(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
                if (mode.equals("_music_mode_cycle_")) {
                    playModeButton.setImageResource(R.mipmap.ic_random);
                    SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_random_");
                    if (listener != null) {
                        listener.onPlayModeChanged("_music_mode_random_");
                    }
                } else if (mode.equals("_music_mode_random_")) {
                    playModeButton.setImageResource(R.mipmap.ic_single);
                    SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_single_");
                    if (listener != null) {
                        listener.onPlayModeChanged("_music_mode_single_");
                    }
                } else if (mode.equals("_music_mode_single_")) {
                    playModeButton.setImageResource(R.mipmap.ic_cycle);
                    SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
                    if (listener != null) {
                        listener.onPlayModeChanged("_music_mode_cycle_");
                    }
                }
                break;
            case R.id.playState:
                if (listener != null) {
                    listener.onTogglePlay();
                }
                break;
            case R.id.btnHorScreen:
                if (listener != null) {
                    listener.onFullscreenToggle();
                }
                break;
            case R.id.playPrevious:
                if (listener != null) {
                    listener.onPlayPrevious();
                }
                break;
            case R.id.playNext:
                if (listener != null) {
                    listener.onPlayNext();
                }
                break;
            case R.id.youtubeTag:
                try {
                    // The new-task flag allows starting an activity from a context that may not be
                    // an activity; a missing handler is caught and logged.
                    Intent openURL = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openURL.setData(Uri.parse("https://www.youtube.com/t/terms"));
                    getContext().startActivity(openURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showAddToPlaylistDialog() {
        // Chains dialogs. The item menu's add-to-playlist opens the playlist picker for media type
        // 1; a null pick opens playlist creation, and any other result is a group id that receives
        // the current video.
        new PlayerVideoItemDialog(getContext()).setVideo(video).setListener(new VideoItemActionDialog.VideoItemActionListener() {
            @Override
            public void onAddToPlaylist() {
                new PlaylistInsertDialog(getContext()).setMediaType(1).setOverlay(true).setCallback(new DialogCallback<String>() {
                    @Override
                    public void onPositive(String result) {
                        if (result == null) {   // create playlist
                            new PlaylistCreateDialog(getContext()).setFullScreen(true).setCallback(new DialogCallback<String>() {
                                @Override
                                public void onPositive(String result) {
                                    // Creates a playlist from the entered name with media type 1.
                                    DatabaseManager.getInstance().createPlaylist(App.getInstance(), result, 1);
                                }

                                @Override
                                public void onNegative() {
                                }
                            }).show();
                        } else {
                            DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), result, video);
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }

            // The delete callback does nothing on this screen.
            @Override
            public void onDelete() {
            }
        }).setFullScreen(true).show();
    }

    public void setListener(FullPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Reparents the player view as the floating view does, emptying its old parent completely, but
     * into a 262 by 190 dp slot.
     */
    public void setupPlayerView(View playerView) {
        if (playerContainer != null && playerView != null) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeAllViews();
            }
            playerContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 262), DisplayUtils.dpToPx(getContext(), 190));
            playerContainer.addView(playerView, params);
        }
    }

    public void setPlayerMsg(Video video) {
        // 给模糊的背景和视频播放界面添加内容
        try {
            // Stored before any field is read, so even a null video replaces the previous one; a
            // null then makes the next line throw, and the catch logs it.
            this.video = video;
            titleView.setText(video.title);
            subtitleView.setText(video.artist);
            // Loads the artwork at video.pic into the background through ImageLoader's
            // blurred-light variant.
            ImageLoader.loadBlurredLight(blurBackground.getContext(), blurBackground, video.pic);

            // reset like state
            likeButton.setSelected(DatabaseManager.getInstance().isVideoInGroup(App.getInstance(), "111111111-11-1-1-1", video.id));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setPlayingState(boolean state) {
        try {
            this.playStateButton.setSelected(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Times are cast to int first. For example, cur 65000 and total 200000 put the thumb at 65000
     * of 200000, and both labels go through AppUtils.formatTime. Max is set before progress
     * because SeekBar clamps progress to the current max.
     */
    public void updateProgress(long cur, long total) {
        try {
            seekBar.setMax((int) total);
            seekBar.setProgress((int) cur);
            currentTimeView.setText(AppUtils.formatTime((int) cur));
            totalTimeView.setText(AppUtils.formatTime((int) total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps one app-wide video player and shows it in system overlay windows (a small draggable float
 * window, a full-screen window, and a landscape window), while tracking a playlist and a play mode
 * for moving between videos. A single MyPlayerView is created once and moved between the three
 * window views with setupPlayerView. displayedType records which of them holds it. The first play
 * opens the float window. The float view's expand button adds the full window over it, and the
 * full view's fullscreen toggle adds the landscape window over that. Each close goes back down one
 * level, and closing the float window releases everything, including the singleton itself.
 */
package com.ralretra.online.offline.musicplayer.free.player.video;

import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.tracking.MediaChangeNotifier;
import com.ralretra.online.offline.musicplayer.free.tracking.RecentNotifier;
import com.ralretra.online.offline.musicplayer.free.tracking.ViewUpdateHub;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.player.ControllerListener;
import com.ralretra.online.offline.musicplayer.free.player.video.player.MyPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.player.PlaybackListener;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FloatPlayerListener;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FloatVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FullPlayerListener;
import com.ralretra.online.offline.musicplayer.free.player.video.view.FullVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.player.video.view.HorizontalVideoPlayerView;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class VideoPlayerManager {

    /**
     * Cleared by release, so the next getInstance builds a fresh manager and rereads the saved
     * play mode.
     */
    private static VideoPlayerManager instance;


    /**
     * True from the first show of the float window until release or a failed show; the pause and
     * resume callbacks change only playerView, not this flag.
     */
    private boolean playing = false;

    private ArrayList<Video> playlist = new ArrayList<>();
    /**
     * -1 means no entry has been chosen yet; playAt sets it before each play.
     */
    private int currentIndex = -1;
    private Video currentVideo = null;

    private MyPlayerView playerView = null;
    private FloatVideoPlayerView floatView = null;
    private FullVideoPlayerView fullView = null;
    private HorizontalVideoPlayerView horizontalView = null;

    private WindowHelper floatWindowHelper = null;
    private WindowHelper fullWindowHelper = null;
    private WindowHelper horizontalWindowHelper = null;

    /**
     * One of "_music_mode_cycle_", "_music_mode_random_" or "_music_mode_single_"; any other value
     * is handled as cycle by playNext and playPrevious.
     */
    private String playMode = "_music_mode_cycle_";
    private Random random = new Random();

    /**
     * Which window currently holds playerView; null until the float window has been added
     * successfully.
     */
    private DISPLAYED_TYPE displayedType = null;

    private VideoPlayerManager() {
        // Reads the mode saved under "_video_mode_"; setPlayMode changes only this field, not the
        // saved value.
        playMode = SharedPrefs.getString(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes all three windows, releases the player and empties the playlist, then drops the
     * singleton so later calls start over.
     */
    public void release() {
        playing = false;
        removeFloatWindow();
        removeFullWindow();
        removeHorizontalWindow();
        if (playerView != null) {
            playerView.release();
        }
        playlist.clear();
        currentVideo = null;
        currentIndex = -1;
        instance = null;
    }

    public boolean isPlaying() {
        return playing;
    }


    public void seekTo(int pos){
        if(playerView != null){
            playerView.seekTo(pos);
        }
    }




    public ArrayList<Video> getPlaylist(){
        return playlist;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    //remove the first video that has the same id as the given one from playlist
    //the current index moves back when the removed video stood at or before it
    public void removeVideo(Video video) {

        if(video == null) return;
        try {
            int i = 0;
            for (Iterator<Video> it = playlist.iterator(); it.hasNext(); i++) {
                // Example: with [A, B, C] and currentIndex 2, removing B at i = 1 makes
                // currentIndex 1, so it still points at C; removing C itself also gives 1, and the
                // next cycle-mode playNext then plays index 2 if anything is there.
                if (it.next().id.equals(video.id)) {
                    it.remove();
                    if (i <= currentIndex) currentIndex--;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear here is repeated inside release, which empties the list again.
     */
    public void clearAndRelease() {
        if (playlist.size() > 0) playlist.clear();
        release();
    }

    //set the given videos as playlist and stop current media playing
    public void setPlaylist(ArrayList<Video> list) {
        // Stops the music player first so that audio and video do not play together, even when the
        // new list is null or empty.
        RemoteControl.getInstance().stopPlayer();
        if (playlist.size() > 0) playlist.clear();
        // Null or empty input leaves an empty playlist; currentIndex is not reset and nothing
        // starts until playAt is called.
        if (null == list) return;
        if (list.size() == 0) return;
        playlist.addAll(list);
    }

    public void playAt(int index) {
        if (playlist.size() <= 0) return;

        // Out-of-range indexes fall back to the first entry: with 3 videos, playAt(3) and
        // playAt(-1) both play index 0, which is how cycle mode wraps at both ends.
        currentIndex = (index < playlist.size() && index >= 0) ? index : 0;
        play(playlist.get(currentIndex));

    }

    public void addNext(Video video) {
        try {
            if (playlist.size() > 0) {
                // Inserts right after the current entry; while currentIndex is still -1 this is
                // position 0.
                playlist.add(currentIndex + 1, video);
            } else {
                playlist.add(video);
                // An empty playlist gets the video and starts it at once, so adding the first item
                // also opens the player.
                this.playAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appendVideo(Video video) {
        try {
            // Both branches append at the end; the only difference is that an empty playlist also
            // starts playback.
            if (playlist.size() > 0) {
                playlist.add(video);
            } else {
                playlist.add(video);
                this.playAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps backward through playAt, which wraps the index. Cycle mode at index 0 goes to -1,
     * which playAt turns into 0. Random mode picks any index, possibly the same one. Single mode
     * replays the current entry.
     */
    public void playPrevious() {

        if (playMode.equals("_music_mode_random_")) {
            try {
                // On an empty list nextInt(0) throws; the catch sets index 0 and playAt then
                // returns because the list is empty.
                currentIndex = random.nextInt(playlist.size());
            } catch (Exception e) {
                currentIndex = 0;
                e.printStackTrace();
            }
        } else if (playMode.equals("_music_mode_single_")) {
            // single mode keeps the current index
        } else
            --currentIndex;

        this.playAt(currentIndex);
    }

    /**
     * Also called by the player's own onPlayNext callback. In cycle mode, index 2 of 3 becomes 3,
     * and playAt resets it to 0.
     */
    public void playNext() {

        if (playMode.equals("_music_mode_random_")) {
            try {
                currentIndex = random.nextInt(playlist.size());
            } catch (Exception e) {
                currentIndex = 0;
                e.printStackTrace();
            }
        } else if (playMode.equals("_music_mode_single_")) {
            // single mode keeps the current index
        } else
            ++currentIndex;

        this.playAt(currentIndex);
    }

    public void setPlayMode(String mode) {
        playMode = mode;
    }


    /**
     * Only the first play goes through showFloatWindow, which creates and starts the player. The
     * other branches hand the new video to the playerView already attached to a window and refresh
     * that window's labels. The landscape window has no label update here.
     */
    private void play(Video video) {
        currentVideo = video;

        if (displayedType == null) {
            // Set only on the first show, and cleared again when no window could be shown. The
            // other branches reuse the playerView already attached to a window.
            this.playing = true;
            this.showFloatWindow(video);
        } else if (displayedType == DISPLAYED_TYPE.FLOAT_WINDOW) {
            playerView.play(video);
            floatView.setPlayerMsg(video);
        } else if (displayedType == DISPLAYED_TYPE.FULL_WINDOW) {
            playerView.play(video);
            fullView.setPlayerMsg(video);
        } else if (displayedType == DISPLAYED_TYPE.HORIZONTAL_WINDOW) {
            playerView.play(video);
        }

        // Recent list and change listeners are told about every video passed here, whichever
        // window branch ran.
        RecentNotifier.getInstance().addRecent(video,1);
        MediaChangeNotifier.getInstance().notifyVideoChanged(video);
    }


    /**
     * Inflates the shared player once without a parent view, so any of the window views can attach
     * it later. Its callbacks are routed to whichever view displayedType names.
     */
    private MyPlayerView getPlayerView() {
        if (playerView == null) {
            playerView = (MyPlayerView) LayoutInflater.from(App.getInstance()).inflate(R.layout.custom_player, null);
            playerView.setListener(new PlaybackListener() {
                @Override
                public void onPlayingChanged(boolean playing) {
                    if (displayedType == DISPLAYED_TYPE.FLOAT_WINDOW) {
                        if (floatView != null) {
                            // Reads the player's state rather than the callback's argument to set
                            // the button state.
                            floatView.setPlayingState(playerView.isPlaying());
                        }
                    } else if (displayedType == DISPLAYED_TYPE.FULL_WINDOW) {
                        if (fullView != null) {
                            fullView.setPlayingState(playerView.isPlaying());
                        }
                    }
                }

                @Override
                public void onProgress(long currentDuration, long totalDuration) {
                    // Only the full view shows a progress bar, so progress is dropped in the other
                    // window states.
                    if (displayedType == DISPLAYED_TYPE.FULL_WINDOW) {
                        if (fullView != null) {
                            fullView.updateProgress(currentDuration, totalDuration);
                        }
                    }
                }

                @Override
                public void onPlayNext() {
                    playNext();
                }
            });
        }
        return playerView;
    }

    private FloatVideoPlayerView getFloatView() {
        if (floatView == null) {
            // Created once per float window session; removeFloatWindow nulls it, so the next show
            // inflates a new one with fresh callbacks.
            floatView = (FloatVideoPlayerView) LayoutInflater.from(App.getInstance()).inflate(R.layout.float_video_player_view, null);
            floatView.setListener(new FloatPlayerListener() {
                @Override
                public void onClose() {
                    // Closing the small window tears down the whole manager, not just this view.
                    release();
                }

                @Override
                public void onPlayPrevious() {
                    playPrevious();
                }

                @Override
                public void onTogglePlay() {
                    if (playerView.isPlaying()) {
                        if (playerView != null) playerView.pause();
                    } else {
                        if (playerView != null) playerView.resume();
                    }
                }

                @Override
                public void onPlayNext() {
                    playNext();
                }

                @Override
                public void onExpand() {
                    // Adds the full window on top; the float window stays attached underneath,
                    // which is what restoreFloatWindow relies on.
                    showFullWindow(currentVideo);
                }
            });
        }
        return floatView;
    }

    private FullVideoPlayerView getFullView() {
        if (fullView == null) {
            fullView = (FullVideoPlayerView) LayoutInflater.from(App.getInstance()).inflate(R.layout.full_video_player_view, null);
            fullView.setListener(new FullPlayerListener() {
                @Override
                public void onClose() {
                    // Removes only the full window, then moves the player back into the float view
                    // that stayed attached.
                    removeFullWindow();
                    restoreFloatWindow(currentVideo);
                }

                @Override
                public void onPlayPrevious() {
                    playPrevious();
                }

                @Override
                public void onTogglePlay() {
                    if (playerView.isPlaying()) {
                        if (playerView != null) playerView.pause();
                    } else {
                        if (playerView != null) playerView.resume();
                    }
                }

                @Override
                public void onPlayNext() {
                    playNext();
                }

                @Override
                public void onFullscreenToggle() {
                    // Layers the landscape window over the still-attached full window.
                    showHorizontalWindow();
                }

                @Override
                public void onPlayModeChanged(String playMode) {
                    // The full view's mode choice is kept in memory only through setPlayMode.
                    setPlayMode(playMode);
                }
            });
        }
        return fullView;
    }

    private HorizontalVideoPlayerView getHorizontalView() {
        if (horizontalView == null) {
            // No listener is set on this view; its controls arrive through
            // playerView.setupHorizontalState in showHorizontalWindow.
            horizontalView = (HorizontalVideoPlayerView) LayoutInflater.from(App.getInstance()).inflate(R.layout.horizontal_screen_video_player_view, null);

        }
        return horizontalView;
    }

    /**
     * Each window gets its own helper, because removeFromWindow clears the helper's cached
     * WindowManager and removing one window must not affect another.
     */
    private WindowHelper getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new WindowHelper();
        }
        return floatWindowHelper;
    }

    private WindowHelper getFullWindowHelper() {
        if (fullWindowHelper == null) {
            fullWindowHelper = new WindowHelper();
        }
        return fullWindowHelper;
    }

    public WindowHelper getHorizontalWindowHelper() {
        if (horizontalWindowHelper == null) {
            horizontalWindowHelper = new WindowHelper();
        }
        return horizontalWindowHelper;
    }


    private void showFloatWindow(Video video) {
        try {

            // From Android M the overlay permission must be granted at runtime; without it, the
            // hint is shown and playing is cleared so the next play retries this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(App.getInstance())) {
                ViewUpdateHub.getInstance().showPermissionHint();
                playing = false;
                return;
            }
            getFloatWindowHelper();
            final WindowManager.LayoutParams params = floatWindowHelper.createFloatParams(App.getInstance());
            // The player is created and started before the float view attaches it, so
            // setPlayingState reflects the new video.
            getPlayerView();
            playerView.play(video);

            getFloatView();
            floatView.setupPlayerView(playerView);
            floatView.setPlayerMsg(video);
            floatView.setPlayingState(playerView.isPlaying());

            // If the window manager refuses the overlay, it throws BadTokenException or
            // SecurityException, and the catch below stops the player and shows the permission
            // hint instead.
            floatWindowHelper.addToWindow(params, floatView);

            // Size used to centre the window on the finger while dragging, e.g. at density 2 this
            // is 364 × 220 px, so a touch at raw (500, 800) moves the window to x = 318, y = 690.
            final int width = DisplayUtils.dpToPx(App.getInstance(), 182);
            final int height = DisplayUtils.dpToPx(App.getInstance(), 110);

            floatView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each new gesture starts as a non-drag; the shared dragging field
                            // carries the state between the DOWN, MOVE and UP events of one
                            // gesture.
                            dragging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            try {
                                params.x = ((int) event.getRawX() - width / 2);
                                params.y = ((int) event.getRawY() - height / 2);
                                floatWindowHelper.getWindowManager().updateViewLayout(floatView, params);
                                dragging = true;
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                            break;
                    }
                    // The event counts as handled only after a move has happened in this gesture.
                    return dragging;
                }
            });
            // Set last, so a failure earlier in this method leaves displayedType null and the next
            // play tries the float window again.
            displayedType = DISPLAYED_TYPE.FLOAT_WINDOW;

        } catch (WindowManager.BadTokenException | SecurityException e) {
            // The player was already started above, so it is released when its window cannot be
            // added.
            playerView.release();
            playing = false;
            ViewUpdateHub.getInstance().showPermissionHint();
        }
    }

    /**
     * The float view is still in its window, so only the player and labels need reattaching; no
     * new window is added.
     */
    private void restoreFloatWindow(Video video) {
        try {
            floatView.setupPlayerView(playerView);
            floatView.setPlayerMsg(video);
            floatView.setPlayingState(playerView.isPlaying());
            displayedType = DISPLAYED_TYPE.FLOAT_WINDOW;

        } catch (WindowManager.BadTokenException | SecurityException e) {
            ViewUpdateHub.getInstance().showPermissionHint();
        }
    }

    private void removeFloatWindow() {
        try {
            if (floatWindowHelper != null) {
                if (floatView != null) {
                    floatWindowHelper.removeFromWindow(floatView);
                    floatView.clear();
                    floatView = null;
                }
                // Both references are dropped so that the getters build new objects for the next
                // session.
                floatWindowHelper = null;
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


    /**
     * Expects playerView to exist already, which holds because this is reached only from the float
     * view's expand button.
     */
    private void showFullWindow(Video video) {
        try {
            getFullWindowHelper();
            getFullView();

            fullView.setupPlayerView(playerView);
            fullView.setPlayerMsg(video);
            fullView.setPlayingState(playerView.isPlaying());

            final WindowManager.LayoutParams params = fullWindowHelper.createFullscreenParams(App.getInstance());
            fullWindowHelper.addToWindow(params, fullView);
            displayedType = DISPLAYED_TYPE.FULL_WINDOW;

        } catch (WindowManager.BadTokenException | SecurityException e) {
            ViewUpdateHub.getInstance().showPermissionHint();
        }
    }

    /**
     * The full window stayed attached under the landscape one, so removing the landscape window
     * and reattaching the player is enough to return to it.
     */
    private void switchToFullWindow() {
        try {
            removeHorizontalWindow();
            fullView.setupPlayerView(playerView);
            fullView.setPlayerMsg(currentVideo);
            fullView.setPlayingState(playerView.isPlaying());
            displayedType = DISPLAYED_TYPE.FULL_WINDOW;

        } catch (WindowManager.BadTokenException | SecurityException e) {
            ViewUpdateHub.getInstance().showPermissionHint();
        }
    }

    private void removeFullWindow() {
        try {
            if (fullWindowHelper != null) {
                if (fullView != null) {
                    fullWindowHelper.removeFromWindow(fullView);
                    // Drops the view's callbacks and child views, including the attached player,
                    // before the reference is cleared.
                    fullView.releaseListener();
                    fullView.removeAllViews();
                    fullView = null;
                }
                fullWindowHelper = null;
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void showHorizontalWindow() {
        try {
            getHorizontalWindowHelper();
            getHorizontalView();
            // Puts the shared player in its landscape controller mode. Closing, a change in
            // controller visibility, or pausing all return to the full window. The previous and
            // next buttons follow the play mode, and onPlay does nothing.
            playerView.setupHorizontalState(new ControllerListener() {
                @Override
                public void onClose() {
                    switchToFullWindow();
                }

                @Override
                public void onControllerVisibleChanged(boolean visible) {
                    switchToFullWindow();
                }

                @Override
                public void onPlayPrevious() {
                    playPrevious();
                }

                @Override
                public void onPlayNext() {
                    playNext();
                }

                @Override
                public void onPlay() {

                }

                @Override
                public void onPause() {
                    switchToFullWindow();
                }
            });

            horizontalView.setupPlayerView(playerView);
            final WindowManager.LayoutParams params = horizontalWindowHelper.createHorizontalParams(App.getInstance());
            horizontalWindowHelper.addToWindow(params, horizontalView);
            displayedType = DISPLAYED_TYPE.HORIZONTAL_WINDOW;

        } catch (WindowManager.BadTokenException   | SecurityException e) {
            ViewUpdateHub.getInstance().showPermissionHint();
        }
    }

    private void removeHorizontalWindow() {
        try {
            // Order matters: the player is detached from this view and put back in its normal
            // state before the window goes. When no landscape window exists the first line throws
            // NullPointerException, which is caught and logged, so release can call this
            // unconditionally.
            horizontalView.clearPlayerView();
            playerView.setupNormalState();
            horizontalWindowHelper.removeFromWindow(horizontalView);
            horizontalView = null;
            horizontalWindowHelper = null;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Written only by the float window's touch listener.
     */
    private boolean dragging = false;

    /**
     * Tells which window view currently holds the shared playerView.
     */
    private enum DISPLAYED_TYPE {
        FLOAT_WINDOW,
        FULL_WINDOW,
        HORIZONTAL_WINDOW
    }
}

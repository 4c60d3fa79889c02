/*
 * Lock screen that shows the clock, the current track with its cover and progress, and the covers
 * of two neighbouring tracks, with play/pause, skip and seek controls that call RemoteControl.
 * Between onStart and onStop it is registered for the system minute tick, which redraws the clock.
 * It is also registered with PlaybackListeners, whose callbacks are posted to the main thread with
 * runOnUiThread. A rightward drag anywhere on the window fades and slides it, and a drag past half
 * the screen width closes the screen.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.PlaybackListeners;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The lock screen
 */

public class LockScreenActivity extends AppCompatActivity implements View.OnTouchListener, PlaybackListeners.Listener {

    private TextView timeView, dateView;
    private ImageView coverNext, coverPrevious, coverView, playStateView;
    private TextView titleView, subtitleView;
    private SeekBar progressBar;
    private TextView currentProgressView, totalProgressView;

    private SimpleDateFormat timeFormat;
    
    private Music currentMusic = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        initViews();

        // Read once here; the swipe logic compares the drag distance against half of this value.
        screenWidth = DisplayUtils.getScreenWidth(this);

        getWindow().getDecorView().setOnTouchListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateClock();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, so it
        // is registered here and removed in onStop. The updateClock call above fills the time
        // until the first tick arrives.
        registerReceiver(timeTickReceiver, filter);

        PlaybackListeners.getInstance().addListener(this);
        // Listeners only hear about changes made after they register, so the current track, play
        // state and covers are pulled once here.
        refreshPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);

        PlaybackListeners.getInstance().removeListener(this);
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateClock();
            }
        }
    };

    /**
     * One formatter is reused for both strings by switching its pattern. "hh:mm" is 12-hour time
     * with no AM/PM marker, and "E dd MMM" is the short weekday, two-digit day and short month
     * name. The views must already exist, so initViews has to run first.
     */
    private void updateClock() throws NullPointerException {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat();
        }
        timeFormat.applyPattern("hh:mm");
        timeView.setText(timeFormat.format(System.currentTimeMillis()));
        timeFormat.applyPattern("E dd MMM");
        dateView.setText(timeFormat.format(System.currentTimeMillis()));
    }

    /**
     * These take a View so they can serve as click handlers, and they only forward to
     * RemoteControl.
     */
    public void onPlayNext(View view) {
        RemoteControl.getInstance().playNext();
    }

    public void onPlayPrevious(View view) {
        RemoteControl.getInstance().playPrevious();
    }

    private void initViews() {
        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.date);
        // cover3 is shown as the next track and cover2 as the previous one.
        coverNext = findViewById(R.id.cover3);
        coverPrevious = findViewById(R.id.cover2);
        coverView = findViewById(R.id.cover);
        playStateView = findViewById(R.id.playState);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        progressBar = findViewById(R.id.seekBar);
        currentProgressView = findViewById(R.id.currentProgress);
        totalProgressView = findViewById(R.id.totalProgress);

        playStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteControl.getInstance().togglePlayPause();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, not on every progress change.
                RemoteControl.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }


    private void refreshPlayer() {
        currentMusic = RemoteControl.getInstance().getCurrentMusic();
        showMusicInfo(currentMusic);
        updatePlayState();
        showCovers();
    }

    private void showMusicInfo(Music music) {
        try {
            if (music != null) {
                titleView.setText(music.title);
                subtitleView.setText(music.author);
                ImageLoader.loadRounded(this, coverView, music.pic);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void showCovers() {
        try {
            List<String> covers = RemoteControl.getInstance().getUpcomingPics();
            // Entry 0 goes to the previous cover and entry 1 to the next. With fewer than two
            // entries the IndexOutOfBoundsException is caught, so a single entry fills only the
            // previous cover and the next cover keeps its old image.
            ImageLoader.loadRounded(this, coverPrevious, covers.get(0));
            ImageLoader.loadRounded(this, coverNext, covers.get(1));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    private void updatePlayState() {
        try {
            // Only the exact state "_music_playing_" marks the button selected; any other state
            // clears it.
            if (RemoteControl.getInstance().getPlayState().equals("_music_playing_")) {
                playStateView.setSelected(true);
            } else {
                playStateView.setSelected(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /* ----------------------------- PlaybackListeners.Listener -------------------------------*/



    @Override
    public void onProgress(final int progress, final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Max is set before progress because a SeekBar clamps progress to its current
                    // max. In the opposite order, a position beyond the old max would be cut
                    // short.
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                    currentProgressView.setText(AppUtils.formatTime(progress));
                    totalProgressView.setText(AppUtils.formatTime(max));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStateChanged(final String state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (state.equals("_music_playing_")) {
                        playStateView.setSelected(true);
                    } else {
                        playStateView.setSelected(false);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMusicChanged(final Music music) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A track change updates the title, subtitle and covers; the play state is left to
                // onStateChanged.
                currentMusic = music;
                showMusicInfo(music);
                showCovers();
            }
        });
    }

    /* ------------------------------------------------------------------------------------------*/



    /* ------------------------------ Swipe to dismiss logic ----------------------------------- */
    private float touchDownX = 0;
    private int screenWidth = 0;
    /**
     * Set once a drag passes the threshold, so ACTION_UP does not snap the closing window back
     * into place.
     */
    private boolean swipingOut = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float pos = motionEvent.getX();
                // Only rightward movement is tracked. Opacity drops by 0.001 per pixel, so a 400px
                // drag gives alpha 0.6. Once the offset passes screenWidth/2 (integer division,
                // e.g. 540 on a 1080px screen), the screen closes with a slide-out-right
                // animation.
                if (pos > touchDownX) {
                    pos = pos - touchDownX;
                    view.setTranslationX(pos);
                    view.setAlpha(1f - pos/1000);
                    if (pos > screenWidth/2) {
                        swipingOut = true;
                        onBackPressed();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } else
                        swipingOut = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swipingOut) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                }
                break;
        }
        return false;
    }

}

/*
 * Drives the full-screen now-playing view: each transport button forwards to the RemoteControl
 * singleton, and the screen learns of playback changes through callbacks it gets while registered
 * with PlaybackListeners. Registration lasts from onStart to onStop. onStart also calls
 * refreshPlayer, so the screen catches up on any track or state change it missed while stopped.
 * The callbacks may arrive off the main thread, so each posts its view work through runOnUiThread.
 * currentMusic is the shared state: refreshPlayer and onMusicChanged set it, and the overflow menu
 * and heart button act on it.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlayerMusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlayingListDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.PlaybackListeners;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import org.wlf.filedownloader.FileDownloader;

public class PlayerActivity extends BaseActivity {

    private ImageView coverImage, blurBackground, playModeButton, playStateButton, heartButton;
    private TextView titleText, subtitleText, currentTimeText, totalTimeText;
    private SeekBar seekBar;
    /**
     * Track the overflow and heart actions work on, null until refreshPlayer or onMusicChanged
     * supplies one. If refreshPlayer later gets null, this goes back to null while the views keep
     * showing the previous track.
     */
    private Music currentMusic = null;

    public void onPlaylist(View v) {
        new PlayingListDialog(this).show();
    }

    public void onOverflow(View v) {
        // Builds the per-track menu for currentMusic with the download entry turned on by
        // setShowDownload(true); the delete action does nothing on this screen.
        new PlayerMusicActionDialog(this).setMusic(currentMusic).setListener(new MusicActionDialog.MusicActionListener() {

            @Override
            public void onPlayList() {
                // The picker's callback gets either an existing playlist id, and currentMusic is
                // added to that playlist, or null, which opens the create dialog instead.
                new PlaylistInsertDialog(PlayerActivity.this).setMediaType(2).setCallback(new DialogCallback<String>() {

                    @Override
                    public void onPositive(String playlistId) {
                        if (playlistId == null) {
                            new PlaylistCreateDialog(PlayerActivity.this).setCallback(new DialogCallback<String>() {

                                @Override
                                public void onPositive(String name) {
                                    // Passes the same 2 as setMediaType above, so the two values
                                    // must change together.
                                    DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 2);
                                }

                                @Override
                                public void onNegative() {

                                }
                            }).show();
                        } else {
                            DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlistId, currentMusic);
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }

            @Override
            public void onDownload() {
                try {
                    // Only remote tracks are downloaded. The check is case-insensitive, so http,
                    // https and HTTP URLs pass and local paths are skipped. A null currentMusic or
                    // url throws here, the catch prints it, and nothing is queued.
                    if (currentMusic.url.toLowerCase().startsWith("http")) {
                        DatabaseManager.getInstance().addDownload(App.getInstance(), currentMusic, 0);
                        FileDownloader.start(currentMusic.url);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDelete() {

            }
        }).setShowDownload(true).show();
    }

    public void onPrevious(View v) {
        RemoteControl.getInstance().playPrevious();
    }

    public void onNext(View v) {
        RemoteControl.getInstance().playNext();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers before refreshPlayer reads the current track, so a change that lands in
        // between still arrives as a callback instead of being missed.
        PlaybackListeners.getInstance().addListener(this);
        refreshPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No callbacks touch the views while the screen is hidden; refreshPlayer on the next start
        // covers anything that changed meanwhile.
        PlaybackListeners.getInstance().removeListener(this);
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.cover);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        playModeButton = (ImageView) findViewById(R.id.playMode);
        playStateButton = (ImageView) findViewById(R.id.playState);
        currentTimeText = (TextView) findViewById(R.id.currentLength);
        totalTimeText = (TextView) findViewById(R.id.totalLength);
        heartButton = (ImageView) findViewById(R.id.heart);
        blurBackground = (ImageView) findViewById(R.id.blurBackground);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        playStateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemoteControl.getInstance().togglePlayPause();
            }
        });
        playModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap moves the mode one step, from cycle to random to single and back to
                // cycle. It changes the icon, stores the new mode under _music_mode_ and passes it
                // to RemoteControl. With nothing stored the default is cycle, so the first tap
                // picks random. A stored value that matches no branch makes the tap do nothing.
                String mode = SharedPrefs.getString(PlayerActivity.this, "_music_mode_", "_music_mode_cycle_");
                if (mode.equals("_music_mode_cycle_")) {
                    playModeButton.setImageResource(R.mipmap.ic_random);
                    SharedPrefs.putValue(PlayerActivity.this, "_music_mode_", "_music_mode_random_");
                    RemoteControl.getInstance().setPlayMode("_music_mode_random_");
                } else if (mode.equals("_music_mode_single_")) {
                    playModeButton.setImageResource(R.mipmap.ic_cycle);
                    SharedPrefs.putValue(PlayerActivity.this, "_music_mode_", "_music_mode_cycle_");
                    RemoteControl.getInstance().setPlayMode("_music_mode_cycle_");
                } else if (mode.equals("_music_mode_random_")) {
                    playModeButton.setImageResource(R.mipmap.ic_single);
                    SharedPrefs.putValue(PlayerActivity.this, "_music_mode_", "_music_mode_single_");
                    RemoteControl.getInstance().setPlayMode("_music_mode_single_");
                }
            }
        });
        heartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "000000000-00-0-0-0" is the group that holds the favourite songs
                try {
                    // The selected state is the favourite flag: a selected heart removes the track
                    // and deselects, otherwise it adds and selects. The database call comes first,
                    // so a null currentMusic throws before setSelected and the button keeps its
                    // old state.
                    if (heartButton.isSelected()) {
                        DatabaseManager.getInstance().removeMusicFromGroup(App.getInstance(), currentMusic.id, "000000000-00-0-0-0");
                        heartButton.setSelected(false);
                    } else {
                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), "000000000-00-0-0-0", currentMusic);
                        heartButton.setSelected(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, so a drag issues one seek rather than one per
                // change. The value is in the same units as the duration that onProgress sets as
                // the bar's max.
                RemoteControl.getInstance().seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    private void refreshPlayer() {
        // Reads the track and play state straight from RemoteControl instead of waiting for
        // callbacks, so the right track shows on first display and after coming back from the
        // background.
        currentMusic = RemoteControl.getInstance().getCurrentMusic();
        bindMusic(currentMusic);
        updatePlayState();
        updateHeartState();
    }

    private void bindMusic(Music music) {
        // A null track leaves the views as they were; the blurred background is loaded from the
        // same picture as the cover.
        if (music != null) {
            try {
                titleText.setText(music.title);
                subtitleText.setText(music.author);
                ImageLoader.load(this, coverImage, music.pic);
                ImageLoader.loadBlurredLight(this, blurBackground, music.pic);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateHeartState() {
        try {
            // If isFavorite throws a NullPointerException, the catch prints it and the heart keeps
            // its previous selection.
            heartButton.setSelected(isFavorite(currentMusic));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void updatePlayState() {
        try {
            // Only the exact state _music_playing_ selects the button, and any other state shows
            // not playing, the same rule onStateChanged applies. A null state throws and leaves
            // the button unchanged.
            if (RemoteControl.getInstance().getPlayState().equals("_music_playing_")) {
                playStateButton.setSelected(true);
            } else {
                playStateButton.setSelected(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return false;
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    public void onProgress(int progress, int duration) {
        // Posted to the main thread because views may only be changed there and this callback may
        // come from another thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // setMax must come first: SeekBar clamps progress to the current max. With an
                    // old max of 60000, a progress of 90000 set before the new max of 200000 would
                    // show as 60000.
                    seekBar.setMax(duration);
                    seekBar.setProgress(progress);
                    currentTimeText.setText(AppUtils.formatTime(progress));
                    totalTimeText.setText(AppUtils.formatTime(duration));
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
                        playStateButton.setSelected(true);
                    } else {
                        playStateButton.setSelected(false);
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
                // currentMusic is reassigned on the main thread, where the overflow and heart
                // handlers also run, so they see the new track. Play state is not refreshed here;
                // onStateChanged delivers it separately.
                currentMusic = music;
                bindMusic(music);
                updateHeartState();
            }
        });
    }
}

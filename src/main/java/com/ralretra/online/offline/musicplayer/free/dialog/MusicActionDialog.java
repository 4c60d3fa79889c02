/*
 * Bottom-sheet menu of actions for one Music. initViews runs when the dialog is created and reads
 * setMusic, setListener and the two visibility flags once, so these must be set before show. Play
 * next and queue release video playback and hand the track to RemoteControl, collection writes to
 * the database, and share calls AppUtils. Playlist, download and delete go to the listener. Every
 * action ends by dismissing, which drops the music and listener references.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.tracking.RefreshNotifier;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

public final class MusicActionDialog extends BottomSheetBaseDialog{
    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;
    private Music music;
    private MusicActionListener listener = null;
    private LinearLayout downloadLayout;
    private LinearLayout deleteLayout;
    private boolean showDownload = true;
    private boolean showDelete = false;

    public MusicActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        findViewById(R.id.layoutPlayNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases any video playback before inserting the track right after the current
                // one.
                VideoPlayerManager.getInstance().release();
                RemoteControl.getInstance().insertAfterCurrent(music);
                MusicActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutPlayQueue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same as play next, but the track goes to the end of the queue.
                VideoPlayerManager.getInstance().release();
                RemoteControl.getInstance().appendMusic(music);
                MusicActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutCollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fixed id of the built-in collection playlist
                DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), "000000000-00-0-0-0", music);
                // Signals a refresh through RefreshNotifier after the database write.
                RefreshNotifier.getInstance().notifyRefresh();
                MusicActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutPlayList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, the tap only closes the sheet.
                if(listener != null){
                    listener.onPlayList();
                }
                MusicActionDialog.this.dismiss();
            }
        });
        downloadLayout = findViewById(R.id.layoutDownload);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDownload();
                }
                dismiss();
            }
        });
        findViewById(R.id.layoutShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The track is not passed; AppUtils.shareApp is called with no arguments.
                AppUtils.shareApp();
                MusicActionDialog.this.dismiss();
            }
        });
        deleteLayout = findViewById(R.id.layoutDelete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDelete();
                }
                dismiss();
            }
        });

        // A null music or a missing view throws NullPointerException here; the exception is logged
        // and the header keeps its layout text.
        try {
            ImageLoader.load(coverView.getContext(), coverView, music.pic);
            titleView.setText(music.title);
            subtitleView.setText(music.author);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Download shows by default, and delete stays hidden unless setShowDelete(true) was
        // called.
        downloadLayout.setVisibility(showDownload ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_item_action_dialog;
    }

    /**
     * Keeps the reference, so changes made to the same Music object before show are seen by
     * initViews.
     */
    public MusicActionDialog setMusic(Music music) {
        this.music = music;
        return this;
    }

    public MusicActionDialog setListener(MusicActionListener listener) {
        this.listener = listener;
        return this;
    }

    public MusicActionDialog setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
        return this;
    }

    public MusicActionDialog setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss; each click handler uses music and listener before it
        // dismisses, so this order matters.
        listener = null;
        music = null;
        super.dismiss();
    }

    /**
     * Callbacks for the actions the dialog cannot carry out itself; each one fires once, just
     * before the dialog closes.
     */
    public interface MusicActionListener{
        void onDownload();
        void onPlayList();
        void onDelete();
    }
}

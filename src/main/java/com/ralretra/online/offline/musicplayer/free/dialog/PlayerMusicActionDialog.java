/*
 * Shorter action sheet for a track, offering add to playlist, download and share. It reuses
 * MusicActionDialog.MusicActionListener but calls only onPlayList and onDownload. As in that
 * dialog, initViews reads music, listener and the download flag once, so the setters must run
 * before show. dismiss drops the music and listener after the chosen action has fired.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

public final class PlayerMusicActionDialog extends BottomSheetBaseDialog{
    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;
    private Music music;
    private MusicActionDialog.MusicActionListener listener = null;
    private LinearLayout downloadLayout;
    private boolean showDownload = true;
    private boolean showDeleteOption = false;

    public PlayerMusicActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        findViewById(R.id.layoutPlayList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onPlayList();
                }
                // Dismiss comes after the listener call because dismiss sets listener to null.
                dismiss();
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
                // Shares without passing the track to AppUtils.shareApp.
                AppUtils.shareApp();
                PlayerMusicActionDialog.this.dismiss();
            }
        });

        // A missing music or view throws NullPointerException; it is logged and the header keeps
        // its layout text.
        try {
            ImageLoader.load(coverView.getContext(), coverView, music.pic);
            titleView.setText(music.title);
            subtitleView.setText(music.author);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Download is visible unless setShowDownload(false) was called; this class wires no delete
        // row.
        downloadLayout.setVisibility(showDownload ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_music_item_action_dialog;
    }

    public PlayerMusicActionDialog setMusic(Music music) {
        this.music = music;
        return this;
    }

    /**
     * Takes the same listener type as MusicActionDialog; an onDelete implementation is never
     * called from here.
     */
    public PlayerMusicActionDialog setListener(MusicActionDialog.MusicActionListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerMusicActionDialog setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
        return this;
    }

    @Override
    public void dismiss() {
        // Drops the references so the dialog does not keep the track or listener after closing.
        listener = null;
        music = null;
        super.dismiss();
    }
}

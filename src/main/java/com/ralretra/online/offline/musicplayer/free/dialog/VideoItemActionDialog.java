/*
 * Shows a bottom-sheet menu for one video. Its actions play it next, add it to the end of the
 * video queue, save it to a fixed collection group, add it to a playlist, share the app and, when
 * enabled, delete it. Both queue actions first stop the music player, then hand the video to the
 * video player. Playlist and delete choices are only reported through VideoItemActionListener, so
 * the caller does that work. The video, listener and delete flag have to be set before the views
 * are built, and dismissing drops the video and listener.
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
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

public final class VideoItemActionDialog extends BottomSheetBaseDialog {

    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private Video video;
    private boolean showDelete = false;
    private VideoItemActionListener listener = null;
    private LinearLayout deleteLayout;

    public VideoItemActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        findViewById(R.id.layoutPlayNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  // Stopping music before queueing keeps only one player active. addNext places
                  // the video right after the current one, while the queue action below appends it
                  // at the end.
                  RemoteControl.getInstance().stopPlayer();
                VideoPlayerManager.getInstance().addNext(video);

                VideoItemActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutPlayQueue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                  RemoteControl.getInstance().stopPlayer();
                VideoPlayerManager.getInstance().appendVideo(video);

                VideoItemActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutCollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The video goes into the group with this fixed id, using the application context
                // from App rather than the dialog's context.
                DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), "111111111-11-1-1-1", video);
                VideoItemActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutPlayList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onAddToPlaylist();
                }

                VideoItemActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp();
                VideoItemActionDialog.this.dismiss();
            }
        });

        deleteLayout = findViewById(R.id.layoutDelete);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener != null){
                    listener.onDelete();
                }
                VideoItemActionDialog.this.dismiss();
            }
        });

        // The delete row is hidden with GONE unless setShowDelete(true) was called, so it takes no
        // space when it is not offered.
        deleteLayout.setVisibility(showDelete ? View.VISIBLE : View.GONE);

        // A null video makes this throw before any view is filled, and the catch keeps the dialog
        // open with an empty header.
        try{
            ImageLoader.load(coverView.getContext(), coverView, video.pic);
            titleView.setText(video.title);
            subtitleView.setText(video.artist);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    public VideoItemActionDialog setVideo(Video video){
        this.video = video;
        return this;
    }

    public VideoItemActionDialog setListener(VideoItemActionListener listener){
        this.listener = listener;
        return this;
    }

    public VideoItemActionDialog setShowDelete(boolean showDelete){
        this.showDelete = showDelete;
        return this;
    }

    @Override
    public void dismiss() {

        video = null;
        listener = null;
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_item_action_dialog;
    }

    /**
     * Implemented by the screen that opens the dialog. PlayerVideoItemDialog reuses this interface
     * and calls only onAddToPlaylist.
     */
    public interface VideoItemActionListener{

        void onAddToPlaylist();
        void onDelete();
    }
}

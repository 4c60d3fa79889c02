/*
 * Shows a bottom-sheet menu for one video, with an add-to-playlist action handed to the caller's
 * listener and a share action, above a header filled from the video's picture, title and artist.
 * Callers chain setVideo, setListener and setFullScreen before the views are built, because
 * initViews reads those fields once. In full-screen mode the window is widened and given an
 * overlay type so it can show above other windows. Dismissing drops the video and listener
 * references.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

public final class PlayerVideoItemDialog extends BottomSheetBaseDialog {

    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private Video video;
    private boolean fullScreen = false;
    private VideoItemActionDialog.VideoItemActionListener listener = null;

    public PlayerVideoItemDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        // Full-screen mode stretches the window to the parent width and switches its type to an
        // overlay. From API 26 (O) TYPE_APPLICATION_OVERLAY is the overlay type apps may use, and
        // older releases use TYPE_SYSTEM_ALERT.
        if(fullScreen){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            getWindow().setAttributes(lp);
        }

        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        findViewById(R.id.layoutPlayList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; without one the tap only closes the dialog.
                if(listener != null){
                    listener.onAddToPlaylist();
                }

                PlayerVideoItemDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp();
                PlayerVideoItemDialog.this.dismiss();
            }
        });

        // If setVideo was never called, video is null and the first line throws, so cover, title
        // and subtitle all stay unset instead of the dialog crashing.
        try{
            ImageLoader.load(coverView.getContext(), coverView, video.pic);
            titleView.setText(video.title);
            subtitleView.setText(video.artist);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    public PlayerVideoItemDialog setVideo(Video video){
        this.video = video;
        return this;
    }

    public PlayerVideoItemDialog setListener(VideoItemActionDialog.VideoItemActionListener listener){
        this.listener = listener;
        return this;
    }

    public PlayerVideoItemDialog setFullScreen(boolean fullScreen){
        this.fullScreen = fullScreen;
        return this;
    }

    @Override
    public void dismiss() {

        // Once both references are cleared, a late tap on the playlist row finds no listener and
        // only dismisses.
        video = null;
        listener = null;
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_video_item_action_dialog;
    }
}

/*
 * Shows a bottom-sheet menu for a user playlist, offering play-next, delete and share, above a
 * header with the playlist title, the first item's picture and an item count. The caller supplies
 * the playlist, its items and a delete listener through the chained setters before the views are
 * built. The playlist's mediaType decides whether items are treated as Video or Music, both for
 * the header and for play-next, which hands the items to the video player or the music player
 * after stopping the other one. Deleting itself is left to the listener.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

/**
 * K has to match the playlist's mediaType, Video for 1 and Music for 2, because items are cast to
 * those classes. The NullPointerException catches below do not cover a ClassCastException.
 */
public final class PlaylistActionDialog<K> extends BottomSheetBaseDialog {

    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private UPlaylist playlist = null;
    private ArrayList<K> items = null;
    private OnDeleteListener listener = null;

    public PlaylistActionDialog(@NonNull Context context) {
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

                // Items go in last to first, so they follow the current one in the playlist's order.
                try{
                // Queueing videos first stops the music player, and queueing music first releases
                // the video player, so only one kind of media plays at a time. An empty or null
                // list touches neither player.
                if(playlist.mediaType == 1){

                    if(items != null && items.size() > 0){
                        RemoteControl.getInstance().stopPlayer();
                        // For items [A, B, C], C is added next first, then B, then A, leaving A,
                        // B, C directly after the current item.
                        for (int i = items.size() - 1; i >= 0; i--) {
                            VideoPlayerManager.getInstance().addNext((Video) items.get(i));
                        }
                    }
                }else if(playlist.mediaType == 2){

                    if(items != null && items.size() > 0) {
                        VideoPlayerManager.getInstance().release();
                        for (int i = items.size() - 1; i >= 0; i--) {
                            RemoteControl.getInstance().insertAfterCurrent((Music) items.get(i));
                        }
                    }

                }}catch (NullPointerException e){
                    // A null playlist lands here, and the dialog still closes.
                    e.printStackTrace();
                }

                PlaylistActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only reports the choice; the listener has to do the actual deletion.
                if(listener != null){
                    listener.onDelete();
                }
                PlaylistActionDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp();
                PlaylistActionDialog.this.dismiss();
            }
        });

        try{
            // The title sits in its own try so that a null playlist is logged here. The next block
            // throws on the same null, which leaves cover and count at their layout defaults.
            titleView.setText(playlist.title);
        }catch(NullPointerException e){
            e.printStackTrace();
        }


        // mediaType 1 holds videos, 2 holds music
        try{
            if(playlist.mediaType == 1){

                if(items != null && items.size() > 0){

                    ImageLoader.load(PlaylistActionDialog.this.getContext(), coverView, ((Video)items.get(0)).pic);
                    // R.string.num is used as a format pattern that takes the item total as its
                    // one argument.
                    subtitleView.setText(String.format(subtitleView.getContext().getString(R.string.num), items.size()));
                }else{
                    // An empty or unset list shows the default playlist art and a count of zero.
                    coverView.setImageResource(R.mipmap.ic_default_playlist);
                    subtitleView.setText(String.format(subtitleView.getContext().getString(R.string.num), 0));
                }
            }else if(playlist.mediaType == 2){

                if(items != null && items.size() > 0){

                    ImageLoader.load(PlaylistActionDialog.this.getContext(), coverView, ((Music)items.get(0)).pic);
                    subtitleView.setText(String.format(subtitleView.getContext().getString(R.string.num), items.size()));
                }else{
                    coverView.setImageResource(R.mipmap.ic_default_playlist);
                    subtitleView.setText(String.format(subtitleView.getContext().getString(R.string.num), 0));
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public PlaylistActionDialog setPlaylist(UPlaylist playlist){
        this.playlist = playlist;
        return this;
    }

    public PlaylistActionDialog setItems(ArrayList<K> items){
        this.items = items;
        return this;
    }

    public PlaylistActionDialog setListener(OnDeleteListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {

        // The list is the caller's own ArrayList, since setItems stores the reference, so it is
        // only let go here, not cleared.
        listener = null;
        playlist = null;
        items = null;

        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_playlist_action_dialog;
    }

    public interface OnDeleteListener{
        void onDelete();
    }
}

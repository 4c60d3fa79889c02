/*
 * Shows the video player's current queue in a bottom sheet above other windows, where the user can
 * play an entry, remove one or clear the whole queue. setContentView, called from onCreate,
 * configures the window, copies the player's playlist into a local list and builds the adapter
 * from it. Each change is applied to both the player and the local list, so positions in the list
 * keep matching positions in the player's playlist. Dismissing detaches and releases the adapter.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoQueueAdapter;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public final class VideoPlaylistDialog extends BottomSheetDialog {

    private RecyclerView recyclerView;

    private BaseListAdapter adapter = null;
    /**
     * Local copy of the player's queue, which is also the list handed to the adapter. Removals and
     * clears are mirrored here so adapter positions stay valid for playAt.
     */
    private ArrayList<Video> videos = new ArrayList<>();

    public VideoPlaylistDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_playlist_dialog);
    }

    /**
     * The layout is inflated by super first so that the views looked up below exist. The window is
     * then widened and set to an overlay type, with a transparent background.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));

        try{
            recyclerView = findViewById(R.id.recyclerView);

            ArrayList<Video> playlist = VideoPlayerManager.getInstance().getPlaylist();
            if(playlist != null){
                // Clearing first keeps a repeated call from appending the same videos twice.
                if(videos.size() > 0){
                    videos.clear();
                }

                videos.addAll(playlist);
            }

            // With an empty queue no adapter is created, and the list stays blank.
            if(videos != null && videos.size() > 0){
                bindAdapter(videos);
            }

            findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The player's queue is cleared first, then the local copy, and the
                        // adapter is rebound with the now-empty list before the dialog closes.
                        VideoPlayerManager.getInstance().clearAndRelease();
                        videos.clear();
                        bindAdapter(videos);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    VideoPlaylistDialog.this.dismiss();

                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {

        if(recyclerView != null){
            recyclerView.setAdapter(null);
        }

        // Nulling the adapter makes a later bindAdapter build a fresh one and attach it to the
        // recycler view again.
        if(adapter != null){
            adapter.release();
            adapter = null;
        }

        super.dismiss();
    }

    /**
     * Creates the adapter on the first call, marking the player's current video, and afterwards
     * reuses it by passing in the new list. The list is the same ArrayList the overflow callback
     * later removes from.
     */
    private void bindAdapter(List<Video> list) throws NullPointerException{

        if(adapter == null){
            adapter = new VideoQueueAdapter((ArrayList<Video>)list, VideoPlayerManager.getInstance().getCurrentVideo());
            adapter.setListener(new OnOverflowClickListener<Video>() {
                @Override
                public void onOverflow(Video video, final int position) {
                    try{
                        VideoPlayerManager.getInstance().removeVideo(video);
                        list.remove(video);
                        adapter.notifyItemRemoved(position);
                        // Rows after the removed one shift up and need rebinding. Removing
                        // position 1 of 5 leaves 4 items, so 4 - 1 = 3 rows, positions 1 to 3, are
                        // refreshed.
                        adapter.notifyItemRangeChanged(position, list.size() - position);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemClick(Video video, int position) {
                    // position is the adapter row, which equals the index in the player's playlist
                    // because both lists are changed together.
                    VideoPlayerManager.getInstance().playAt(position);
                }
            });

            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setItems((ArrayList)list);
        }
    }

}

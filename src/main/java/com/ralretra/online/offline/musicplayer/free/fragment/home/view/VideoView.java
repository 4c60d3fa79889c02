/*
 * Fills a home-screen row with videos and routes actions on them. A tap hands the whole list to
 * the video player. The overflow opens an action dialog that can add the video to a playlist.
 * View-all opens the daily list screen. setData builds the adapter and its listener once and
 * afterwards only swaps items, while release on detach drops the adapter. Playlist choices are
 * written through the shared DatabaseManager singleton using the application context.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.ralretra.online.offline.musicplayer.free.DailysActivity;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoItemActionDialog;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;

import java.util.ArrayList;

/**
 * Home-screen row of videos in a vertical list, with an overflow menu per video. It keeps the last
 * list it was given for a tap to play from, and hands no list to view-all.
 */
public final class VideoView extends BaseItemView<Video> {
    /**
     * Null before the first setData and after release. A null adapter sends setData down the
     * building path.
     */
    private BaseListAdapter adapter = null;
    /**
     * Holds the list from the latest setData, which a tap reads. release leaves it in place.
     */
    private ArrayList<Video> videos = null;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewAllClick() {
        // Opens the same daily screen as the track row, and puts nothing into the shared holder
        // first.
        getContext().startActivity(new Intent(getContext(), DailysActivity.class));
    }

    @Override
    public void setTitle(String title) {
        try {
            // titleView is null until onFinishInflate runs. An earlier call is caught, logged and
            // has no effect.
            titleView.setText(title);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTitle(int resId) {
        try {
            // The TextView treats the id as a string resource. An id that does not resolve throws
            // an error that is not caught here.
            titleView.setText(resId);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setData(final ArrayList<Video> data) {
        videos = data;

        // Only the first call creates the adapter and its listeners. Later calls change the
        // adapter's items, and a tap plays from the list of the latest call.
        if (adapter == null) {
            adapter = new VideoAdapter(data);
            adapter.setListener(new OnOverflowClickListener<Video>() {
                @Override
                public void onOverflow(final Video value, int position) {
                    // The dialog is built for the tapped video, with delete hidden by the flag at
                    // the end of the chain. Unlike the track row, it offers no download action.
                    new VideoItemActionDialog(getContext())
                            .setVideo(value)
                            .setListener(new VideoItemActionDialog.VideoItemActionListener() {
                                @Override
                                public void onAddToPlaylist() {
                                    new PlaylistInsertDialog(getContext())
                                            .setMediaType(1)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String playlistId) {
                                                    // A null id leads to the create dialog instead of an
                                                    // insert into an existing playlist.
                                                    if (playlistId == null) {
                                                        new PlaylistCreateDialog(getContext())
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String title) {
                                                                        // Here title is the new playlist name. Only the
                                                                        // playlist is created; the video is not added to it.
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), title, 1);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {

                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        // Here value is the video from the overflow click,
                                                        // and playlistId is the chosen playlist.
                                                        DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), playlistId, value);
                                                    }
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            })
                                            .show();
                                }

                                @Override
                                public void onDelete() {

                                }
                            })
                            .setShowDelete(false)
                            .show();
                }

                @Override
                public void onItemClick(Video value, int position) {
                    // The stored list becomes the player's playlist and playback starts at the
                    // tapped position, which is taken as an index into videos. For example,
                    // tapping the first row plays index 0 of the list from the latest setData.
                    VideoPlayerManager.getInstance().setPlaylist(videos);
                    VideoPlayerManager.getInstance().playAt(position);
                }
            });

            // LinearLayoutManager defaults to vertical, so videos stack as rows. No spacing
            // decoration is added.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(data);
        }
    }

    @Override
    public void release() {
        // The list drops the adapter before the adapter is released.
        if (recyclerView != null) recyclerView.setAdapter(null);

        if (adapter != null) {
            adapter.release();
            // Nulling the field makes the next setData build a new adapter and listener, while
            // videos is kept.
            adapter = null;
        }
    }
}

/*
 * Fills a home-screen row with tracks and routes actions on them. A tap replaces the player's
 * queue. The overflow opens an action dialog that can queue a download or add the track to a
 * playlist. View-all opens the daily list screen. setData builds the adapter and its listener once
 * and afterwards only swaps items, while release on detach drops the adapter. Playlist and
 * download choices are written through the shared DatabaseManager singleton using the application
 * context.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.ralretra.online.offline.musicplayer.free.DailysActivity;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.HomeDailyAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

/**
 * Home-screen row of tracks in a vertical list, with an overflow menu per track. It keeps the last
 * list it was given for a tap to play from; unlike the album rows, it hands no list to view-all.
 */
public final class MusicView extends BaseItemView<Music> {
    /**
     * Null before the first setData and again after release. A null adapter is what sends setData
     * down the building path.
     */
    private BaseListAdapter adapter = null;
    /**
     * Holds the list from the latest setData, which a tap reads. Unlike the album rows, release
     * does not clear it.
     */
    private ArrayList<Music> musics = null;

    public MusicView(Context context) {
        super(context);
    }

    public MusicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewAllClick() {
        // Nothing from this row is put into the shared holder before the daily screen opens.
        getContext().startActivity(new Intent(getContext(), DailysActivity.class));
    }

    @Override
    public void setTitle(String title) {
        try {
            // titleView stays null until onFinishInflate runs. The catch logs a call made earlier,
            // and the title stays empty.
            titleView.setText(title);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTitle(int resId) {
        try {
            // The id goes to the TextView as a string resource. An id that does not resolve is not
            // caught here.
            titleView.setText(resId);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setData(final ArrayList<Music> data) {
        musics = data;

        // Only the first call creates the adapter and its listeners. Later calls change the
        // adapter's items, and a tap plays from the list of the latest call.
        if (adapter == null) {
            adapter = new HomeDailyAdapter(data);
            adapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music value, int position) {
                    // The dialog is built for the tapped track. The flags at the end of the chain
                    // show the download action and hide delete.
                    new MusicActionDialog(getContext())
                            .setMusic(value)
                            .setListener(new MusicActionDialog.MusicActionListener() {
                                @Override
                                public void onDownload() {
                                    try {
                                        if (value.url.toLowerCase().startsWith("http")) {
                                            // The download is recorded in the database first, and
                                            // only then is FileDownloader asked to fetch the same
                                            // URL.
                                            DatabaseManager.getInstance().addDownload(App.getInstance(), value, 0);
                                            FileDownloader.start(value.url);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPlayList() {
                                    // Media type 2 is passed here and again to createPlaylist
                                    // below, where VideoView passes 1 in both places.
                                    new PlaylistInsertDialog(getContext())
                                            .setMediaType(2)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String playlistId) {
                                                    // A null id leads to the create dialog, and no
                                                    // insert is made.
                                                    if (playlistId == null) {
                                                        new PlaylistCreateDialog(getContext())
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String title) {
                                                                        // Here title is the new playlist name. Only the
                                                                        // playlist is created; the track is not added to it.
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), title, 2);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {

                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        // Here value is the track from the overflow click,
                                                        // and playlistId is the chosen playlist.
                                                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlistId, value);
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
                            .setShowDownload(true)
                            .setShowDelete(false)
                            .show();
                }

                @Override
                public void onItemClick(Music value, int position) {
                    // The whole stored list becomes the queue and playback starts at the tapped
                    // position, so the position is taken as an index into musics. For example,
                    // tapping the third row plays index 2 of the list from the latest setData.
                    RemoteControl.getInstance().replacePlaylist(musics);
                    RemoteControl.getInstance().playIndex(position);
                }
            });

            // LinearLayoutManager defaults to vertical, so tracks stack as rows. This row adds no
            // spacing decoration.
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
        // The list drops the adapter before it is released. The adapter is then nulled so the next
        // setData rebuilds it, while musics is left in place.
        if (recyclerView != null) recyclerView.setAdapter(null);

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}

/*
 * Shows the items of one user playlist and lets them be played, downloaded, added to another
 * playlist or removed. loadPlaylist reads the playlist from StateHolder, sets the title, and
 * starts either the video query or the music query. The query runs on an IO thread; its subscriber
 * refills musicList or videoList, binds the adapter, hides the loading view and shows the count.
 * Those list objects are passed to the adapter and to RemoteControl or VideoPlayerManager, and the
 * item dialogs update the database and the list together. onDestroy disposes the pending query and
 * releases the adapter.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoListAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoItemActionDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Lists one user playlist taken from StateHolder. mediaType 1 means videos and 2 means music,
 * matching the createPlaylist types used below. Any other type loads nothing.
 */
public class UserAlbumContentsActivity extends BaseActivity {

    /**
     * Set once in loadPlaylist. It stays null when StateHolder holds nothing; the
     * NullPointerException catches in onCreate and in the play handlers absorb that case.
     */
    private UPlaylist playlist = null;

    private TextView titleView;
    private TextView countView;
    private RecyclerView recyclerView;
    private FrameLayout loadingView;

    /**
     * The single pending database query. It is disposed in onDestroy so its result does not reach
     * this screen after it is destroyed.
     */
    private Disposable loadDisposable = null;
    /**
     * Holds a MusicListAdapter or a VideoListAdapter, depending on mediaType; it is created on the
     * first query result and reused after that.
     */
    private BaseListAdapter listAdapter = null;
    /**
     * Only the list matching mediaType is filled; the other stays empty.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    private ArrayList<Video> videoList = new ArrayList<>();

    /**
     * Layout click handler. It stops the other player, stores cycle mode, then gives the shown
     * list to the matching player. The NullPointerException catch covers playlist still being null
     * after loadPlaylist failed in onCreate.
     */
    public void cyclePlay(View view) {
        try {
            if (playlist.mediaType == 1) {
                RemoteControl.getInstance().stopPlayer();
                SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
                VideoPlayerManager.getInstance().setPlayMode("_music_mode_cycle_");
                VideoPlayerManager.getInstance().setPlaylist(videoList);
                VideoPlayerManager.getInstance().playNext();
            } else if (playlist.mediaType == 2) {
                VideoPlayerManager.getInstance().release();
                SharedPrefs.putValue(App.getInstance(), "_music_mode_", "_music_mode_cycle_");
                RemoteControl.getInstance().setPlayMode("_music_mode_cycle_");
                RemoteControl.getInstance().replacePlaylist(musicList);
                RemoteControl.getInstance().playNext();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as cyclePlay but with the random mode value; the video branch also stores a
     * _music_mode_ value string under the _video_mode_ key.
     */
    public void randomPlay(View view) {
        try {
            if (playlist.mediaType == 1) {
                RemoteControl.getInstance().stopPlayer();
                SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_random_");
                VideoPlayerManager.getInstance().setPlayMode("_music_mode_random_");
                VideoPlayerManager.getInstance().setPlaylist(videoList);
                VideoPlayerManager.getInstance().playNext();
            } else if (playlist.mediaType == 2) {
                VideoPlayerManager.getInstance().release();
                SharedPrefs.putValue(App.getInstance(), "_music_mode_", "_music_mode_random_");
                RemoteControl.getInstance().setPlayMode("_music_mode_random_");
                RemoteControl.getInstance().replacePlaylist(musicList);
                RemoteControl.getInstance().playNext();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_album_contents);

        // Views must be found before loadPlaylist, which writes titleView.
        initViews();

        // loadPlaylist throws when StateHolder has no playlist or the id is null. The catch keeps the
        // screen open with no list loaded.
        try {
            loadPlaylist();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the query first keeps its subscriber from touching views or the adapter once
        // teardown begins.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (recyclerView != null) {
            // The adapter is detached from the RecyclerView before release is called, so the view
            // no longer holds the adapter being released.
            recyclerView.setAdapter(null);
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        super.onDestroy();
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.num);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingView = (FrameLayout) findViewById(R.id.layoutLoading);
        // adContainer is inherited, not declared here; this screen points it at its banner
        // container, in line with shouldShowBanner returning true.
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    private void loadPlaylist() throws NullPointerException{
        // The cast expects StateHolder to hold a UPlaylist; any other item throws
        // ClassCastException, which the catch in onCreate does not cover.
        playlist = (UPlaylist) StateHolder.getInstance().getItem();
        // fixed ids of the default music and video sets
        if (playlist.id.equals("000000000-00-0-0-0")) {
            titleView.setText(R.string.default_music_set_title);
        } else if (playlist.id.equals("111111111-11-1-1-1")) {
            titleView.setText(R.string.default_video_set_title);
        } else {
            titleView.setText(playlist.title);
        }
        // mediaType picks the loader. With any value other than 1 or 2, the subscriber that hides
        // loadingView and sets the count never runs.
        if (playlist.mediaType == 1) {
            loadVideoList();
        } else if (playlist.mediaType == 2) {
            loadMusicList();
        }
    }

    private void loadMusicList() throws NullPointerException {
        // Observable.just captures the id when this runs. subscribeOn makes map call
        // getMusicInGroup on an IO thread wherever subscribeOn sits in the chain, and observeOn
        // delivers the result on the main thread so accept can touch views.
        loadDisposable =
                Observable.just(playlist.id)
                        .map(new Function<String, ArrayList<Music>>() {
                            @Override
                            public ArrayList<Music> apply(String id) throws Exception {
                                return DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), id);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<ArrayList<Music>>() {
                            @Override
                            public void accept(ArrayList<Music> list) throws Exception {
                                // Clearing and refilling keeps musicList the same object that the
                                // adapter and RemoteControl were given.
                                if (musicList.size() > 0) {
                                    musicList.clear();
                                }
                                musicList.addAll(list);
                                // The adapter is bound after the refill: a first bind shows the
                                // new items, and later binds pass the same list to setItems.
                                bindMusicAdapter();
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                // The count is R.string.num formatted with the result size, so 12
                                // rows format 12 and a null list formats 0.
                                if (list != null) {
                                    if (countView != null) {
                                        countView.setText(String.format(getString(R.string.num), list.size()));
                                    }
                                } else {
                                    if (countView != null) {
                                        countView.setText(String.format(getString(R.string.num), 0));
                                    }
                                }
                            }
                        });
    }

    private void bindMusicAdapter() throws NullPointerException {
        // The first call creates the adapter over musicList, wires the dialog and click listeners,
        // and attaches it with a vertical LinearLayoutManager; later calls only pass musicList
        // back through setItems.
        if (listAdapter == null) {
            listAdapter = new MusicListAdapter(musicList);
            listAdapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, final int position) {
                    // Music rows offer download and delete; the video dialog further down offers
                    // delete only.
                    new MusicActionDialog(UserAlbumContentsActivity.this)
                            .setMusic(music)
                            .setListener(new MusicActionDialog.MusicActionListener() {
                                @Override
                                public void onDownload() {
                                    try {
                                        // Only remote items are downloaded: the lower-cased url
                                        // must start with http, so a url beginning HTTPS passes
                                        // and a local path is skipped. The download is recorded
                                        // through addDownload, with 0 as its third argument,
                                        // before FileDownloader starts it; a null url ends in the
                                        // catch.
                                        if (music.url.toLowerCase().startsWith("http")) {
                                            DatabaseManager.getInstance().addDownload(App.getInstance(), music, 0);
                                            org.wlf.filedownloader.FileDownloader.start(music.url);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPlayList() {
                                    new PlaylistInsertDialog(UserAlbumContentsActivity.this).setMediaType(2).setCallback(new DialogCallback<String>() {
                                        @Override
                                        public void onPositive(String playlistId) {
                                            // A null id from PlaylistInsertDialog opens
                                            // PlaylistCreateDialog, which only creates a music
                                            // playlist (type 2) with the given name. This item is
                                            // added only when an existing playlist id comes back.
                                            if (playlistId == null) {
                                                new PlaylistCreateDialog(UserAlbumContentsActivity.this).setCallback(new DialogCallback<String>() {
                                                    @Override
                                                    public void onPositive(String name) {
                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 2);
                                                    }

                                                    @Override
                                                    public void onNegative() {

                                                    }
                                                }).show();
                                            } else {
                                                DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlistId, music);
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    }).show();
                                }

                                @Override
                                public void onDelete() {
                                    try {
                                        // The row is removed from the database group first, then
                                        // from musicList; position is the one captured when the
                                        // dialog opened.
                                        DatabaseManager.getInstance().removeMusicFromGroup(App.getInstance(), music.id, playlist.id);
                                        musicList.remove(music);
                                        listAdapter.notifyItemRemoved(position);
                                        // Rows after the removed one are rebound so their
                                        // positions stay current. With 5 rows and position 1
                                        // removed, 4 rows remain and rows 1 to 3 are refreshed
                                        // (count 4 - 1 = 3).
                                        listAdapter.notifyItemRangeChanged(position, musicList.size() - position);
                                        countView.setText(String.format(getString(R.string.num), musicList.size()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setShowDownload(true)
                            .setShowDelete(true)
                            .show();
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // Tapping a row makes the whole shown list the music queue and starts it at
                    // that row.
                    RemoteControl.getInstance().replacePlaylist(musicList);
                    RemoteControl.getInstance().playIndex(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.setItems(musicList);
        }
    }

    private void loadVideoList() throws NullPointerException {
        // Uses the same IO-to-main-thread chain as loadMusicList, reading getVideosInGroup and
        // refilling videoList.
        loadDisposable =
                Observable.just(playlist.id)
                        .map(new Function<String, ArrayList<Video>>() {
                            @Override
                            public ArrayList<Video> apply(String id) throws Exception {
                                return DatabaseManager.getInstance().getVideosInGroup(App.getInstance(), id);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<ArrayList<Video>>() {
                            @Override
                            public void accept(ArrayList<Video> list) throws Exception {
                                // Cleared and refilled in place, like musicList, so the adapter
                                // keeps the same list object.
                                if (videoList.size() > 0) {
                                    videoList.clear();
                                }
                                videoList.addAll(list);
                                bindVideoAdapter();
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                if (list != null) {
                                    if (countView != null) {
                                        countView.setText(String.format(getString(R.string.num), list.size()));
                                    }
                                } else {
                                    if (countView != null) {
                                        countView.setText(String.format(getString(R.string.num), 0));
                                    }
                                }
                            }
                        });
    }

    private void bindVideoAdapter() throws NullPointerException {
        if (listAdapter == null) {
            // Setup mirrors bindMusicAdapter, but the video dialog has no download action and its
            // playlists use media type 1.
            listAdapter = new VideoListAdapter(videoList);
            listAdapter.setListener(new OnOverflowClickListener<Video>() {
                @Override
                public void onOverflow(final Video video, final int position) {
                    new VideoItemActionDialog(UserAlbumContentsActivity.this)
                            .setVideo(video)
                            .setListener(new VideoItemActionDialog.VideoItemActionListener() {
                                @Override
                                public void onAddToPlaylist() {
                                    new PlaylistInsertDialog(UserAlbumContentsActivity.this).setMediaType(1).setCallback(new DialogCallback<String>() {
                                        @Override
                                        public void onPositive(String playlistId) {
                                            // A null id opens PlaylistCreateDialog for a video
                                            // playlist (type 1); as with music, this video is
                                            // added only when an existing id comes back.
                                            if (playlistId == null) {
                                                new PlaylistCreateDialog(UserAlbumContentsActivity.this).setCallback(new DialogCallback<String>() {
                                                    @Override
                                                    public void onPositive(String name) {
                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 1);
                                                    }

                                                    @Override
                                                    public void onNegative() {

                                                    }
                                                }).show();
                                            } else {
                                                DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), playlistId, video);
                                            }
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    }).show();
                                }

                                @Override
                                public void onDelete() {
                                    try {
                                        // The database removal comes first, then the in-memory
                                        // list and the same ranged rebind as the music delete.
                                        DatabaseManager.getInstance().removeVideoFromGroup(App.getInstance(), video.id, playlist.id);
                                        videoList.remove(video);
                                        listAdapter.notifyItemRemoved(position);
                                        listAdapter.notifyItemRangeChanged(position, videoList.size() - position);
                                        countView.setText(String.format(getString(R.string.num), videoList.size()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setShowDelete(true)
                            .show();
                }

                @Override
                public void onItemClick(Video video, int position) {
                    // The shown videos become the player's list, and playback starts at the tapped
                    // row.
                    VideoPlayerManager.getInstance().setPlaylist(videoList);
                    VideoPlayerManager.getInstance().playAt(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.setItems(videoList);
        }
    }

    @Override
    protected boolean shouldShowBanner() {
        // Unlike the scan screen, this screen shows both the banner and the play bar.
        return true;
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }
}

/*
 * Lists locally downloaded tracks and in-progress downloads under two tabs that share one
 * RecyclerView. Both lists are read from DatabaseManager by download state: 1 for the downloaded
 * tab and 0 for the downloading tab. Each tab has its own list and adapter, and only one adapter
 * is attached at a time. showingDownloaded records which tab is visible. A tab switch or a
 * PlaybackManager download event reloads or refreshes only that tab. The activity listens to
 * PlaybackManager between onStart and onStop, and frees both adapters in onDestroy.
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
import com.ralretra.online.offline.musicplayer.free.adapter.DownloadingAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.tracking.PlaybackManager;

import java.io.File;
import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

public class DownloadActivity extends BaseActivity implements PlaybackManager.PlaybackListener {

    /**
     * These are the two tab headers. Their selected state always mirrors showingDownloaded.
     */
    private TextView downloadedTab, downloadingTab;
    private RecyclerView recyclerView;
    private FrameLayout loadingLayout;

    /**
     * Each list object is kept for the life of the activity: loads clear and refill it rather than
     * replacing it. Its adapter is built from that same list.
     */
    private ArrayList<Music> downloadedMusic = new ArrayList<>(), downloadingMusic = new ArrayList<>();
    /**
     * Both adapters are created lazily, the first time their tab is shown. They are released and
     * nulled in onDestroy.
     */
    private BaseListAdapter downloadedAdapter = null, downloadingAdapter = null;

    /**
     * This starts true to match onCreate, which loads the downloaded tab and marks its header
     * selected.
     */
    private boolean showingDownloaded = true;

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initViews();
        try {
            // Whether or not the database read throws, the finally block hides the loading overlay
            // that loadDownloaded showed.
            loadDownloaded();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showLoading(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only while the activity is started. Download events are
        // therefore not delivered while it is in the background, and the unregister in onStop
        // balances each register here.
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached first so the RecyclerView stops using the adapters before
        // release is called on them.
        if (recyclerView != null) recyclerView.setAdapter(null);
        try {
            if (downloadedAdapter != null) {
                downloadedAdapter.release();
                downloadedAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (downloadingAdapter != null) {
                downloadingAdapter.release();
                downloadingAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadedMusic != null) downloadedMusic.clear();
        if (downloadingMusic != null) downloadingMusic.clear();
        super.onDestroy();
    }

    private void initViews() {
        downloadedTab = (TextView) findViewById(R.id.titleDownloaded);
        downloadingTab = (TextView) findViewById(R.id.titleDownloading);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        // The empty click listener makes the overlay consume taps. While it is visible, the list
        // and tabs beneath it do not receive clicks.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        downloadedTab.setSelected(true);
        downloadedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing. Only a real switch updates
                // the flag and both headers, then reloads the list.
                if (!showingDownloaded) {
                    showingDownloaded = true;
                    downloadedTab.setSelected(true);
                    downloadingTab.setSelected(false);
                    try {
                        loadDownloaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        showLoading(false);
                    }
                }
            }
        });
        downloadingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingDownloaded) {
                    showingDownloaded = false;
                    downloadedTab.setSelected(false);
                    downloadingTab.setSelected(true);
                    try {
                        loadDownloading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        showLoading(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the overlay, reads the state-1 downloads and replaces the list contents. A null or
     * empty result leaves downloadedMusic empty. Callers hide the overlay in their finally blocks.
     */
    private void loadDownloaded() throws Exception {
        showLoading(true);
        ArrayList<Music> loaded = DatabaseManager.getInstance().getDownloadsByState(App.getInstance(), 1);
        if (downloadedMusic.size() > 0) {
            downloadedMusic.clear();
        }
        if (loaded != null && loaded.size() > 0) {
            downloadedMusic.addAll(loaded);
        }
        setupDownloadedList();
    }

    private void loadDownloading() throws Exception {
        showLoading(true);
        // This uses state 0, the same value that onDownload passes to addDownload when it starts a
        // download.
        ArrayList<Music> loading = DatabaseManager.getInstance().getDownloadsByState(App.getInstance(), 0);
        if (downloadingMusic.size() > 0) {
            downloadingMusic.clear();
        }
        if (loading != null && loading.size() > 0) {
            downloadingMusic.addAll(loading);
        }
        setupDownloadingList();
    }

    /**
     * The RecyclerView is detached before the adapter is created or its items replaced, then
     * attached again at the end. This ensures the downloaded adapter is the one shown, even if the
     * downloading adapter was attached before.
     */
    private void setupDownloadedList() throws Exception {
        // detach list adapter
        recyclerView.setAdapter(null);
        if (downloadedAdapter == null) {
            downloadedAdapter = new MusicListAdapter(downloadedMusic);
            downloadedAdapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, final int position) {
                    new MusicActionDialog(DownloadActivity.this)
                            .setMusic(music)
                            .setListener(new MusicActionDialog.MusicActionListener() {
                                @Override
                                public void onDownload() {
                                    try {
                                        if (music.url.toLowerCase().startsWith("http")) {
                                            DatabaseManager.getInstance().addDownload(App.getInstance(), music, 0);
                                            FileDownloader.start(music.url);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPlayList() {
                                    new PlaylistInsertDialog(DownloadActivity.this)
                                            .setMediaType(2)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String playlist) {
                                                    // onPositive(null) is: must create a new playlist
                                                    if (playlist == null) {
                                                        new PlaylistCreateDialog(DownloadActivity.this)
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String name) {
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 2);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {
                                                                    }
                                                                }).show();
                                                    } else {
                                                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlist, music);
                                                    }

                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            }).show();
                                }

                                @Override
                                public void onDelete() {
                                    // remove download record; a downloaded row's url is its file's path
                                    DatabaseManager.getInstance().removeDownload(App.getInstance(), music.id);
                                    FileDownloader.delete(music.url, true, null);
                                    new File(music.url).delete();
                                    // remove from list
                                    downloadedMusic.remove(music);
                                    downloadedAdapter.notifyItemRemoved(position);
                                    downloadedAdapter.notifyItemRangeChanged(position, downloadedMusic.size() - position);
                                }
                            })
                            .setShowDownload(false)
                            .setShowDelete(true)
                            .show();
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // The downloaded list becomes the player queue before playIndex runs, so the
                    // position indexes into what is shown.
                    RemoteControl.getInstance().replacePlaylist(downloadedMusic);
                    RemoteControl.getInstance().playIndex(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            downloadedAdapter.setItems(downloadedMusic);
        }
        recyclerView.setAdapter(downloadedAdapter);
    }

    private void setupDownloadingList() throws Exception {
        // detach list adapter
        recyclerView.setAdapter(null);
        if (downloadingAdapter == null) {
            // The downloading adapter gets no click or overflow listener, so rows in this tab
            // offer no actions.
            downloadingAdapter = new DownloadingAdapter(downloadingMusic);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            downloadingAdapter.setItems(downloadingMusic);
        }
        recyclerView.setAdapter(downloadingAdapter);
    }

    private void showLoading(boolean show) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDownloadProgress() {
        try {
            // Progress only redraws the downloading tab, and only when it is the visible one. The
            // downloaded tab does not change until a download completes.
            if (!showingDownloaded) {
                if (downloadingAdapter != null) downloadingAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showLoading(false);
        }
    }

    @Override
    public void onDownloadCompleted() {
        // On completion the visible tab is reloaded from the database. The finished item then
        // leaves the state-0 list or appears in the state-1 list, depending on which tab is shown.
        try {
            if (showingDownloaded) {
                loadDownloaded();
            } else {
                loadDownloading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showLoading(false);
        }
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }
}

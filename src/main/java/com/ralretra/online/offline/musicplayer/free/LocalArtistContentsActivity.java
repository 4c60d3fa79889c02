/*
 * Shows the tracks of one artist under a page title. The artist is the shared item in StateHolder;
 * loadArtist sets the title and calls loadTracks, which runs MediaQuery.getMusicByArtist on the io
 * scheduler and passes the result on the main thread to showTracks. A tapped track replaces the
 * player's playlist and plays from that position; the overflow menu offers download and
 * add-to-playlist, and its delete action does nothing here. onDestroy cancels the query, detaches
 * and releases the adapter, and clears the shared item unless a configuration change recreates the
 * screen.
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
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.MediaQuery;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

public class LocalArtistContentsActivity extends BaseActivity {

    private TextView titleView;
    private RecyclerView recyclerView;

    private FrameLayout loadingLayout;

    /**
     * Null until the first result; showTracks builds the list when it is null and otherwise only
     * replaces its items.
     */
    private BaseListAdapter musicAdapter = null;
    private Artist artist = null;

    /**
     * Held so onDestroy can cancel a query that has not finished.
     */
    private Disposable loadDisposable = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);

        initViews();
        loadArtist();
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a late result from reaching the adapter released below.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        if (musicAdapter != null) {
            musicAdapter.release();
            musicAdapter = null;
        }

        super.onDestroy();

        // A configuration change recreates this screen, which reads the same item again.
        if (!isChangingConfigurations()) StateHolder.getInstance().setItem(null);
    }

    private void initViews() {
        titleView = findViewById(R.id.pageTitle);
        loadingLayout = findViewById(R.id.layoutLoading);
        recyclerView = findViewById(R.id.recyclerView);
        // adContainer comes from BaseActivity and receives the banner container view here.
        adContainer = findViewById(R.id.bannerContainer);
    }

    private void loadArtist() {
        // A missing artist or title view is only logged. No load starts then, and the loading
        // layout goes.
        try {
            // A stored item that is not an Artist throws ClassCastException, which this catch does
            // not handle.
            artist = (Artist) StateHolder.getInstance().getItem();
            titleView.setText(artist.name);

            loadTracks();
        } catch (NullPointerException e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads artist.id, so a null artist throws here; loadArtist catches that.
     */
    private void loadTracks() throws NullPointerException {
        // just() evaluates artist.id at once on the caller's thread, and RxJava 2 rejects a null
        // item, so a null id also throws NullPointerException here.
        loadDisposable = Observable.just(artist.id).map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String id) throws Exception {
                // Runs on an io thread because of subscribeOn; the result is delivered on the main
                // thread because of observeOn.
                return MediaQuery.getMusicByArtist(LocalArtistContentsActivity.this, id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Music>>() {
            @Override
            public void accept(ArrayList<Music> musics) throws Exception {
                // Hiding the loading layout comes after showTracks, so if showTracks throws the
                // layout stays on screen.
                try {
                    showTracks(musics);

                    loadingLayout.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a failed query the loading layout is hidden and the list stays empty; the
                // throwable is dropped.
                try {
                    loadingLayout.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The click handlers close over the list passed on the first call, so later results given to
     * setItems do not change the list that a tap sends to the player.
     */
    private void showTracks(final ArrayList<Music> musics) throws NullPointerException {
        if (musicAdapter == null) {
            musicAdapter = new MusicListAdapter(musics);
            musicAdapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, int position) {
                    new MusicActionDialog(LocalArtistContentsActivity.this).setMusic(music).setListener(new MusicActionDialog.MusicActionListener() {
                        @Override
                        public void onDownload() {
                            try {
                                // Only URLs beginning with "http", in any case, are recorded as a
                                // download and then started; other paths are ignored.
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
                            new PlaylistInsertDialog(LocalArtistContentsActivity.this).setMediaType(2).setCallback(new DialogCallback<String>() {
                                @Override
                                public void onPositive(String id) {
                                    // With a null id a create dialog opens and a playlist is
                                    // created by name; this track is added only when an existing
                                    // playlist id comes back.
                                    if (id == null) {
                                        new PlaylistCreateDialog(LocalArtistContentsActivity.this).setCallback(new DialogCallback<String>() {
                                            @Override
                                            public void onPositive(String name) {
                                                DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 2);
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        }).show();
                                    } else {
                                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), id, music);
                                    }
                                }

                                @Override
                                public void onNegative() {

                                }
                            }).show();
                        }

                        @Override
                        public void onDelete() {

                        }
                    }).setShowDelete(false).setShowDownload(false).show();
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // The player's playlist is replaced with the whole list first, so
                    // playIndex(position) picks the tapped row in that same list.
                    RemoteControl.getInstance().replacePlaylist(musics);
                    RemoteControl.getInstance().playIndex(position);
                }
            });

            // Layout manager and adapter are attached only when the adapter is first built.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(musicAdapter);
        } else {
            musicAdapter.setItems(musics);
        }
    }
}

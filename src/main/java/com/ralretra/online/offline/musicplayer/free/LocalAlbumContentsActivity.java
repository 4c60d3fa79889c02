/*
 * Shows one album's header (name, author, cover and a background image) above its track list. The
 * album is the shared item in StateHolder; onCreate binds the views, then loadAlbum reads the
 * item, fills the header and calls loadTracks. That queries MediaQuery on the io scheduler and
 * hands the list on the main thread to showTracks, which builds the adapter once and afterwards
 * only replaces its items. onDestroy cancels any pending query, detaches and releases the adapter,
 * and clears the shared item unless the screen is being recreated. Null references are caught and
 * logged rather than crashing the screen.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.MediaQuery;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

public class LocalAlbumContentsActivity extends BaseActivity {

    private ImageView blurBackgroundView;
    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private RecyclerView recyclerView;

    private FrameLayout loadingLayout;

    /**
     * Stays null until the first result arrives; showTracks uses the null to choose between
     * building the list and replacing its items.
     */
    private BaseListAdapter musicAdapter = null;
    private Album album = null;

    /**
     * Kept so that onDestroy can cancel a query still running, so its callbacks never touch views
     * of a destroyed screen.
     */
    private Disposable loadDisposable = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_contents);

        initViews();
        loadAlbum();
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
        // The query is cancelled before the adapter is released, so no late result reaches a
        // released adapter.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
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
        blurBackgroundView = findViewById(R.id.blurBackground);
        coverView = findViewById(R.id.cover);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        recyclerView = findViewById(R.id.recyclerView);
        loadingLayout = findViewById(R.id.layoutLoading);
        // adContainer is not declared in this class; BaseActivity declares it, and it gets the
        // banner container here.
        adContainer = findViewById(R.id.bannerContainer);
    }

    private void loadAlbum() {
        // Whatever StateHolder holds is cast to Album; a value of another type throws
        // ClassCastException, which is not caught here.
        album = (Album) StateHolder.getInstance().getItem();
        bindAlbumInfo();

        // With no album (the process was recreated) nothing loads, and the loading layout goes.
        try {
            loadTracks();
        } catch (NullPointerException e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All four calls share one try, so a null album stops at the title and the rest of the header
     * stays empty.
     */
    private void bindAlbumInfo() {
        try {
            titleView.setText(album.name);

            subtitleView.setText(album.author);

            ImageLoader.load(LocalAlbumContentsActivity.this, coverView, album.pic);

            // get() is called at once, so loadPalette receives the view itself.
            ImageLoader.loadPalette(LocalAlbumContentsActivity.this, new WeakReference<>(blurBackgroundView).get(), album.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadTracks() {
        // just() reads album.id right away on the calling thread, so a null album, or a null id
        // (RxJava 2 rejects null items), throws here and loadAlbum catches it.
        loadDisposable = Observable.just(album.id).map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String id) throws Exception {
                // Runs on an io thread because of subscribeOn, so the media query stays off the
                // main thread.
                return MediaQuery.getMusicByAlbum(LocalAlbumContentsActivity.this, id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Music>>() {
            @Override
            public void accept(ArrayList<Music> musics) throws Exception {
                // If showTracks throws, the loading layout is left visible, because hiding it
                // comes second.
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
                // A failed query only hides the loading layout; no list is shown and the error is
                // not reported.
                try {
                    loadingLayout.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The listeners capture the list from the first call; onItemClick and onDelete keep using that
     * list after later calls pass a new one to setItems.
     */
    private void showTracks(final ArrayList<Music> musics) throws NullPointerException {
        if (musicAdapter == null) {
            musicAdapter = new MusicListAdapter(musics);
            musicAdapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, final int position) {
                    new MusicActionDialog(LocalAlbumContentsActivity.this).setMusic(music).setListener(new MusicActionDialog.MusicActionListener() {
                        @Override
                        public void onDownload() {
                            try {
                                // Only URLs starting with "http" in any case, which includes
                                // "https", are downloaded; local paths do nothing. The download
                                // record is added before the transfer starts.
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
                            new PlaylistInsertDialog(LocalAlbumContentsActivity.this).setMediaType(2).setCallback(new DialogCallback<String>() {
                                @Override
                                public void onPositive(String id) {
                                    // A null id means no existing playlist was chosen, so a create
                                    // dialog opens; the new playlist is created without this
                                    // track, and only the else branch adds the track to a
                                    // playlist.
                                    if (id == null) {
                                        new PlaylistCreateDialog(LocalAlbumContentsActivity.this).setCallback(new DialogCallback<String>() {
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
                            try {
                                // The track is removed by equality, but the row is notified by the
                                // position captured when the menu opened; the file is then deleted
                                // at music.url, and any failure is only logged.
                                musics.remove(music);
                                musicAdapter.notifyItemRemoved(position);

                                new File(music.url).delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setShowDownload(false).setShowDelete(false).show();
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // The whole list replaces the player's playlist before playIndex, so position
                    // indexes into that same list and playback follows the album's order.
                    RemoteControl.getInstance().replacePlaylist(musics);
                    RemoteControl.getInstance().playIndex(position);
                }
            });

            // The layout manager and adapter are set only when the adapter is first built; later
            // results go through setItems.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(musicAdapter);
        } else {
            musicAdapter.setItems(musics);
        }
    }

    public void randomPlay(View view) {
    }

    public void cyclePlay(View view) {
    }

    public void onOverflow(View view) {
    }
}

/*
 * Shows one of three local media listings, chosen by the "type" extra of the launching or new
 * intent: albums in a two-column grid, or tracks or artists in a single column. Each listing is
 * queried through MediaQuery on an IO thread with RxJava and delivered back on the main thread.
 * There the matching show method either builds the one shared adapter with its click handlers or,
 * if an adapter already exists, swaps in the new items. Album and artist clicks pass the chosen
 * item through the StateHolder singleton to a detail screen, while track clicks replace the player
 * queue. The pending query is kept in a field so onDestroy can cancel it.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.adapter.AlbumAdapter2;
import com.ralretra.online.offline.musicplayer.free.adapter.ArtistAdapter2;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.DailyMusicAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.MediaQuery;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;

import org.wlf.filedownloader.FileDownloader;

/**
 * Page listing local albums ("play_list"), tracks or artists.
 */

public class LocalMenuActivity extends BaseActivity {

    private TextView pageTitleView;
    private FrameLayout loadingLayout;
    private RecyclerView recyclerView;
    /**
     * Created lazily by whichever show method runs first. While it is non-null, later results only
     * replace its items rather than rebuilding the layout manager, decoration and listeners.
     */
    private BaseListAdapter adapter = null;
    /**
     * Pixel values of 8dp and 16dp, computed once in onCreate and read by the album grid spacing.
     */
    private int smallMargin = 0, largeMargin = 0;
    /**
     * Holds the raw "type" extra and is only read to choose which listing to load.
     */
    private String contentType;

    /**
     * The subscription of the most recent load, kept so onDestroy can stop a query that is still
     * running.
     */
    private Disposable disposable = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // The margins must be computed before any load starts, because the album decoration reads
        // them when it lays out items.
        smallMargin = DisplayUtils.dpToPx(this, 8);
        largeMargin = DisplayUtils.dpToPx(this, 16);
        initViews();

        // Sending the launch intent through onNewIntent keeps a single dispatch path for the first
        // launch and for later intents delivered to the existing instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a query still in flight from calling back into the views of a
        // destroyed screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The adapter is detached from the RecyclerView before it is released, so the list no
        // longer refers to it.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        pageTitleView = findViewById(R.id.pageTitle);
        loadingLayout = findViewById(R.id.layoutLoading);
        recyclerView = findViewById(R.id.recyclerView);
        // adContainer is not declared in this class; it is a field inherited from BaseActivity and
        // is filled from this layout.
        adContainer = findViewById(R.id.bannerContainer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A missing extra leaves contentType null, so the first equals call throws a
            // NullPointerException that the catch below only logs; nothing loads and the title
            // keeps its layout value. A value matching none of "play_list", "tracks" or "artist"
            // also loads nothing.
            contentType = intent.getStringExtra("type");
            if (contentType.equals("play_list")) {
                pageTitleView.setText(R.string.playlist_title);
                loadAlbums();
            } else if (contentType.equals("tracks")) {
                pageTitleView.setText(R.string.tracks_title);
                loadTracks();
            } else if (contentType.equals("artist")) {
                pageTitleView.setText(R.string.artist_title);
                loadArtists();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadAlbums() throws NullPointerException {
        // map ignores the string passed to just; it only gives the chain one item, so the query
        // runs exactly once. subscribeOn puts that query on an IO thread wherever it appears in
        // the chain, and observeOn delivers the list on the main thread, where views may be
        // touched.
        disposable = Observable.just("albums")
                .map(new Function<String, ArrayList<Album>>() {
                    @Override
                    public ArrayList<Album> apply(String s) throws Exception {
                        return MediaQuery.getAllAlbums(LocalMenuActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ArrayList<Album>>() {
                       @Override
                       public void accept(ArrayList<Album> arrayList) throws Exception {
                           onAlbumsLoaded(arrayList);
                       }

                       // The loading overlay is hidden only after the list is shown. A
                       // NullPointerException from showAlbums is logged and skips that step, so
                       // the overlay stays visible.
                       private void onAlbumsLoaded(ArrayList<Album> items) throws Exception {
                           try {
                               showAlbums(items);
                               loadingLayout.setVisibility(View.GONE);
                           } catch (NullPointerException e) {
                               e.printStackTrace();
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onLoadError(throwable);
                            }

                            // When the query fails, only the loading overlay is hidden; the error
                            // is not reported and the list stays empty.
                            private void onLoadError(Throwable throwable) throws Exception {
                                try {
                                    loadingLayout.setVisibility(View.GONE);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    private void showAlbums(ArrayList<Album> items) throws NullPointerException{
        // A result that arrives while the screen is finishing is dropped, so no adapter is built
        // for a closing activity; the caller still hides the overlay.
        if (isFinishing()) {
            return;
        }
        if (adapter == null) {
            adapter = new AlbumAdapter2(items);
            adapter.setListener(new OnItemClickListener<Album>() {
                @Override
                public void onItemClick(Album itemData, int position) {
                    // The album reaches the next screen through the StateHolder singleton rather
                    // than as an intent extra, so it must be stored before that screen starts.
                    StateHolder.getInstance().setItem(itemData);
                    startActivity(new Intent(LocalMenuActivity.this, LocalAlbumContentsActivity.class));
                }
            });

            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // With two columns, an odd adapter position is the right-hand cell and an even
                    // one is the left-hand cell. Position 3 gives 3 % 2 = 1, so it gets 8dp on the
                    // left and 16dp on the right, while position 2 gets 16dp left and 8dp right.
                    // The outer edges and the centre gap (8dp plus 8dp) are therefore all 16dp
                    // wide. A view with no adapter position returns -1, and -1 % 2 is -1 in Java,
                    // so it falls into the left-column case.
                    if (parent.getChildAdapterPosition(view) % 2 == 1) {
                        outRect.left = smallMargin;
                        outRect.right = largeMargin;
                    } else {
                        outRect.left = largeMargin;
                        outRect.right = smallMargin;
                    }
                    // Top and bottom are both 16dp, so rows end up 32dp apart while the first row
                    // sits 16dp below the top of the list.
                    outRect.top = largeMargin;
                    outRect.bottom = largeMargin;

                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Later results reuse the adapter, so the layout manager and decoration are added only
            // once and do not stack.
            adapter.setItems(items);
        }
    }


    private void loadTracks() throws NullPointerException {
        // Follows the same pattern as loadAlbums, with MediaQuery.getAllMusic as the query.
        disposable = Observable.just("tracks")
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String s) throws Exception {
                        return MediaQuery.getAllMusic(LocalMenuActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ArrayList<Music>>() {
                       @Override
                       public void accept(ArrayList<Music> arrayList) throws Exception {
                           onTracksLoaded(arrayList);
                       }
                       private void onTracksLoaded(ArrayList<Music> items) throws Exception {
                           try {
                               showTracks(items);
                               loadingLayout.setVisibility(View.GONE);
                           } catch (NullPointerException e) {
                               e.printStackTrace();
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onLoadError(throwable);
                                }
                                private void onLoadError(Throwable throwable) throws Exception {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

    }

    private void showTracks(final ArrayList<Music> items) throws NullPointerException{
        if (isFinishing()) {
            return;
        }
        if (adapter == null) {
            // Tracks use a single-column list, and one listener handles both overflow taps and row
            // taps.
            adapter = new DailyMusicAdapter(items);
            adapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, int position) {
                    new MusicActionDialog(LocalMenuActivity.this)
                            .setMusic(music)
                            .setListener(new MusicActionDialog.MusicActionListener() {
                                @Override
                                public void onDownload() {
                                    try {
                                        // Only URLs beginning with "http" in any letter case,
                                        // which includes "https", are recorded as downloads and
                                        // handed to FileDownloader. A null url throws a
                                        // NullPointerException that is caught and logged.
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
                                    // Media type 2 is the type MainActivity gives the default
                                    // music playlist, so this dialog works with music playlists.
                                    new PlaylistInsertDialog(LocalMenuActivity.this)
                                            .setMediaType(2)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String id) {
                                                    // A null id means a new playlist should be created.
                                                    // The create dialog then makes a type-2 playlist
                                                    // with the entered title, and this code does not add
                                                    // the track to it.
                                                    if (id == null) {
                                                        new PlaylistCreateDialog(LocalMenuActivity.this)
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String title) {
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), title, 2);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {
                                                                    }
                                                                }).show();
                                                    } else {
                                                        // A non-null id names an existing playlist, and the
                                                        // tapped track is added to it.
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
                            })
                            .setShowDownload(false)
                            .setShowDelete(false)
                            .show();
                }

                @Override
                public void onItemClick(Music itemData, int position) {
                    // The whole list the adapter was built with becomes the player queue, so the
                    // tapped row's position is also the queue index to start from.
                    RemoteControl.getInstance().replacePlaylist(items);
                    RemoteControl.getInstance().playIndex(position);
                }
            });

            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }



    private void loadArtists() throws NullPointerException{
        // Follows the same pattern as loadAlbums, with MediaQuery.getAllArtists as the query.
        disposable = Observable.just("artists")
                .map(new Function<String, ArrayList<Artist>>() {
                    @Override
                    public ArrayList<Artist> apply(String s) throws Exception {
                        return MediaQuery.getAllArtists(LocalMenuActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ArrayList<Artist>>() {
                       @Override
                       public void accept(ArrayList<Artist> arrayList) throws Exception {
                           onArtistsLoaded(arrayList);
                       }
                       private void onArtistsLoaded(ArrayList<Artist> items) throws Exception {
                           try {
                               showArtists(items);
                               loadingLayout.setVisibility(View.GONE);
                           } catch (NullPointerException e) {
                               e.printStackTrace();
                           }
                       }

                   },
                        new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onLoadError(throwable);
                                }
                                private void onLoadError(Throwable throwable) throws Exception {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

    }

    private void showArtists(ArrayList<Artist> items) throws NullPointerException {
        if (isFinishing()) {
            return;
        }
        if (adapter == null) {
            adapter = new ArtistAdapter2(items);
            adapter.setListener(new OnItemClickListener<Artist>() {
                @Override
                public void onItemClick(Artist itemData, int position) {
                    // As with albums, the artist is handed over through StateHolder before
                    // LocalArtistContentsActivity starts.
                    StateHolder.getInstance().setItem(itemData);
                    startActivity(new Intent(LocalMenuActivity.this, LocalArtistContentsActivity.class));
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }
}

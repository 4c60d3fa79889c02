/*
 * Shows the user's saved playlists in a vertical list and lets the user open, delete or create
 * them. onCreate inflates the layout, looks up the views and calls loadPlaylists. loadPlaylists
 * reads the playlists from DatabaseManager on an io thread and hands them to bindAdapter on the
 * main thread. The activity keeps its own playlists list, changes it in place on deletes and
 * reloads, and then notifies the adapter. Creating a playlist goes through two dialogs, writes the
 * row and reloads; onDestroy cancels any pending load before it releases the views and the
 * adapter.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowWithSelectionListener;
import com.ralretra.online.offline.musicplayer.free.adapter.UserPlaylistAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.PlayListTypeDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class UserAlbumListActivity extends BaseActivity {
    private RecyclerView recyclerView = null;
    /**
     * Covers the list until the first load finishes or fails, and is shown again while a newly
     * created playlist is reloaded.
     */
    private FrameLayout loadingView = null;

    //data sources
    private Disposable loadDisposable = null;
    /**
     * Created by bindAdapter on the first successful load and reused after that; it is null before
     * then and after onDestroy.
     */
    private BaseListAdapter adapter = null;
    /**
     * The field is never reassigned; each load replaces its contents, so the reference passed to
     * the adapter stays the one the activity edits.
     */
    private ArrayList<UPlaylist> playlists = new ArrayList<UPlaylist>();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inflate layout
        setContentView(R.layout.activity_user_album_list);

        //Initialize all views
        initViews();

        //Load all playlists
        loadPlaylists();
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
        //Cancel loading
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            // Disposing first stops a load that is still running from delivering onPlaylistsLoaded
            // to views that are being torn down.
            loadDisposable.dispose();
            loadDisposable = null;
        }

        //Release recycler view
        if (recyclerView != null) {
            // Detached before release() so the RecyclerView no longer points at an adapter whose
            // data is about to be cleared.
            recyclerView.setAdapter(null);
        }

        //Release adapter
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        //Clear playlists
        if (playlists != null && playlists.size() > 0) {
            playlists.clear();
        }

        super.onDestroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingView = (FrameLayout) findViewById(R.id.layoutLoading);

        // adContainer is inherited rather than declared here; this activity fills it with the
        // banner container from its own layout.
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    private void loadPlaylists() {
        // Each call disposes the earlier load and replaces loadDisposable. The result consumer
        // touches views, so results must arrive on the main thread.
        if (loadDisposable != null) loadDisposable.dispose();
        // The single "data" emission only triggers one run of the query, and queryPlaylists
        // ignores its argument; subscribeOn moves the database read onto an io thread.
        loadDisposable = Observable.just("data").map(new Function() {
            @Override
            public Object apply(final Object o) throws Exception {
                return queryPlaylists((String)o);
            }

            ArrayList<UPlaylist> queryPlaylists(final String s) throws Exception {
                return DatabaseManager.getInstance().getPlaylists(App.getInstance());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onPlaylistsLoaded((ArrayList<UPlaylist>)o);
            }

            void onPlaylistsLoaded(final ArrayList<UPlaylist> list) throws Exception {
                // Any exception thrown while binding is only printed; if it is thrown before the
                // last step, the loading view stays on screen.
                try {
                    //Replace the list contents
                    if (playlists.size() > 0) playlists.clear();
                    // Clear-then-addAll keeps the same list object and drops stale rows: 5 old
                    // playlists followed by 3 loaded ones leaves 3.
                    playlists.addAll(list);

                    //Bind list data
                    bindAdapter();

                    //Hide loading view
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // A failed load leaves playlists and the adapter unchanged and only removes the
                // loading view; no error is shown.
                onLoadError((Throwable)o);
            }

            void onLoadError(final Throwable e) throws Exception {
                //Hide loading view
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the first call builds the adapter and attaches it and a layout manager; later calls
     * hand the refreshed list to the existing adapter.
     */
    private void bindAdapter() throws Exception {
        //Initialize data sources
        if (adapter == null) {
            //Create adapter
            adapter = new UserPlaylistAdapter(playlists);

            //Set OnClickListener
            adapter.setListener(new OnOverflowWithSelectionListener<UPlaylist, Object>() {
                @Override
                public void onOverflow(final UPlaylist playlist, final int position, final ArrayList<Object> items) {
                    // The dialog gets the tapped playlist and the items the adapter passed; only
                    // its delete action is handled here.
                    new PlaylistActionDialog<>(UserAlbumListActivity.this)
                            .setPlaylist(playlist).setItems(items).setListener(new PlaylistActionDialog.OnDeleteListener() {
                                @Override
                                public void onDelete() {
                                    try {
                                        // The database row is deleted by playlist.id before the
                                        // in-memory copy is removed, and notifyItemRemoved uses
                                        // the position captured when the row was bound, so only
                                        // that row is animated out.
                                        DatabaseManager.getInstance().deletePlaylist(App.getInstance(), playlist.id);
                                        playlists.remove(playlist);

                                        if (adapter != null) {
                                            adapter.notifyItemRemoved(position);
                                        }
                                    } catch (final NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }

                @Override
                public void onItemClick(final UPlaylist playlist, final int position) {
                    //Prepare playlist
                    StateHolder.getInstance().setItem(playlist);

                    //Start activity
                    startActivity(new Intent(UserAlbumListActivity.this, UserAlbumContentsActivity.class));
                }
            });

            //Create layout manager
            final LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(playlists);
        }
    }

    /**
     * The type picked in the first dialog is captured by the second dialog's callback and stored
     * with the entered name; cancelling either dialog does nothing.
     */
    public void onCreatePlaylist(final View view) {
        new PlayListTypeDialog(UserAlbumListActivity.this).setCallback(new DialogCallback<Integer>() {
            @Override
            public void onPositive(final Integer type) {
                new PlaylistCreateDialog(UserAlbumListActivity.this).setCallback(new DialogCallback<String>() {
                    @Override
                    public void onPositive(final String name) {
                        //Create playlist
                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, type);

                        //Refresh playlists
                        if (loadingView != null) {
                            // Shown again because only the load's result and error handlers hide
                            // it; the reload starts only after createPlaylist returns.
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        loadPlaylists();
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }

            @Override
            public void onNegative() {

            }
        }).show();
    }
}

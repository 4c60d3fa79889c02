/*
 * Lists the user's playlists, each holding either music tracks or videos, and fills in each row's
 * cover and item count from the database off the main thread. A bind sets the title at once. It
 * then starts a new lookup and keeps its Disposable in the holder. The lookup reads the set's
 * items on an io thread and delivers them on the main thread. There the cover comes from the first
 * item and the subtitle from the count, and the overflow icon is wired to pass the loaded items to
 * the listener.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class UserPlaylistAdapter extends BaseListAdapter<UPlaylist> {

    public UserPlaylistAdapter(ArrayList<UPlaylist> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_list_item, parent, false);
        return new UserAlbumHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserAlbumHolder itemHolder = (UserAlbumHolder) holder;
        // The two fixed ids get their titles from string resources instead of playlist.title.
        final UPlaylist playlist = items.get(position);

        // The built-in favourite sets have fixed ids and no overflow menu
        if (playlist.id.equals("000000000-00-0-0-0")) {
            itemHolder.title.setText(R.string.default_music_set_title);
            itemHolder.overflow.setVisibility(View.GONE);

        } else if (playlist.id.equals("111111111-11-1-1-1")) {
            itemHolder.title.setText(R.string.default_video_set_title);
            itemHolder.overflow.setVisibility(View.GONE);

        } else {
            itemHolder.title.setText(playlist.title);
            // Visibility is set back to VISIBLE here because a recycled holder may come from one
            // of the fixed sets, where the icon was hidden.
            itemHolder.overflow.setVisibility(View.VISIBLE);
        }

        // mediaType 1 is a video set, 2 a music set
        try {
            // Any exception from starting the query is printed and swallowed, so the row's click
            // listener is still attached. A mediaType other than 1 or 2 gets no cover, count or
            // overflow action from this method. A query still running for the set the holder
            // showed before is disposed, so its result cannot land on this row.
            if (itemHolder.query != null) itemHolder.query.dispose();
            if (playlist.mediaType == 1) {
                itemHolder.query = bindVideoPlaylistInfo(playlist, itemHolder, position);
            } else if (playlist.mediaType == 2) {
                itemHolder.query = bindMusicPlaylistInfo(playlist, itemHolder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row tap is attached right away, before the lookup finishes, and passes the position
        // captured at bind time.
        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(playlist, position);
                }
            }
        });
    }

    /**
     * Builds a one-shot chain. just emits the set id, and map runs the database query on an io
     * thread because of subscribeOn. observeOn then moves the result to the main thread so the
     * consumer may touch views. The returned Disposable lets onBindViewHolder cancel the chain
     * when the holder is rebound.
     */
    private Disposable bindMusicPlaylistInfo(final UPlaylist playlist, final UserAlbumHolder itemHolder, final int position) throws Exception {
        return Observable.just(playlist.id)
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String groupId) throws Exception {
                        return queryMusics(groupId);
                    }

                    // Reads the tracks stored under this group id using the application context
                    // from App, so the query does not depend on the row's view.
                    public ArrayList<Music> queryMusics(String groupId) throws Exception {
                        return DatabaseManager.getInstance().getMusicInGroup(App.getInstance(), groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Music>>() {
                    @Override
                    public void accept(ArrayList<Music> list) throws Exception {
                        bindMusics(list);
                    }

                    public void bindMusics(final ArrayList<Music> list) throws Exception {
                        try {
                            // A null or empty result shows the default playlist image and a count
                            // of zero. Otherwise the first track's pic becomes the cover and the
                            // count is the list size, so a set of 3 tracks formats the num string
                            // with 3.
                            if (list != null && list.size() > 0) {
                                ImageLoader.load(itemHolder.cover.getContext(), itemHolder.cover, list.get(0).pic);
                                itemHolder.subtitle.setText(String.format(itemHolder.subtitle.getContext().getString(R.string.num), list.size()));
                            } else {
                                itemHolder.cover.setImageResource(R.mipmap.ic_default_playlist);
                                itemHolder.subtitle.setText(String.format(itemHolder.subtitle.getContext().getString(R.string.num), 0));
                            }
                            // The overflow handler is set only once the items arrive, because it
                            // passes this loaded list to the listener together with the holder's
                            // layout position at tap time.
                            itemHolder.overflow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // A listener that does not implement
                                        // OnOverflowWithSelectionListener makes the cast fail. The
                                        // exception is printed and the tap does nothing.
                                        try {
                                            ((OnOverflowWithSelectionListener) listener).onOverflow(playlist, itemHolder.getLayoutPosition(), list);
                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (NullPointerException e) {
                            // A NullPointerException thrown while filling the row is printed
                            // instead of reaching the subscriber.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Works like bindMusicPlaylistInfo, but queries the videos for the group and binds them the
     * same way.
     */
    private Disposable bindVideoPlaylistInfo(final UPlaylist playlist, final UserAlbumHolder itemHolder, final int position) throws Exception {
        return Observable.just(playlist.id)
                .map(new Function<String, ArrayList<Video>>() {
                    @Override
                    public ArrayList<Video> apply(String groupId) throws Exception {
                        return queryVideos(groupId);
                    }

                    // Reads the videos stored under this group id, using the application context
                    // from App.
                    public ArrayList<Video> queryVideos(String groupId) throws Exception {
                        return DatabaseManager.getInstance().getVideosInGroup(App.getInstance(), groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Video>>() {
                    @Override
                    public void accept(ArrayList<Video> list) throws Exception {
                        bindVideos(list);
                    }

                    public void bindVideos(final ArrayList<Video> list) throws Exception {
                        try {
                            // A null or empty result gives the default image and a count of zero.
                            // Otherwise the row gets the first video's pic and the list size, so 5
                            // videos show a count of 5.
                            if (list != null && list.size() > 0) {
                                ImageLoader.load(itemHolder.cover.getContext(), itemHolder.cover, list.get(0).pic);
                                itemHolder.subtitle.setText(String.format(itemHolder.subtitle.getContext().getString(R.string.num), list.size()));
                            } else {
                                itemHolder.cover.setImageResource(R.mipmap.ic_default_playlist);
                                itemHolder.subtitle.setText(String.format(itemHolder.subtitle.getContext().getString(R.string.num), 0));
                            }
                            // Wired after loading so that the overflow handler can pass this exact
                            // list of videos.
                            itemHolder.overflow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        try {
                                            ((OnOverflowWithSelectionListener) listener).onOverflow(playlist, itemHolder.getLayoutPosition(), list);
                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    class UserAlbumHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView cover;
        public ImageView overflow;
        public TextView title;
        public TextView subtitle;
        /**
         * The lookup currently bound to this holder. It is kept so the next bind can dispose it
         * before starting another.
         */
        public Disposable query;

        /**
         * Finds the row views once per holder. query starts null and is set by the first bind of a
         * music or video set.
         */
        public UserAlbumHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            overflow = itemView.findViewById(R.id.overflow);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Shows playlists as rows with a cover image loaded from the playlist's pic, its name and its
 * subtitle. Each bind fills a recycled holder from items and sets a row tap handler that sends the
 * playlist to listener.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class PlaylistAdapter extends BaseListAdapter<Playlist> {

    public PlaylistAdapter(ArrayList<Playlist> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlists_item, parent, false);
        return new PlaylistItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistItemHolder itemHolder = (PlaylistItemHolder) holder;

        final Playlist playlist = items.get(position);
        // The cover is loaded with the ImageView's own context, so the adapter needs no context of
        // its own.
        ImageLoader.load(itemHolder.cover.getContext(), itemHolder.cover, playlist.pic);
        itemHolder.title.setText(playlist.name);
        itemHolder.subtitle.setText(playlist.subtitle);

        // onItemClick receives the position captured when the row was bound, not the holder's
        // layout position at tap time. When listener is null the tap does nothing.
        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(playlist, position);
                }
            }
        });
    }

    class PlaylistItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        /**
         * Finds the four row views once per holder so that later binds can reuse them.
         */
        public PlaylistItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

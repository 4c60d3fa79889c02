/*
 * Renders playlists for the home screen as a cover, a name and a subtitle, and passes taps to the
 * listener inherited from BaseListAdapter. Like the other list adapters, it looks up each row's
 * views once per holder and refills them on every bind.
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

public final class HomePlaylistAdapter extends BaseListAdapter<Playlist> {
    public HomePlaylistAdapter(final ArrayList<Playlist> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false, so the RecyclerView, not the inflater, adds the row to the list.
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_playlist_item, parent, false);
        return new HomePlaylistViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final HomePlaylistViewHolder viewHolder = (HomePlaylistViewHolder) holder;

        // Reached only for positions below getItemCount, which is 0 when items is null or has been
        // released.
        final Playlist playlist = items.get(position);
        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, playlist.pic);
        viewHolder.title.setText(playlist.name);
        viewHolder.subtitle.setText(playlist.subtitle);
        // Replacing the handler on each bind makes a recycled row report this playlist and its
        // bind-time position; with no listener set, the tap is dropped.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) listener.onItemClick(playlist, position);
            }
        });
    }

    class HomePlaylistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        /**
         * Looking the children up once per holder keeps binding free of findViewById calls.
         */
        public HomePlaylistViewHolder(final View root) {
            super(root);
            rootView = root.findViewById(R.id.rootView);
            cover = root.findViewById(R.id.cover);
            title = root.findViewById(R.id.title);
            subtitle = root.findViewById(R.id.subtitle);
        }
    }
}

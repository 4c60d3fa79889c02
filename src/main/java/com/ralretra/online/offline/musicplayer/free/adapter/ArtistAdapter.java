/*
 * Renders artists as rows with a name and a cover image, and forwards taps to the listener
 * inherited from BaseListAdapter. It follows the same inflate, hold and bind steps as
 * AlbumAdapter, but has no subtitle and loads covers with ImageLoader.loadFiltered.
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
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class ArtistAdapter extends BaseListAdapter<Artist> {
    public ArtistAdapter(final ArrayList<Artist> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_artists_item, parent, false);
        return new ArtistViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ArtistViewHolder viewHolder = (ArtistViewHolder) holder;

        // items is read directly, so binding depends on release() not clearing the list while the
        // RecyclerView still shows rows.
        final Artist artist = items.get(position);
        viewHolder.title.setText(artist.name);
        ImageLoader.loadFiltered(viewHolder.cover.getContext(), viewHolder.cover, artist.pic);
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // position is the one captured at bind time; with a null listener, as before
                // setListener or after release(), the tap does nothing.
                if (listener != null) listener.onItemClick(artist, position);
            }
        });
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public ImageView cover;
        public TextView title;

        public ArtistViewHolder(final View root) {
            super(root);
            rootView = root.findViewById(R.id.rootView);
            cover = root.findViewById(R.id.cover);
            title = root.findViewById(R.id.title);
        }
    }
}

/*
 * Binds a list of Album items to RecyclerView rows inflated from layout_albums_item, showing each
 * album's cover, name and author. onCreateViewHolder inflates a row and caches its views in an
 * AlbumViewHolder. onBindViewHolder fills those views from items at the given position and routes
 * a row tap to the listener; both items and listener are inherited from BaseListAdapter.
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
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class AlbumAdapter2 extends BaseListAdapter<Album> {
    public AlbumAdapter2(ArrayList<Album> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        final Album album = items.get(position);

        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, album.pic);
        viewHolder.title.setText(album.name);
        viewHolder.subtitle.setText(album.author);

        // The listener is set anew on each bind, so a recycled holder never reports its previous
        // album. The position it reports is the one captured at bind time.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(album, position);
                }
            }
        });
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            // The lookups run once per holder, so each bind reuses these references instead of
            // searching the row again.
            rootView = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Renders albums as rows with a cover, a name and an author, and reports taps through the listener
 * inherited from BaseListAdapter. Each holder looks up its child views once; each bind only fills
 * them and sets a click handler.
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

public final class AlbumAdapter extends BaseListAdapter<Album> {
    public AlbumAdapter(final ArrayList<Album> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing the
        // parent still lets the item layout's params resolve against it.
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums_item, parent, false);
        return new AlbumViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

        final Album album = items.get(position);
        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, album.pic);
        viewHolder.title.setText(album.name);
        viewHolder.subtitle.setText(album.author);
        // The handler is replaced on every bind, so a recycled row reports its current album and
        // its bind-time position; taps are dropped while no listener is set or after release().
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) listener.onItemClick(album, position);
            }
        });
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        public AlbumViewHolder(final View root) {
            super(root);
            rootView = root.findViewById(R.id.rootView);
            cover = root.findViewById(R.id.cover);
            title = root.findViewById(R.id.title);
            subtitle = root.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Binds a list of Artist items to rows inflated from local_artist_item, each showing a running
 * number and the artist name. onBindViewHolder fills an ArtistViewHolder from items at the
 * position. It forwards a row tap, with the artist and that position, to the inherited listener
 * when one is set.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;

import java.util.ArrayList;

public final class ArtistAdapter2 extends BaseListAdapter<Artist> {
    public ArtistAdapter2(ArrayList<Artist> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_artist_item, parent, false);
        return new ArtistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
        final Artist artist = items.get(position);

        // Numbers are one-based, so position 0 shows "1" and position 9 shows "10". They follow
        // the bind position, not anything stored in the artist.
        viewHolder.serial.setText(String.valueOf(position + 1));
        viewHolder.title.setText(artist.name);

        // The listener is replaced on every bind, so a recycled row reports its current artist.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(artist, position);
                }
            }
        });
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public TextView serial;
        public TextView title;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            serial = itemView.findViewById(R.id.serial);
            title = itemView.findViewById(R.id.title);
        }
    }
}

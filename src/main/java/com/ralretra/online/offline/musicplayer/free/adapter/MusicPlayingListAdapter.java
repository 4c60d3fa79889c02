/*
 * Shows music tracks as numbered rows with title and author, and highlights the row whose id
 * matches the track given at construction. Each bind fills a recycled holder from items and resets
 * both text colours. It then attaches two tap handlers that send the row's track and its current
 * layout position to listener: the row goes through onItemClick and the overflow icon through
 * onOverflow.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;

import java.util.ArrayList;

public final class MusicPlayingListAdapter extends BaseListAdapter<Music> {
    /**
     * Track to highlight. It is private and set only by the constructor, so a different highlight
     * needs a new adapter. Null highlights no row.
     */
    private Music currentMusic = null;

    public MusicPlayingListAdapter(ArrayList<Music> items, Music currentMusic) {
        super(items);
        this.currentMusic = currentMusic;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_playing_list_item, parent, false);
        return new MusicItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MusicItemHolder itemHolder = (MusicItemHolder) holder;

        final Music music = items.get(position);
        // Rows are numbered from one, so position 0 shows "1" and position 4 shows "5".
        itemHolder.order.setText("" + (position + 1));
        itemHolder.title.setText(music.title);
        itemHolder.subtitle.setText(music.author);

        // Both colours are set on every branch because holders are recycled, and a row that last
        // showed the current track would otherwise keep the highlight. Matching is by id, so every
        // entry sharing the current id is highlighted.
        if (currentMusic != null) {
            if (currentMusic.id.equals(music.id)) {
                itemHolder.title.setTextColor(Color.parseColor("#00ffff"));
                itemHolder.subtitle.setTextColor(Color.parseColor("#00ffff"));
            } else {
                itemHolder.title.setTextColor(Color.parseColor("#ffffff"));
                itemHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
            }
        } else {
            itemHolder.title.setTextColor(Color.parseColor("#ffffff"));
            itemHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
        }

        // If listener is not an OnOverflowClickListener, the cast throws, the exception is dropped
        // and the tap does nothing.
        itemHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(music, itemHolder.getLayoutPosition());
                    } catch (ClassCastException e) {
                    }
                }
            }
        });

        // This passes the position at tap time.
        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(music, itemHolder.getLayoutPosition());
                }
            }
        });
    }

    class MusicItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public TextView order;
        public TextView title;
        public TextView subtitle;
        public ImageView overflow;

        /**
         * Looks up the row's views once per holder, so each bind only sets text, colours and
         * listeners.
         */
        public MusicItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            order = itemView.findViewById(R.id.order);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            overflow = itemView.findViewById(R.id.overflow);
        }
    }
}

/*
 * Shows a queue of videos with the same row layout as the music playing list. Rows are numbered
 * from one, and the entry whose id equals the video passed in at construction is highlighted.
 * Binding resets both text colours on each row and attaches row and overflow tap handlers that
 * report the video and the holder's layout position to listener.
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
import com.ralretra.online.offline.musicplayer.free.bean.Video;

import java.util.ArrayList;

public final class VideoQueueAdapter extends BaseListAdapter<Video> {
    /**
     * Private and set only by the constructor, so the highlight stays fixed for the adapter's
     * life. Null highlights no row.
     */
    private Video currentVideo = null;

    public VideoQueueAdapter(ArrayList<Video> items, Video currentVideo) {
        super(items);
        this.currentVideo = currentVideo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_playing_list_item, parent, false);
        return new VideoItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VideoItemHolder itemHolder = (VideoItemHolder) holder;

        final Video video = items.get(position);
        // Position 0 is shown as "1".
        itemHolder.order.setText("" + (position + 1));
        itemHolder.title.setText(video.title);
        itemHolder.subtitle.setText(video.artist);

        // Both branches set colours because holders are recycled, and a non-current row rebound
        // from the current one would otherwise stay highlighted. Several entries with the current
        // id would all be highlighted.
        if (currentVideo != null) {
            if (currentVideo.id.equals(video.id)) {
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

        itemHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A listener that is not an OnOverflowClickListener makes the cast throw. The
                    // exception is dropped and nothing happens.
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(video, itemHolder.getLayoutPosition());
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
                    listener.onItemClick(video, itemHolder.getLayoutPosition());
                }
            }
        });
    }

    class VideoItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public TextView order;
        public TextView title;
        public TextView subtitle;
        public ImageView overflow;

        /**
         * Uses the same view ids as the music playing list row, since both use that layout.
         */
        public VideoItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            order = itemView.findViewById(R.id.order);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            overflow = itemView.findViewById(R.id.overflow);
        }
    }
}

/*
 * Shows videos as numbered rows, highlights the one the video player reports as current, and
 * follows changes to it while attached. The constructor sets the first highlight from
 * VideoPlayerManager. While the adapter is attached to a RecyclerView it is registered with
 * MediaChangeNotifier, and each non-null video change replaces the highlight and rebinds every
 * row. Taps on a row or its overflow icon send the video and its layout position at tap time to
 * listener.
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
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.tracking.MediaChangeNotifier;

import java.util.ArrayList;

public final class VideoListAdapter extends BaseListAdapter<Video> implements MediaChangeNotifier.MediaChangeListener {
    /**
     * Video to highlight. It starts as the player's current video, may be null, and is replaced
     * only by onVideoChanged.
     */
    private Video currentVideo = null;

    public VideoListAdapter(ArrayList<Video> items) {
        super(items);
        currentVideo = VideoPlayerManager.getInstance().getCurrentVideo();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered here and removed in onDetachedFromRecyclerView, so the adapter asks for
        // change notices only while a RecyclerView shows it.
        MediaChangeNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        MediaChangeNotifier.getInstance().removeListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contents_item, parent, false);
        return new ContentsItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ContentsItemHolder itemHolder = (ContentsItemHolder) holder;

        final Video video = items.get(position);
        // Rows are numbered from one, so position 2 shows "3".
        itemHolder.order.setText("" + (position + 1));
        itemHolder.title.setText(video.title);
        itemHolder.subtitle.setText(video.artist);

        // Colours are set on every path so that a recycled holder never keeps an old highlight.
        // Rows match the current video by id.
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

        // If listener is not an OnOverflowClickListener, the cast fails, the exception is dropped
        // and the tap has no effect.
        itemHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(video, itemHolder.getLayoutPosition());
                    } catch (ClassCastException e) {
                    }
                }
            }
        });

        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(video, itemHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public void onVideoChanged(Video video) {
        // A null video is ignored, so the previous highlight stays.
        if (video == null) {
            return;
        }
        this.currentVideo = video;
        // notifyDataSetChanged rebinds every row, because both the old and the new current row
        // need new colours and their positions are not tracked.
        VideoListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Music changes do not affect this list, so this callback does nothing.
     */
    @Override
    public void onMusicChanged(Music music) {
    }

    class ContentsItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public TextView order;
        public TextView title;
        public TextView subtitle;
        public ImageView overflow;

        public ContentsItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            order = itemView.findViewById(R.id.order);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            overflow = itemView.findViewById(R.id.overflow);
        }
    }
}

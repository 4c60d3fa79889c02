/*
 * Shows a list of Video items with cover, title and artist, reusing the layout_home_daily_item
 * row, and colours the row of the current video. currentVideo is seeded from VideoPlayerManager at
 * construction. It is replaced by onVideoChanged while the adapter is attached and registered with
 * MediaChangeNotifier, and each replacement rebinds all rows. Row taps go to the inherited
 * listener, and overflow taps reach it only if it also implements OnOverflowClickListener.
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
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class VideoAdapter extends BaseListAdapter<Video> implements MediaChangeNotifier.MediaChangeListener{
    /**
     * While this is null, every row uses the normal colours.
     */
    private Video currentVideo = null;

    public VideoAdapter(ArrayList<Video> items) {
        super(items);
        currentVideo = VideoPlayerManager.getInstance().getCurrentVideo();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each addListener on attach is paired with a removeListener on detach.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_daily_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        final Video video = items.get(position);

        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, video.pic);
        viewHolder.title.setText(video.title);
        viewHolder.subtitle.setText(video.artist);

        if(null != currentVideo){
            // Ids are compared with equals, so currentVideo.id must be non-null. A match turns
            // both texts cyan.
            if(currentVideo.id.equals(video.id)){
                viewHolder.title.setTextColor(Color.parseColor("#00ffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#00ffff"));
            }else{
                // Each branch sets both colours because recycled holders keep the previous row's
                // colours. The subtitle white has alpha 7D.
                viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
            }
        }else{
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
        }

        // Reports the bind-time position. It is replaced on each bind, so a recycled row reports
        // its current video.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(video, position);
                }
            }
        });

        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // A listener that does not implement OnOverflowClickListener fails the raw
                    // cast, and the swallowed ClassCastException makes the tap a no-op.
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(video, position);
                    } catch (ClassCastException ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void onVideoChanged(Video video) {
        // A null video is ignored, and the last highlight stays. Unlike the music adapters, the
        // update and notifyDataSetChanged run directly on whatever thread the notifier calls from.
        if(video == null){
            return;
        }
        currentVideo = video;
        // A full rebind recolours both the old and the new current row.
        notifyDataSetChanged();
    }

    /**
     * Music changes do not affect this list.
     */
    @Override
    public void onMusicChanged(Music music) {

    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView cover;
        public ImageView overflow;
        public TextView title;
        public TextView subtitle;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            overflow = itemView.findViewById(R.id.overflow);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Lists recently played media, where each entry holds either a video or a music track, and starts
 * playback when a row is tapped. The bind reads title, subtitle and cover from whichever media
 * object mediaType selects. A tap replaces the matching player's playlist with a one-item list of
 * that entry and plays index 0. It calls the player singletons directly rather than going through
 * listener.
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
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Recent;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class RecentAdapter extends BaseListAdapter<Recent> {

    public RecentAdapter(ArrayList<Recent> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_item, parent, false);
        return new RecentItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecentItemHolder itemHolder = (RecentItemHolder) holder;
        // For a video entry the subtitle comes from artist, and for music from author. Both kinds
        // take their cover from the media object's pic.
        final Recent recent = items.get(position);

        // mediaType 1 is a video, 2 a music track
        if (recent.mediaType == 1) {
            itemHolder.title.setText(recent.video.title);
            itemHolder.subtitle.setText(recent.video.artist);
            ImageLoader.load(itemHolder.cover.getContext(), itemHolder.cover, recent.video.pic);

        } else if (recent.mediaType == 2) {
            itemHolder.title.setText(recent.music.title);
            itemHolder.subtitle.setText(recent.music.author);
            ImageLoader.load(itemHolder.cover.getContext(), itemHolder.cover, recent.music.pic);
        }

        // The handler reads mediaType at tap time from the same recent object captured at bind, so
        // a tap always plays the entry the row was bound with.
        itemHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recent.mediaType == 1) {
                    // A new one-item list is built on each tap. setPlaylist runs before playAt(0)
                    // so that index 0 refers to this video and not to the previous playlist.
                    ArrayList<Video> list = new ArrayList<>();
                    list.add(recent.video);

                    VideoPlayerManager.getInstance().setPlaylist(list);
                    VideoPlayerManager.getInstance().playAt(0);

                } else if (recent.mediaType == 2) {
                    // Music follows the same order: the queue is replaced first, then index 0 is
                    // played.
                    ArrayList<Music> list = new ArrayList<>();
                    list.add(recent.music);

                    RemoteControl.getInstance().replacePlaylist(list);
                    RemoteControl.getInstance().playIndex(0);
                }
            }
        });
    }

    class RecentItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        public RecentItemHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

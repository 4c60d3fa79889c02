/*
 * Shows a list of Music items as rows with cover, title and author, and colours the row of the
 * music currently playing. The adapter seeds currentMusic from RemoteControl when it is built and
 * registers with MediaChangeNotifier while attached to a RecyclerView. On each music change it
 * stores the new track and rebinds every row, so onBindViewHolder can compare each item's id
 * against it. Row taps go to the inherited listener, and overflow taps reach it only when it also
 * implements OnOverflowClickListener.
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
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.tracking.MediaChangeNotifier;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

import java.util.ArrayList;

public final class DailyMusicAdapter extends BaseListAdapter<Music> implements MediaChangeNotifier.MediaChangeListener{
    /**
     * The track used for highlighting. While it is null, every row keeps the normal colours.
     */
    private Music currentMusic = null;

    public DailyMusicAdapter(ArrayList<Music> items) {
        super(items);
        currentMusic = RemoteControl.getInstance().getCurrentMusic();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listening starts on attach and stops on detach, so each addListener here is paired with
        // a removeListener.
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
        return new DailyMusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DailyMusicViewHolder viewHolder = (DailyMusicViewHolder) holder;
        final Music music = items.get(position);

        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, music.pic);
        viewHolder.title.setText(music.title);
        viewHolder.subtitle.setText(music.author);

        if(null != currentMusic){
            // Ids are compared with equals, so currentMusic.id must be non-null. A match turns the
            // title and subtitle cyan.
            if(currentMusic.id.equals(music.id)){
                viewHolder.title.setTextColor(Color.parseColor("#00ffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#00ffff"));
            }else{
                // Colours are reset in every branch because a recycled holder keeps the colours of
                // the row it showed before. The subtitle uses white with alpha 7D.
                viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
            }
        }else{
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(music, position);
                }
            }
        });

        // The raw cast to OnOverflowClickListener throws ClassCastException when the listener does
        // not implement it, and the empty catch turns that tap into a no-op.
        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(music, position);
                    } catch (ClassCastException ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void onMusicChanged(final Music music){
        // The update runs later, from a Runnable posted to MainHandler. So currentMusic is written
        // and notifyDataSetChanged is called there, not on the notifier's calling thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null track is ignored, so the previous highlight stays.
                if(music == null){
                    return;
                }
                currentMusic = music;
                // Rebinding every row recolours both the old and the new current track.
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Video changes do not affect this list.
     */
    @Override
    public void onVideoChanged(Video video) {

    }

    class DailyMusicViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView cover;
        public ImageView overflow;
        public TextView title;
        public TextView subtitle;

        public DailyMusicViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            overflow = itemView.findViewById(R.id.overflow);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Shows a numbered list of Music items with title and author, colouring the row whose id matches
 * the music currently playing. currentMusic is seeded from RemoteControl in the constructor. It is
 * replaced through MediaChangeNotifier callbacks while the adapter is attached to a RecyclerView,
 * and each replacement rebinds all rows. Tap handlers for the row and its overflow button are set
 * anew on each bind.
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
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

import java.util.ArrayList;

public final class MusicListAdapter extends BaseListAdapter<Music> implements MediaChangeNotifier.MediaChangeListener{
    /**
     * Null until the constructor or onMusicChanged sets it. While it is null, every row uses the
     * normal colours.
     */
    private Music currentMusic = null;

    public MusicListAdapter(ArrayList<Music> items) {
        super(items);
        currentMusic = RemoteControl.getInstance().getCurrentMusic();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listening is tied to attach and detach, so each addListener here is paired with a
        // removeListener in onDetachedFromRecyclerView.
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
        return new MusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MusicViewHolder viewHolder = (MusicViewHolder) holder;
        final Music music = items.get(position);

        // Numbering is one-based, so position 0 shows "1". The number comes from the bind
        // position, so it changes when rows shift and are rebound.
        viewHolder.order.setText("" + (position + 1));
        viewHolder.title.setText(music.title);
        viewHolder.subtitle.setText(music.author);

        if(null != currentMusic){
            // Matching uses equals on ids, so currentMusic.id must be non-null. A match colours
            // the title and subtitle cyan.
            if(currentMusic.id.equals(music.id)){
                viewHolder.title.setTextColor(Color.parseColor("#00ffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#00ffff"));
            }else{
                // Every branch sets both colours because a recycled holder keeps the colours from
                // its previous row. The subtitle white carries alpha 7D.
                viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
            }
        }else{
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
        }

        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Overflow and the row click below report getLayoutPosition at tap time. A
                    // listener not implementing OnOverflowClickListener makes this tap a no-op.
                    try {
                        ((OnOverflowClickListener) listener).onOverflow(music, viewHolder.getLayoutPosition());
                    } catch (ClassCastException ignored) {
                    }
                }
            }
        });
        // Replaced on each bind, so a recycled holder never reports the music it showed earlier.
        viewHolder.rootView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(music, viewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public void onMusicChanged(final Music music) {
        // The state change and notifyDataSetChanged run from a Runnable posted to MainHandler, not
        // on the notifier's calling thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null track is ignored, and the last highlight stays.
                if(music == null){
                    return;
                }
                currentMusic = music;
                // A full rebind lets both the previously and the newly highlighted rows recolour.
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

    /**
     * Caches the row's views once, so each bind reuses them.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView order;
        public TextView title;
        public TextView subtitle;
        public ImageView overflow;

        public MusicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            order = itemView.findViewById(R.id.order);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            overflow = itemView.findViewById(R.id.overflow);
        }
    }
}

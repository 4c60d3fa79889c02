/*
 * Lists music tracks for the home screen and highlights the one that is playing. The highlight
 * comes from currentMusic, which is read from RemoteControl when the adapter is built and updated
 * by MediaChangeNotifier while the adapter is attached to a RecyclerView. Row taps go to the
 * inherited listener; overflow taps go to the same listener cast to OnOverflowClickListener.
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

public final class HomeDailyAdapter extends BaseListAdapter<Music> implements MediaChangeNotifier.MediaChangeListener {
    //Currently playing music
    private Music currentMusic = null;

    public HomeDailyAdapter(final ArrayList<Music> items) {
        super(items);
        // Reading it here lets the first bind highlight the playing track before any change notice
        // arrives; a null result means no row is highlighted.
        currentMusic = RemoteControl.getInstance().getCurrentMusic();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter listens only while attached, so setting a different adapter or null on the
        // RecyclerView detaches it and removes the listener.
        MediaChangeNotifier.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        MediaChangeNotifier.getInstance().removeListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_daily_item, parent, false);
        return new HomeDailyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final HomeDailyViewHolder viewHolder = (HomeDailyViewHolder) holder;

        final Music music = items.get(position);
        ImageLoader.load(viewHolder.cover.getContext(), viewHolder.cover, music.pic);
        viewHolder.title.setText(music.title);
        viewHolder.subtitle.setText(music.author);

        // Rows are matched by id, and both colors are set in every branch because holders are
        // recycled; without the reset, a row reused for another track would keep the cyan
        // highlight.
        if (currentMusic != null) {
            if (currentMusic.id.equals(music.id)) {
                viewHolder.title.setTextColor(Color.parseColor("#00ffff"));
                viewHolder.subtitle.setTextColor(Color.parseColor("#00ffff"));
            } else {
                viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
                // The subtitle's white has alpha 7D, 125 of 255, which makes it about half
                // transparent.
                viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
            }
        } else {
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.subtitle.setTextColor(Color.parseColor("#7Dffffff"));
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) listener.onItemClick(music, position);
            }
        });
        viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cast requires the listener set on this adapter to also implement
                // OnOverflowClickListener; otherwise a tap here throws ClassCastException.
                if (listener != null)
                    ((OnOverflowClickListener) listener).onOverflow(music, position);
            }
        });
    }

    @Override
    public void onMusicChanged(final Music music) {
        // The update is posted to MainHandler instead of being applied on the caller's thread, and
        // a null music is ignored, which keeps the last highlight. The whole list is redrawn
        // because the positions of the old and new rows are not tracked.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (music == null) return;
                currentMusic = music;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onVideoChanged(final Video video) {
        //Video changes are ignored
    }

    class HomeDailyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public ImageView cover;
        public ImageView overflow;
        public TextView title;
        public TextView subtitle;

        public HomeDailyViewHolder(final View root) {
            super(root);
            rootView = root.findViewById(R.id.rootView);
            cover = root.findViewById(R.id.cover);
            overflow = root.findViewById(R.id.overflow);
            title = root.findViewById(R.id.title);
            subtitle = root.findViewById(R.id.subtitle);
        }
    }
}

/*
 * Binds a list of Rank items to rows inflated from layout_home_rank_item, each showing a cover,
 * name and subtitle. onBindViewHolder fills a RankViewHolder from items at the position. It
 * forwards row taps, with the rank and that position, to the inherited listener when one is set.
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
import com.ralretra.online.offline.musicplayer.free.bean.Rank;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;

import java.util.ArrayList;

public final class RankAdapter extends BaseListAdapter<Rank> {
    public RankAdapter(ArrayList<Rank> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so RecyclerView attaches it
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_rank_item, parent, false);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RankViewHolder rankViewHolder = (RankViewHolder) holder;
        final Rank rank = items.get(position);

        ImageLoader.load(rankViewHolder.cover.getContext(),rankViewHolder.cover, rank.pic);
        // 开始初始化控件
        rankViewHolder.title.setText(rank.name);
        rankViewHolder.subtitle.setText(rank.subtitle);

        // 开始设置监听器
        rankViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at this bind. The listener is replaced on each
                // bind, so a recycled row never reports an older rank, and a null listener makes
                // taps no-ops.
                if (listener != null) {
                    listener.onItemClick(rank, position);
                }
            }
        });
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;

        public RankViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }
}

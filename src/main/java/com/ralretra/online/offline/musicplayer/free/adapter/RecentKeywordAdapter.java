/*
 * Shows saved search keywords as a list of single text rows and reports a tapped keyword to
 * listener.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;

import java.util.ArrayList;

public class RecentKeywordAdapter extends BaseListAdapter<String> {

    public RecentKeywordAdapter(ArrayList<String> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_histroy_item, parent, false);
        return new SearchHistoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryHolder viewHolder = (SearchHistoryHolder) holder;
        final String keyword = items.get(position);
        // Only the text view takes taps, not the whole row. The handler passes the keyword and the
        // position captured at bind time, and does nothing when listener is null.
        viewHolder.text.setText(keyword);
        viewHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(keyword, position);
                }
            }
        });
    }

    class SearchHistoryHolder extends RecyclerView.ViewHolder {
        public TextView text;

        /**
         * Looks up the single text view once per holder.
         */
        public SearchHistoryHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.item);
        }
    }
}

/*
 * Shows a list of strings, one TextView per row from lenovo_search_item. A tap on that text is
 * reported to the inherited listener with the string and its bind-time position.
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

public final class SearchAdapter extends BaseListAdapter<String> {
    public SearchAdapter(ArrayList<String> items) {
        super(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView attaches the inflated row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lenovo_search_item, parent, false);
        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchViewHolder viewHolder = (SearchViewHolder) holder;
        final String text = items.get(position);

        viewHolder.itemText.setText(text);

        // 开始设置监听器
        viewHolder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op. The handler is replaced on each bind, so
                // a recycled row reports its current string.
                if (listener != null) {
                    listener.onItemClick(text, position);
                }
            }
        });
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }
}

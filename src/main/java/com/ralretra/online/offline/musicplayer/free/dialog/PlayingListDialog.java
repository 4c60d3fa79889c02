/*
 * Bottom sheet showing the current play queue from RemoteControl. initViews fills the list through
 * refreshList, which creates the adapter and wires the RecyclerView on first use and only swaps
 * items after that. Removing an item, playing an item and clearing all go through RemoteControl
 * first and then update the local list and adapter. dismiss detaches and releases the adapter.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicPlayingListAdapter;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;

import java.util.ArrayList;
import java.util.List;

public final class PlayingListDialog extends BottomSheetBaseDialog{
    private RecyclerView recyclerView;
    private BaseListAdapter adapter = null;

    public PlayingListDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected void initViews() {
        try {
            recyclerView = findViewById(R.id.recyclerView);
            List<Music> playlist = RemoteControl.getInstance().getPlaylist();
            // A null or empty queue leaves the list without an adapter until refreshList is called
            // again.
            if(playlist != null && playlist.size() > 0){
                refreshList(playlist);
            }
            findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The player queue is cleared first and then the local list the adapter
                        // shows; any exception is logged and the sheet still closes.
                        RemoteControl.getInstance().clearPlaylist();
                        playlist.clear();
                        refreshList(playlist);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    dismiss();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_music_playing_list_dialog;
    }

    @Override
    public void dismiss() {
        if(recyclerView != null){
            // The adapter is detached from the RecyclerView before it is released.
            recyclerView.setAdapter(null);
        }
        if(adapter != null){
            adapter.release();
            adapter = null;
        }
        super.dismiss();
    }

    /**
     * The list is cast to ArrayList, so a queue of another List type throws ClassCastException,
     * which the callers' catch blocks log.
     */
    private void refreshList(List<Music> playlist) throws NullPointerException{
        if(adapter == null){
            adapter = new MusicPlayingListAdapter((ArrayList<Music>) playlist, RemoteControl.getInstance().getCurrentMusic());
            adapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(Music music, int position) {
                    try {
                        // The player drops the track before the local list does, and then the
                        // adapter is told which rows moved.
                        RemoteControl.getInstance().removeMusic(music);
                        playlist.remove(music);
                        adapter.notifyItemRemoved(position);
                        // Rebinds rows from position to the end so their indexes match again; for
                        // example, removing row 1 of 5 leaves 4 rows and rebinds rows 1 to 3.
                        adapter.notifyItemRangeChanged(position, playlist.size() - position);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // Plays by row position, which relies on that position matching the queue
                    // index.
                    RemoteControl.getInstance().playIndex(position);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems((ArrayList<Music>) playlist);
        }
    }
}

/*
 * Lets the user pick a saved playlist of one media type. initViews runs from
 * BaseDialog.setContentView during creation. It can switch the window to an overlay, wires the
 * buttons, and loads playlists of mediaType from DatabaseManager into a UserPlaylistAdapter.
 * Picking a row sends that playlist's id to the inherited callback, positive sends null, and
 * negative only closes. setMediaType and setOverlay must be called before show because initViews
 * reads them once.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnItemClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.UserPlaylistAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.UPlaylist;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

import java.util.ArrayList;

public final class PlaylistInsertDialog extends BaseDialog{
    private RecyclerView recyclerView;
    /**
     * Media type passed to getPlaylistsByType; it defaults to 1.
     */
    private int mediaType = 1;
    private ArrayList<UPlaylist> playlists = null;
    private BaseListAdapter adapter = null;
    private boolean showAsOverlay = false;

    public PlaylistInsertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        if(showAsOverlay){
            // shown above other apps, so the window needs an overlay type
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Repeats BaseDialog's 90% width in the attributes that are written back with the new
            // window type.
            lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.9f);
            // API 26 and later require TYPE_APPLICATION_OVERLAY for overlay windows; older
            // versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            getWindow().setAttributes(lp);
        }

        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positive sends null as its data, unlike a row tap, which sends the playlist id.
                if(callback != null){
                    callback.onPositive(null);
                }
                dismiss();
            }
        });

        // A database or adapter failure is logged and leaves the list unfilled; the buttons still
        // work because they are wired above.
        try {
            playlists = DatabaseManager.getInstance().getPlaylistsByType(App.getInstance(), mediaType);
            setupAdapter();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.playlist_insert_dialog;
    }

    public PlaylistInsertDialog setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    private void setupAdapter() throws Exception{
        // The adapter is built once, and later calls only replace its items.
        if(adapter == null){
            adapter = new UserPlaylistAdapter(playlists);
            adapter.setListener(new OnItemClickListener<UPlaylist>() {
                @Override
                public void onItemClick(UPlaylist data, int position) {
                    // The row's playlist id is the callback data, and dismiss follows because it
                    // clears callback.
                    if(callback != null){
                        callback.onPositive(data.id);
                    }
                    dismiss();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(playlists);
        }
    }

    public PlaylistInsertDialog setOverlay(boolean overlay){
        this.showAsOverlay = overlay;
        return this;
    }

    @Override
    public void dismiss() {
        // Detaches and releases the adapter and empties the playlist list before closing; errors
        // here are logged so the dialog still dismisses.
        try {
            if(recyclerView != null){
                recyclerView.setAdapter(null);
            }
            if(adapter != null){
                adapter.release();
                adapter = null;
            }
            if(playlists != null){
                playlists.clear();
                playlists = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();
    }
}

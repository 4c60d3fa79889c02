/*
 * Shows the library screen: four entry rows that open other activities, and a three-column grid of
 * recent items read from the database. When the view is created, loadRecent queries the recents on
 * an io thread and passes the list to onRecentChanged on the main thread. The fragment also
 * registers with RecentNotifier, so later changes arrive through that same method. onRecentChanged
 * refills recentList, and updateRecentAdapter either sets up the grid once or hands the refilled
 * list to the existing adapter. onDestroyView undoes the registration, the subscription and the
 * adapter, so a recreated view starts again from a null adapter.
 */
package com.ralretra.online.offline.musicplayer.free.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.DownloadActivity;
import com.ralretra.online.offline.musicplayer.free.LocalMenuActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.UserAlbumListActivity;
import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.RecentAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseFragment;
import com.ralretra.online.offline.musicplayer.free.bean.Recent;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.natural.ReferrerHelper;
import com.ralretra.online.offline.musicplayer.free.tracking.RecentNotifier;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;

public class LibraryFragment extends BaseFragment implements View.OnClickListener, RecentNotifier.RecentListener {

    private RecyclerView recentRecycler;
    private LinearLayout downloadLayout;

    /**
     * Holds the subscription of the background recents query so onDestroyView can dispose it and
     * no result is delivered to a view that is gone.
     */
    private io.reactivex.disposables.Disposable disposable = null;
    /**
     * Backing list for the grid; it is cleared and refilled in place, and the adapter receives
     * this same object both when it is created and on each setItems call.
     */
    private ArrayList<Recent> recentList = new ArrayList<>();
    private BaseListAdapter recentAdapter = null;
    /**
     * When not null, this entry is put first in recentList, ahead of the queried items, on each
     * refresh.
     */
    private Recent pinnedRecent = null;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_library, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first query and any later notifier event both end in onRecentChanged, which rebuilds
        // recentList as a whole each time.
        loadRecent();
        RecentNotifier.getInstance().addListener(this);

        // The download row is shown only when the media type in StateHolder is "2"; any other
        // value hides it.
        if (StateHolder.getInstance().getMediaType().equals("2")) {
            if (downloadLayout != null) {
                downloadLayout.setVisibility(View.VISIBLE);
            }
            // the download entry is reported only once
            if (SharedPrefs.getBoolean(getContext(), "_track_download_once_", true)) {
                // The flag defaults to true and is cleared only when reportAdInstall returns "1".
                // Until then this check repeats on every view creation; once the flag is cleared,
                // neither event is logged again.
                if (ReferrerHelper.reportAdInstall(getContext()).equals("1")) {
                    SharedPrefs.putValue(getContext(), "_track_download_once_", false);
                    com.android.client.EventTracker.countEvent("user_open_download");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("user_open_download", null);
                }
            }
        } else {
            if (downloadLayout != null) {
                downloadLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps notifier events from reaching onRecentChanged after the view
        // has been torn down.
        RecentNotifier.getInstance().removeListener(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (recentRecycler != null) {
            // The recycler drops the adapter before it is released, and nulling the field makes
            // the next updateRecentAdapter build a new adapter and repeat the grid setup.
            recentRecycler.setAdapter(null);
        }
        if (recentAdapter != null) {
            recentAdapter.release();
            recentAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void initViews() {
        contentView.findViewById(R.id.layoutPlayList).setOnClickListener(this);
        contentView.findViewById(R.id.layoutTracks).setOnClickListener(this);
        contentView.findViewById(R.id.layoutArtist).setOnClickListener(this);

        // Kept in a field because onViewCreated switches its visibility.
        downloadLayout = (LinearLayout) contentView.findViewById(R.id.layoutDownload);
        downloadLayout.setOnClickListener(this);

        recentRecycler = (RecyclerView) contentView.findViewById(R.id.recentRecycler);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The playlist row and the two local rows differ only in their target activity and the
        // "type" extra they send; the download row sends no extra. Clicks from any other view
        // match no case and do nothing.
        switch (v.getId()) {
            case R.id.layoutPlayList:
                intent = new Intent(getContext(), UserAlbumListActivity.class);
                intent.putExtra("type", "play_list");
                startActivity(intent);
                break;
            case R.id.layoutTracks:
                intent = new Intent(getContext(), LocalMenuActivity.class);
                intent.putExtra("type", "tracks");
                startActivity(intent);
                break;
            case R.id.layoutArtist:
                intent = new Intent(getContext(), LocalMenuActivity.class);
                intent.putExtra("type", "artist");
                startActivity(intent);
                break;
            case R.id.layoutDownload:
                intent = new Intent(getContext(), DownloadActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * On the first call it builds the adapter over recentList and sets up the grid: three columns,
     * 16dp converted to pixels as spacing, no fixed size, and nested scrolling turned off. Later
     * calls only pass the list to setItems, so the layout manager and decoration are added once;
     * offsets from a second decoration would add to the first.
     */
    private void updateRecentAdapter() throws Exception {
        if (recentAdapter == null) {
            recentAdapter = new RecentAdapter(recentList);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recentRecycler.setLayoutManager(layoutManager);

            int itemSpacing = DisplayUtils.dpToPx(getContext(), 16);
            recentRecycler.addItemDecoration(new ItemSpacingDecoration(itemSpacing));
            recentRecycler.setHasFixedSize(false);
            recentRecycler.setNestedScrollingEnabled(false);
            recentRecycler.setAdapter(recentAdapter);
        } else {
            recentAdapter.setItems(recentList);
        }
    }

    /**
     * The emitted empty string only starts the chain: queryRecents ignores its argument and reads
     * the recents through DatabaseManager. The returned Disposable is stored so onDestroyView can
     * end the query.
     */
    private void loadRecent() {
        // query the recents in the background and deliver them on the main thread
        disposable = Observable
                .just("")
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return queryRecents((String) o);
                    }

                    public ArrayList<Recent> queryRecents(String str) throws Exception {
                        return DatabaseManager.getInstance().getRecents(App.getInstance());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ArrayList<Recent>) o);
                    }

                    public void handleResult(ArrayList<Recent> data) throws Exception {
                        onRecentChanged(data);
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * An empty list leaves the current grid as it is, so an update with 0 items keeps the old
     * recents on screen. Otherwise recentList is emptied and refilled with pinnedRecent, when set,
     * followed by data; 5 queried items plus a pinned one give 6 cells. Exceptions from the
     * adapter update are printed and swallowed.
     */
    @Override
    public void onRecentChanged(ArrayList<Recent> data) {
        try {
            if (data.size() > 0) {
                if (recentList.size() > 0) {
                    recentList.clear();
                }
                if (pinnedRecent != null) {
                    recentList.add(pinnedRecent);
                }
                recentList.addAll(data);
                updateRecentAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every item the same offset on all four sides. Because the offsets of neighbouring
     * items add up, two adjacent cells end up 2 × spacing apart, which is 32dp with the 16dp used
     * here, while the outer edges get 16dp.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing = 0;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}

/*
 * Shows one playlist and pages its tracks in from the network. initListeners reads the Playlist
 * that PlaylistsActivity stored in StateHolder, fills the header through initContent, then calls
 * loadPage. Each page request is tagged getMussetData, and its response is posted to the main
 * thread, where the base class's onDataLoaded or onLoadFailed handles it. onDestroy cancels
 * requests under that same tag.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.base.BaseContentsActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PlaylistContentsActivity extends BaseContentsActivity {

    private ImageView coverImage, blurBackground;
    private TextView titleText, subtitleText;
    /**
     * Read from StateHolder once per creation; if nothing was stored it is null, the header stays
     * empty and the first load fails.
     */
    private Playlist playlist = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_contents);

        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The tag must match the one passed to get below. Otherwise the pending request is not
        // cancelled and its callback can run after the activity is gone.
        HttpClient.getInstance().cancelRequests("getMussetData");
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        blurBackground = (ImageView) findViewById(R.id.blurBackground);
        coverImage = (ImageView) findViewById(R.id.cover);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingFooter = (FrameLayout) findViewById(R.id.layoutLoading);
        scrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        // The base class's endless-scroll listener is attached to the nested scroll view, so
        // scroll events come from it rather than from the RecyclerView.
        scrollView.setOnScrollChangeListener(endlessScrollListener);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void initListeners() {
        playlist = (Playlist) StateHolder.getInstance().getItem();

        initContent();
        try {
            // loadPage dereferences playlist.id, so a missing playlist throws here. The catch
            // turns that into onLoadFailed, and the screen shows a failed load instead of
            // crashing.
            loadPage();
        } catch (NullPointerException e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    @Override
    protected void initContent() {
        try {
            titleText.setText(playlist.name);
            subtitleText.setText(playlist.subtitle);
            ImageLoader.load(this, coverImage, playlist.pic);
            // The WeakReference is read back at once, so loadPalette receives the same view the
            // field holds.
            ImageLoader.loadPalette(this, new WeakReference<>(blurBackground).get(), playlist.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadPage() {
        if (endlessScrollListener != null) {
            // Marks a request as in flight before it is sent; this happens even when the lines
            // below then throw on a null playlist.
            endlessScrollListener.setLoading(true);
        }

        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("id", playlist.id);
        // page is the base class's page counter sent as text; pageSize is fixed at 12.
        params.put("page", "" + page);
        params.put("pageSize", "12");
        HttpClient.getInstance().get("http://api.tunes.example/Xcxmusicapi/getMussetData", params, "getMussetData", new ResponseCallback() {

            @Override
            public void onSuccess(final String response) {
                try {
                    // The callbacks are not assumed to run on the main thread, so each posts its
                    // work through runOnUiThread; the catch blocks only cover exceptions raised
                    // while posting.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onDataLoaded(response);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                try {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onLoadFailed();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

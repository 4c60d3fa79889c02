/*
 * Works like PlaylistContentsActivity but for a chart. It reads the Rank held as StateHolder's
 * item, fills the header, and pages tracks in from the getGlobalData endpoint under a tag of the
 * same name. Responses reach the base class's onDataLoaded or onLoadFailed on the main thread, and
 * onDestroy cancels whatever is still pending under that tag.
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
import com.ralretra.online.offline.musicplayer.free.bean.Rank;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RankContentsActivity extends BaseContentsActivity {

    private ImageView coverImage, blurBackground;
    private TextView titleText, subtitleText;
    /**
     * Null if StateHolder holds no item. An item of another type makes the cast in initListeners
     * throw ClassCastException, which the catch there does not cover.
     */
    private Rank rank = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_contents);

        // initViews must run first, because initContent writes to the views it looks up.
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the cancel. The tag must still match the one passed to
        // get below, or the pending request keeps running.
        super.onDestroy();
        HttpClient.getInstance().cancelRequests("getGlobalData");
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
        scrollView.setOnScrollChangeListener(endlessScrollListener);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void initListeners() {
        rank = (Rank) StateHolder.getInstance().getItem();

        initContent();
        try {
            // loadPage throws on a null rank when it reads rank.id; the catch reports that as a
            // failed load.
            loadPage();
        } catch (NullPointerException e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    @Override
    protected void initContent() {
        try {
            titleText.setText(rank.name);
            subtitleText.setText(rank.subtitle);
            ImageLoader.load(this, coverImage, rank.pic);
            // The WeakReference is read back immediately, so loadPalette gets the same view the
            // field holds.
            ImageLoader.loadPalette(this, new WeakReference<>(blurBackground).get(), rank.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadPage() throws NullPointerException {
        if (endlessScrollListener != null) {
            endlessScrollListener.setLoading(true);
        }

        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("id", rank.id);
        // page is the base class's page counter sent as text, and each request asks for 12 items.
        params.put("page", "" + page);
        params.put("pageSize", "12");
        HttpClient.getInstance().get("http://api.tunes.example/Xcxmusicapi/getGlobalData", params, "getGlobalData", new ResponseCallback() {

            @Override
            public void onSuccess(final String response) {
                try {
                    // The callback is not assumed to be on the main thread, so the result is
                    // posted there before the base class updates the list.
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

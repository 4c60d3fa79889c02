/*
 * Shows one artist: the name and picture in a header, and pages of the artist's tracks fetched
 * over HTTP. The Artist arrives through StateHolder, which ArtistsActivity fills when an item is
 * tapped. onCreate binds views before initListeners reads the artist, fills the header and
 * requests the first page. The list, paging state, scroll listener and result handlers are
 * inherited from BaseContentsActivity, and both network callbacks post to the UI thread before
 * calling them.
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
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ArtistContentsActivity extends BaseContentsActivity {

    private ImageView backgroundImage;
    private ImageView coverImage;
    private TextView nameView;
    private Artist artist = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_contents);
        initViews();
        // Unlike AlbumContentsActivity, the failure handling sits inside initListeners, so
        // onCreate calls it directly.
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Uses the same tag as the get call below, so a pending artist request is cancelled when
        // the screen closes.
        HttpClient.getInstance().cancelRequests("getSingerData");
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.blurBackground);
        coverImage = (ImageView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingFooter = (FrameLayout) findViewById(R.id.layoutLoading);
        scrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        scrollView.setOnScrollChangeListener(endlessScrollListener);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void initListeners() {
        // Reads the Artist that ArtistsActivity stores before starting this screen.
        artist = (Artist)StateHolder.getInstance().getItem();
        initContent();
        // With no artist, initContent swallows its own NullPointerException, and loadPage then
        // throws at artist.name after setLoading(true) has already run. This catch reports the
        // failure through onLoadFailed, and no request is sent.
        try {
            loadPage();
        } catch (NullPointerException e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    @Override
    protected void initContent() {
        try {
            nameView.setText(artist.name);
            ImageLoader.load(this, coverImage, artist.pic);
            ImageLoader.loadPalette(this, new WeakReference<ImageView>(backgroundImage).get(), artist.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadPage() {
        if (endlessScrollListener != null) {
            endlessScrollListener.setLoading(true);
        }
        Map<String, String> params = RequestParams.addCommonParams(null);
        // Pages are looked up by the artist's name rather than an id. The page number goes out as
        // a decimal string and the page size is fixed at 12.
        params.put("name", artist.name);
        params.put("page", "" + page);
        params.put("pageSize", "12");

        HttpClient.getInstance().get("http://media.example/Xcxmusicapi/getSingerData", params, "getSingerData", new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // Both callbacks move to the main thread before calling the inherited
                    // handlers, since those update views.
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

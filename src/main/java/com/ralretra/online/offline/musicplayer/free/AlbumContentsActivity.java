/*
 * Shows one album: its name, author and cover in a header, and pages of its tracks fetched over
 * HTTP. The Album arrives through StateHolder, which AlbumsActivity fills when an item is tapped.
 * onCreate binds views first; initListeners then reads the album, fills the header and requests
 * the first page. The list, paging state, scroll listener and the onDataLoaded and onLoadFailed
 * handlers are inherited from BaseContentsActivity. Network callbacks are moved onto the UI thread
 * before those handlers run.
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
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AlbumContentsActivity extends BaseContentsActivity {

    private ImageView backgroundImage;
    private ImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private Album album = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_contents);
        // initViews must run before initListeners, since initContent writes the album into the
        // views bound here.
        initViews();
        // If StateHolder holds no album, the request setup throws on album.id and is caught here,
        // so no request is sent and the load ends as failed.
        try {
            initListeners();
        } catch (NullPointerException e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the same tag as the get call below, so a pending album request is cancelled when
        // the screen closes.
        HttpClient.getInstance().cancelRequests("getAlbumData");
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.blurBackground);
        coverImage = (ImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingFooter = (FrameLayout) findViewById(R.id.layoutLoading);
        scrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        scrollView.setOnScrollChangeListener(endlessScrollListener);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void initListeners() {
        // Reads the item AlbumsActivity stores just before starting this screen.
        album = (Album)StateHolder.getInstance().getItem();
        initContent();
        loadPage();
    }

    @Override
    protected void initContent() {
        // If the album is missing, the NullPointerException is swallowed here, so control still
        // reaches loadPage and the catch in onCreate.
        try {
            titleView.setText(album.name);
            subtitleView.setText(album.author);
            ImageLoader.load(this, coverImage, album.pic);
            ImageLoader.loadPalette(this, new WeakReference<ImageView>(backgroundImage).get(), album.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadPage() {
        if (endlessScrollListener != null) {
            endlessScrollListener.setLoading(true);
        }
        // Each request sends the common parameters plus the album id, the inherited page number as
        // a decimal string (page 3 becomes "3") and a fixed page size of 12.
        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("id", album.id);
        params.put("page", "" + page);
        params.put("pageSize", "12");
        HttpClient.getInstance().get("http://media.example/Xcxmusicapi/getAlbumData", params, "getAlbumData", new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // runOnUiThread hands onDataLoaded to the main thread, which Android requires
                    // for view changes, in case the callback arrives on another thread.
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
                    // Failures take the same route, reaching onLoadFailed on the main thread.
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

package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.base.BaseContentsActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Carousel;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Shows one home banner's header and its tracks, page by page. The banner comes from StateHolder,
 * where CarouselAdapter stores it just before starting this screen. A banner names a playlist by
 * its id, so its tracks come from the playlist contents call and the screen reuses the playlist
 * layout.
 */
public class CarouselContentsActivity extends BaseContentsActivity {

    private ImageView coverImage, blurBackground;
    private TextView titleText, subtitleText;
    private Carousel carousel = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_contents);

        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The tag must match the one passed to get2 below. It differs from the playlist screen's
        // tag, so closing this screen leaves that screen's requests alone.
        HttpClient.getInstance().cancelRequests("getCarouselData");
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
        scrollView.setOnScrollChangeListener(endlessScrollListener);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void initListeners() {
        // If StateHolder holds no item, carousel is null. The header step swallows that, and the
        // request step throws at carousel.id, which is caught here.
        carousel = (Carousel) StateHolder.getInstance().getItem();

        onPlay();
        try {
            onPause2();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlay() {
        try {
            titleText.setText(carousel.name);
            subtitleText.setText(carousel.subtitle);
            ImageLoader.load(this, coverImage, carousel.pic);
            ImageLoader.loadPalette(this, new WeakReference<>(blurBackground).get(), carousel.pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause2() {
        if (endlessScrollListener != null) {
            endlessScrollListener.setLoading(true);
        }

        // page is kept by the base class, and each request asks for 12 items.
        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("id", carousel.id);
        params.put("page", "" + page);
        params.put("pageSize", "12");
        HttpClient.getInstance().get2("http://api.tunes.example/Xcxmusicapi/getMussetData", params, "getCarouselData", new ResponseCallback() {

            @Override
            public void onSuccess(final String response) {
                try {
                    // Both results and failures are handed back on the UI thread.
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

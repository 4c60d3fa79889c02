/*
 * Shows a paged list of daily tracks or videos fetched over HTTP, on top of the inherited
 * BaseContentsActivity fields and hooks. onCreate inflates the layout, binds the views and calls
 * initListeners, which shows the loading footer and requests the current page. The inherited
 * endless-scroll listener is attached to the NestedScrollView. loadPage hands the response or
 * failure to the inherited onDataLoaded or onLoadFailed on the UI thread. setupMusicList and
 * setupVideoList build the shared adapter once and afterwards only replace its items. Tapping a
 * row plays the whole list from that position, and the overflow button opens dialogs for
 * downloading or adding to a playlist.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.adapter.HomeDailyAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoAdapter;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.base.BaseContentsActivity;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoItemActionDialog;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;

import java.util.Map;

import org.wlf.filedownloader.FileDownloader;

public class DailysActivity extends BaseContentsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        initViews();
        // A NullPointerException from the first page request is printed rather than allowed to
        // crash onCreate. The activity then stays open without a request in flight.
        try {
            initListeners();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // This tag must match the one passed to get in loadPage, or this call will not cancel the
        // daily request.
        HttpClient.getInstance().cancelRequests("getDailyData");
        // The pending request is cancelled before the base teardown runs. This keeps its callback
        // from calling onDataLoaded or onLoadFailed on an activity that is being destroyed.
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scrollView = (NestedScrollView) findViewById(R.id.nestScrollView);
        loadingFooter = (FrameLayout) findViewById(R.id.layoutLoading);
        adContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        // The scroll listener goes on the outer NestedScrollView, not on the RecyclerView. This is
        // because the list below has its own nested scrolling turned off, so the outer view is the
        // one that actually scrolls.
        scrollView.setOnScrollChangeListener(endlessScrollListener);
    }

    @Override
    protected void initListeners() {
        // The footer is shown before loadPage is called. The footer is then already visible while
        // the first request is in flight.
        initContent();
        loadPage();
    }

    @Override
    protected void initContent() {
        // The loading footer may be absent from the layout, so it is null-checked before use.
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadPage() {
        // The listener is flagged as loading before the request starts. This flag is meant to keep
        // a scroll during the request from asking for the same page again.
        if (endlessScrollListener != null) {
            endlessScrollListener.setLoading(true);
        }
        // Starts from the common request parameters and adds the inherited page counter and a
        // fixed page size of 12. Both values are sent as strings.
        Map<String, String> params = RequestParams.addCommonParams(null);
        params.put("page",  "" + page);
        params.put("pageSize", "12");
        String api ="http://api.media-service.example/Xcxmusicapi/getEverydaymusData";
        // The tag "getDailyData" is what onDestroy passes to cancelRequests. Renaming it in one
        // place only would leave the request uncancelled.
        HttpClient.getInstance().get(api, params, "getDailyData", new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // Results are posted with runOnUiThread so that onDataLoaded can touch views
                    // on the main thread, whichever thread HttpClient calls back on.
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
                    // Failures take the same route to the main thread as successes, so
                    // onLoadFailed can also update views there.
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
    @Override
    protected void setupMusicList() throws NullPointerException {
        // The adapter, its listener and the layout manager are created only on the first call.
        // Later calls hand the updated musicList to the existing adapter through setItems.
        if (adapter == null) {
            adapter = new HomeDailyAdapter(musicList);
            adapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, final int position) {
                    new MusicActionDialog(DailysActivity.this)
                            .setMusic(music)
                            .setListener(new MusicActionDialog.MusicActionListener() {
                                @Override
                                public void onDownload() {
                                    try {
                                        if (music.url.toLowerCase().startsWith("http")) {
                                            DatabaseManager.getInstance().addDownload(App.getInstance(), music, 0);
                                            FileDownloader.start(music.url);
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPlayList() {
                                    // Music uses media type 2 here. The same 2 is passed to
                                    // createPlaylist below, so a newly created playlist matches
                                    // the list this dialog offers.
                                    new PlaylistInsertDialog(DailysActivity.this)
                                            .setMediaType(2)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String playlist) {
                                                    // onPositive(null) is: must create a new playlist
                                                    if (playlist == null) {
                                                        new PlaylistCreateDialog(DailysActivity.this)
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String name) {
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 2);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {
                                                                    }
                                                                }).show();
                                                    } else {
                                                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), playlist, music);
                                                    }

                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            }).show();
                                }

                                @Override
                                public void onDelete() {
                                }
                            })
                            .setShowDownload(true)
                            .setShowDelete(false)
                            .show();
                }

                @Override
                public void onItemClick(Music music, int position) {
                    // The whole musicList becomes the player queue before playIndex is called. The
                    // position then indexes into the same list that the adapter displays. For
                    // example, tapping the third row plays musicList[2], and later tracks follow
                    // in list order.
                    RemoteControl.getInstance().replacePlaylist(musicList);
                    RemoteControl.getInstance().playIndex(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            // Nested scrolling is disabled so the RecyclerView lays out inside the
            // NestedScrollView and the outer view owns all scrolling. The endless-scroll listener
            // depends on that.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(musicList);
        }
    }
    @Override
    protected void setupVideoList() throws NullPointerException {
        // This follows the same create-once-then-setItems pattern as setupMusicList, but with a
        // VideoAdapter over videoList. Both methods share the single inherited adapter field.
        if (adapter == null) {
            adapter = new VideoAdapter(videoList);
            adapter.setListener(new OnOverflowClickListener<Video>() {
                @Override
                public void onOverflow(final Video video, int position) {
                    new VideoItemActionDialog(DailysActivity.this)
                            .setVideo(video)
                            .setListener(new VideoItemActionDialog.VideoItemActionListener() {
                                @Override
                                public void onAddToPlaylist() {
                                    new PlaylistInsertDialog(DailysActivity.this)
                                            .setMediaType(1)
                                            .setCallback(new DialogCallback<String>() {
                                                @Override
                                                public void onPositive(String playlist) {
                                                    // onPositive(null) is: must create a new playlist
                                                    if (playlist == null) {
                                                        new PlaylistCreateDialog(DailysActivity.this)
                                                                .setCallback(new DialogCallback<String>() {
                                                                    @Override
                                                                    public void onPositive(String name) {
                                                                        DatabaseManager.getInstance().createPlaylist(App.getInstance(), name, 1);
                                                                    }

                                                                    @Override
                                                                    public void onNegative() {
                                                                    }
                                                                }).show();
                                                    } else {
                                                        DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), playlist, video);
                                                    }

                                                }

                                                @Override
                                                public void onNegative() {
                                                }
                                            }).show();
                                }

                                @Override
                                public void onDelete() {
                                }
                            })
                            .setShowDelete(false)
                            .show();
                }

                @Override
                public void onItemClick(Video video, int position) {
                    // The full videoList is installed as the video player's playlist before playAt
                    // is called. The tapped position then refers to the same list the adapter
                    // displays.
                    VideoPlayerManager.getInstance().setPlaylist(videoList);
                    VideoPlayerManager.getInstance().playAt(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(videoList);
        }
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }
}

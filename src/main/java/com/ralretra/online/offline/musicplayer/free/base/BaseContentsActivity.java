/*
 * Base for list screens that page through online results and show them as music or video rows,
 * chosen by StateHolder's media type. A bottom scroll listener advances page and calls the
 * subclass's loadPage. The subclass then reports onDataLoaded with a JSON array string, which
 * appends items and binds or refreshes the single adapter, or onLoadFailed, which steps page back.
 * Row taps hand the whole loaded list to the matching player, and the overflow menu offers
 * download or adding the row to a playlist of the same media type. cyclePlay and randomPlay stop
 * the other player, save the chosen mode and start playback.
 */
package com.ralretra.online.offline.musicplayer.free.base;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralretra.online.offline.musicplayer.free.adapter.BaseListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.MusicListAdapter;
import com.ralretra.online.offline.musicplayer.free.adapter.OnOverflowClickListener;
import com.ralretra.online.offline.musicplayer.free.adapter.VideoListAdapter;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.dialog.MusicActionDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistCreateDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.PlaylistInsertDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.VideoItemActionDialog;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.util.BottomScrollListener;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.ralretra.online.offline.musicplayer.free.net.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.wlf.filedownloader.FileDownloader;

public abstract class BaseContentsActivity extends BaseActivity {
    protected NestedScrollView scrollView;
    protected RecyclerView recyclerView;
    /**
     * Footer shown while a page loads; every path that ends a load hides it again.
     */
    protected FrameLayout loadingFooter;

    /**
     * Number of the page most recently requested, starting at 1 for the first load. It is raised
     * before each further load and lowered when a load fails.
     */
    protected int page = 1;
    /**
     * One adapter per screen, created by whichever of setupMusicList or setupVideoList runs first,
     * and released in onDestroy.
     */
    protected BaseListAdapter adapter = null;
    /**
     * These lists accumulate every item loaded so far across pages and are passed to the adapter
     * and the players.
     */
    protected ArrayList<Music> musicList = new ArrayList<>();
    protected ArrayList<Video> videoList = new ArrayList<>();

    protected BottomScrollListener endlessScrollListener = new BottomScrollListener() {
        @Override
        protected void onReachBottom() {
            // Raising page before loadPage runs lets the loader read the next page number. If
            // loadPage throws NullPointerException, page is lowered again so the same page is
            // retried.
            page++;
            if (null != loadingFooter) {
                loadingFooter.setVisibility(View.VISIBLE);
            }
            try {
                loadPage();
            } catch (NullPointerException e) {
                page--;
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Nulling the listener makes the null checks in onDataLoaded and onLoadFailed skip it for
        // loads that finish after destruction.
        if (null != endlessScrollListener) {
            endlessScrollListener = null;
        }

        // The RecyclerView drops its adapter before the adapter is released.
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
        }

        if (null != adapter) {
            adapter.release();
            adapter = null;
        }

        super.onDestroy();
        // Clearing the shared item and both lists happens after super.onDestroy, because the base
        // class teardown does not touch them. A configuration change keeps the item for the
        // recreated screen.
        if (!isChangingConfigurations()) StateHolder.getInstance().setItem(null);
        musicList.clear();
        videoList.clear();
    }

    protected void setupMusicList() throws NullPointerException {
        // The first call builds the adapter, its listeners and the RecyclerView setup. Later
        // calls, one per loaded page, only hand it the grown list again.
        if (adapter == null) {
            adapter = new MusicListAdapter(musicList);
            adapter.setListener(new OnOverflowClickListener<Music>() {
                @Override
                public void onOverflow(final Music music, int index) {
                    MusicActionDialog dialog = new MusicActionDialog(BaseContentsActivity.this).setMusic(music).setListener(new MusicActionDialog.MusicActionListener() {
                        @Override
                        public void onDownload() {
                            try {
                                // Only URLs that start with http in any letter case, which
                                // includes https, are recorded with state 0 and handed to
                                // FileDownloader under that URL. Other entries do nothing, and a
                                // null url is caught.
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
                            new PlaylistInsertDialog(BaseContentsActivity.this).setMediaType(2).setCallback(new DialogCallback<String>() {
                                @Override
                                public void onPositive(String tag) {
                                    // A null tag means the user asked for a new playlist. Music
                                    // playlists use mediaType 2, matching setMediaType(2).
                                    if (null == tag) {
                                        new PlaylistCreateDialog(BaseContentsActivity.this).setCallback(new DialogCallback<String>() {
                                            @Override
                                            public void onPositive(String tag) {
                                                DatabaseManager.getInstance().createPlaylist(App.getInstance(), tag, 2);
                                            }

                                            @Override
                                            public void onNegative() {
                                            }
                                        }).show();
                                    } else {
                                        DatabaseManager.getInstance().addMusicToGroup(App.getInstance(), tag, music);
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
                    });
                    // Online rows offer download and hide delete.
                    dialog.setShowDownload(true);
                    dialog.setShowDelete(false);
                    dialog.show();
                }

                @Override
                public void onItemClick(Music music, int index) {
                    // The whole loaded list becomes the music playlist, so index, the row's
                    // position in musicList, selects the tapped track. For example, tapping row 3
                    // after two pages of 20 plays musicList[3] with all 40 tracks queued.
                    RemoteControl.getInstance().replacePlaylist(musicList);
                    RemoteControl.getInstance().playIndex(index);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            // setItems receives the same musicList, which now also holds the newly appended page.
            adapter.setItems(musicList);
        }
    }

    protected void setupVideoList() throws NullPointerException {
        // Same pattern as setupMusicList, using the video adapter. If the adapter already exists,
        // only the list is handed over again.
        if (adapter == null) {
            adapter = new VideoListAdapter(videoList);
            adapter.setListener(new OnOverflowClickListener<Video>() {
                @Override
                public void onOverflow(final Video video, int index) {
                    new VideoItemActionDialog(BaseContentsActivity.this).setVideo(video).setListener(new VideoItemActionDialog.VideoItemActionListener() {
                        @Override
                        public void onAddToPlaylist() {
                            new PlaylistInsertDialog(BaseContentsActivity.this).setMediaType(1).setCallback(new DialogCallback<String>() {
                                @Override
                                public void onPositive(String tag) {
                                    // A null tag means a new playlist. Video playlists use
                                    // mediaType 1, matching setMediaType(1).
                                    if (null == tag) {
                                        new PlaylistCreateDialog(BaseContentsActivity.this).setCallback(new DialogCallback<String>() {
                                            @Override
                                            public void onPositive(String tag) {
                                                DatabaseManager.getInstance().createPlaylist(App.getInstance(), tag, 1);
                                            }

                                            @Override
                                            public void onNegative() {
                                            }
                                        }).show();
                                    } else {
                                        DatabaseManager.getInstance().addVideoToGroup(App.getInstance(), tag, video);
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
                    }).setShowDelete(false).show();
                }

                @Override
                public void onItemClick(Video video, int index) {
                    // VideoPlayerManager gets the whole loaded video list and starts at the tapped
                    // position.
                    VideoPlayerManager.getInstance().setPlaylist(videoList);
                    VideoPlayerManager.getInstance().playAt(index);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(videoList);
        }
    }

    /**
     * Loading is cleared first so the next bottom reach can start another page whatever happens
     * below. The finally block hides the footer on every path.
     */
    protected void onDataLoaded(String resp) {
        try {
            if (null != endlessScrollListener)
                endlessScrollListener.setLoading(false);

            JSONArray array = new JSONArray(resp);

            // Media type "2" parses music rows, and any other value parses video rows. An empty
            // array appends nothing and skips the adapter, but page stays raised, so the next
            // scroll asks for the page after it.
            if (StateHolder.getInstance().getMediaType().equals("2")) {
                ArrayList<Music> items = JsonParser.parseMusics(array);
                if (items.size() > 0) {
                    musicList.addAll(items);
                    setupMusicList();
                }
            } else {
                ArrayList<Video> items = JsonParser.parseVideos(array);
                if (items.size() > 0) {
                    videoList.addAll(items);
                    setupVideoList();
                }
            }
        } catch (JSONException e) {
            // Nothing was appended, so the next scroll asks for this page again.
            --page;
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (null != loadingFooter)
                loadingFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Steps page back so the failed page is requested again. For example, at page 1 a bottom reach
     * raises it to 2, a failed load returns it to 1, and the next reach requests 2 again.
     */
    protected void onLoadFailed() {
        --page;
        if (null != endlessScrollListener)
            endlessScrollListener.setLoading(false);

        if (null != loadingFooter)
            loadingFooter.setVisibility(View.GONE);
    }

    public void onOverflow(View v) {

    }

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Every list screen shows the play bar, which also makes BaseActivity register the playback
     * listeners.
     */
    @Override
    protected boolean shouldShowPlayBar() {
        return true;
    }

    protected abstract void initContent();

    @Override
    protected boolean shouldShowBanner() {
        return true;
    }

    /**
     * loads the next page when the list is scrolled to the bottom
     */
    protected abstract void loadPage();

    /**
     * Media type "1" stops RemoteControl's player and plays the loaded videos in cycle mode. Media
     * type "2" releases the video player and plays the loaded music in cycle mode. Any other type
     * does nothing. The mode is saved in SharedPrefs under a separate key for each media type
     * before playNext starts playback.
     */
    public void cyclePlay(View v) {
        if (StateHolder.getInstance().getMediaType().equals("1")) {
            RemoteControl.getInstance().stopPlayer();
            SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_cycle_");
            VideoPlayerManager.getInstance().setPlayMode("_music_mode_cycle_");
            VideoPlayerManager.getInstance().setPlaylist(videoList);
            VideoPlayerManager.getInstance().playNext();
        } else if (StateHolder.getInstance().getMediaType().equals("2")) {
            VideoPlayerManager.getInstance().release();
            SharedPrefs.putValue(App.getInstance(), "_music_mode_", "_music_mode_cycle_");
            RemoteControl.getInstance().setPlayMode("_music_mode_cycle_");
            RemoteControl.getInstance().replacePlaylist(musicList);
            RemoteControl.getInstance().playNext();
        }
    }

    /**
     * Same flow as cyclePlay, writing the random mode value to the same per-type keys.
     */
    public void randomPlay(View v) {
        if (StateHolder.getInstance().getMediaType().equals("1")) {
            RemoteControl.getInstance().stopPlayer();
            SharedPrefs.putValue(App.getInstance(), "_video_mode_", "_music_mode_random_");
            VideoPlayerManager.getInstance().setPlayMode("_music_mode_random_");
            VideoPlayerManager.getInstance().setPlaylist(videoList);
            VideoPlayerManager.getInstance().playNext();
        } else if (StateHolder.getInstance().getMediaType().equals("2")) {
            VideoPlayerManager.getInstance().release();
            SharedPrefs.putValue(App.getInstance(), "_music_mode_", "_music_mode_random_");
            RemoteControl.getInstance().setPlayMode("_music_mode_random_");
            RemoteControl.getInstance().replacePlaylist(musicList);
            RemoteControl.getInstance().playNext();
        }
    }
}

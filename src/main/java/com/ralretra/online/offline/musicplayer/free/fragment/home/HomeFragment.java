/*
 * Builds the home screen from one network request: a banner carousel followed by stacked content
 * sections. loadData fires once the activity is created. Its callback parses each JSON array in
 * turn and hands the result to an add method. Each add method posts a runnable to the UI thread
 * that inflates a section view and appends it to container, so sections appear in the order they
 * are parsed. The banner's auto-scroll follows the fragment's hidden state, and onDestroyView
 * detaches the pager, removes all sections and cancels the pending request by its tag.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.adapter.CarouselAdapter;
import com.ralretra.online.offline.musicplayer.free.base.BaseFragment;
import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.bean.Carousel;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.bean.Rank;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.net.HttpClient;
import com.ralretra.online.offline.musicplayer.free.net.JsonParser;
import com.ralretra.online.offline.musicplayer.free.net.RequestParams;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.AlbumView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.ArtistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.MusicView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.PlaylistView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.RankView;
import com.ralretra.online.offline.musicplayer.free.fragment.home.view.VideoView;
import com.ralretra.online.offline.musicplayer.free.net.ResponseCallback;
import com.ralretra.online.offline.musicplayer.free.util.DebugLog;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;
import com.ralretra.online.offline.musicplayer.free.view.Indicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment
{
    /**
     * These views are bound in initViews and used by the posted runnables and by teardown.
     * Teardown checks each for null first.
     */
    private ViewPager bannerPager;
    private Indicator indicator;
    private LinearLayout container;
    /**
     * Holds the adapter made by the latest banner post; each post replaces it.
     */
    private CarouselAdapter bannerAdapter = null;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after the view exists, because the callbacks write into
        // container and the banner pager.
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Auto-scroll stops while the fragment is hidden and resumes when it is shown again.
        if (hidden)
        {
            if(indicator!=null) {
                indicator.stopAutoScroll();
            }
        }
        else
        {
            if (indicator != null)
            {
                indicator.startAutoScroll();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before the superclass call. It removes the indicator's listeners, clears
        // the pager's adapter and removes every section view, so nothing added for this view
        // outlives it.
        if(indicator!=null) indicator.releaseListeners();
        if(bannerPager!=null) bannerPager.setAdapter(null);
        if (container != null) container.removeAllViews();
        // The tag must match the one passed to get in loadData.
        HttpClient.getInstance().cancelRequests("getFind");
        super.onDestroyView();
    }

    @Override
    protected void initViews()
    {
        bannerPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicator = (Indicator) contentView.findViewById(R.id.indicator);
        container = (LinearLayout) contentView.findViewById(R.id.container);
    }

    private void loadData()
    {
        // The request's tag is the key that onDestroyView uses to cancel it.
        HttpClient.getInstance().get("http://api.example/Xcxmusicapi/findData", RequestParams.addCommonParams(null), "getFind",new ResponseCallback()
        {
            @Override
            public void onSuccess(String result)
            {
                DebugLog.logError("get Finder succeed");
                try
                {
                    // An exception while parsing stops the rest of this method. Sections already
                    // posted to the UI thread stay, and later ones are never added. The arrays are
                    // read with optJSONArray, so a missing key yields null, and the matching
                    // JsonParser method decides what that produces.
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.optJSONArray("banner");
                    final ArrayList<Carousel> carousels = JsonParser.parseCarousels(array);
                    addBanner(carousels);

                    // Media type "2" shows "everyday_mus" as music. Any other media type parses the
                    // same array as videos, under the same title.
                    if(StateHolder.getInstance().getMediaType().equals("2")){
                        array = object.optJSONArray("everyday_mus");
                        final ArrayList<Music> musics = JsonParser.parseMusics(array);
                        addMusicSection(musics);
                    }else {
                        array = object.optJSONArray("everyday_mus");
                        final ArrayList<Video> videos = JsonParser.parseVideos(array);
                        addVideoSection(videos);
                    }

                    // Album, playlist, chart and artist sections are parsed and posted in that
                    // order, which is their order on the page.
                    array = object.optJSONArray("album");
                    final ArrayList<Album> albums = JsonParser.parseAlbums(array);
                    addAlbumSection(albums);

                    array = object.optJSONArray("song_set");
                    final ArrayList<Playlist> playlists = JsonParser.parsePlaylists(array);
                    addPlaylistSection(playlists);

                    array = object.optJSONArray("global_list");
                    final ArrayList<Rank> ranks = JsonParser.parseRanks(array);
                    addRankSection(ranks);

                    array = object.optJSONArray("singer");
                    final ArrayList<Artist> artists = JsonParser.parseArtists(array);
                    addArtistSection(artists);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure()
            {
                DebugLog.logError("getFinder error");
            }
        });
    }

    private void addBanner(final ArrayList<Carousel> carousels)
    {
        try
        {
            // getActivity() is null once the fragment is detached. That NullPointerException is
            // caught, as is an IllegalStateException, and the banner is then skipped.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each load builds the adapter for its own carousel list, so a load after the
                    // view is recreated shows the new banners.
                    bannerAdapter = new CarouselAdapter(carousels);
                    bannerPager.setAdapter(bannerAdapter);
                    // The pager keeps up to five pages on each side of the current one alive, so
                    // swiping between banners does not rebuild them.
                    bannerPager.setOffscreenPageLimit(5);

                    // The indicator is wired to the pager only after the pager has its new
                    // adapter.
                    indicator.setViewPager(bannerPager);
                }
            });
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }

    }

    private void addMusicSection(final ArrayList<Music> musics) {
        try {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // A fragment detached since the post has no context, and the section is
                    // dropped. The same holds in every section below.
                    if (getContext() == null) return;
                    // The section is inflated without a parent, so container supplies the layout
                    // params when the view is added. Each section is appended, so its position
                    // follows the order of posting.
                    MusicView view = (MusicView) LayoutInflater.from(getContext()).inflate(R.layout.layout_music_view, null);
                    view.setTitle(R.string.new_tracks);
                    view.setData(musics);
                    // The section is appended below the banner area, before any sections posted
                    // after it.
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    private void addVideoSection(final ArrayList<Video> videos) {
        try {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (getContext() == null) return;
                    VideoView view = (VideoView) LayoutInflater.from(getContext()).inflate(R.layout.layout_video_view, null);
                    // The video form of the daily list uses the same title as the music form.
                    view.setTitle(R.string.new_tracks);
                    view.setData(videos);
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }


    public void addAlbumSection(final ArrayList<Album> albums)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getContext() == null) return;
                    // Like the other sections, this one is inflated detached and then appended to
                    // the shared container.
                    AlbumView view = (AlbumView) LayoutInflater.from(getContext()).inflate(R.layout.layout_album_view, null);
                    view.setTitle(R.string.new_albums);
                    view.setData(albums);
                    // The album section lands after the daily music or video section, because it
                    // is posted after it.
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void addPlaylistSection(final ArrayList<Playlist> playlists)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (getContext() == null) return;
                    PlaylistView view = (PlaylistView) LayoutInflater.from(getContext()).inflate(R.layout.layout_playlist_view, null);
                    // The playlist section comes from the song_set array.
                    view.setTitle(R.string.popular_playlists);
                    view.setData(playlists);
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void addRankSection(final ArrayList<Rank> ranks)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (getContext() == null) return;
                    RankView view = (RankView) LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_view, null);
                    // The charts section comes from the global_list array.
                    view.setTitle(R.string.the_charts);
                    view.setData(ranks);
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void addArtistSection(final ArrayList<Artist> artists)
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    if (getContext() == null) return;
                    ArtistView view = (ArtistView) LayoutInflater.from(getContext()).inflate(R.layout.layout_artist_view, null);
                    view.setTitle(R.string.suggested_artist);
                    view.setData(artists);
                    // The artist section is posted last, so it sits at the bottom of the page.
                    container.addView(view);
                }
            });
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
}

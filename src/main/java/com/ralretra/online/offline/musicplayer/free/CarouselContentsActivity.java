package com.ralretra.online.offline.musicplayer.free;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralretra.online.offline.musicplayer.free.bean.Carousel;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

/**
 * Shows one home banner's header and its tracks, page by page. The banner comes from StateHolder,
 * where CarouselAdapter stores it just before starting this screen. A banner names a playlist by
 * its id, so the screen is the playlist screen, handed the banner's fields as a playlist.
 */
public class CarouselContentsActivity extends PlaylistContentsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Object item = StateHolder.getInstance().getItem();
        if (item instanceof Carousel) {
            Carousel carousel = (Carousel) item;
            Playlist playlist = new Playlist();
            playlist.id = carousel.id;
            playlist.name = carousel.name;
            playlist.pic = carousel.pic;
            playlist.subtitle = carousel.subtitle;
            StateHolder.getInstance().setItem(playlist);
        }
        super.onCreate(savedInstanceState);
    }
}

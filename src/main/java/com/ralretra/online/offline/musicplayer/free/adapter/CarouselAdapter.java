/*
 * Supplies a pager with one page per Carousel, each showing a blurred background, a cover and two
 * text lines, and opens CarouselContentsActivity when a page is tapped. Pages are built in
 * instantiateItem, and the page's root view is returned as its key, which isViewFromObject and
 * destroyItem rely on. The tapped carousel reaches the next screen through StateHolder, not
 * through the Intent.
 */
package com.ralretra.online.offline.musicplayer.free.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.CarouselContentsActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Carousel;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;

public final class CarouselAdapter extends PagerAdapter {
    private ArrayList<Carousel> carousels = null;

    public CarouselAdapter(final ArrayList<Carousel> carousels) {
        this.carousels = carousels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is asked only for positions inside
        // the list.
        return carousels == null ? 0 : carousels.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // The key that instantiateItem returns is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Inflated without attaching; the page is added to the container by hand below and then
        // returned, as a PagerAdapter must do.
        final View root = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_carousel_item, container, false);

        final ImageView bg = root.findViewById(R.id.background);
        final ImageView cover = root.findViewById(R.id.cover);
        final TextView title = root.findViewById(R.id.title);
        final TextView subtitle = root.findViewById(R.id.subtitle);
        final TextView category = root.findViewById(R.id.catary);

        final Carousel carousel = carousels.get(position);
        // The same picture is loaded twice: blurred for the background and plain for the cover.
        ImageLoader.loadBlurred(bg.getContext(), bg, carousel.pic);
        ImageLoader.load(cover.getContext(), cover, carousel.pic);
        subtitle.setText(carousel.name);
        category.setText(carousel.subtitle);

        container.addView(root);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Prepare carousel
                StateHolder.getInstance().setItem(carousel);

                //Start carousel content activity
                v.getContext().startActivity(new Intent(v.getContext(), CarouselContentsActivity.class));
            }
        });

        return root;
    }
}

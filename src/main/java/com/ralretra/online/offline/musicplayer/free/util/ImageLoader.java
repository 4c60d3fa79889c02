/*
 * Starts Glide requests that put the image at a URL into an ImageView. Each variant sets its own
 * crop, transformation and memory-cache choice, and all use the result disk-cache strategy.
 * loadPalette instead loads the raw bitmap, extracts colours with Palette and shows a gradient
 * built from them rather than the picture. A NullPointerException thrown while a request is set up
 * is caught, so the call returns without loading and either prints the trace or, in loadPalette,
 * drops it.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralretra.online.offline.musicplayer.free.R;

import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageLoader {

    /**
     * Centre-crops the image, keeps it in the memory cache and shows the ic_place mipmap until the
     * load completes.
     */
    public static final void load(Context context, ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();
            ImageView v = (new WeakReference<>(view)).get();

            Glide.with(c)
                    .load(url)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_place)
                    .into(v);

        } catch (NullPointerException e) {
            // Exceptions other than NullPointerException are not caught here and reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Same as load, but also rounds the corners through RoundedCornersTransformation with radius 6
     * and margin 6.
     */
    public static final void loadRounded(Context context, ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();
            ImageView v = (new WeakReference<>(view)).get();

            Glide.with(c)
                    .load(url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_place)
                    .bitmapTransform(new RoundedCornersTransformation(context, 6, 6))
                    .into(v);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs with radius 25 and skips the memory cache, so repeat loads come from the disk cache or
     * the network; no placeholder is set.
     */
    public static final void loadBlurred(Context context, ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();
            ImageView v = (new WeakReference<>(view)).get();

            Glide.with(c)
                    .load(url)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new BlurTransformation(context, 25))
                    .into(v);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops the image into a circle and skips the memory cache; no placeholder is set.
     */
    public static final void loadFiltered(Context context, ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();
            ImageView v = (new WeakReference<>(view)).get();

            Glide.with(c)
                    .load(url)
                    .dontAnimate()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(v);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs with radius 15 and sampling 8 and, unlike loadBlurred, applies no explicit centre
     * crop.
     */
    public static final void loadBlurredLight(Context context, ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();
            ImageView v = (new WeakReference<>(view)).get();

            Glide.with(c)
                    .load(url)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new BlurTransformation(context, 15, 8))
                    .into(v);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context goes to Glide. The view is captured by the callbacks and set only after
     * both the bitmap load and the palette generation finish.
     */
    public static final void loadPalette(final Context context, final ImageView view, String url) {

        try {

            Context c = (new WeakReference<>(context)).get();

            Glide.with(c)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {

                            // generate with a listener runs the colour extraction off the calling
                            // thread and delivers the Palette to onGenerated on the main thread,
                            // where the view may be updated.
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {

                                @Override
                                public void onGenerated(@NonNull Palette palette) {

                                    try {

                                        // The gradient bitmap is a fixed 196 by 196 pixels in the
                                        // source bitmap's config, whatever the source size.
                                        Bitmap gradientBitmap = Bitmap.createBitmap(196, 196, bitmap.getConfig());
                                        Canvas canvas = new Canvas(gradientBitmap);
                                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                        Paint paint = new Paint();
                                        // Draws a vertical gradient from y 0 to 196. With null
                                        // positions the three colours are spread evenly: dominant
                                        // at the top, muted at y 98 and #010101 at the bottom.
                                        // Transparent stands in for any swatch the palette lacks.
                                        paint.setShader(new LinearGradient(0, 0, 0, 196, new int[]
                                                {
                                                        palette.getDominantColor(Color.TRANSPARENT),
                                                        palette.getMutedColor(Color.TRANSPARENT),
                                                        Color.parseColor("#010101"),
                                                }, null, Shader.TileMode.CLAMP));
                                        // drawPaint fills the whole canvas with the gradient
                                        // shader.
                                        canvas.drawPaint(paint);
                                        view.setImageBitmap(gradientBitmap);

                                    } catch (Exception e){
                                        // Any failure here, for example from createBitmap, is
                                        // printed and the view keeps what it showed.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });

        } catch (NullPointerException e) {}
    }

}

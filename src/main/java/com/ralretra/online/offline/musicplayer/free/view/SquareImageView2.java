/*
 * Counterpart driven by width: it measures against its width constraint on both axes, so an exact
 * width gives an equal height. Unlike the height-driven view, it can also be built from a Context
 * alone.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView2 extends ImageView {
    public SquareImageView2(Context context) {
        super(context);
    }

    public SquareImageView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped here, so any height set in the layout is ignored when the
        // view is measured.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

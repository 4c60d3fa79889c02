/*
 * Sizes an ImageView to the width its parent offers and derives the height from that width,
 * ignoring the height spec.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述：高度为宽度0.67倍的矩形ImageView
 */
public class RectImageView extends ImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncates toward zero: a width of 300 px gives 201, and 1080 px gives 723.
        int height = (int) (width * 0.67f);
        setMeasuredDimension(width, height);
    }
}

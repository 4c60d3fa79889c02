/*
 * ImageView that measures itself against its height constraint on both axes, so an exact height
 * gives an equal width.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    /**
     * Only attribute-taking constructors exist, so this view needs an AttributeSet, as layout
     * inflation supplies.
     */
    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec is never used, so width set in the layout has no effect when the
        // view is measured.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}

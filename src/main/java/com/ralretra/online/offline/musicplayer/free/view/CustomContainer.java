/*
 * Fills the space its parent offers and lays out up to three ImageView children as stacked cards
 * inside an area 80% as wide and 88% as tall. Each child is sized and offset by its index in the
 * ratio arrays.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CustomContainer extends FrameLayout {

    int containerWidth = 0;
    int containerHeight = 0;

    // 图片上边0， 图片上边高度5%， 图片上边12%
    float[] topMarginRatios = {0, 0.05f, 0.12f};
    float[] heightCutRatios = {0.12f, 0.05f, 0};
    /**
     * Indexed by child position together with topMarginRatios, so at most three children are
     * supported. A fourth child would throw ArrayIndexOutOfBoundsException, and a non-ImageView
     * child fails the cast.
     */
    float[] widthCutRatios = {0.2f, 0.1f, 0};

    public CustomContainer(@NonNull Context context) {
        super(context);
    }

    public CustomContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 控件宽高等于父容器宽高
        containerHeight = MeasureSpec.getSize(heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // super.onMeasure has already measured the children, so the new params take effect through
        // the layout request that setLayoutParams makes.
        setMeasuredDimension(containerWidth, containerHeight);

        int shieldWidth = (int) (containerWidth * 0.80f);
        int shieldHeight = (int) (containerHeight * 0.88f);

        // 为每个ImageView重新设置尺寸和位置
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            ImageView child = (ImageView) getChildAt(i);

            // Example: a 1000 x 500 container gives an 800 x 440 area. Child 0 is 640 x 387 at top
            // 0, child 1 is 720 x 418 at top 22, and child 2 is 800 x 440 at top 52.
            int childTopMargin = (int) (shieldHeight * topMarginRatios[i]);
            int childHeight = (int) (shieldHeight - shieldHeight * heightCutRatios[i]);
            int childWidth = (int) (shieldWidth - shieldWidth * widthCutRatios[i]);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(childWidth, childHeight);
            params.topMargin = childTopMargin;
            params.gravity = Gravity.CENTER_HORIZONTAL; // 水平居中
            child.setLayoutParams(params);
        }
    }
}

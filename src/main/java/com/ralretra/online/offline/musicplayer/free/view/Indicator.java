/*
 * Draws one bar per ViewPager page, with a longer bar for the current page, and fills that bar in
 * cyan step by step. When the bar is full, the view moves the pager to the next page, wrapping to
 * the first. draw advances the fill and re-posts invalidateTask every 50 ms, so drawing drives the
 * timer. setViewPager must be called after the pager's adapter is set, and onPageSelected resets
 * the fill for the new page.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

public class Indicator extends View {

    private int viewWidth;
    private int viewHeight;
    private int dotWidth;
    private int activeWidth;
    private int strokeWidth;
    private int dotSpacing;

    private Paint paint = null;
    /**
     * Read once in setViewPager; -1 means no pager, and draw paints nothing while this is 0 or
     * less.
     */
    private int pageCount = -1;
    private ViewPager viewPager = null;
    private int currentPage = -1;
    /**
     * Cyan fill rectangle; draw rebuilds it each frame from the current page's bar, keeping that
     * bar's left edge.
     */
    private RectF activeRect = null;
    private int slideDuration = 3000; // 默认滚动动画到下一页需要3秒的时间

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    public void stopAutoScroll() {
        // Drops only the pending task; any later draw posts it again, and the fill resumes.
        handler.removeCallbacks(invalidateTask);
    }

    public void startAutoScroll() {
        // activeRect is set only by draw, so this does nothing before the first frame.
        if (pageCount > 0 && activeRect != null) {
            handler.post(invalidateTask);
        }
    }

    public void releaseListeners() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (handler != null) {
            handler.removeCallbacks(invalidateTask);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null) {
            try {
                // Page count is taken once, so later adapter changes are not seen here. A missing
                // adapter is rethrown as a NullPointerException with a message.
                this.pageCount = viewPager.getAdapter().getCount();
            } catch (NullPointerException e) {
                throw new NullPointerException("Indicator error. set ViewPager's adapter first!");
            }
            this.currentPage = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(pageChangeListener);
            postInvalidate();
        } else {
            this.pageCount = -1;
            this.currentPage = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Resets the fill and the pending timer so the newly selected page starts from
                // empty.
                activeRect = null;
                progressWidth = 0;
                handler.removeCallbacks(invalidateTask);
                currentPage = position;
                postInvalidate();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void initDimensions() {
        dotWidth = DisplayUtils.dpToPx(getContext(), 12);
        activeWidth = DisplayUtils.dpToPx(getContext(), 36);
        strokeWidth = DisplayUtils.dpToPx(getContext(), 2);
        dotSpacing = DisplayUtils.dpToPx(getContext(), 8);

        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
        }
        setWillNotDraw(false);
    }

    /**
     * Fill width carried across frames; it grows on every draw, whatever triggered that draw.
     */
    private float progressWidth = 0f;
    /**
     * A no-arg Handler binds to the Looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (pageCount <= 0) {
            return;
        }

        if (handler != null && invalidateTask != null) {
            // Removing first keeps at most one invalidateTask queued, however many draws happen.
            handler.removeCallbacks(invalidateTask);
        }
        int allDotsWidth = activeWidth + dotSpacing + (pageCount - 1) * (dotWidth + dotSpacing);
        // Example at 1 px per dp with three pages: bars of 36, 12 and 12 plus three 8 px gaps give
        // 84, so in a 200 px view the first bar starts at 58.
        int dotLeft = (viewWidth - allDotsWidth) / 2;

        // Bars are strokeWidth tall and centred vertically.
        int dotTop = (viewHeight - strokeWidth) / 2;
        int dotBottom = (viewHeight + strokeWidth) / 2;

        for (int i = 0; i < pageCount; ++i) {

            paint.setColor(Color.parseColor("#26ffffff"));

            RectF dotRect = null;

            // 当前页的长条
            if (currentPage == i) {
                dotRect = new RectF(dotLeft, dotTop, dotLeft + activeWidth, dotBottom);
                canvas.drawRoundRect(dotRect, 2f, 2f, paint);
                dotLeft += activeWidth;

                activeRect = dotRect;
                // The fill starts at zero width at the current bar's left edge; progressWidth then
                // sets its right side.
                activeRect.right = activeRect.left;

            } else {
                // 其他页的短条
                dotRect = new RectF(dotLeft, dotTop, dotLeft + dotWidth, dotBottom);
                canvas.drawRoundRect(dotRect, 2f, 2f, paint);
                dotLeft += dotWidth;
            }
            dotLeft += dotSpacing;
        }

        if (activeRect != null) {
            // Each frame adds activeWidth / (slideDuration / 1000 × 20). With 3000 ms that is
            // activeWidth / 60, so 60 frames spaced 50 ms apart fill the bar in about 3 s.
            progressWidth += (activeWidth / (slideDuration * 1.0f / 1000f * 20f));
            activeRect.right = activeRect.left + progressWidth;

            paint.setColor(Color.parseColor("#00ffff"));
            canvas.drawRoundRect(activeRect, 2f, 2f, paint);

            // progressWidth >= activeWidth 表示完成了动画
            if (activeRect.width() >= activeWidth) {
                activeRect = null;
                progressWidth = 0f;
                int nextPageIndex = currentPage + 1;
                if (nextPageIndex >= pageCount) {
                    nextPageIndex = 0;
                }
                // 切换到下一页，不使用平滑滚动
                if (this.viewPager != null) {
                    // The last page wraps to page 0; the fill was reset just above, so a later
                    // draw starts it again from zero.
                    this.viewPager.setCurrentItem(nextPageIndex, false);
                }
            } else {
                if (handler != null && invalidateTask != null) {
                    handler.postDelayed(invalidateTask, 50);
                }
            }
        }
    }
}

/*
 * Draws a download button: a paused or downloading icon centred at its bitmap size, a translucent
 * ring, and a cyan arc from 12 o'clock sweeping progress/max of a full turn. Icon bitmaps are
 * decoded on first use and kept. The icon and arc rectangles are cached and rebuilt on the next
 * draw after onMeasure clears both or setDownloading clears the icon one. Setters only store state
 * and call invalidate.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

/**
 * 描述：下载的进度条
 */

public class DownloadProgressView extends View {

    private int viewWidth;
    private int viewHeight;

    private Bitmap pausedIcon = null;
    private Bitmap downloadingIcon = null;
    private Paint paint = null;
    /**
     * Shorter side of the view, so the ring always fits both dimensions.
     */
    private int diameter = 0;
    private boolean downloading = false;
    private int max = 100;
    private int progress = 0;

    private RectF iconBounds = null;
    private RectF arcBounds = null;
    /**
     * Inset in px used for ring geometry; initPaint replaces this default with 4dp, while the
     * paint itself draws 2dp lines.
     */
    private float strokeWidth = 6f;


    public DownloadProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called by every constructor; the paint is built only once.
     */
    private void initPaint() {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
            this.paint.setStyle(Paint.Style.STROKE); // 绘制空心圆
            this.paint.setAntiAlias(true);
        }
        this.strokeWidth = DisplayUtils.dpToPx(getContext(), 4);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs as given, without honouring the spec mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth > viewHeight) {
            diameter = viewHeight;
        } else {
            diameter = viewWidth;
        }
        // Bounds follow the new size on the next draw.
        iconBounds = null;
        arcBounds = null;

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Default View drawing runs first, so the icon, ring and arc are painted over any
        // background.
        super.draw(canvas);

        // 绘制图标
        if (downloading) {
            if (downloadingIcon == null) {
                downloadingIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_download_threading);
            }
            if (iconBounds == null) {
                // Example: a 100 x 80 view and a 48 x 48 bitmap give bounds 26, 16, 74, 64;
                // integer division rounds odd gaps down.
                iconBounds = new RectF(
                        (viewWidth - downloadingIcon.getWidth()) / 2,
                        (viewHeight - downloadingIcon.getHeight()) / 2,
                        (viewWidth + downloadingIcon.getWidth()) / 2,
                        (viewHeight + downloadingIcon.getHeight()) / 2);
            }
            canvas.drawBitmap(downloadingIcon, null, iconBounds, null);
        } else {
            if (pausedIcon == null) {
                pausedIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_download_paused);
            }
            if (iconBounds == null) {
                iconBounds = new RectF(
                        (viewWidth - pausedIcon.getWidth()) / 2,
                        (viewHeight - pausedIcon.getHeight()) / 2,
                        (viewWidth + pausedIcon.getWidth()) / 2,
                        (viewHeight + pausedIcon.getHeight()) / 2);
            }
            canvas.drawBitmap(pausedIcon, null, iconBounds, null);
        }

        // 绘制圆
        paint.setColor(Color.parseColor("#7Dffffff"));
        // Example: diameter 80 and strokeWidth 8 give radius 36, centred on the view centre.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter - strokeWidth) / 2, paint);

        // 绘制进度条角度
        if (arcBounds == null) {
            // Centred like the circle.
            arcBounds = new RectF((viewWidth - diameter + strokeWidth) / 2, (viewHeight - diameter + strokeWidth) / 2,
                    (viewWidth + diameter - strokeWidth) / 2, (viewHeight + diameter - strokeWidth) / 2);
        }
        // With a 100 x 80 view, diameter 80 and strokeWidth 8, the arc square is 14, 4, 86, 76,
        // the same 72-wide square the ring is drawn on.
        paint.setColor(Color.parseColor("#00ffff"));
        // 画圆弧 -90是弧形起始位置，即12点钟方向 progress / (maxProgress * 1.0f) * 360f为进度所占的弧度
        int sweepAngle = (int) ((progress * 1.0f) / (this.max * 1.0f) * 360f);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        // The other icon gets its own bounds.
        iconBounds = null;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Use when both values change together; one invalidate call covers both.
     */
    public void setMaxAndProgress(int max, int progress) {
        this.max = max;
        this.progress = progress;
        invalidate();
    }
}

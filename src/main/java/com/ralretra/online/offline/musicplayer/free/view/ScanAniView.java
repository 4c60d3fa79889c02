/*
 * Draws an animation of translucent cyan rings that shrink toward the view's centre while a core
 * bitmap spins under a fixed music bitmap. onMeasure sets the largest ring to half the smaller
 * side and seeds four rings. startAnimation starts a self-reposting 25 ms task that tops the ring
 * list back up to four and invalidates the view. Each draw pass then shrinks, fades and removes
 * rings and turns the core bitmap. stopAnimation pauses the loop; releaseResources ends it for
 * good and recycles both bitmaps.
 */
package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.ralretra.online.offline.musicplayer.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ScanAniView extends SurfaceView {

	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Half the smaller measured side, with integer division done before the value is widened to
	 * float; a 600x400 view gives 200. New rings start here, at zero alpha.
	 */
	private float maxRadius = 0;
	private Point center = null;

	private Bitmap musicIcon = null;
	private Bitmap coreIcon = null;

	private Paint strokePaint = null;
	private Paint fillPaint = null;

	private Handler handler = new Handler();
	private Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			// Adds at most one ring per tick, and only while fewer than four exist, so rings
			// removed in draw come back one at a time at the full radius.
			if (rings != null && rings.size() < 4) {
				ScanRing ring = new ScanRing();
				ring.setMaxRadius(maxRadius).setRadius(maxRadius);
				rings.add(ring);
			}

			invalidate();

			if (handler != null && frameTask != null) {
				// Reposts itself, so one post keeps ticking about 40 times a second until its
				// callbacks are removed. Once releaseResources nulls handler and frameTask, this
				// check lets the chain end.
				handler.postDelayed(frameTask, 25);
			}
		}
	};

	private int rotation = -90;
	private int rotationStep = -10;

	private ArrayList<ScanRing> rings = new ArrayList<>();

	public ScanAniView(Context context) {
		this(context, null);
	}

	public ScanAniView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ScanAniView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initResources();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (viewWidth >= viewHeight) {
			maxRadius = viewHeight / 2;
		} else {
			maxRadius = viewWidth / 2;
		}

		center = new Point();
		center.x = viewWidth / 2;
		center.y = viewHeight / 2;

		// Every measure pass discards the current rings and seeds a fresh set, so re-measuring
		// restarts the animation.
		rings.clear();
		createRings();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Each call starts its own reposting chain, so calling it twice without stopAnimation in
	 * between doubles the tick rate. After releaseResources it does nothing.
	 */
	public void startAnimation() {
		if (handler != null) {
			handler.post(frameTask);
		}
	}

	public void stopAnimation() {
		if (handler != null) {
			handler.removeCallbacks(frameTask);
		}
	}

	public void releaseResources() {
		if (coreIcon != null && !coreIcon.isRecycled()) {
			coreIcon.recycle();
		}

		if (musicIcon != null && !musicIcon.isRecycled()) {
			musicIcon.recycle();
		}

		if (handler != null && frameTask != null) {
			handler.removeCallbacks(frameTask);
			// With both nulled, startAnimation and stopAnimation become no-ops, so the view cannot
			// be restarted after this call.
			frameTask = null;
			handler = null;
		}

		if (rings != null) {
			rings.clear();
		}
	}

	private void initResources() {
		if (coreIcon == null) {
			coreIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_core);
		}

		if (musicIcon == null) {
			musicIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scan_music);
		}

		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeWidth(2f);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(Color.parseColor("#00ffff"));
		}

		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.parseColor("#00ffff"));
		}

		// SurfaceView turns off its own drawing by default; without this the framework skips the
		// draw override below.
		setWillNotDraw(false);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		try {
			// Largest first, so the outer, fainter rings are painted before the inner, more opaque
			// ones, which end up on top.
			Collections.sort(rings);

			Iterator<ScanRing> iterator = rings.iterator();
			while (iterator.hasNext()) {
				ScanRing ring = iterator.next();

				// Shrinks the ring by maxRadius/300 per pass, so a ring takes 300 passes to cross
				// the full radius; at one pass per 25 ms tick that is about 7.5 seconds.
				ring.setRadius(ring.getRadius() - ring.getSpeed());

				// A ring is dropped once its radius reaches half the core bitmap's width, where it
				// would be hidden under the core. It is removed through the iterator so the list
				// can shrink during the loop.
				if (ring.getRadius() <= coreIcon.getWidth() / 2) {
					iterator.remove();
					continue;
				}

				// With maxRadius 200, a ring at radius 100 gets 0.5, which updateAlpha scales to
				// 100 on the paint's 0 to 255 range.
				float alpha = 1 - ring.getRadius() / maxRadius;
				ring.updateAlpha(alpha);

				fillPaint.setAlpha((int) ring.getAlpha());
				canvas.drawCircle(center.x, center.y, ring.getRadius(), fillPaint);

				strokePaint.setAlpha((int) ring.getAlpha());
				canvas.drawCircle(center.x, center.y, ring.getRadius(), strokePaint);
			}

			if (coreIcon != null) {
				Matrix matrix = new Matrix();

				rotation += rotationStep;

				matrix.setTranslate((viewWidth - coreIcon.getWidth()) / 2, (viewHeight - coreIcon.getHeight()) / 2);
				// preRotate applies the turn about the bitmap's own centre before the translation
				// that centres it, so the core spins in place.
				matrix.preRotate(rotation, coreIcon.getWidth() / 2, coreIcon.getHeight() / 2);
				canvas.drawBitmap(coreIcon, matrix, null);

				// Starting from -90 with step -10, the angle runs -100 down to -360 and is then
				// reset, so the next pass draws -10.
				if (rotation <= -360) {
					rotation = 0;
				}
			}

			if (musicIcon != null) {
				canvas.drawBitmap(musicIcon, (viewWidth - musicIcon.getWidth()) / 2, (viewHeight - musicIcon.getHeight()) / 2, null);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void createRings() {
		int ringCount = 4;

		for (int i = 0; i < ringCount; i++) {
			ScanRing ring = new ScanRing();
			// Seeds radii at 100%, 85%, 70% and 55% of maxRadius, for example 200, 170, 140 and
			// 110, so the first frame already shows staggered rings.
			ring.setMaxRadius(maxRadius).setRadius(maxRadius * (1f - i * 0.15f));

			rings.add(ring);
		}
	}

	class ScanRing implements Comparable {

		private float maxRadius = 0;
		private float radius = 0;
		private String color = "#00ffff";
		private float alpha = 0;
		private float speed = 0;

		public ScanRing() {

		}

		@Override
		public int compareTo(@NonNull Object o) {
			return compareRadius((ScanRing) o);
		}

		public ScanRing setMaxRadius(float maxRadius) {
			this.maxRadius = maxRadius;
			// Tying speed to maxRadius makes every view size take the same 300 passes. Call this
			// before setRadius, which divides by maxRadius.
			this.speed = maxRadius / 300f;
			return this;
		}

		public float getSpeed() {
			return speed;
		}

		public float getRadius() {
			return radius;
		}

		public ScanRing setRadius(float radius) {
			this.radius = radius;

			float alpha = 1 - radius / maxRadius;
			updateAlpha(alpha);

			return this;
		}

		public float getAlpha() {
			return alpha;
		}

		public void updateAlpha(float alpha) {
			this.alpha = alpha * 200;
		}

		// Orders rings from largest to smallest radius
		public int compareRadius(@NonNull ScanRing another) {
			float difference = another.getRadius() - this.getRadius();
			if (difference > 0) {
				return 1;
			} else if (difference < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}

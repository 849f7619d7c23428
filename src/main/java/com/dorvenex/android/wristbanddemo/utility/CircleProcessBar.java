/*
 * Draws one arc, centred in the view, that starts at the top and sweeps clockwise over the
 * progress share of 360 degrees. The setters store into volatile fields and call postInvalidate,
 * and onDraw reads those fields on each frame.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0-100). The setters may be called
 * from a worker thread: they only store the value and ask for a redraw.
 */
public class CircleProcessBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private volatile int mProgress;
	private volatile int mRingColor = Color.WHITE;
	private volatile float mRadius;
	private volatile float mStrokeWidth = 2f;

	public CircleProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		// Values are clamped to 0..100, so 150 draws a full ring and -5 an empty one.
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	public void setRingColor(int color) {
		mRingColor = color;
		postInvalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		postInvalidate();
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A radius of 0 or less means fit the view, using half of the smaller side.
		float radius = mRadius > 0 ? mRadius : Math.min(getWidth(), getHeight()) / 2f;
		// Moving in by half the stroke keeps the stroke inside the bounds: a 100 px view with a
		// stroke of 10 gets a radius of 45.
		radius -= mStrokeWidth / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(mRingColor);
		// A start angle of -90 is the top; 25 percent sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}

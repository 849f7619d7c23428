/*
 * Draws sleep segments as coloured bars over a fixed 1440-minute axis and reports which segment a
 * tap lands on. Data is staged: setData keeps a pending list, and only startChart swaps it into
 * the drawn list and redraws, while clear empties both. onDraw and onTouchEvent share one
 * minute-to-pixel mapping built from chartLeft and chartWidth, so taps are matched against the
 * same positions the bars are drawn at.
 */
package com.dorvenex.android.wristbanddemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One night's sleep stages as bars on a minute axis that runs from 18:00 (x = 0) through midnight
 * (x = 360) to 18:00 of the next day (x = 1440). Each segment is drawn from the bottom up to its
 * level Y in its colour; a tap on a segment hands it to the OnTapPointListener.
 */
public class SleepChart extends View {
    /** Minutes shown: 18:00 to 18:00 of the next day. */
    private static final float X_MAX_VALUE = 1440f;
    /**
     * Five labels spaced evenly: label i sits at minute 1440 * i / 4, that is 0, 360, 720, 1080
     * and 1440.
     */
    private static final String[] BOTTOM_LABELS = {"18:00", "00:00", "06:00", "12:00", "18:00"};

    private int leftPadding;
    private int rightPadding;
    /**
     * Level range for bar heights: Y equal to yMaxValue fills the full plot height, Y equal to
     * yMinValue has no height.
     */
    private float yMaxValue = 10f;
    private float yMinValue = 0f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * onDraw and onTouchEvent read only chartData; setData fills pendingData, and the caller's
     * list object itself is kept.
     */
    private List<SleepChartAxes> pendingData = new ArrayList<>();
    private List<SleepChartAxes> chartData = new ArrayList<>();
    private OnTapPointListener onTapPointListener;

    /**
     * One segment: from startX to endX (minutes from 18:00) at level Y, in color.
     */
    public static class SleepChartAxes {
        public float Y;
        public float startX;
        public float endX;
        public int color;

        public SleepChartAxes(float Y, float startX, float endX, int color) {
            this.Y = Y;
            this.startX = startX;
            this.endX = endX;
            this.color = color;
        }
    }

    public interface OnTapPointListener {
        void onTap(SleepChartAxes axes);
    }

    public SleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setyMaxValue(float yMaxValue) {
        this.yMaxValue = yMaxValue;
    }

    public void setyMinValue(float yMinValue) {
        this.yMinValue = yMinValue;
    }

    public void setBottomTextSize(int bottomTextSize) {
        textPaint.setTextSize(bottomTextSize);
    }

    public void setOnTapPointListener(OnTapPointListener onTapPointListener) {
        this.onTapPointListener = onTapPointListener;
    }

    /**
     * Keeps the segments; they are drawn from the next startChart().
     */
    public void setData(List<SleepChartAxes> data) {
        // A null list is stored as empty, so the loops in onDraw and onTouchEvent need no null
        // checks.
        pendingData = data == null ? new ArrayList<SleepChartAxes>() : data;
    }

    public void startChart() {
        chartData = pendingData;
        invalidate();
    }

    public void clear() {
        pendingData = new ArrayList<>();
        chartData = new ArrayList<>();
        invalidate();
    }

    private float chartLeft() {
        return getPaddingLeft() + leftPadding;
    }

    private float chartWidth() {
        // Clamped to at least 1 pixel, so the division in onTouchEvent never divides by zero
        // before layout or on a very narrow view.
        return Math.max(1, getWidth() - getPaddingRight() - rightPadding - chartLeft());
    }

    private float chartBottom() {
        // Leaves one and a half text heights below the bars for the time labels.
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 1.5f;
    }

    private float xPixel(float x) {
        // Minute to pixel: with chartLeft 20 and chartWidth 720, minute 360 (midnight) maps to 20
        // + 720 * 360 / 1440 = 200.
        return chartLeft() + chartWidth() * x / X_MAX_VALUE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = chartBottom();
        float top = getPaddingTop();
        float range = yMaxValue - yMinValue;
        for (SleepChartAxes axes : chartData) {
            // Fraction of the plot height: with the default range 0 to 10, Y = 4 gives 0.4; a zero
            // or negative range draws every bar flat at the bottom.
            float level = range > 0 ? (axes.Y - yMinValue) / range : 0;
            barPaint.setColor(axes.color);
            canvas.drawRect(xPixel(axes.startX), bottom - (bottom - top) * level, xPixel(axes.endX), bottom, barPaint);
        }
        float textY = getHeight() - getPaddingBottom() - textPaint.getTextSize() * 0.3f;
        for (int i = 0; i < BOTTOM_LABELS.length; i++) {
            // The first and last labels are aligned to their inner side so they stay within the
            // chart's edges; the paint is shared, so the alignment is set again on every pass.
            textPaint.setTextAlign(i == 0 ? Paint.Align.LEFT
                    : i == BOTTOM_LABELS.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(BOTTOM_LABELS[i], xPixel(X_MAX_VALUE * i / (BOTTOM_LABELS.length - 1)), textY, textPaint);
        }
    }

    /**
     * A tap (down and up) on a segment's x range calls the listener with that segment.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onTapPointListener != null) {
            // Inverse of xPixel: with chartLeft 20 and chartWidth 720, a release at x = 200 gives
            // minute 360; only the release position counts, not where the finger went down.
            float x = (event.getX() - chartLeft()) * X_MAX_VALUE / chartWidth();
            for (SleepChartAxes axes : chartData) {
                // Half-open ranges: a tap exactly on a shared boundary goes to the segment that
                // starts there, and the first match in list order wins.
                if (x >= axes.startX && x < axes.endX) {
                    onTapPointListener.onTap(axes);
                    return true;
                }
            }
        }
        // Releases that hit no segment, releases with no listener, and all other actions fall
        // through to the default handling.
        return super.onTouchEvent(event);
    }
}

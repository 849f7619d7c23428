// Stand-in for com.github.mikephil.charting.charts.LineChart of MPAndroidChart v2.1.6 (the library is
// not served here): a plain View that keeps the LineData it is given and draws each data set as a
// line over the x labels, with the axes, description, legend and no-data text it was set up with;
// a touch (when enabled) highlights the nearest entry and shows the MarkerView there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A plain View in this stub, whereas the library's LineChart descends through BarLineChartBase and
 * Chart from ViewGroup and adds pinch zoom, dragging and animation.
 */
public class LineChart extends View {

    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private String mDescription = "Description";
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mScaleYEnabled = true;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private Highlight mHighlight;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final RectF mContent = new RectF();

    /**
     * This stub has only the constructor used when inflating from XML, whereas the library's
     * LineChart can also be built from a Context alone.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1f * density);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(10f * density);
        mGridPaint.setColor(Color.rgb(240, 240, 240));
    }

    /** The data last handed to setData (null before). */
    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Kept as set; this chart does not zoom. */
    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    private boolean isEmpty() {
        return mData == null || mData.getYValCount() == 0;
    }

    private YAxis axisOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    /** {min, max} of the values drawn against axis, or null when it has none. */
    private float[] rangeOf(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            if (axisOf(set) != axis) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        return min > max ? null : axis.calcRange(min, max);
    }

    private float xPixel(int xIndex) {
        int count = Math.max(2, mData.getXValCount());
        return mContent.left + mContent.width() * xIndex / (count - 1);
    }

    private float yPixel(float val, float[] range) {
        return mContent.bottom - mContent.height() * (val - range[0]) / (range[1] - range[0]);
    }

    private void calcContent() {
        float text = mTextPaint.getTextSize();
        float left = getPaddingLeft() + text / 2;
        float right = getWidth() - getPaddingRight() - text / 2;
        float top = getPaddingTop() + text / 2;
        float bottom = getHeight() - getPaddingBottom() - text / 2;
        if (mAxisLeft.isEnabled()) {
            // Reserves the width of four digits for the axis labels whatever they are, so a longer
            // label can spill past the padding; the library measures the widest label instead.
            left += mTextPaint.measureText("0000") + text / 2;
        }
        if (mAxisRight.isEnabled()) {
            right -= mTextPaint.measureText("0000") + text / 2;
        }
        if (mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            top += text * 1.5f;
        }
        if (mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= text * 1.5f;
        }
        if (mLegend.isEnabled() || !TextUtils.isEmpty(mDescription)) {
            bottom -= text * 1.5f;
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = getHeight() / 2f;
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
                y += mTextPaint.getTextSize() * 1.5f;
            }
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y, mTextPaint);
            }
            return;
        }
        calcContent();
        if (mDrawGridBackground) {
            canvas.drawRect(mContent, mGridPaint);
        }
        if (mDrawBorders) {
            mLinePaint.setColor(Color.GRAY);
            canvas.drawRect(mContent, mLinePaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, rangeOf(mAxisLeft), Paint.Align.RIGHT, mContent.left);
        drawYAxis(canvas, mAxisRight, rangeOf(mAxisRight), Paint.Align.LEFT, mContent.right);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, rangeOf(axisOf(set)));
        }
        drawFooter(canvas);
        drawMarker(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        List<String> labels = mData.getXVals();
        float text = mTextPaint.getTextSize();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mContent.bottom + text * 1.25f : mContent.top - text / 2;
        mGridPaint.setColor(Color.LTGRAY);
        // Draws index 0 and then every (labelsToSkip + 1)-th label, so with no skip set every
        // label is drawn even when they overlap; the library picks a skip that fits unless one was
        // set.
        for (int i = 0; i < labels.size(); i += mXAxis.getLabelsToSkip() + 1) {
            float x = xPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mGridPaint);
            }
            String label = labels.get(i) == null ? "" : labels.get(i);
            Paint.Align align = Paint.Align.CENTER;
            if (mXAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                align = Paint.Align.LEFT;
            } else if (mXAxis.isAvoidFirstLastClippingEnabled() && i == labels.size() - 1) {
                align = Paint.Align.RIGHT;
            }
            mTextPaint.setTextAlign(align);
            canvas.drawText(label, x, y, mTextPaint);
        }
        mGridPaint.setColor(Color.rgb(240, 240, 240));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, Paint.Align align, float x) {
        if (!axis.isEnabled() || range == null) {
            return;
        }
        mTextPaint.setTextAlign(align);
        float gap = mTextPaint.getTextSize() / 2;
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float val = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = yPixel(val, range);
            // Labels are rounded to whole numbers here, so a range of 0 to 1 with six labels reads
            // 0, 0, 0, 1, 1, 1; the library's axis shows as many decimals as its label spacing
            // needs.
            canvas.drawText(String.valueOf(Math.round(val)),
                    align == Paint.Align.RIGHT ? x - gap : x + gap, y + gap, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float[] range) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty() || range == null) {
            return;
        }
        mLinePaint.setColor(set.getColor());
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = xPixel(entries.get(i).getXIndex());
            float y = yPixel(entries.get(i).getVal(), range);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.isDrawCubicEnabled()) {
                float midX = (prevX + x) / 2;
                // Both control points sit halfway between the two entries. The library shapes its
                // cubic line with the data set's cubic intensity, so the curves differ.
                path.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        canvas.drawPath(path, mLinePaint);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal(), range);
            if (set.isDrawCirclesEnabled()) {
                mLinePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 3, mLinePaint);
                mLinePaint.setStyle(Paint.Style.STROKE);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getVal()), x, y - mTextPaint.getTextSize() / 2, mTextPaint);
            }
        }
    }

    private void drawFooter(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - mTextPaint.getTextSize() / 2;
        if (mLegend.isEnabled()) {
            float x = getPaddingLeft() + mTextPaint.getTextSize() / 2;
            float box = mTextPaint.getTextSize() * 0.8f;
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : mData.getDataSets()) {
                if (TextUtils.isEmpty(set.getLabel())) {
                    continue;
                }
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, mLinePaint);
                mLinePaint.setStyle(Paint.Style.STROKE);
                x += box * 1.5f;
                canvas.drawText(set.getLabel(), x, y, mTextPaint);
                x += mTextPaint.measureText(set.getLabel()) + box;
            }
        }
        if (!TextUtils.isEmpty(mDescription)) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - mTextPaint.getTextSize() / 2, y, mTextPaint);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || mHighlight == null
                || mHighlight.getDataSetIndex() >= mData.getDataSets().size()) {
            return;
        }
        LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() != mHighlight.getXIndex()) {
                continue;
            }
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal(), rangeOf(axisOf(set)));
            // Drawn in whatever colour mLinePaint last had, usually the colour of the last legend
            // box or the last data set. The library draws this line in the data set's highlight
            // colour.
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            mMarkerView.refreshContent(e, mHighlight);
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            mMarkerView.draw(canvas, x, y);
            return;
        }
    }

    /** With touch enabled, a touch highlights the entry nearest to it (by x, then by y). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        calcContent();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            float[] range = rangeOf(axisOf(sets.get(i)));
            for (Entry e : sets.get(i).getYVals()) {
                float dx = Math.abs(xPixel(e.getXIndex()) - event.getX());
                float dy = Math.abs(yPixel(e.getVal(), range) - event.getY());
                float distance = dx * 1000f + dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getXIndex(), i);
                }
            }
        }
        mHighlight = best;
        invalidate();
        return true;
    }
}

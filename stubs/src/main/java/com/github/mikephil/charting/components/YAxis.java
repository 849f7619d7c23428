// Stand-in for com.github.mikephil.charting.components.YAxis of MPAndroidChart v2.1.6 (the library is
// not served here): the value range (fixed or taken from the data) and the number of labels.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mCustomAxisMax = false;
    private boolean mCustomAxisMin = false;
    private float mAxisMaximum;
    private float mAxisMinimum;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mStartAtZero = true;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setLabelCount(int count, boolean force) {
        if (count > 25) {
            count = 25;
        }
        if (count < 2) {
            count = 2;
        }
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /**
     * The range drawn for data between dataMin and dataMax: a value set by setAxisMaxValue or
     * setAxisMinValue wins; otherwise the data's range with 10% room, from zero if startAtZero.
     * Returns {min, max}.
     */
    public float[] calcRange(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : (mStartAtZero ? Math.min(0f, dataMin) : dataMin);
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float room = Math.abs(max - min) * 0.1f;
        if (room == 0f) {
            room = 1f;
        }
        if (!mCustomAxisMax) {
            max += room;
        }
        if (!mCustomAxisMin && !mStartAtZero) {
            min -= room;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}

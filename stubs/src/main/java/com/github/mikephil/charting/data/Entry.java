// Stand-in for com.github.mikephil.charting.data.Entry of MPAndroidChart v2.1.6 (the library is not
// served here): one value (y) at an x index, with only the members the app calls.
package com.github.mikephil.charting.data;

public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val: " + mVal;
    }
}

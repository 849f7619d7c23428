// Stand-in for com.github.mikephil.charting.highlight.Highlight of MPAndroidChart v2.1.6 (the library is
// not served here): which entry is highlighted (x index and data set), handed to MarkerView.refreshContent.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}

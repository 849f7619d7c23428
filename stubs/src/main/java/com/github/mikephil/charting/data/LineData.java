// Stand-in for com.github.mikephil.charting.data.LineData of MPAndroidChart v2.1.6 (the library is not
// served here): the x labels and the line data sets of a chart (v2.1.6 constructor with LineDataSet).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    /** Number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (LineDataSet set : mDataSets) {
            count += set.getYVals().size();
        }
        return count;
    }
}

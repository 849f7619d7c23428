/*
 * Loads one day's blood-pressure readings from GlobalGreenDAO when constructed, turns them into a
 * two-line chart data set on a fixed 289-slot time axis, and styles the given LineChart as either
 * a touch-free summary (start) or a touchable detail view with a marker (startDetailBp). Both
 * paths rebuild labels and data first, because the marker reads xVals to print the time of a slot.
 * The Y axis range and the skip step of the X labels are fixed rather than taken from the data.
 */
package com.dorvenex.android.wristbanddemo.bloodPressure;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood-pressure counterpart of HrpLineUiManager: one day's readings as two lines, systolic (high)
 * and diastolic (low), on the same 5-minute grid (x index = minute / INTERVALBP, 0..288).
 * Readings are taken one at a time, so the points are drawn as circles joined by lines.
 */
public class BpLineUiManager {
    /**
     * Minutes per x slot; a reading at minute 605 falls in slot 121.
     */
    public static final int INTERVALBP = 5;
    private String TAG = BpLineUiManager.class.getSimpleName();
    private Boolean debugEnabled = true;
    private LineData lineData;
    private Context mContext;
    private LineChart bpChart;
    private ArrayList<String> xVals;
    private List<BpData> bpList = new ArrayList<>();
    /**
     * A format string taking one argument, the value text; used by the marker.
     */
    private String mFormatBpCurrentValue;

    /**
     * Loads the day's readings in time order; safe to call off the UI thread.
     */
    public BpLineUiManager(Context context, LineChart chart, int year, int month, int day) {
        mContext = context;
        bpChart = chart;
        // The list is kept as the query returns it; getBpList and the marker both read it.
        bpList = GlobalGreenDAO.getInstance().loadBpDataByDate(year, month, day);
        if (debugEnabled)
            Log.d(TAG, "bpList.size():" + bpList.size());
        mFormatBpCurrentValue = mContext.getResources().getString(R.string.bp_current_value);
    }

    /**
     * Summary chart without touch.
     */
    public void start() {
        getBpLineData();
        setPermission();
        setDescription();
        setXYAxis(3);
        // The X axis is set up by setXYAxis and then hidden, so the summary shows no time labels.
        bpChart.getXAxis().setEnabled(false);
        bpChart.setData(lineData);
        bpChart.invalidate();
    }

    /**
     * Detail chart: touch on, a marker shows the time and the reading.
     */
    public void startDetailBp() {
        getBpLineData();
        // Unlike start, setPermission is not called, so touch stays on for the marker and only Y
        // scaling is turned off.
        bpChart.setDrawBorders(false);
        bpChart.setDrawGridBackground(false);
        bpChart.setScaleYEnabled(false);
        bpChart.getLegend().setEnabled(false);
        setDescription();
        setXYAxis(10);
        bpChart.setData(lineData);
        // Set after getBpLineData, which fills the xVals the marker prints.
        bpChart.setMarkerView(new BpMarkerView(mContext, R.layout.maker_view_hrp));
        bpChart.invalidate();
    }

    private void getBpLineData() {
        xVals = new ArrayList<>();
        // 289 labels, "00:00" to "23:55" every 5 minutes and "23:59", as in HrpLineUiManager.
        for (int i = 0; i < 1440; i += INTERVALBP) {
            xVals.add(String.format("%02d:%02d", i / 60, i % 60));
        }
        xVals.add("23:59");
        ArrayList<Entry> highVals = new ArrayList<>();
        ArrayList<Entry> lowVals = new ArrayList<>();
        for (BpData bpData : bpList) {
            // Each reading gives one entry per line in the same slot, e.g. 120/80 at minute 605
            // gives slot 121 with values 120 and 80; two readings in one slot both stay as
            // entries.
            int num = bpData.getMinutes() / INTERVALBP;
            highVals.add(new Entry(bpData.getHighValue(), num));
            lowVals.add(new Entry(bpData.getLowValue(), num));
        }
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(getDataSet(highVals, Color.RED));
        dataSets.add(getDataSet(lowVals, Color.BLUE));
        // Data sets are ordered high then low, so index 0 is the red systolic line.
        lineData = new LineData(xVals, dataSets);
    }

    private LineDataSet getDataSet(ArrayList<Entry> vals, int color) {
        LineDataSet set = new LineDataSet(vals, "");
        set.setDrawValues(false);
        set.setDrawCircles(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(color);
        return set;
    }

    private void setPermission() {
        bpChart.setDrawBorders(false);
        bpChart.setTouchEnabled(false);
        bpChart.setDrawGridBackground(false);
        Legend legend = bpChart.getLegend();
        legend.setEnabled(false);
    }

    private void setDescription() {
        bpChart.setDescription(mContext.getString(R.string.bp_description));
        bpChart.setNoDataText("");
    }

    private void setXYAxis(int labelCount) {
        XAxis xAxis = bpChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With 143 labels skipped between shown ones, labels fall on slots 0, 144 and 288, that is
        // 00:00, 12:00 and 23:59.
        xAxis.setLabelsToSkip(143);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = bpChart.getAxisLeft();
        // Fixed 40 to 180 mmHg, whatever the data.
        leftAxis.setAxisMaxValue(180);
        leftAxis.setAxisMinValue(40);
        // Not forced, so the library may pick a nearby count that gives round steps.
        leftAxis.setLabelCount(labelCount, false);
        // Lets the axis start at 40 instead of being pulled down to zero.
        leftAxis.setStartAtZero(false);
        bpChart.getAxisRight().setEnabled(false);
    }

    /**
     * The day's readings in time order; the last one is the current reading.
     */
    public List<BpData> getBpList() {
        return bpList;
    }

    public class BpMarkerView extends MarkerView {
        private TextView tvContent;

        public BpMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            tvContent = (TextView) findViewById(R.id.makerViewContent);
        }

        /**
         * Shows the time of the slot and the systolic/diastolic reading taken in it.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The entry value is only a fallback; if several readings share the slot, the last one
            // in the list is shown.
            int xIndex = e.getXIndex();
            String value = String.valueOf((int) e.getVal());
            for (BpData bpData : bpList) {
                if (bpData.getMinutes() / INTERVALBP == xIndex) {
                    value = bpData.getHighValue() + "/" + bpData.getLowValue();
                }
            }
            // Example: slot 121 with a 120/80 reading prints 10:05 followed by 120/80 in the value
            // format.
            tvContent.setText(xVals.get(xIndex) + " " + String.format(mFormatBpCurrentValue, value));
        }

        @Override
        public int getXOffset(float xpos) {
            // Centred on the point, but kept inside the chart.
            int half = getWidth() / 2;
            // Example with a 200-px marker on a 1000-px chart: at x 50 it returns -50 so the left
            // edge is at 0; at x 950 it returns -150 so the right edge is at 1000.
            if (xpos - half < 0) {
                return (int) -xpos;
            } else if (xpos + half > bpChart.getWidth()) {
                return (int) (bpChart.getWidth() - xpos - getWidth());
            }
            return -half;
        }

        @Override
        public int getYOffset(float ypos) {
            // Cancels the point's height, so the marker is drawn from the top of the chart
            // wherever the point is.
            return (int) (-ypos);
        }
    }
}

/*
 * Turns one day's heart-rate records into an MPAndroidChart line chart over a fixed 24-hour axis
 * of 5-minute slots. The date constructor loads and filters the records into hrpList. start or
 * startDetailHrp then build the LineData from that list, set the chart up for a compact or an
 * interactive view, attach the data and redraw. getHrpLineData fills xVals, which both the chart
 * and the inner marker view read, so it must run before setData and before any marker is shown.
 * The marker shows a time-and-value label above a touched point and keeps it inside the chart's
 * side margins.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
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
import java.util.Date;
import java.util.List;

public class HrpLineUiManager {
    /**
     * Minutes per x slot: a record at minute m is plotted at index m / 5, so a day has 288 slots.
     */
    public static final int INTERVALHRP = 5;
    private String TAG = HrpLineUiManager.class.getSimpleName();
    private Boolean debugEnabled = true;
    private LineData lineData;
    private Context mContext;
    private LineChart hrpChart;
    private ArrayList<Date> dateList = new ArrayList<>();
    private ArrayList<Integer> valueList = new ArrayList<>();
    private ArrayList<String> xVals;
    private ArrayList<HrpData> hrpList = new ArrayList<>();
    private String mFormatHrpMakerValue;

    /**
     * Loads the filtered records for the given date right away, so hrpList is ready before start
     * is called; the month is passed unchanged to the data layer. A null context only skips
     * loading the marker format string.
     */
    public HrpLineUiManager(Context context, LineChart chart, int year, int month, int day) {
        if (debugEnabled)
            Log.d("HrpLineUiManager", "HrpLineUiManager");
        mContext = context;
        hrpChart = chart;
        hrpList = getSpecialDataByDate(year, month, day);
        if (debugEnabled)
            Log.e("HrpLineUiManager", "hrpList.size():" + hrpList.size());
        if (mContext != null)
            mFormatHrpMakerValue = mContext.getResources().getString(R.string.hrp_maker_value);
    }

    /**
     * Stores the given dates and values but leaves hrpList as its empty initial list, so
     * getHrpLineData then builds a chart with no data sets. mContext must be non-null here.
     */
    public HrpLineUiManager(Context context, LineChart chart, ArrayList<Date> dates, ArrayList<Integer> values) {
        mContext = context;
        hrpChart = chart;
        dateList = dates;
        valueList = values;
        mFormatHrpMakerValue = mContext.getResources().getString(R.string.hrp_maker_value);
    }

    /**
     * Compact chart: build the data, turn touch off, set the axes, attach the data, then
     * invalidate to redraw. getHrpLineData has to come first because setData passes on the
     * lineData it creates.
     */
    public void start() {
        getHrpLineData();
        setPermission();
        setDescription();
        setXYAxis();
        setData();
        hrpChart.invalidate();
    }


    /**
     * Detail chart: same order as start, but touch stays on and a marker view is attached, which
     * reads the xVals built in the first step.
     */
    public void startDetailHrp() {
        getHrpLineData();
        setPermissionDetailHrp();
        setDescription();
        setXYAxisDetailHrp();
        setData();
        HrpMarkerView mv = new HrpMarkerView(mContext, R.layout.maker_view_hrp);
        hrpChart.setMarkerView(mv);
        hrpChart.invalidate();
    }

    public LineData getHrpLineData() {
        xVals = new ArrayList<>();
        // Labels 00:00, 00:05 … 23:55, one per slot (288 in all); only today's Date is adjusted,
        // since just the HH:mm text is kept.
        for (int i = 0; i < 1440; i += 5) {
            int hour = i / 60;
            int min = i % 60;
            Date date = new Date();
            date.setHours(hour);
            date.setMinutes(min);
            date.setSeconds(0);
            xVals.add(MyDateUtils.Date2String(date, "HH:mm"));
        }
        // Adds a 289th label, 23:59, at index 288 after 23:55.
        Date date = new Date();
        date.setHours(23);
        date.setMinutes(59);
        date.setSeconds(0);
        xVals.add(MyDateUtils.Date2String(date, "HH:mm"));
        int minute, value;
        // Slot of the previous point in the current set; 0 means there is no previous point, so
        // the gap test is skipped and the first point of each set is always taken.
        int lastNum = 0;
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        int j;
        // each gap of more than 6 intervals starts a new data set at the breaking point
        for (int i = 0; i < hrpList.size(); i = j) {
            ArrayList<Entry> vals1 = new ArrayList<>();
            // Example: minutes 60 and 90 give slots 12 and 18 (gap 6, same set); minute 100 gives
            // 20, gap 2, kept; minute 140 gives 28, gap 8 > 6, so the loop breaks without adding
            // it and the outer loop restarts at that j, making it the first point of a new set.
            for (j = i; j < hrpList.size(); j++) {
                minute = hrpList.get(j).getMinutes();
                value = hrpList.get(j).getValue();
                if (debugEnabled)
                    Log.e(TAG, "minute:" + minute + ",value:" + value);
                int num = minute / INTERVALHRP;
                // Resetting lastNum lets the breaking record pass the gap test when the outer loop
                // retries it.
                if (lastNum != 0 && num - lastNum > 6) {
                    lastNum = 0;
                    break;
                }
                // Entry takes the value first and the slot index second; the marker uses that x
                // index to look up the time label.
                vals1.add(new Entry(value, num));
                lastNum = num;
            }

            // Each set is drawn as its own plain blue line with no circles or value text, so
            // separate sets show as breaks in the curve.
            LineDataSet hrpSet = new LineDataSet(vals1, "");
            hrpSet.setDrawValues(false);
            hrpSet.setDrawCircles(false);
            hrpSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            hrpSet.setColor(Color.BLUE);
            dataSets.add(hrpSet);
        }

        // An empty hrpList still yields LineData with all 289 labels and no data sets.
        lineData = new LineData(xVals, dataSets);
        return lineData;
    }

    /**
     * Compact mode: touch is off, so there is no highlighting or marker, and there is no legend,
     * border or grid background.
     */
    public void setPermission() {
        hrpChart.setDrawBorders(false);
        hrpChart.setTouchEnabled(false);  // 设置是否可以触摸
        hrpChart.setDrawGridBackground(false); // 是否显示表格颜色
        Legend legend = hrpChart.getLegend();    // get the legend
        legend.setEnabled(false);    // 设置是否启用图例
    }

    /**
     * Detail mode keeps touch on for highlighting and the marker but turns Y scaling off, so pinch
     * zoom only stretches time.
     */
    public void setPermissionDetailHrp() {
        hrpChart.setDrawBorders(false);
        hrpChart.setDrawGridBackground(false);
        hrpChart.setScaleYEnabled(false);
        Legend legend = hrpChart.getLegend();    // get the legend
        legend.setEnabled(false);    // 设置是否启用图例
    }

    /**
     * Needs a non-null mContext; the no-data text is set to an empty string.
     */
    public void setDescription() {
        hrpChart.setDescription(mContext.getString(R.string.hrp_description));
        hrpChart.setNoDataText("");
    }

    /**
     * With 143 labels skipped between drawn ones, only indices 0, 144 and 288 (00:00, 12:00,
     * 23:59) would get labels, though the X axis is disabled here. The left axis is fixed at
     * 50–140 with 3 labels, and the right axis is hidden.
     */
    public void setXYAxis() {
        XAxis xAxis = hrpChart.getXAxis(); // X轴 设置是否显示X轴
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置坐标值在轴的显示位置   显示在上方或者下方
        xAxis.setLabelsToSkip(143); // X轴显示的文字
        xAxis.setAvoidFirstLastClipping(true);//是否避免第一个和最后一个的剪贴点
        xAxis.setDrawGridLines(false); // X轴显示的表格

        YAxis leftAxis = hrpChart.getAxisLeft(); // Y轴
        YAxis rightAxis = hrpChart.getAxisRight(); // 右边的Y轴 显示
        leftAxis.setAxisMaxValue(140); // 设置Y轴的最大值
        leftAxis.setAxisMinValue(50);
        leftAxis.setLabelCount(3, false);
        // Y轴的值 不强制保证等间距显示
        leftAxis.setStartAtZero(false); // Y轴是否从零开始
        rightAxis.setEnabled(false);
    }

    /**
     * Same fixed 50–140 left axis as the compact view but with 10 labels, and the X axis stays
     * enabled so the 00:00, 12:00 and 23:59 labels show.
     */
    public void setXYAxisDetailHrp() {
        XAxis xAxis = hrpChart.getXAxis(); // X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置坐标值在轴的显示位置   显示在上方或者下方
        xAxis.setLabelsToSkip(143);
        xAxis.setAvoidFirstLastClipping(true);//是否避免第一个和最后一个的剪贴点
        xAxis.setDrawGridLines(false); // X轴显示的表格

        YAxis leftAxis = hrpChart.getAxisLeft(); // Y轴
        YAxis rightAxis = hrpChart.getAxisRight(); // 右边的Y轴 显示
        leftAxis.setAxisMaxValue(140); // 设置Y轴的最大值
        leftAxis.setAxisMinValue(50);
        leftAxis.setLabelCount(10, false);
        // Y轴的值 不强制保证等间距显示
        leftAxis.setStartAtZero(false); // Y轴是否从零开始
        rightAxis.setEnabled(false);
    }

    /**
     * Uses whatever lineData holds, so getHrpLineData or setLineData must have run first;
     * otherwise the chart gets null.
     */
    public void setData() {
        hrpChart.setData(lineData);
    }

    /**
     * Records pass through the HrpCalculation singleton: hrpSort orders them, each is fed to
     * hrpCalculate in that order, and whatever getValidData reports afterwards becomes the result.
     */
    public ArrayList<HrpData> getSpecialDataByDate(int year, int month, int day) {
        if (debugEnabled)
            Log.e(TAG, "getSpecialDataByDate,mYear = " + year + ",mMonth = " + month + ",mDay = " + day);
        List<HrpData> hrp = GlobalGreenDAO.getInstance().loadHrpDataByDate(year, month, day);
        List<HrpData> hrpOrder = HrpCalculation.getInstance().hrpSort(hrp);
        for (int i = 0; i < hrpOrder.size(); i++) {
            HrpData hrpData = hrpOrder.get(i);
            if (debugEnabled)
                Log.e(TAG, "hrp.getMinute = " + hrpData.getMinutes() + ",hrp.getValue = " + hrpData.getValue());
            HrpCalculation.getInstance().hrpCalculate(hrpData);
        }
        // Copied into a fresh list before cleanValidData runs, so anything that call does to the
        // singleton's list leaves the returned one unchanged.
        ArrayList<HrpData> validData = new ArrayList<>();
        validData.addAll(HrpCalculation.getInstance().getValidData());
        for (int i = 0; i < validData.size(); i++) {
            if (debugEnabled)
                Log.e(TAG, "validData.getDate()" + validData.get(i).getMinutes() + "validData.getValue()" + validData.get(i).getValue());
        }
        HrpCalculation.getInstance().cleanValidData();
        return validData;
    }

    public LineData getLineData() {
        return lineData;
    }

    public void setLineData(LineData lineData) {
        this.lineData = lineData;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public LineChart getHrpChart() {
        return hrpChart;
    }

    public void setHrpChart(LineChart hrpChart) {
        this.hrpChart = hrpChart;
    }

    public ArrayList<Date> getDateList() {
        return dateList;
    }

    public void setDateList(ArrayList<Date> dateList) {
        this.dateList = dateList;
    }

    public ArrayList<Integer> getValueList() {
        return valueList;
    }

    public void setValueList(ArrayList<Integer> valueList) {
        this.valueList = valueList;
    }

    public ArrayList<HrpData> getHrpList() {
        return hrpList;
    }

    public void setHrpList(ArrayList<HrpData> hrpList) {
        this.hrpList = hrpList;
    }

    /**
     * Inner class so it can read the outer xVals, hrpChart, mContext and marker format string.
     */
    public class HrpMarkerView extends MarkerView {
        private TextView tvContent;

        public HrpMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            tvContent = (TextView) findViewById(R.id.makerViewContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The entry's x index is its 5-minute slot, so xVals gives its time; for example, slot
            // 20 is 01:40.
            int xIndex = e.getXIndex();
            String vals = xVals.get(xIndex);
            int val = (int) e.getVal();
            if (debugEnabled)
                Log.e(TAG, "val = " + val + ",vals = " + vals);
            tvContent.setText(vals + " " + String.format(mFormatHrpMakerValue, val));
        }

        @Override
        public int getXOffset(float xpos) {
            // Margin m = dip2px(mContext, 20). Example with m = 40, marker width 100 and chart
            // width 720: xpos 80 gives widthLeft 40 < 50 and returns -40, so the marker starts at
            // x 40. xpos 660 gives widthRight 20 < 50 and returns -80, so it ends at 680.
            // Otherwise -50 centres it on the point.
            int viewWidth = getWidth();
            float widthLeft = xpos - DensityUtils.dip2px(mContext, 20);
            float widthRight = hrpChart.getWidth() - DensityUtils.dip2px(mContext, 20) - xpos;
            if (debugEnabled)
                Log.e(TAG, "viewWidth = " + viewWidth + ",widthLeft = " + widthLeft + ",widthRight" + widthRight);
            if ((widthLeft - (viewWidth / 2.0F)) < 0) {
                return (int) -widthLeft;
            } else if ((widthRight - (viewWidth / 2.0F)) < 0) {
                return (int) (-getWidth() + widthRight);
            }
            return -getWidth() / 2;
        }

        @Override
        public int getYOffset(float ypos) {
            // Cancels the point's y so the marker is drawn from the top of the chart.
            return (int) (-ypos);
        }
    }

}

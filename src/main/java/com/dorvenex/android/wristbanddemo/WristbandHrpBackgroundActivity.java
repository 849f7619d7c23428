/*
 * Draws today's heart-rate readings as a smoothed line chart and shows their highest, lowest and
 * average values. On each resume, initialUI rebuilds everything. getHrpLineData filters the stored
 * records to today's non-zero values and fills the shared lists dateList, valueList and xVals. The
 * chart configuration, the HrpMarkerView popup and getSpecialHrp then read those lists. Because
 * they do, getHrpLineData must run before the other steps.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WristbandHrpBackgroundActivity extends Activity
{
    private ImageView                   mIvDetailBack;
    private LineChart                   mHrpLineChart;
    private TextView                    mTvHrpHighestValue;
    private TextView                    mTvHrpMinimumValue;
    private TextView                    mTvHrpAverageValue;
    private GlobalGreenDAO              mGlobalGreenDAO;
    /**
     * Format strings read once in onCreate; mFormatHrpValue formats the three summary values and
     * mFormatHrpMakerValue formats the value in the marker popup.
     */
    private String                     mFormatHrpValue;
    private String                     mFormatHrpMakerValue;

    /**
     * Filled by getSpecialHrp; all three are 0 when today has no readings.
     */
    private int                         averageValue;
    private int                         minimumValue;
    private int                         highestValue;
    private boolean                     D = true;


    private LineData                    data;
    /**
     * Time labels indexed the same way as the chart entries, so HrpMarkerView can look up an
     * entry's label by its x index.
     */
    private ArrayList<String>           xVals;
    private String                      TAG = "WristbandHrpBackgroundActivity";
    /**
     * Parallel lists: position i of dateList is the time of the reading at position i of
     * valueList.
     */
    ArrayList<Date>                     dateList;
    ArrayList<Integer>                  valueList;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrp_background);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        mIvDetailBack = (ImageView) findViewById(R.id.ivDetailBack);
        mHrpLineChart = (LineChart) findViewById(R.id.hrpLineChart);
        mTvHrpHighestValue = (TextView) findViewById(R.id.tvHrpHighestValue);
        mTvHrpMinimumValue = (TextView) findViewById(R.id.tvHrpMinimumValue);
        mTvHrpAverageValue = (TextView) findViewById(R.id.tvHrpAverageValue);
        
        mFormatHrpValue = getResources().getString(R.string.hrp_value);
        mFormatHrpMakerValue = getResources().getString(R.string.hrp_maker_value);
        mIvDetailBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               finish();
            }
        });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilding on resume picks up readings stored while the screen was away.
        initialUI();
    }
    private void initialUI()
    {
        data = getHrpLineData();
        setConfiguration();
        mHrpLineChart.invalidate();
        getSpecialHrp();
        // Zero readings never enter valueList, so an empty day leaves all three values at 0 and
        // the no-data text is shown instead of numbers.
        if (averageValue == 0 || minimumValue == 0|| highestValue == 0)
        {
            mTvHrpHighestValue.setText(getResources().getString(R.string.no_sleep_data));
            mTvHrpMinimumValue.setText(getResources().getString(R.string.no_sleep_data));
            mTvHrpAverageValue.setText(getResources().getString(R.string.no_sleep_data));
        }
        else
        {
            mTvHrpHighestValue.setText(String.format(mFormatHrpValue, highestValue));
            mTvHrpMinimumValue.setText(String.format(mFormatHrpValue, minimumValue));
            mTvHrpAverageValue.setText(String.format(mFormatHrpValue, averageValue));
        }
    }
    
    private void setConfiguration()
    {
        mHrpLineChart.setNoDataTextDescription(getResources().getString(R.string.no_sleep_data));
        mHrpLineChart.setDrawBorders(false);
        mHrpLineChart.setDrawGridBackground(false);
        mHrpLineChart.setScaleYEnabled(false);
        mHrpLineChart.setDescription(getString(R.string.hrp_description));
        setXYAxisConfiguration();
        mHrpLineChart.setData(data);
        HrpMarkerView hrpMarkerView = new HrpMarkerView(this,R.layout.maker_view_hrp);
        mHrpLineChart.setMarkerView(hrpMarkerView);
    }
    private void setXYAxisConfiguration()
    {
        XAxis xAxis = mHrpLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With 20 labels, 20 / 4 = 5 labels are skipped after each drawn one, so about every sixth
        // time is shown. With fewer than 4 points, nothing is skipped.
        xAxis.setLabelsToSkip(data.getXValCount() / 4);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = mHrpLineChart.getAxisLeft();
        YAxis rightAxis = mHrpLineChart.getAxisRight();
        leftAxis.setLabelCount(4, false);
        // Lets the left axis start near the lowest reading instead of at zero, so heart-rate
        // changes are not flattened.
        leftAxis.setStartAtZero(false);
        rightAxis.setEnabled(false);
    }
    
    public class HrpMarkerView extends MarkerView
    {
        /**
         * This initializer runs after the MarkerView constructor has inflated layoutResource, so
         * this findViewById call, which is the view's own method, finds the popup's text view.
         */
        private TextView              tvContent = (TextView) findViewById(R.id.makerViewContent);

        public HrpMarkerView(Context context, int layoutResource)
        {
            super(context, layoutResource);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight)
        {
            // Entry x indexes and xVals share the same reversed order, so the index gives this
            // reading's HH:mm label.
            int xIndex = e.getXIndex();
            String vals = xVals.get(xIndex);
            int value = (int)e.getVal();
            if(D) Log.e(TAG,"val = "+value + ",vals = " + vals );
            tvContent.setText(vals + " " + String.format(mFormatHrpMakerValue, value));
        }


        @Override
        public int getXOffset(float xpos)
        {
            // Centres the popup horizontally over the touched point.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos)
        {
            // Cancels the touched point's y, so the popup is drawn at the chart's top edge.
            return (int) -ypos;
        }
    }
    private void getSpecialHrp()
    {
        // An empty list would make get(0) throw and the average divide by zero, so it is handled
        // first.
        if(valueList.size()==0)
        {
            averageValue = highestValue = minimumValue = 0;
        }
        else
        {
            highestValue = valueList.get(0);
            minimumValue = valueList.get(0);
            averageValue = 0;
            for(int i =0;i<valueList.size();i++)
            {
                int tempValue = valueList.get(i);
                if(highestValue<tempValue)
                {
                    highestValue=tempValue;
                }
                if(minimumValue>tempValue)
                {
                    minimumValue=tempValue;
                }
                averageValue+=tempValue;
            }
            // Integer division truncates: readings 72, 80 and 65 sum to 217, and 217 / 3 gives an
            // average of 72.
            averageValue/=valueList.size();
        }

    }

    
    
    private LineData getHrpLineData()
    {
        // New lists on every call, so data from an earlier resume is not carried over.
        dateList = new ArrayList<>();
        valueList = new ArrayList<>();

        // Year, month and day of month are compared. Date.getMonth() and Calendar.MONTH are both
        // zero-based, so they compare directly; Date.getYear() counts from 1900.
        List<HrpData> hrps = GlobalGreenDAO.getInstance().loadAllHrpData();
        Calendar hrpToday = Calendar.getInstance();
        int todayMonth = hrpToday.get(Calendar.MONTH);
        int todayDate = hrpToday.get(Calendar.DAY_OF_MONTH);

        if(D) Log.e(TAG,"getHrpLineData, todayMonth = "+todayMonth + ",todayDate = "+todayDate);
        for(int i =0;i<hrps.size(); i++)
        {
            HrpData hrpData = hrps.get(i);
            Date date = hrpData.getDate();
            int hrpMonth = date.getMonth();
            int hrpDate = date.getDate();

            if(D) Log.e(TAG,"getHrpLineData, hrpMonth = "+hrpMonth + ",hrpDate = "+hrpDate);
            if(hrpMonth==todayMonth && hrpDate == todayDate && date.getYear() + 1900 == hrpToday.get(Calendar.YEAR))
            {
                // Zero values are left out of both the chart and the statistics.
                if(hrpData.getValue()!=0)
                {
                    dateList.add(date);
                    valueList.add(hrpData.getValue());
                }
            }
        }

        ArrayList<Entry> vals = new ArrayList<>();
        int xIndex=0;
        // Entries are added from the last filtered reading back to the first. For valueList [72,
        // 80, 65] this gives entries (65, 0), (80, 1) and (72, 2).
        for(int i=valueList.size()-1;i>=0;i--)
        {
            vals.add(new Entry(valueList.get(i),xIndex));
            xIndex++;
        }

        // create a dataset and give it a type
        LineDataSet hrpSet = new LineDataSet(vals, "hrp graph");
        hrpSet.setDrawValues(false);
        hrpSet.setDrawCircles(false);
        hrpSet.setDrawCubic(true);//smooth curve line
        hrpSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        hrpSet.setColor(Color.BLUE);
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(hrpSet); // add the datasets
        xVals = new ArrayList<>();
        // Built in the same reversed order as the entries so that label i belongs to entry i.
        for(int i = dateList.size()-1;i>=0;i--)
        {
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("HH:mm");
            xVals.add(shortDateFormat.format(dateList.get(i)));
        }
        // create a data object with the datasets
        return new LineData(xVals, dataSets);
    }



}

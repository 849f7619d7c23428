/*
 * Shows one day's heart-rate detail: a header naming the date, an interactive line chart, current,
 * highest, lowest and average figures, and a list of the day's readings. The date arrives as year,
 * month and day fragment arguments, read in onCreateView. Each onResume rebuilds everything
 * through initialUI. That method creates an HrpLineUiManager, whose filtered hrpList feeds both
 * the chart and the summary figures. It also starts the LoadHrp task, which reads the date's
 * records again on a background thread and fills the list adapter on the main thread.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WristbandDetailDayFragmentHrp extends Fragment {

    /**
     * Argument keys; the month is 1-based, since initialUI compares mMonth - 1 with
     * Calendar.MONTH.
     */
    public static final String EXTRAS_DATE_YEAR = "DATE_YEAR";
    public static final String EXTRAS_DATE_MONTH = "DATE_MONTH";
    public static final String EXTRAS_DATE_DAY = "DATE_DAY";
    private static final String EXTRAS_DATE = "DATE";
    private final String TAG = WristbandDetailDayFragmentHrp.class.getSimpleName();
    private final boolean debugEnabled = true;
    private TextView mtvDayDetailHeader, mtvDetailAverageHrp, mtvDetailCurrentHrp, mtvHrpHighestValue, mtvHrpMinimumValue;
    private GlobalGreenDAO mGlobalGreenDAO;
    private HrpDataAdapter mDetailHrpDataAdapter;
    private ListView lvDetailHrpDataList;
    //Year Month Day
    private int mYear, mMonth, mDay;
    /**
     * Summary figures from the filtered records; 0 also serves as the no-data signal for the
     * display check in initialUI.
     */
    private int highestValue = 0, minimumValue = 0, averageValue = 0, currentValue = 0;
    private LineChart chart;
    private String mFormatDate, mFormatHrpValue, mFormatAverageValue;
    private HrpLineUiManager hrpLineUiManager;

    public WristbandDetailDayFragmentHrp() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_hrp_day, container, false);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        mtvDayDetailHeader = (TextView) rootView.findViewById(R.id.tvDayDetailHeader);
        mtvDetailAverageHrp = (TextView) rootView.findViewById(R.id.tvDetailAverageHrp);
        mtvDetailCurrentHrp = (TextView) rootView.findViewById(R.id.tvHrpCurrentValue);
        mtvHrpHighestValue = (TextView) rootView.findViewById(R.id.tvHrpHighestValue);
        mtvHrpMinimumValue = (TextView) rootView.findViewById(R.id.tvHrpMinimumValue);
        chart = (LineChart) rootView.findViewById(R.id.lcvLineChart);
        lvDetailHrpDataList = (ListView) rootView.findViewById(R.id.lvDetailHrpDataList);
        mDetailHrpDataAdapter = new HrpDataAdapter(getContext());
        lvDetailHrpDataList.setAdapter(mDetailHrpDataAdapter);
        // getArguments must be non-null; a missing key reads as 0.
        mYear = getArguments().getInt(EXTRAS_DATE_YEAR);
        mMonth = getArguments().getInt(EXTRAS_DATE_MONTH);
        mDay = getArguments().getInt(EXTRAS_DATE_DAY);
        initialStringFormat();
        return rootView;
    }

    private void initialStringFormat() {
        mFormatDate = getResources().getString(R.string.date_value);
        mFormatHrpValue = getResources().getString(R.string.hrp_value);
        mFormatAverageValue = getResources().getString(R.string.hrp_average_value);
    }

    /**
     * Runs on every resume, so the chart, figures and list are rebuilt from storage each time the
     * fragment comes back.
     */
    private void initialUI() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Today and yesterday are matched on year, month and day; any other date shows the
        // formatted date with the month as passed in.
        if (Calendar.getInstance().get(Calendar.YEAR) == mYear && Calendar.getInstance().get(Calendar.MONTH) == mMonth - 1 && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == mDay) {
            mtvDayDetailHeader.setText(getResources().getString(R.string.today));
        } else if (yesterday.get(Calendar.YEAR) == mYear && yesterday.get(Calendar.MONTH) == mMonth - 1 && yesterday.get(Calendar.DAY_OF_MONTH) == mDay) {
            mtvDayDetailHeader.setText(getResources().getString(R.string.yesterday));
        } else {
            mtvDayDetailHeader.setText(String.format(mFormatDate, mYear, mMonth, mDay));
        }
        // The manager has to exist before getSpecialHrp, which reads its hrpList; its constructor
        // loads that list on this thread.
        hrpLineUiManager = new HrpLineUiManager(getContext(), chart, mYear, mMonth, mDay);
        hrpLineUiManager.startDetailHrp();
        // The list view is filled later, when the task finishes, apart from the figures computed
        // next.
        new LoadHrp().execute();
        getSpecialHrp();
        // All four fields show the no-data string when any of the three checked values is 0, as
        // happens after an empty list.
        if (averageValue != 0 && minimumValue != 0 && highestValue != 0) {
            mtvDetailCurrentHrp.setText(String.format(mFormatHrpValue, currentValue));
            mtvHrpHighestValue.setText(String.format(mFormatHrpValue, highestValue));
            mtvHrpMinimumValue.setText(String.format(mFormatHrpValue, minimumValue));
            mtvDetailAverageHrp.setText(String.format(mFormatAverageValue, averageValue));
        } else {
            mtvDetailCurrentHrp.setText(getResources().getString(R.string.no_sleep_data));
            mtvHrpHighestValue.setText(getResources().getString(R.string.no_sleep_data));
            mtvHrpMinimumValue.setText(getResources().getString(R.string.no_sleep_data));
            mtvDetailAverageHrp.setText(getResources().getString(R.string.no_sleep_data));
        }
    }

    private void getSpecialHrp() {
        // Reset first so figures from a previous resume don't carry over.
        currentValue = 0;
        highestValue = 0;
        minimumValue = 0;
        averageValue = 0;
        ArrayList<HrpData> hrpDatas = hrpLineUiManager.getHrpList();
        if (hrpDatas.size() != 0) {
            HrpData hrpData = hrpDatas.get(0);
            highestValue = hrpData.getValue();
            minimumValue = hrpData.getValue();
            // Example: values 70, 81 and 75 give highest 81, lowest 70 and average 226 / 3 = 75 in
            // integer division; current is the last record in hrpSort's order, here 75.
            for (int i = 0; i < hrpDatas.size(); i++) {
                int tempValue = hrpDatas.get(i).getValue();
                if (highestValue < tempValue) highestValue = tempValue;
                if (minimumValue > tempValue) minimumValue = tempValue;
                averageValue += tempValue;
            }
            averageValue /= hrpDatas.size();
            currentValue = hrpDatas.get(hrpDatas.size() - 1).getValue();
        } else {
            currentValue = 0;
            highestValue = 0;
            minimumValue = 0;
            averageValue = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        initialUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null until the first onResume has run initialUI.
     */
    public HrpLineUiManager getHrpLineUiManager() {
        return hrpLineUiManager != null ? hrpLineUiManager : null;
    }

    public void setHrpLineUiManager(HrpLineUiManager hrpLineUiManager) {
        this.hrpLineUiManager = hrpLineUiManager;
    }

    /**
     * Non-static inner task, so it reads mYear, mMonth, mDay and the adapter of the fragment that
     * started it.
     */
    public class LoadHrp extends AsyncTask<String, String, List<HrpData>> {
        @Override
        protected List<HrpData> doInBackground(String... params) {
            // Loads the date's records straight from storage, without the HrpCalculation step that
            // the chart's list goes through.
            return GlobalGreenDAO.getInstance().loadHrpDataByDate(mYear, mMonth, mDay);
        }

        @Override
        protected void onPostExecute(List<HrpData> hrpDatas) {
            super.onPostExecute(hrpDatas);
            // The day's readings, newest first, as in the blood-pressure table.
            mDetailHrpDataAdapter.clear();
            for (int i = hrpDatas.size() - 1; i >= 0; i--) mDetailHrpDataAdapter.addHrpData(hrpDatas.get(i));
            mDetailHrpDataAdapter.notifyDataSetChanged();
        }
    }

}

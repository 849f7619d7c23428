/*
 * Shows one week's exercise sessions, Sunday through Saturday, for the date given in the fragment
 * arguments as DATE_YEAR, DATE_MONTH (1-based) and DATE_DAY. onCreateView binds the views and then
 * init starts a worker thread. The thread loads the one or two months the week touches from
 * GlobalGreenDAO, keeps the records whose start day falls inside the week, sorts them by start
 * time and reverses them so the latest comes first. The handler copies that list into
 * statisticDatas, which the adapter shares, and switches between the list and the empty-state
 * layout. Tapping a row opens ExerciseDetailActivity with that record's type and id.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:The class is used for weekHistory fragment.<br>
 */
public class ExerciseHistoryWeekFragment extends Fragment {
    private static final String TAG = "ExerciseHistoryWeekFragment";
    private static final boolean D = true;
    /**
     * This list is shared with historyItemAdapter and the click listener, so a row position in the
     * list view is also an index into this list.
     */
    private List<ExerciseStatisticData> statisticDatas;

    private Toast mToast;

    private TextView tvHistoryWeekHead;
    private RelativeLayout rlHistoryWeekNull;
    private ListView lvHistoryWeekItem;

    private GlobalGreenDAO mGlobalGreenDAO;
    private ExerciseHistoryItemAdapter historyItemAdapter;

    private int mYear;
    private int mMonth;
    private int mDay;

    private static final int MSG_FIND_DATA_SUCCESS = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FIND_DATA_SUCCESS:
                    // The list view reads statisticDatas, so its rows change only here, on the
                    // UI thread.
                    statisticDatas.clear();
                    statisticDatas.addAll((List<ExerciseStatisticData>) msg.obj);
                    // When the week has no records, the list is hidden and the empty-state layout
                    // is shown instead.
                    if(statisticDatas.size() > 0){
                        rlHistoryWeekNull.setVisibility(View.GONE);
                        lvHistoryWeekItem.setVisibility(View.VISIBLE);
                        historyItemAdapter.notifyDataSetChanged();
                    }else{
                        rlHistoryWeekNull.setVisibility(View.VISIBLE);
                        lvHistoryWeekItem.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @
            Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_exercise_history_week, container, false);

        // initUI must run first because init sets the adapter and header text on the views it
        // looks up, and initEvent attaches its listener to the same list.
        initUI(rootView);
        init();
        initEvent();
        return rootView;
    }

    private void initUI(View rootView) {
        tvHistoryWeekHead = (TextView) rootView.findViewById(R.id.tvHistoryWeekHead);
        lvHistoryWeekItem = (ListView) rootView.findViewById(R.id.lvHistoryWeekItem);
        rlHistoryWeekNull = (RelativeLayout) rootView.findViewById(R.id.rlHistoryWeekNull);
    }

    private void init() {
        // Months arrive 1-based, and every Calendar call below subtracts 1. A missing key makes
        // getInt return 0.
        mYear = getArguments().getInt("DATE_YEAR");
        mMonth = getArguments().getInt("DATE_MONTH");
        mDay = getArguments().getInt("DATE_DAY");

        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        statisticDatas = new ArrayList<>();

        historyItemAdapter = new ExerciseHistoryItemAdapter(statisticDatas, getActivity());
        lvHistoryWeekItem.setAdapter(historyItemAdapter);

        // The header shows only the year, not the week range.
        tvHistoryWeekHead.setText(String.valueOf(mYear));

        // Database reads run off the main thread. Results reach the views only through
        // MSG_FIND_DATA_SUCCESS, which carries the week's rows into statisticDatas.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ExerciseStatisticData> monthStatisticData = loadExerciseDataByDate();

                List<ExerciseStatisticData> weekStaticData = getWeekExerciseData(monthStatisticData);
                List<ExerciseStatisticData> newStatisticDatas = new ArrayList<>();

                Log.d(TAG, "monthStatisticData.size() = " + monthStatisticData.size()
                        + ",weekStaticData.size() = " + weekStaticData.size());

                // getWeekExerciseData returns records oldest first. Copying them from the end puts
                // the newest session at row 0.
                for(int i = weekStaticData.size() - 1; i >= 0; i --) {
                    newStatisticDatas.add(weekStaticData.get(i));
                }
                // Passing -1 for both ints leaves arg1 and arg2 unset. The rows travel in obj.
                sendMessage(MSG_FIND_DATA_SUCCESS, newStatisticDatas, -1, -1);
            }
        }).start();
    }

    private void initEvent() {

        lvHistoryWeekItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes statisticDatas directly, because the adapter was built on
                // this same list.
                ExerciseStatisticData statisticData = statisticDatas.get(position);
                int exerciseType = statisticData.getExerciseType();
                long exerciseId = statisticData.getId();
                Intent intent = new Intent(getActivity(),ExerciseDetailActivity.class);
                intent.putExtra("ExericseBundleHistoryType", exerciseType);
                intent.putExtra("ExericseBundleHistoryId", exerciseId);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns all records of the month or months the week overlaps. Trimming them to the seven
     * days is left to getWeekExerciseData.
     */
    private List<ExerciseStatisticData> loadExerciseDataByDate() {
        Calendar cl = Calendar.getInstance();
        cl.set(mYear, mMonth - 1, mDay);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so moving back current-1 days
        // lands on that week's Sunday. For example, a Wednesday (4) moves back 3 days.
        int current = cl.get(cl.DAY_OF_WEEK);
        Log.d(TAG, "current: " + current + ", c1: " + cl.toString());
        cl.add(cl.DATE,(current - 1)*-1);
        int firstMonth = cl.get(Calendar.MONTH) + 1;
        int firstYear = cl.get(Calendar.YEAR);

        int firstDate = cl.get(Calendar.DAY_OF_MONTH);
        Log.d(TAG, "firstYear: " + firstYear + ", firstMonth:" + firstMonth + ", c1: " + cl.toString());
        // move from the Sunday to the last day of the week
        cl.add(cl.DATE,6);
        int secondMonth = cl.get(Calendar.MONTH) + 1;
        int secondYear = cl.get(Calendar.YEAR);
        Log.d(TAG, "secondYear: " + secondYear + ", secondMonth:" + secondMonth + ", c1: " + cl.toString());
        List<ExerciseStatisticData> statisticDatas = new ArrayList<>();

        // If Sunday and Saturday fall in the same month, that month also holds mDay, so mYear and
        // mMonth are queried. Otherwise both months are read and concatenated. For example, a week
        // whose Sunday is the 30th of a 31-day month ends on the 5th of the next month.
        if(firstMonth == secondMonth) {
            statisticDatas = mGlobalGreenDAO.loadExerciseStatisticDataByDate(mYear, mMonth);
        } else {
            List<ExerciseStatisticData> s1 =  mGlobalGreenDAO.loadExerciseStatisticDataByDate(firstYear, firstMonth);
            Log.d(TAG, "s1.size() = " + s1.size());

            for(ExerciseStatisticData sp: s1) {
                statisticDatas.add(sp);
            }

            List<ExerciseStatisticData> s2 = mGlobalGreenDAO.loadExerciseStatisticDataByDate(secondYear, secondMonth);
            Log.d(TAG, "s2.size() = " + s2.size());

            for(ExerciseStatisticData sp : s2) {
                statisticDatas.add(sp);
            }
        }

        return statisticDatas;
    }


    /**
     * Walks the seven days from the week's Sunday, gathers the matching records from the loaded
     * months, and returns them in ascending order of start time.
     */
    private List<ExerciseStatisticData> getWeekExerciseData(List<ExerciseStatisticData> monthStatisticData) {
        Calendar cl = Calendar.getInstance();
        cl.set(mYear, mMonth - 1, mDay);
        // Sunday is found the same way as in loadExerciseDataByDate: step back DAY_OF_WEEK - 1
        // days.
        cl.add(cl.DATE,(cl.get(cl.DAY_OF_WEEK) - 1)*-1);
        int mSundayMonth = cl.get(Calendar.MONTH) + 1;
        int mSundayYear = cl.get(Calendar.YEAR);
        int mSundayDate = cl.get(Calendar.DAY_OF_MONTH);

        Calendar sunday = Calendar.getInstance();
        sunday.set(mSundayYear, mSundayMonth - 1, mSundayDate);

        List<ExerciseStatisticData> tempData = new ArrayList<>();

        // Each pass collects the records that start on the current day and then advances one day.
        // Calendar.add rolls over month and year ends, so a week that crosses them is still
        // covered.
        for(int i = 1; i <= 7 ; i++) {
            Log.i(TAG, "SportWeekColumnUiManager, i: " + i + ", sunday: " + sunday.toString() + ", year: " + sunday.get(Calendar.YEAR) + ", month: " +sunday.get(Calendar.MONTH) + ", day: " + sunday.get(Calendar.DAY_OF_MONTH));
            tempData.addAll(comparisonTime(monthStatisticData, sunday));
            sunday.add(sunday.DATE, 1);
        }

        // This is a bubble sort. Each outer pass carries the smallest remaining start time down to
        // index i, and it stops early once a pass makes no swap. Because the comparison is strict,
        // records with equal start times keep their collected order.
        boolean flag = true;
        for (int i = 0; i < tempData.size() && flag; i++) {
            flag = false;
            for(int j = tempData.size() - 1; j > i;j --) {
                if(tempData.get(j).getStartTime() < tempData.get(j - 1).getStartTime()) {
                    ExerciseStatisticData data = tempData.get(j);
                    tempData.set(j, tempData.get(j - 1));
                    tempData.set(j - 1,data);
                    flag = true;
                }
            }
        }
        return tempData;
    }


    /**
     * Returns the records whose start falls on the same calendar day as date. The outer loop
     * rescans the whole month list for each of the seven days.
     */
    private List<ExerciseStatisticData> comparisonTime(List<ExerciseStatisticData> monthStatisticData,Calendar date) {
        List<ExerciseStatisticData> tempStatistics = new ArrayList<>();
        for(ExerciseStatisticData sp : monthStatisticData){
            long time = sp.getStartTime();

            Calendar cal = Calendar.getInstance();
            // startTime is stored in seconds, so it is scaled to milliseconds. The year, month and
            // day are then read in the device's default time zone, and the time of day is ignored.
            cal.setTimeInMillis(time * 1000);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            Log.d(TAG, "year = " + year + ",month = " + month + ",day = " + day);

            Log.d(TAG, "MYear = " + date.get(Calendar.YEAR) + ",mMonth = "
                    + (date.get(Calendar.MONTH) + 1) + ",mDay = " + date.get(Calendar.DAY_OF_MONTH));

            if (year == date.get(Calendar.YEAR) && month == (date.get(Calendar.MONTH) + 1) && day ==  date.get(Calendar.DAY_OF_MONTH)) {
                tempStatistics.add(sp);
            }
        }
        return tempStatistics;
    }

    /**
     * Posts a message to mHandler so that UI updates run on the thread that created the handler,
     * which is the main thread when the fragment is created there.
     */
    public void sendMessage(int msgType, Object obj, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgType;
            // -1 serves as the "not set" marker, so -1 can never be sent as an actual argument
            // value.
            if(arg1 != -1) {
                msg.arg1 = arg1;
            }
            if(arg2 != -1) {
                msg.arg2 = arg2;
            }
            // A null obj leaves msg.obj unset, and the handler casts obj to a list, so
            // MSG_FIND_DATA_SUCCESS must always carry one.
            if(obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }


}

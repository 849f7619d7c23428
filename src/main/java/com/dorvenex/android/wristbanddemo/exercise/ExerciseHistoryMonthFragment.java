/*
 * Lists the exercise records of one month, named by the fragment's arguments, newest first under a
 * year/month header, and opens the detail screen for a tapped row. onCreateView finds the views.
 * init reads year, month and day from the arguments, attaches an adapter to the shared
 * statisticDatas list, and starts a thread that loads that month's records through GlobalGreenDAO,
 * reverses them and posts them with sendMessage. mHandler copies the rows into statisticDatas on
 * its own thread and shows either the list or the empty-state layout. The fragment must be created
 * with an arguments bundle, since init calls getInt on it directly.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.List;

public class ExerciseHistoryMonthFragment extends Fragment {
    private static final String TAG = "ExerciseHistoryMonthFragment";
    /**
     * Debug switch for the loader thread's log of the record count.
     */
    private static final boolean D = true;

    private static final int MSG_FIND_DATA_SUCCESS = 1;

    /**
     * Keys for the arguments bundle; init reads the year, month and day entries.
     */
    public static final String EXTRAS_DATE = "DATE";
    public static final String EXTRAS_DATE_MONTH = "DATE_MONTH";
    public static final String EXTRAS_DATE_YEAR = "DATE_YEAR";
    public static final String EXTRAS_DATE_DAY = "DATE_DAY";
    public static final String EXTRAS_MODE_TIME = "MODE_TIME";

    private Toast mToast;
    private TextView tvHistoryMonthHead;
    private ListView lvHistoryMonthItem;
    private RelativeLayout rlHistoryMonthNull;

    private int mYear, mMonth, mDay;
    private List<ExerciseStatisticData> statisticDatas;
    private ExerciseHistoryItemAdapter historyItemAdapter;

    private GlobalGreenDAO mGlobalGreenDAO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_history_month, container, false);

        initUI(rootView);
        // The order matters: init attaches the adapter to the list view and sets the header view
        // that initUI looks up, and initEvent's listener reads the list that init creates.
        init();
        initEvent();

        return rootView;
    }

    private void initUI(View rootView) {
        tvHistoryMonthHead = (TextView) rootView.findViewById(R.id.tvHistoryMonthHead);
        lvHistoryMonthItem = (ListView) rootView.findViewById(R.id.lvHistoryMonthItem);
        rlHistoryMonthNull = (RelativeLayout) rootView.findViewById(R.id.rlHistoryMonthNull);
    }

    private void init() {
        // Bundle.getInt returns 0 for a missing key, so a bundle without these entries leads to a
        // query for year 0, month 0.
        mYear = getArguments().getInt(EXTRAS_DATE_YEAR);
        mMonth = getArguments().getInt(EXTRAS_DATE_MONTH);
        mDay = getArguments().getInt(EXTRAS_DATE_DAY);

        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        // This list is the adapter's backing list, not a copy. The loader thread fills a list of
        // its own, and the handler swaps those rows in here and tells the adapter to reread it.
        statisticDatas = new ArrayList<>();
        historyItemAdapter = new ExerciseHistoryItemAdapter(statisticDatas, getActivity());
        lvHistoryMonthItem.setAdapter(historyItemAdapter);
        // The header is built by plain int concatenation, so month 7 shows as 7 rather than 07,
        // and no month name is looked up.
        tvHistoryMonthHead.setText(mYear + "/" + mMonth);

        // The query runs off the UI thread and receives only the year and month. The thread
        // touches no views and hands its result over only through sendMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ExerciseStatisticData> tempDatas = mGlobalGreenDAO.loadExerciseStatisticDataByDate(mYear, mMonth);
                // The list view reads statisticDatas on the UI thread at any time, so the rows are
                // gathered here and swapped in by the handler.
                List<ExerciseStatisticData> newStatisticDatas = new ArrayList<>();

                if (D) {
                    Log.d(TAG, "tempDatas.size() = " + tempDatas.size());
                }

                // Add in reverse order so the newest records come first
                for (int i = tempDatas.size() - 1; i >= 0; i--) {
                    newStatisticDatas.add(tempDatas.get(i));
                }
                sendMessage(MSG_FIND_DATA_SUCCESS, newStatisticDatas, -1, -1);
            }
        }).start();
    }

    private void initEvent() {
        lvHistoryMonthItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to statisticDatas because the adapter draws row n from
                // element n of this same list. The record id for the detail screen comes from the
                // bean, not from the id parameter.
                ExerciseStatisticData statisticData = statisticDatas.get(position);
                int exerciseType = statisticData.getExerciseType();
                long exerciseId = statisticData.getId();

                Intent intent = new Intent(getActivity(), ExerciseDetailActivity.class);
                intent.putExtra("ExericseBundleHistoryType", exerciseType);
                intent.putExtra("ExericseBundleHistoryId", exerciseId);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses one Toast, so a second message replaces the text of the first instead of queueing
     * another toast.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Same as the String overload, except that message is a string resource id passed to makeText
     * and setText.
     */
    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Can be called from the loader thread because it only queues the message; handleMessage runs
     * later on the thread of the looper mHandler was built with. -1 marks an arg to skip, and a
     * null obj is also left out.
     */
    public void sendMessage(int msgType, Object obj, int arg1, int arg2) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgType;
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            if (obj != null) {
                msg.obj = obj;
            }
            mHandler.sendMessage(msg);
        } else {
            Log.e(TAG, "handler is null, can't send message");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_FIND_DATA_SUCCESS: {
                    // Refilling the existing list, rather than assigning a new one, keeps the
                    // adapter and the click listener pointed at the rows just loaded.
                    statisticDatas.clear();
                    statisticDatas.addAll((List<ExerciseStatisticData>) msg.obj);
                    // An empty month shows the empty-state layout and hides the list without
                    // refreshing the adapter. Otherwise notifyDataSetChanged makes the list view
                    // reread the refilled list.
                    if (statisticDatas.size() > 0) {
                        rlHistoryMonthNull.setVisibility(View.GONE);
                        lvHistoryMonthItem.setVisibility(View.VISIBLE);
                        historyItemAdapter.notifyDataSetChanged();
                    } else {
                        rlHistoryMonthNull.setVisibility(View.VISIBLE);
                        lvHistoryMonthItem.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}

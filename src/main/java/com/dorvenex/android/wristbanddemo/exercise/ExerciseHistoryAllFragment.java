/*
 * Shows every stored exercise record in a list, newest first, and opens a detail screen for the
 * tapped record. onCreateView finds the views. init then builds an adapter around the empty
 * statisticDatas list and starts a thread that loads all records through GlobalGreenDAO, reverses
 * them into a new list and posts that list with sendMessage. mHandler copies the rows into
 * statisticDatas, which the adapter and the click listener share, and switches between the list
 * and the empty-state layout. init must run after initUI, because it attaches the adapter to the
 * list view that initUI finds.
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
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;

import java.util.ArrayList;
import java.util.List;

public class ExerciseHistoryAllFragment extends Fragment {
    private static final String TAG = "ExerciseHistoryAllFragment";
    /**
     * Debug switch: when true, the loader thread logs the record count and each record's type and
     * start time.
     */
    private static final boolean D = true;

    /**
     * The only message code mHandler acts on; its default branch ignores any other what value.
     */
    private static final int MSG_FIND_DATA_SUCCESS = 1;

    private Toast mToast;
    private ListView lvHistoryAllItem;
    private RelativeLayout rlHistoryAllNull;
    private ExerciseHistoryItemAdapter historyItemAdapter;
    private List<ExerciseStatisticData> statisticDatas;
    private GlobalGreenDAO mGlobalGreenDAO;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exercise_history_all, container, false);

        // The order matters: init attaches the adapter to the list view that initUI looks up, and
        // initEvent's listener reads the list that init creates.
        initUI(rootView);
        init();
        initEvent();

        return rootView;
    }

    private void initUI(View rootView) {
        lvHistoryAllItem = (ListView) rootView.findViewById(R.id.lvHistroyAllItem);
        rlHistoryAllNull = (RelativeLayout) rootView.findViewById(R.id.rlHistoryAllNull);
    }

    private void init() {
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();

        // This list is the adapter's backing list, not a copy. The loader thread fills a list of
        // its own, and the handler swaps those rows in here and tells the adapter to reread it.
        statisticDatas = new ArrayList<>();
        historyItemAdapter = new ExerciseHistoryItemAdapter(statisticDatas, getActivity());
        lvHistoryAllItem.setAdapter(historyItemAdapter);
        // The database read runs off the UI thread. The thread touches no views and hands its
        // result over only through sendMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ExerciseStatisticData> tempStatisticData = mGlobalGreenDAO.loadAllExerciseStatisticData();
                // The list view reads statisticDatas on the UI thread at any time, so the rows are
                // gathered here and swapped in by the handler.
                List<ExerciseStatisticData> newStatisticDatas = new ArrayList<>();

                if (D) {
                    Log.d(TAG, "tempStatisticData.size() = " + tempStatisticData.size());
                }

                // Add in reverse order so the newest records come first
                for (int i = tempStatisticData.size() - 1; i >= 0; i--) {

                    if (D) {
                        Log.d(TAG, "tempStatisticData.get(" + i + ").getExerciseType()" + tempStatisticData.get(i).getExerciseType()
                                + "tempStatisticData.get(" + i + ").getStartTime()" + tempStatisticData.get(i).getStartTime());
                    }

                    newStatisticDatas.add(tempStatisticData.get(i));
                }
                // Passing -1 leaves arg1 and arg2 unset. The rows travel in obj.
                sendMessage(MSG_FIND_DATA_SUCCESS, newStatisticDatas, -1, -1);
            }
        }).start();
    }

    private void initEvent() {
        lvHistoryAllItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to statisticDatas because the adapter draws row n from
                // element n of this same list. The id parameter is only the position, so the
                // record id comes from the bean.
                ExerciseStatisticData statisticData = statisticDatas.get(position);
                int exerciseType = statisticData.getExerciseType();
                long exerciseId = statisticData.getId();

                Intent intent = new Intent(getActivity(), ExerciseDetailActivity.class);
                // The extra keys are spelled as they stand here, and whatever reads these extras
                // has to use the same spelling.
                intent.putExtra("ExericseBundleHistoryType", exerciseType);
                intent.putExtra("ExericseBundleHistoryId", exerciseId);
                startActivity(intent);
            }
        });
    }

    /**
     * Can be called from the loader thread because it only queues the message; handleMessage runs
     * later on the thread of the looper mHandler was built with. -1 is a skip marker, so an arg of
     * -1 can't be sent, and a null obj is likewise left out.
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
                    // Clearing and refilling keeps the same list object, which both the adapter
                    // and the click listener hold. Assigning a new list would leave them reading
                    // the old one.
                    statisticDatas.clear();
                    statisticDatas.addAll((List<ExerciseStatisticData>) msg.obj);
                    // With no rows, the empty-state layout replaces the list and the adapter is
                    // not told to refresh. With rows, notifyDataSetChanged makes the list view
                    // reread getCount and redraw.
                    if (statisticDatas.size() > 0) {
                        rlHistoryAllNull.setVisibility(View.GONE);
                        lvHistoryAllItem.setVisibility(View.VISIBLE);
                        historyItemAdapter.notifyDataSetChanged();
                    } else {
                        rlHistoryAllNull.setVisibility(View.VISIBLE);
                        lvHistoryAllItem.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * These overrides only call super. Loading happens only when onCreateView runs, so a fragment
     * that is stopped and then started again keeps the rows from its last load.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

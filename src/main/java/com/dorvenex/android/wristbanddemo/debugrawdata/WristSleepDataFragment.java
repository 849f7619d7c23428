/*
 * Displays every SleepData record read from the GlobalGreenDAO singleton in a pull-to-refresh
 * debug list. onCreateView inflates the shared list layout, registers a pull listener on the
 * RefreshableScanView, attaches a SleepDataAdapter to the ListView, sets the header and loads
 * once. Every load, at start or on a pull, goes through refreshData, which clears the adapter and
 * repopulates it from the database on the UI thread.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RefreshableScanView;

import java.util.List;

public class WristSleepDataFragment extends Fragment {

    RefreshableScanView refreshableView;
    ListView mlvWristDebugRawDataList;

    private SleepDataAdapter mSleepDataAdapter;
    private TextView mtvWristDebugRawDataHeader;
    /**
     * Fetched in onCreateView; refreshData uses it, so it must be assigned before the first load.
     */
    private GlobalGreenDAO mGlobalGreenDAO;


    public WristSleepDataFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wristband_debug_data_list,
                container, false);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();

        refreshableView = (RefreshableScanView) rootView.findViewById(R.id.refreshable_view);
        // On a pull the list is reloaded through refreshData before finishRefreshing resets the
        // view.
        refreshableView.setOnRefreshListener(new RefreshableScanView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                refreshableView.finishRefreshing();
            }
        }, 10);


        //Initialize Sleep data list adapter
        mSleepDataAdapter = new SleepDataAdapter(getContext());

        //Initialize Sleep data listView
        mlvWristDebugRawDataList = (ListView) rootView.findViewById(R.id.lvWristDebugRawDataList);
        mlvWristDebugRawDataList.setAdapter(mSleepDataAdapter);

        //Display header
        mtvWristDebugRawDataHeader = (TextView) rootView.findViewById(R.id.tvWristDebugRawDataHeader);
        mtvWristDebugRawDataHeader.setText("Display All Sleep Data");

        // Loads the rows once after the adapter is bound, so the list is populated on first
        // display.
        refreshData();

        return rootView;
    }


    /**
     * Rebuilds the list from scratch: the adapter is cleared, each record returned by
     * loadAllSleepData is appended in order, and the ListView is notified. If the DAO returns
     * null, the list stays empty. The runnable is posted through getActivity(), so the fragment
     * must be attached.
     */
    private void refreshData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSleepDataAdapter.clear();
                List<SleepData> sleepDataList = mGlobalGreenDAO.loadAllSleepData();
                if (sleepDataList != null) {
                    for (SleepData sleepData : sleepDataList) {
                        mSleepDataAdapter.addSleepData(sleepData);
                    }
                }
                mSleepDataAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Lifecycle overrides that only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

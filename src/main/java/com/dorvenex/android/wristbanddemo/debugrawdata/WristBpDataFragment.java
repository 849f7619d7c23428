/*
 * Lists every BpData row stored by the GlobalGreenDAO singleton in a pull-to-refresh list of raw
 * wristband data. onCreateView inflates the shared debug list layout, hooks the
 * RefreshableScanView listener, attaches a BpDataAdapter to the ListView, sets the header text and
 * runs a first load. The first load and every later pull go through refreshData, which rebuilds
 * the adapter contents from the database on the UI thread.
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
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RefreshableScanView;

import java.util.List;

public class WristBpDataFragment extends Fragment {

    RefreshableScanView refreshableView;
    ListView mlvWristDebugRawDataList;
    private BpDataAdapter mBpDataAdapter;
    private TextView mtvWristDebugRawDataHeader;
    /**
     * Obtained in onCreateView before any refresh; refreshData reads every record through it.
     */
    private GlobalGreenDAO mGlobalGreenDAO;

    public WristBpDataFragment() {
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
        // Each pull reloads the rows through refreshData and then calls finishRefreshing so the
        // view leaves its refreshing state.
        refreshableView.setOnRefreshListener(new RefreshableScanView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                refreshableView.finishRefreshing();
            }
        }, 11);

        //Initialize Bp data list adapter
        mBpDataAdapter = new BpDataAdapter(getContext());

        //Initialize Bp data listView
        mlvWristDebugRawDataList = (ListView) rootView.findViewById(R.id.lvWristDebugRawDataList);
        mlvWristDebugRawDataList.setAdapter(mBpDataAdapter);

        //Display header
        mtvWristDebugRawDataHeader = (TextView) rootView.findViewById(R.id.tvWristDebugRawDataHeader);
        mtvWristDebugRawDataHeader.setText("Display All Bp Data");

        // The first load runs only after the adapter is attached to the ListView, so the rows
        // appear as soon as the view is shown.
        refreshData();

        return rootView;
    }


    /**
     * Clears the adapter, refills it with the full result of loadAllBpData in the order returned,
     * then notifies the ListView. A null result leaves the list empty. The fragment must be
     * attached, because getActivity() is dereferenced to post the work.
     */
    private void refreshData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBpDataAdapter.clear();
                List<BpData> bpDataList = mGlobalGreenDAO.loadAllBpData();
                if (bpDataList != null) {
                    for (BpData bpData : bpDataList) {
                        mBpDataAdapter.addBpData(bpData);
                    }
                }
                mBpDataAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * These lifecycle callbacks only forward to the superclass and hold no state of their own.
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

/*
 * Lists every SportData record held by the GlobalGreenDAO singleton in a pull-to-refresh debug
 * list. onCreateView inflates the shared list layout, registers the pull listener, binds a
 * SportDataAdapter to the ListView and loads once; the header view in the layout is not set here.
 * Every load runs through refreshData, which replaces the adapter contents with a fresh database
 * read on the UI thread.
 */
package com.dorvenex.android.wristbanddemo.debugrawdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RefreshableScanView;

import java.util.List;

public class WristSportDataFragment extends Fragment {


    RefreshableScanView refreshableView;
    ListView mlvWristDebugRawDataList;

    private SportDataAdapter mSportDataAdapter;
    /**
     * Assigned in onCreateView ahead of the first refreshData call that reads from it.
     */
    private GlobalGreenDAO mGlobalGreenDAO;


    public WristSportDataFragment() {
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
        // Each pull reloads the rows and then ends the refresh state with finishRefreshing.
        refreshableView.setOnRefreshListener(new RefreshableScanView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                refreshableView.finishRefreshing();
            }
        }, 11);


        //Initialize Sport detail list adapter
        mSportDataAdapter = new SportDataAdapter(getContext());

        //Initialize Sport detail listView
        mlvWristDebugRawDataList = (ListView) rootView.findViewById(R.id.lvWristDebugRawDataList);
        mlvWristDebugRawDataList.setAdapter(mSportDataAdapter);

        // First load, after the adapter is attached, so the list is filled when the view appears.
        refreshData();

        return rootView;
    }


    /**
     * Clears the adapter, appends each record from loadAllSportData in the order returned, then
     * notifies the ListView to redraw. A null result from the DAO leaves the list empty.
     * getActivity() is dereferenced, so the fragment must be attached when this runs.
     */
    private void refreshData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSportDataAdapter.clear();
                List<SportData> sportDataList = mGlobalGreenDAO.loadAllSportData();
                if (sportDataList != null) {
                    for (SportData sportData : sportDataList) {
                        mSportDataAdapter.addSportData(sportData);
                    }
                }
                mSportDataAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * These callbacks only pass through to the superclass.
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

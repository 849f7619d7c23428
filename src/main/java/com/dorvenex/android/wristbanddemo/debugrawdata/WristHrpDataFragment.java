/*
 * Shows all HrpData records kept by the GlobalGreenDAO singleton in a pull-to-refresh list that
 * reuses the shared debug list layout. onCreateView fetches the DAO, registers the pull listener
 * on the RefreshableScanView, binds an HrpDataAdapter to the ListView, labels the header and loads
 * once. Both the initial load and each pull call refreshData, which replaces the adapter's rows
 * with a fresh database read on the UI thread.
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
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RefreshableScanView;

import java.util.List;

public class WristHrpDataFragment extends Fragment {


    RefreshableScanView refreshableView;
    ListView mlvWristDebugRawDataList;

    private HrpDataAdapter mHrpDataAdapter;
    private TextView mtvWristDebugRawDataHeader;
    /**
     * Set in onCreateView before the first refreshData call, which depends on it.
     */
    private GlobalGreenDAO mGlobalGreenDAO;


    public WristHrpDataFragment() {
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
        // A pull reloads the data first and only then ends the refresh animation through
        // finishRefreshing.
        refreshableView.setOnRefreshListener(new RefreshableScanView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                refreshableView.finishRefreshing();
            }
        }, 11);


        //Initialize Hrp detail list adapter
        mHrpDataAdapter = new HrpDataAdapter(getContext());

        //Initialize Hrp detail listView
        mlvWristDebugRawDataList = (ListView) rootView.findViewById(R.id.lvWristDebugRawDataList);
        mlvWristDebugRawDataList.setAdapter(mHrpDataAdapter);

        //Display header
        mtvWristDebugRawDataHeader = (TextView) rootView.findViewById(R.id.tvWristDebugRawDataHeader);
        mtvWristDebugRawDataHeader.setText("Display All Hrp Data");

        // Initial fill, done after the adapter is attached so the list shows data right away.
        refreshData();

        return rootView;
    }


    /**
     * Removes all rows, adds every record from loadAllHrpData one at a time, then calls
     * notifyDataSetChanged so the ListView redraws. A null list from the DAO leaves the adapter
     * empty. getActivity() must return the host activity, so this is only valid while the fragment
     * is attached.
     */
    private void refreshData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHrpDataAdapter.clear();
                List<HrpData> hrpDataList = mGlobalGreenDAO.loadAllHrpData();
                if (hrpDataList != null) {
                    for (HrpData hrpData : hrpDataList) {
                        mHrpDataAdapter.addHrpData(hrpData);
                    }
                }
                mHrpDataAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * The lifecycle methods below only call through to the superclass.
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

/*
 * Hosts a ViewPager of four raw-data fragments: sport, sleep, Hrp and Bp, in that page order. A
 * back button and start and end date labels sit above the pager. onCreate fetches the
 * GlobalGreenDAO instance, binds the views in setUI and loads the minute and hour format strings.
 * It builds the pager only after that, because initViewPage uses the pager field that setUI
 * assigns. The lifecycle overrides only add debug logging before handing control to the
 * superclass.
 */
package com.dorvenex.android.wristbanddemo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.debugrawdata.WristBpDataFragment;
import com.dorvenex.android.wristbanddemo.debugrawdata.WristHrpDataFragment;
import com.dorvenex.android.wristbanddemo.debugrawdata.WristSleepDataFragment;
import com.dorvenex.android.wristbanddemo.debugrawdata.WristSportDataFragment;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RealsilFragmentPagerAdapter;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import java.util.ArrayList;

public class WristbandDebugRawDataActivity extends FragmentActivity {
    /**
     * Gates the lifecycle log calls; because it is a compile-time true constant, every lifecycle
     * callback logs.
     */
    private final static boolean D = true;
    private final static String TAG = "WristbandDebugRawDataActivity";
    private GlobalGreenDAO mGlobalGreenDAO;
    private ViewPager mvpWristDebugRawData;
    private TextView mtvStartDate, mtvStartDateBtn;
    private TextView mtvEndDate, mtvEndDateBtn;
    private ImageView mivDebugRawDataBack;
    private String mFormatMinutesValue;
    private String mFormatHourValue;
    private ArrayList<Fragment> mFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_debug_raw_data);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        setUI();
        initialStringFormat();
        initViewPage();
    }

    /**
     * Loads the minutes_value and hour_value format strings from resources.
     */
    private void initialStringFormat(){
        mFormatMinutesValue = getResources().getString(R.string.minutes_value);
        mFormatHourValue = getResources().getString(R.string.hour_value);
    }

    private void initialUI() {

    }

    private void setUI(){
        mivDebugRawDataBack = (ImageView)findViewById(R.id.ivDebugRawDataBack);
        mivDebugRawDataBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mvpWristDebugRawData = (ViewPager)findViewById(R.id.vpWristDebugRawData);
        mtvStartDate = (TextView)findViewById(R.id.tvStartDate);
        mtvStartDateBtn = (TextView)findViewById(R.id.tvStartDateBtn);
        mtvStartDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mtvEndDate = (TextView)findViewById(R.id.tvEndDate);
        mtvEndDateBtn = (TextView)findViewById(R.id.tvEndDateBtn);
        mtvEndDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }


    /**
     * The order in which fragments are added fixes their page indices, so setCurrentItem(0) opens
     * on the sport page.
     */
    private void initViewPage() {
        WristSportDataFragment wristSportDataFragment = new WristSportDataFragment();
        WristSleepDataFragment wristSleepDataFragment = new WristSleepDataFragment();
        WristHrpDataFragment wristHrpDataFragment = new WristHrpDataFragment();
        WristBpDataFragment wristBpDataFragment =  new WristBpDataFragment();
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(wristSportDataFragment);
        mFragmentList.add(wristSleepDataFragment);
        mFragmentList.add(wristHrpDataFragment);
        mFragmentList.add(wristBpDataFragment);
        // The adapter receives the fragment list together with the support fragment manager that
        // handles the pages.
        mvpWristDebugRawData.setAdapter(new RealsilFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mvpWristDebugRawData.setCurrentItem(0);
    }

    @Override
    protected void onStop() {
        if (D) {
            Log.d(TAG, "onStop()");
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (D) {
            Log.d(TAG, "onResume()");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (D) {
            Log.d(TAG, "onPause()");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (D) {
            Log.d(TAG, "onDestroy()");
        }
        super.onDestroy();

    }

    /**
     * Returns the first-app-start flag kept by SPWristbandConfigInfo for this context.
     */
    private boolean isFirstLoad(){
        return SPWristbandConfigInfo.getFirstAppStartFlag(this);
    }
}

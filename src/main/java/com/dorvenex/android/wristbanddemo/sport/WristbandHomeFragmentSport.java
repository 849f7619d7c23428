/*
 * Shows today's step count, distance and calories, reloaded from the database on each resume and
 * again whenever the band delivers new sport data. onCreateView binds the views and registers the
 * callback with the WristbandManager singleton, and onDestroyView removes it. On the first app
 * start, a one-time guide tip is shown over the step row, and a tap on it is handed to the
 * listener set through registerGuideCallback.
 */
package com.dorvenex.android.wristbanddemo.sport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.HighLightView;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandCalculator;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;

import java.util.Calendar;
import java.util.List;

//运动主界面: 今天的步数、距离和卡路里

public class WristbandHomeFragmentSport extends Fragment {
    private final static String TAG = "WristbandHomeFragmentSport";
    private static final boolean D = true;

    private TextView mtvStepValue;
    private TextView mtvDistanceValue;
    private TextView mtvCalorieValue;
    private View mllStep;

    /**
     * Kept so that onDestroyView unregisters from the same instance it registered with.
     */
    private WristbandManager mWristbandManager;
    private OnGuideClickListener mGuideCallback;
    /**
     * Limits the tip to once per fragment instance, although onResume runs many times.
     */
    private boolean isGuideShown = false;

    /**
     * Called when the first-run guide tip of this page is tapped.
     */
    public interface OnGuideClickListener {
        void onGuideClicked();
    }

    /**
     * Must be set before onResume for the tip to appear; showGuide skips the tip while the
     * listener is null.
     */
    public void registerGuideCallback(OnGuideClickListener callback) {
        mGuideCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (D) Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_sport, container, false);
        mllStep = rootView.findViewById(R.id.llSportStep);
        mtvStepValue = (TextView) rootView.findViewById(R.id.tvSportStepValue);
        mtvDistanceValue = (TextView) rootView.findViewById(R.id.tvSportDistanceValue);
        mtvCalorieValue = (TextView) rootView.findViewById(R.id.tvSportCalorieValue);

        mWristbandManager = WristbandManager.getInstance();
        // The registration lasts as long as the view: onDestroyView removes it, so each new
        // onCreateView registers again.
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialUI writes to the text views bound in onCreateView, which the lifecycle runs
        // before onResume.
        initialUI();
        showGuide();
    }

    @Override
    public void onDestroyView() {
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        super.onDestroyView();
    }

    /**
     * 从数据库读取今天的运动数据并显示.
     */
    private void initialUI() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar months start at 0, while the stored records use 1-12, hence the +1.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Calibration rows are excluded by the query, so only real records are summed.
        List<SportData> sports = GlobalGreenDAO.getInstance().loadSportDataByDateNotWithCalibration(year, month, day);
        SportSubData subData = WristbandCalculator.sumOfSportDataByDate(year, month, day, sports);
        if (D) Log.d(TAG, "initialUI, subData: " + subData);

        // A null sum leaves all three values at 0, so a day without records shows zeros.
        int step = 0, distance = 0, calory = 0;
        if (subData != null) {
            step = subData.getStepCount();
            distance = subData.getDistance();
            calory = subData.getCalory();
        }
        mtvStepValue.setText(String.valueOf(step));
        // 距离单位米, 卡路里单位千卡
        mtvDistanceValue.setText(getString(R.string.distance_value, distance / 1000f));
        mtvCalorieValue.setText(getString(R.string.calorie_value, (float) calory));
    }

    /**
     * 第一次运行: the tip on today's steps; a tap hands on to the main screen's next tip.
     */
    private void showGuide() {
        // All three conditions must hold: the tip has not been shown yet, a listener is set, and
        // the first-start flag is still on.
        if (isGuideShown || mGuideCallback == null || !SPWristbandConfigInfo.getFirstAppStartFlag(getActivity())) {
            return;
        }
        isGuideShown = true;
        // Posting to the row's queue defers the tip until the row's pending layout has run.
        mllStep.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached by the time the posted task runs.
                if (getActivity() == null) {
                    return;
                }
                new HighLightView(getActivity()).showTipForView(mllStep, getString(R.string.guide_home_sport), 1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap only forwards to the listener, which decides what tip
                                // comes next.
                                mGuideCallback.onGuideClicked();
                            }
                        });
            }
        });
    }

    /**
     * Band callbacks may arrive off the main thread, so the refresh is posted to the UI thread.
     */
    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onSportDataReceive(SportData sportData) {
            if (D) Log.d(TAG, "onSportDataReceive");
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mtvStepValue != null) {
                            initialUI();
                        }
                    }
                });
            }
        }
    };
}

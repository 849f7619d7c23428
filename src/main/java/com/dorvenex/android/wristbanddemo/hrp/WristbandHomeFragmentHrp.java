/*
 * Runs a one-shot heart-rate read from the wristband and shows the result on a ring-style progress
 * screen, with a list of stored samples below. A tap on the start text either begins or cancels a
 * read, depending on the shared static flags in ConstantUtils. While a read is pending, a worker
 * thread animates the ring and cycles status texts, and a 30-second timeout stays armed. The
 * device callbacks, the timeout and the disconnect path all end in cancelSync, which stops the
 * read, clears the flag and rebuilds the screen through initialUI. The rebuild draws the last
 * received value held in mLastSampleData.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.healthTip.HealthTipsActivity;
import com.dorvenex.android.wristbanddemo.utility.CircleProcessBar;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen fragment whose view and callback registration are created in onCreateView and released in
 * onDestroyView.
 */
public class WristbandHomeFragmentHrp extends Fragment {

    private final static String TAG = "WristbandHomeFragmentHrp";
    private static final boolean D = true;

    TextView mtvHomeCurrentHrp;
    private ImageView mivHealthTipsHrp;
    private WristbandManager mWristbandManager;
    private Toast mToast;
    private RelativeLayout mRlStartSample;
    private TextView mtvStartSample;
    /**
     * Holds the last received reading, or -1 for none. resetProgressBar writes it to the value
     * text only when it is not -1, and the ResetUI broadcast puts it back to -1.
     */
    private int mLastSampleData = -1;
    private TextView mtvStartHrpBackground;
    private HrpDataAdapter mHrpDataAdapter;
    private LinearLayout mLlWristHrpDataList;
    private GlobalGreenDAO mGlobalGreenDAO;

    private Timer timer = new Timer();
    private TimerTask task;
    private ProgressRunable mProgressRunable;
    CircleProcessBar mcpbHrp;

    ImageView mivHrpCircle;
    ListView mlvWristHrpDataList;
    RelativeLayout mrlCircleBack;
    /**
     * True from onCreateView until the posted first layout has run, so onResume does not call
     * initialUI before the ring's size is known.
     */
    private boolean isFirstInitial;
    // Kept to be unregistered with the view; a receiver left registered would run on a detached fragment.
    private BroadcastReceiver mResetUIReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_hrp, container, false);
        Log.e(TAG, "onCreateView");
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();

        HrpCalculation.getInstance().getAverageHrp();

        mWristbandManager = WristbandManager.getInstance();
        // Registered here and removed in onDestroyView; onResume, onHiddenChanged and syncData
        // register it again if it is missing, so results from the device still reach this screen.
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        mtvHomeCurrentHrp = (TextView) rootView.findViewById(R.id.tvHomeCurrentHrp);
        mLlWristHrpDataList = (LinearLayout) rootView.findViewById(R.id.llWristHrpDataList);

        mRlStartSample = (RelativeLayout) rootView.findViewById(R.id.rlStartSample);
        mtvStartSample = (TextView) rootView.findViewById(R.id.tvStartSample);
        mtvStartSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background read takes priority: a tap then only shows a toast. Otherwise the
                // tap toggles: it cancels a pending read or starts a new one.
                if (!ConstantUtils.isHrpBackgroundInSync) {
                    if (ConstantUtils.isInSync) {
                        cancelSync();
                    } else {    // 执行同步
                        syncData();
                    }
                } else {
                    showToast(getResources().getString(R.string.hrp_backgrounding));
                }
            }
        });
        mivHealthTipsHrp = (ImageView) rootView.findViewById(R.id.ivHealthTipsHrp);
        mivHealthTipsHrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthTipsActivity.class);
                intent.putExtra(ConstantUtils.HEALTH_TIPS_DATA_TYPE, ConstantUtils.HEALTH_TIPS_DATA_HRP);
                getActivity().startActivity(intent);
            }
        });

        initialStringFormat();

        isFirstInitial = true;

        mcpbHrp = (CircleProcessBar) rootView.findViewById(R.id.cpbHrp);
        // The posted runnable runs after onCreateView returns and layout has happened, so
        // mrlCircleBack and mHrpDataAdapter, both assigned below, are set and the ring container
        // has real width and height.
        mcpbHrp.post(new Runnable() {
            @Override
            public void run() {
                initialProgressUi();
                initialUI();
                Log.d(TAG, "isFirstInitial");
                isFirstInitial = false;
            }
        });

        mHrpDataAdapter = new HrpDataAdapter(getContext());
        mlvWristHrpDataList = (ListView) rootView.findViewById(R.id.lvWristHrpDataList);
        mlvWristHrpDataList.setAdapter(mHrpDataAdapter);

        mrlCircleBack = (RelativeLayout) rootView.findViewById(R.id.rlCircleBack);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ResetUI");
        BroadcastReceiver ResetUIFore = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "ResetUIFore");
                // A missing extra defaults to 0, so only an explicit ISRESTART of 1 clears the
                // shown value.
                int isRestart = intent.getIntExtra("ISRESTART", 0);
                if (isRestart == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLastSampleData = -1;
                            mtvHomeCurrentHrp.setText("--");
                        }
                    });
                }
            }
        };
        broadcastManager.registerReceiver(ResetUIFore, intentFilter);
        // The anonymous receiver is stored so onDestroyView can unregister the same instance.
        mResetUIReceiver = ResetUIFore;

        return rootView;
    }

    private void initialStringFormat() {

    }

    /**
     * Stops any running animation, which also redraws the full ring and the last value. It then
     * refills the list, and restarts the animation and the stop label if a read is still marked as
     * pending.
     */
    private void initialUI() {
        stopProgressRunable();

        Calendar mCalendar = Calendar.getInstance();

        mHrpDataAdapter.clear();
        if (ConstantUtils.nowHrpData.size() != 0) {
            ArrayList<HrpData> temp = new ArrayList<HrpData>();
            // Copies nowHrpData in reverse so the last element is listed first; for [a, b, c] the
            // adapter receives c, b, a.
            for (int i = ConstantUtils.nowHrpData.size() - 1; i >= 0; i--) {
                temp.add(ConstantUtils.nowHrpData.get(i));
            }

            for (HrpData data : temp) {
                mHrpDataAdapter.addHrpData(data);
            }
        }
        mHrpDataAdapter.notifyDataSetChanged();

        mtvStartSample.setText(R.string.heart_test);
        resetProgressBar();

        if (ConstantUtils.isInSync) {
            startProgressRunable();
            mtvStartSample.setText(R.string.stop_heart_test);
        }
    }

    /**
     * Sets the shared flag before checking the link. When the band is not connected, cancelSync
     * clears the flag again and rebuilds the screen, then an auto-connect scan starts and the user
     * is prompted to connect.
     */
    private void syncData() {
        ConstantUtils.isInSync = true;

        if (mWristbandManager.isConnect()) {
            // Stops any previous animation thread so startSync does not leave two threads drawing
            // the ring.
            stopProgressRunable();

            if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
                mWristbandManager.registerCallback(mWristbandManagerCallback);
            }
            startSync();
        } else {
            cancelSync();
            BackgroundScanAutoConnected.getInstance().startAutoConnect();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.please_connect_band);
                }
            });
        }
    }

    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startSync() {
        // Arms the 30 000 ms timeout; mSyncSuperTask reports failure and cancels. Every cancelSync
        // removes it, so a timely result disarms it.
        mSyncSuperHandler.postDelayed(mSyncSuperTask, 30000);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtvStartSample.setText(R.string.stop_heart_test);
            }
        });

        // The device request runs on its own thread. The reading comes back later through
        // mWristbandManagerCallback, not from this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWristbandManager.readHrpValue();
            }
        }).start();

        startProgressRunable();
    }

    /**
     * Callable from callback and timer threads. The device stop runs on a worker thread, and the
     * screen rebuild is posted to the UI thread. The timeout is removed and the flag cleared
     * before that rebuild, so initialUI sees no pending read and does not restart the animation.
     */
    private void cancelSync() {
        Log.e(TAG, "cancelSync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mWristbandManager.stopReadHrpValue();
            }
        }).start();
        mSyncSuperHandler.removeCallbacks(mSyncSuperTask);
        ConstantUtils.isInSync = false;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialUI();
            }
        });
    }

    /**
     * Reuses one Toast so a new message replaces the shown text instead of queueing another toast.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * Created on the thread that constructs the fragment, so the timeout task runs on that
     * thread's looper.
     */
    Handler mSyncSuperHandler = new Handler();
    Runnable mSyncSuperTask = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "Wait Progress Timeout");
            showToast(R.string.syncing_data_fail);
            cancelSync();
        }
    };

    /**
     * Called from the animation thread and posted to the UI thread. Values 0 to 2 pick a status
     * text; any other value leaves the text unchanged.
     */
    private void updateState(final int state) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 0:
                        mtvHomeCurrentHrp.setText(R.string.hrp_sync_state_0);
                        break;
                    case 1:
                        mtvHomeCurrentHrp.setText(R.string.hrp_sync_state_1);
                        break;
                    case 2:
                        mtvHomeCurrentHrp.setText(R.string.hrp_sync_state_2);
                        break;
                }
            }
        });
    }

    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onConnectionStateChange(boolean isConnect) {
            Log.e(TAG, "onConnectionStateChange, status: " + isConnect);

            // A dropped link ends a pending read at once instead of waiting for the 30-second
            // timeout.
            if (!isConnect && ConstantUtils.isInSync) {
                cancelSync();
            }
        }

        @Override
        public void onHrpDataReceiveIndication(int hrpState) {
            Log.e(TAG, "onHrpDataReceiveIndication");

            // The state value is kept as the reading to show, but only while a read is pending;
            // cancelSync then redraws it.
            if (ConstantUtils.isInSync) {
                mLastSampleData = hrpState;
                cancelSync();
            }
        }

        @Override
        public void onDeviceCancelSingleHrpRead() {
            Log.d(TAG, "onDeviceCancelSingleHrpRead");
            // Tells the user the band itself ended the read, then resets the screen like any other
            // finish.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.hrp_stop_sample_stop_by_remote);
                }
            });
            cancelSync();
        }

        @Override
        public void onHrpValueReceive(int hrp) {
            Log.e(TAG, "onHrpValueReceive");
            if (ConstantUtils.isInSync) {

                mLastSampleData = hrp;

            }
            cancelSync();
        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "onError, error: " + errorCode);
            if (ConstantUtils.isInSync) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.syncing_data_fail);
                    }
                });
                ConstantUtils.isInSync = false;
            }
            cancelSync();
        }
    };

    /**
     * Radius is half the shorter side of the ring container minus 2, to fit the 2-wide stroke; for
     * 300×240 that is 240 / 2 − 2 = 118. The null check matters because the animation thread calls
     * this on every tick, possibly after detach.
     */
    private void initialProgressUi() {
        if (getActivity() != null) {

            float insideCircleRadius;
            if (mrlCircleBack.getWidth() > mrlCircleBack.getHeight()) {
                insideCircleRadius = mrlCircleBack.getHeight() / 2.0f;
            } else {
                insideCircleRadius = mrlCircleBack.getWidth() / 2.0f;
            }

            insideCircleRadius -= 2;


            mcpbHrp.setRingColor(getResources().getColor(R.color.white));
            mcpbHrp.setRadius(insideCircleRadius);
            mcpbHrp.setStrokeWidth(2);

        }
    }

    /**
     * Fills the ring to 100 as the idle state, then shows mLastSampleData on the UI thread if a
     * reading exists.
     */
    private void resetProgressBar() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        initialProgressUi();

        mcpbHrp.setProgress(100);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mLastSampleData = " + mLastSampleData);

                if (mLastSampleData != -1) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtvHomeCurrentHrp.setText(String.valueOf(mLastSampleData));
                }
            }
        });

    }

    private void startProgressRunable() {
        Log.d(TAG, "startProgressRunable");
        mProgressRunable = new ProgressRunable();
        mProgressRunable.start();
    }

    /**
     * Does nothing before the first read. interrupt cuts short the thread's 50 ms sleep, so it
     * sees the cleared run flag and exits at its next check. Each stop also redraws the idle ring.
     */
    private void stopProgressRunable() {
        Log.d(TAG, "stopProgressRunable");
        if (mProgressRunable != null) {
            mProgressRunable.stopThread();
            mProgressRunable.interrupt();
            resetProgressBar();
        }
    }

    /**
     * Animation thread started once per read. Each tick lasts about 50 ms; progress runs 0 to 100
     * and wraps, so one sweep takes 101 ticks, about 5 s.
     */
    class ProgressRunable extends Thread {

        private int currentProgress;
        private int lastState;
        private int currentStateCount;
        /**
         * Cleared by stopThread and read once per tick, after the sleep.
         */
        private boolean _run = true;

        public void stopThread() {
            _run = false;
        }

        @Override
        public void run() {
            currentProgress = 0;
            lastState = 0;
            // Starting above the threshold of 20 makes the first tick change the status at once.
            // For example, 100 becomes 101, the state moves from 0 to 1 and the count resets to 0.
            // After that the text changes every 21 ticks, about 1 s, in the order 1, 2, 0.
            currentStateCount = 100;

            while (true) {
                initialProgressUi();
                mcpbHrp.setProgress(currentProgress);

                currentStateCount++;

                if (currentStateCount > 20) {
                    lastState = (lastState + 1) % 3;
                    updateState(lastState);
                    currentStateCount = 0;
                }

                currentProgress++;

                if (currentProgress > 100) {
                    currentProgress = 0;
                }

                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checked after the sleep, so a stop request ends the loop within one tick.
                if (!_run) {
                    Log.w(TAG, "ProgressRunable interrupted.");
                    return;
                }
            }
        }

    }


    @Override
    public void onDestroyView() {
        // Releases the receiver and callback registered in onCreateView, so neither touches this
        // fragment once its views are gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResetUIReceiver);
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);

        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        // A read left running would go on ticking and time out on a detached page.
        if (ConstantUtils.isInSync) {
            cancelSync();
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        Log.e(TAG, "onResume,isInSync:" + ConstantUtils.isInSync);
        // Rebuilds the screen when it comes back, but only when no read is pending (a read keeps
        // its animation running) and only after the first posted layout.
        if (!ConstantUtils.isInSync && !isFirstInitial) {
            initialUI();
        }
        if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
            mWristbandManager.registerCallback(mWristbandManagerCallback);
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "隐藏或显示chart，hidden = " + hidden);
        if (!hidden) {
            // Becoming visible again restores result delivery if the callback was removed while
            // hidden.
            if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
                mWristbandManager.registerCallback(mWristbandManagerCallback);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // Redraws the list, ring and labels so they match the new configuration.
        initialUI();
    }

}

/*
 * Runs a single on-demand blood pressure measurement on the wristband and lists the stored
 * readings. The start button toggles between syncData, which asks WristbandManager for a reading
 * and starts a looping progress animation on its own thread with a 120 s timeout, and cancelSync,
 * which stops the read, clears the timeout and rebuilds the page through initialUI. The shared
 * flag ConstantUtils.isInSyncBp marks a measurement in progress. A result, a disconnect, a remote
 * cancel or an error each end the measurement through cancelSync.
 */
package com.dorvenex.android.wristbanddemo.bloodPressure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.healthTip.HealthTipsActivity;
import com.dorvenex.android.wristbanddemo.utility.CircleProcessBar;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//血压主界面

public class WristbandHomeFragmentBp extends Fragment {
    private final boolean D = true;
    private final String TAG = WristbandHomeFragmentBp.class.getSimpleName();

    private TextView tvStartSampleBp;
    private TextView tvHomeCurrentBp;
    private ImageView mivHealthTipsBp;

    private WristbandManager mWristbandManager;
    private boolean isFirstInitial;
    private Toast mToast;

    private CircleProcessBar cpbBp;
    private RelativeLayout rlCircleBackBp;
    /**
     * Last measured low and high values; -1 means no reading yet, and the reset broadcast sets
     * both back to -1.
     */
    private int mLastLowValue = -1, mLastHighValue = -1;

    //血压版块
    private BpDataAdapter mBpDataAdapter;
    ListView mlvWristBpDataList;
    // Kept to be unregistered with the view; a receiver left registered would run on a detached fragment.
    private BroadcastReceiver mResetUIReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        //绑定布局文件
        View rootView = inflater.inflate(R.layout.fragment_bp, container, false);


        //单例模式,由此可以使用腕带的api
        mWristbandManager = WristbandManager.getInstance();
        // Registered so that readings and connection changes reach this page; onDestroyView
        // removes it again.
        mWristbandManager.registerCallback(mWristbandManagerCallback);


        //------------初始化UI关联------------
        //圆型进度条的圆
        rlCircleBackBp = (RelativeLayout) rootView.findViewById(R.id.rlCircleBackBp);
        //获取开始采样按钮,关联
        tvStartSampleBp = (TextView) rootView.findViewById(R.id.tvStartSampleBp);

        tvHomeCurrentBp = (TextView) rootView.findViewById(R.id.tvHomeCurrentBp);
        cpbBp = (CircleProcessBar) rootView.findViewById(R.id.cpbBp);


        //给开始采样按钮一个监听事件
        tvStartSampleBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a background measurement runs, the button only shows a toast; otherwise it
                // stops a running measurement or starts a new one.
                if (!ConstantUtils.isBpBackgroundInSync) {

                    if (ConstantUtils.isInSyncBp) {
                        //取消正在同步的动画和界面
                        cancelSync();
                    } else {
                        //开始同步
                        syncData();
                    }

                } else {
                    showToast(getResources().getString(R.string.hrp_backgrounding));
                }
            }
        });

        mivHealthTipsBp = (ImageView) rootView.findViewById(R.id.ivHealthTipsBp);
        mivHealthTipsBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到贴士页面
                Intent intent = new Intent(getActivity(), HealthTipsActivity.class);
                intent.putExtra(ConstantUtils.HEALTH_TIPS_DATA_TYPE, ConstantUtils.HEALTH_TIPS_DATA_BP);
                getActivity().startActivity(intent);
            }
        });
        //标记一下第一次初始化
        isFirstInitial = true;


        //------------初始化圆形进度条------------
        cpbBp.post(new Runnable() {
            @Override
            public void run() {
                initialProgressUi();
                initialUI();
                if (D) {
                    Log.d(TAG, "isFirstInitial");
                }
                isFirstInitial = false;
            }
        });


        //------------初始化血压UI相关------------
        mBpDataAdapter = new BpDataAdapter(getContext());
        mlvWristBpDataList = (ListView) rootView.findViewById(R.id.lvWristBpDataList);
        mlvWristBpDataList.setAdapter(mBpDataAdapter);


        //收到重置界面广播后清空当前数值
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ResetUI");

        BroadcastReceiver ResetUIFore = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "ResetUIFore");
                // Only ISRESTART equal to 1 clears the last reading; other values, and a missing
                // extra (read as 0), are ignored.
                int isRestart = intent.getIntExtra("ISRESTART", 0);
                if (isRestart == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLastLowValue = -1;
                            mLastHighValue = -1;
                            tvHomeCurrentBp.setText("--");
                        }
                    });

                }
            }
        };
        broadcastManager.registerReceiver(ResetUIFore, intentFilter);
        mResetUIReceiver = ResetUIFore;

        return rootView;
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        Log.e(TAG, "onResume,isInSync:" + ConstantUtils.isInSync);

        // Refreshes the list only when no measurement is running and the first posted
        // initialisation has already run.
        if (!ConstantUtils.isInSyncBp && !isFirstInitial) {

            initialUI();
        }

        // Registers the callback again if it was removed, and does not register it twice.
        if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
            mWristbandManager.registerCallback(mWristbandManagerCallback);
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResetUIReceiver);
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A measurement left running would go on ticking and time out on a detached page.
        if (ConstantUtils.isInSyncBp) {
            cancelSync();
        }
        super.onDestroy();
    }


    private void initialUI() {
        // Stops any animation thread first; if a measurement is still running, the end of this
        // method starts a fresh one.
        stopProgressRunable();
        Calendar calendar = Calendar.getInstance();

        //初始化数据
        //先清除血压的初始值数据
        mBpDataAdapter.clear();

        //倒序显示当天的血压数据
        final List<BpData> bpDatas = ConstantUtils.nowBpData;

        if (bpDatas.size() != 0) {
            ArrayList<BpData> temp = new ArrayList<>();
            for (int i = ConstantUtils.nowBpData.size() - 1; i >= 0; i--) {
                temp.add(ConstantUtils.nowBpData.get(i));
            }

            for (BpData _bpData : temp) {
                mBpDataAdapter.addBpData(_bpData);
            }

        }

        mBpDataAdapter.notifyDataSetChanged();

        //恢复按钮文字
        tvStartSampleBp.setText(R.string.heart_test);

        //重置
        resetProgressBar();

        // cancelSync clears isInSyncBp before it calls this method, so only a measurement still in
        // progress restarts the animation and the stop label.
        if (ConstantUtils.isInSyncBp) {
            //之前没有同步完,先初始化圆形进度条动画
            startProgressRunable();
            tvStartSampleBp.setText(R.string.stop_heart_test);

        }

    }

    private ProgressRunable mProgressRunable;

    //------------圆形进度条线程类------------
    class ProgressRunable extends Thread {
        private boolean _run = true;

        public void stopThread() {
            _run = false;
        }

        private int currentProgress;
        private int lastState;
        private int currentStateCount;

        public void run() {

            currentProgress = 0;
            lastState = 0;
            // Starting the counter above 20 makes the first tick switch the text at once, to state
            // 1.
            currentStateCount = 100;

            while (true) {
                //先清除动画
                initialProgressUi();

                //缓慢动
                cpbBp.setProgress(currentProgress);
                //每20次切换一次状态文字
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

                //线程睡眠
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is checked after the sleep; the interrupt() from stopProgressRunable
                // wakes the sleep early, so the loop ends within one tick.
                if (!_run) {
                    Log.w(TAG, "ProgressRunable interrupted.");
                    break;
                }
            }
        }
    }

    private void startProgressRunable() {

        if (D) {
            Log.d(TAG, "startProgressRunable");
        }
        // Each call creates a new thread; callers stop the previous one first, through initialUI
        // or syncData.
        mProgressRunable = new ProgressRunable();
        mProgressRunable.start();
    }

    private void stopProgressRunable() {
        if (D) {
            Log.d(TAG, "stopProgressRunable");
        }
        if (mProgressRunable != null) {
            mProgressRunable.stopThread();
            // stopThread sets the exit flag, and interrupt cuts short the current 50 ms sleep.
            mProgressRunable.interrupt();
            resetProgressBar();
        }
    }

    private void resetProgressBar() {
        // Pauses the calling thread for 100 ms, two animation ticks, before drawing a full ring,
        // then shows the last reading if one exists; high 120 and low 80 appear as "120/80".
        try {
            //线程睡眠
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        initialProgressUi();
        cpbBp.setProgress(100);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLastLowValue != -1 && mLastHighValue != -1) {
                    try {
                        //线程睡眠
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvHomeCurrentBp.setText(String.valueOf(mLastHighValue) + "/" + String.valueOf(mLastLowValue));
                }
            }
        });
    }

    //------------圆形进度条外层UI------------
    private void initialProgressUi() {
        // getActivity is null once the fragment is detached, and the animation thread can still
        // call this method, so nothing is drawn then.
        if (getActivity() != null) {

            float mRadius;  //半径
            float mOutsideRadius;//外圆半径,

            // The radius is half the shorter side of the background layout, less 2 px for the
            // stroke: a 300 by 240 layout gives 120, and the ring radius becomes 118.
            if (rlCircleBackBp.getWidth() > rlCircleBackBp.getHeight()) {
                mRadius = rlCircleBackBp.getHeight() / 2.0F;
            } else {
                mRadius = rlCircleBackBp.getWidth() / 2.0F;
            }

            mOutsideRadius = mRadius - 2.0F;//外圆半径

            //初始化进度条
            cpbBp.setRingColor(getResources().getColor(R.color.white));
            cpbBp.setRadius(mOutsideRadius);
            cpbBp.setStrokeWidth(2.0F);//血压的圆圈

        }
    }


    //------------开始读取------------
    private void syncData() {
        // The flag is set before the connection check; on the disconnected path cancelSync clears
        // it again and restores the page.
        ConstantUtils.isInSyncBp = true;
        if (mWristbandManager.isConnect()) {
            stopProgressRunable();

            //重新注册一下callback
            if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
                mWristbandManager.registerCallback(mWristbandManagerCallback);
            }

            startSync();
        } else {
            cancelSync();//恢复界面
            // With no connection, the page is reset, automatic reconnection is started and the
            // user is asked to connect the band.
            BackgroundScanAutoConnected.getInstance().startAutoConnect();//自动连接

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.please_connect_band);
                }
            });


        }
    }

    /**
     * Handler bound to the looper of the thread that creates the fragment; the task below fires
     * 120 s after startSync unless cancelSync removes it first.
     */
    Handler mSyncSuperHandler = new Handler();
    Runnable mSyncSuperTask = new Runnable() {
        //超时
        @Override
        public void run() {
            Log.w(TAG, "Wait Progress Timeout");
            // On timeout the user gets the failure toast, and cancelSync stops the read and resets
            // the page.
            showToast(R.string.syncing_data_fail);
            cancelSync();
        }
    };

    private void startSync() {

        // super timeout, cancel it
        mSyncSuperHandler.postDelayed(
                mSyncSuperTask,
                120000L
        );

        //发送命令,开始读取血压
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tvStartSampleBp.setText(R.string.stop_heart_test);
            }
        });

        // The read command runs on its own thread so that the caller is not blocked.
        Thread readBpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mWristbandManager.readBpValue();
            }
        });
        readBpThread.start();

        //开始进度条动画
        startProgressRunable();

    }

    //------------取消血压------------
    private void cancelSync() {
        Log.e(TAG, "cancelSync");
        //停止读取血压
        Thread stopReadBpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mWristbandManager.stopReadBpValue();
            }
        });
        stopReadBpThread.start();

        //停止超时函数
        mSyncSuperHandler.removeCallbacks(mSyncSuperTask);//取消超时

        // Cleared before initialUI runs, so that initialUI does not restart the animation.
        ConstantUtils.isInSyncBp = false;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialUI();
            }
        });


    }

    //刷新动画数值的方法
    private void updateState(final int state) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // States outside 0 to 2 leave the text unchanged; ProgressRunable only produces 0,
                // 1 and 2.
                switch (state) {
                    case 0:
                        tvHomeCurrentBp.setText(R.string.hrp_sync_state_0);
                        break;
                    case 1:
                        tvHomeCurrentBp.setText(R.string.hrp_sync_state_1);
                        break;
                    case 2:
                        tvHomeCurrentBp.setText(R.string.hrp_sync_state_2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showToast(String msg) {
        // A single Toast is reused, so a new message replaces the text of the one on screen
        // instead of queueing another.
        if (mToast == null) {
            mToast = Toast.makeText(
                    getActivity(),
                    msg,
                    Toast.LENGTH_SHORT
            );
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    private void showToast(int msgId) {
        if (mToast == null) {
            mToast = Toast.makeText(
                    getActivity(),
                    msgId,
                    Toast.LENGTH_SHORT
            );
        } else {
            mToast.setText(msgId);
        }
        mToast.show();
    }

    //------------血压Client与Server回调方法------------

    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onConnectionStateChange(boolean isConnected) {

            Log.e(TAG, "onConnectionStateChange, status: " + isConnected);
            // Only a disconnect during a measurement ends it; a connect is ignored here.
            if (!isConnected) {
                if (ConstantUtils.isInSyncBp) {
                    //设备断开则退出同步
                    cancelSync();
                }
            }

            return;

        }

        @Override
        public void onBpDataReceiveIndication(int lBp, int hBp) {
            Log.e(TAG, "onHrpDataReceiveIndication");
            if (D) {

                Log.e(TAG, "onBpDataReceiveIndication，highBp = " + hBp + ",lowBp = " + lBp);
            }
            if (ConstantUtils.isInSyncBp) {
                mLastLowValue = lBp;
                mLastHighValue = hBp;
                //1、关闭同步

                cancelSync();

            }
        }

        @Override
        public void onDeviceCancelSingleBpRead() {//手表停止测血压
            Log.d(TAG, "onDeviceCancelSingleBpRead,取消单次测血压");

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.hrp_stop_sample_stop_by_remote);
                }
            });
            // Ends the measurement whether or not one is marked as running.
            cancelSync();
        }

        @Override
        public void onError(int errorCode) {
            Log.e(TAG, "出错");
            Log.d(TAG, "onError, error: " + errorCode);
            // The failure toast appears only during a measurement, but cancelSync runs on every
            // error.
            if (ConstantUtils.isInSyncBp) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.syncing_data_fail);
                    }
                });
                ConstantUtils.isInSyncBp = false;
            }

            cancelSync();
        }
    };

}

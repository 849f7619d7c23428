/*
 * Screen that edits three stored reminder values (start, end and cycle), shows them, and writes
 * them to preferences and to the wristband. The values are read from SPWristbandConfigInfo,
 * changed through ValuePickerFragment dialogs that report back via onValueInfoSaved, and redrawn
 * by initialUI. Save checks them with timeCalibration and stores them. If the device is connected,
 * it also sends them with SetLongSit on a worker thread behind a progress dialog that times out
 * after 30 seconds. A WristbandManager callback registered in onCreate and removed in onDestroy
 * closes the screen when the connection drops.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.utility.ClockInfoFragment;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.ValuePickerFragment;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

public class WristbandSettingLongSitActivity extends SwipeBackActivity implements ValuePickerFragment.OnSaveListener{

    private static final boolean D = true;
    private static final String TAG = "WristbandSettingLongSitActivity";

    private TextView tvLongSitSave;
    private TextView tvLongSitTitle;
    private RelativeLayout rlStartTime;
    private TextView tvStartTimeValue;
    private RelativeLayout rlEndTime;
    private TextView tvEndTimeValue;
    private RelativeLayout rlCycleTime;
    private TextView tvCycleTimeValue;
    private ImageView ivLongSitBack;
    private Toast mToast;
    /**
     * Null until the first showProgressBar call, which is why cancelProgressBar checks it before
     * use.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Format string with one integer placeholder, filled with cycleTime in initialUI.
     */
    private String mFormatCycleTimeValue;
    private WristbandManager mWristbandManager;
    /**
     * Working copies of the three settings; edits change only these until Save persists them.
     */
    private int startTime;
    private int cycleTime;
    private int endTime;

    /**
     * Order matters: the values must be loaded before initialUI displays them, views must be found
     * in setUI before initEvent attaches listeners, and the format string must be loaded before
     * initialUI uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_long_sit);
        startTime = SPWristbandConfigInfo.getLongSitStartTime(this);
        endTime = SPWristbandConfigInfo.getLongSitEndTime(this);
        cycleTime = SPWristbandConfigInfo.getLongSitCycleTime(this);
        // The callback is registered on the shared manager instance here and unregistered in
        // onDestroy.
        mWristbandManager = WristbandManager.getInstance();
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        setUI();
        initFormat();
        initEvent();
        initialUI();
    }

    private void setUI() {
        ivLongSitBack = (ImageView)findViewById(R.id.ivLongSitBack);
        tvLongSitTitle = (TextView)findViewById(R.id.tvLongSitTitle);
        tvLongSitSave = (TextView)findViewById(R.id.tvLongSitSave);
        rlStartTime = (RelativeLayout)findViewById(R.id.rlStartTime);
        tvStartTimeValue = (TextView)findViewById(R.id.tvStartTimeValue);
        rlEndTime = (RelativeLayout)findViewById(R.id.rlEndTime);
        tvEndTimeValue = (TextView)findViewById(R.id.tvEndTimeValue);
        rlCycleTime = (RelativeLayout)findViewById(R.id.rlCycleTime);
        tvCycleTimeValue = (TextView)findViewById(R.id.tvCycleTimeValue);
    }


    private void initFormat() {
        mFormatCycleTimeValue = getResources().getString(R.string.long_sit_set_cycle_time_value);
    }

    private void initEvent() {
        ivLongSitBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WristbandSettingLongSitActivity.this.finish();
            }
        });
        tvLongSitTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the title only makes it focusable and moves focus to it.
                tvLongSitTitle.setFocusable(true);
                tvLongSitTitle.requestFocus();
            }
        });
        tvLongSitSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid combination stores nothing and sends nothing, so the previous saved
                // values stay in effect.
                if (!timeCalibration(startTime, endTime, cycleTime)) {
                    showToast(R.string.long_sit_set_time_not_reasonable);
                    return;
                }
                // Saving also turns the reminder switch on, whatever its previous state.
                SPWristbandConfigInfo.setControlSwitchLongSit(WristbandSettingLongSitActivity.this, true);
                SPWristbandConfigInfo.setLongSitStartTime(WristbandSettingLongSitActivity.this, startTime);
                SPWristbandConfigInfo.setLongSitEndTime(WristbandSettingLongSitActivity.this, endTime);
                SPWristbandConfigInfo.setLongSitCycleTime(WristbandSettingLongSitActivity.this, cycleTime);
                // When disconnected, the values are still kept in preferences but nothing is sent
                // to the device.
                if (mWristbandManager.isConnect()) {
                    showProgressBar(R.string.settings_mydevice_syncing_user_profile);
                    // The device call runs off the main thread; the progress dialog is dismissed
                    // once SetLongSit returns, or by the 30 second timeout task.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mWristbandManager.SetLongSit(true, startTime, endTime, cycleTime);
                            cancelProgressBar();
                        }
                    }).start();
                }
                // Save stays hidden until a later value change calls initialUI, which shows it
                // again.
                tvLongSitSave.setVisibility(View.INVISIBLE);
            }
        });

        // value types: 11 = cycle time, 12 = start time, 13 = end time
        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(12,startTime);
            }
        });
        rlEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(13,endTime);
            }
        });
        rlCycleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(ValuePickerFragment.TYPE_CYCLE,cycleTime);
            }
        });
    }

    /**
     * Redraws all three values and re-runs validation, so any edit shows the warning toast
     * immediately if the combination is rejected.
     */
    private void initialUI() {
        tvStartTimeValue.setText(MyDateUtils.formatHourAndMinute(startTime, 0));
        tvEndTimeValue.setText(MyDateUtils.formatHourAndMinute(endTime, 0));
        tvCycleTimeValue.setText(String.format(mFormatCycleTimeValue, cycleTime));
        tvLongSitSave.setVisibility(View.VISIBLE);
        // Only a warning here; the values are still kept and shown.
        if (!timeCalibration(startTime, endTime, cycleTime)) {
            showToast(R.string.long_sit_set_time_not_reasonable);
        }
    }

    /**
     * Start and end are multiplied by 60 before comparing their difference with cycleTime. For
     * example, start 9, end 10, cycle 30 gives 600 − 540 = 60 ≥ 30, which passes. Start 10, end 9
     * gives a negative difference and fails. Equal start and end always pass.
     */
    private boolean timeCalibration(int startTime, int endTime, int cycleTime) {
        return startTime == endTime || endTime * 60 - startTime * 60 >= cycleTime;
    }

    /**
     * Splits a minute total into hour and minute for the clock dialog, e.g. 605 becomes 10 h 5
     * min.
     */
    private void showTimeInfoDialog(int totalMinute, int titleFlag) {
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        FragmentManager fm = getFragmentManager();
        ClockInfoFragment dialog = ClockInfoFragment.getInstance(this);
        dialog.setOnClockInfoSaveListener(new ClockInfoFragment.OnClockInfoSaveListener() {
            @Override
            public void onTimeSaved(int hour, int minute, int titleFlag) {
                // Recombines the picked hour and minute into a minute total, e.g. 10:05 becomes
                // 605. Any title flag other than start is treated as the end time.
                int time = hour * 60 + minute;
                if (titleFlag == ClockInfoFragment.CLOCK_INFO_TITLE_START) {
                    startTime = time;
                } else {
                    endTime = time;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initialUI();
                    }
                });
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt(ClockInfoFragment.CLOCK_INFO_TITLE, titleFlag);
        bundle.putInt(ClockInfoFragment.CLOCK_INFO_HOUR, hour);
        bundle.putInt(ClockInfoFragment.CLOCK_INFO_MINUTE, minute);
        dialog.setArguments(bundle);
        dialog.show(fm, "start_clock_dialog");
    }

    /**
     * The picker receives the value type and current value through its arguments and reports the
     * chosen value to onValueInfoSaved, because this activity is its OnSaveListener.
     */
    private void showTimeSelectDialog(int type,int def){
        FragmentManager fm = getFragmentManager();
        ValuePickerFragment dialog = ValuePickerFragment.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("VALUE_TYPE",type);
        bundle.putInt("VALUE_DEFAULT",def);
        dialog.setArguments(bundle);
        dialog.show(fm, "time_period_dialog");
    }

    /**
     * Timeout task for the progress dialog: it warns the user, closes the manager connection and
     * dismisses the dialog.
     */
    Handler mProgressBarSuperHandler = new Handler();
    Runnable mProgressBarSuperTask = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "Wait Progress Timeout");
            showToast(R.string.progress_bar_timeout);
            mWristbandManager.close();
            cancelProgressBar();
        }
    };

    private void showProgressBar(int message) {
        mProgressDialog = ProgressDialog.show(this, null, getResources().getString(message), true);
        mProgressDialog.setCancelable(false);
        // Scheduled each time the dialog is shown; cancelProgressBar removes it, so a finished
        // sync does not later trigger the timeout.
        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30000);
    }

    private void cancelProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // Removing the pending task even when no dialog is showing keeps a stale timeout from
        // closing the connection.
        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    @Override
    public void onValueInfoSaved(int type, int value) {
        Log.e(TAG,"onValueInfoSaved,type = " + type + ",value = " + value);
        // Type 12 sets the start time and 13 sets the end time, matching the values passed by the
        // row click listeners.
        switch(type){
            case 12 :
                startTime = value;
                break;
            case 13 :
                endTime = value;
                break;
            case ValuePickerFragment.TYPE_CYCLE :
                cycleTime = value;
                break;
            // Unknown types change nothing, but the display is still refreshed below.
            default:
                break;
        }

        // Posted to the main thread so the views are updated there whichever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialUI();
            }
        });
    }

    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onConnectionStateChange(boolean status) {
            // Only a disconnect is handled: it dismisses any pending sync dialog and closes the
            // screen. A connect event is ignored.
            if (!status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressBar();
                        finish();
                    }
                });

            }
        }

        @Override
        public void onLongSitSettingReceive(byte data) {
            super.onLongSitSettingReceive(data);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the shared manager would keep calling into the destroyed activity.
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
    }

    @Override
    protected boolean onInterceptTouchEvent(boolean toScroll) {
        return false;
    }

}

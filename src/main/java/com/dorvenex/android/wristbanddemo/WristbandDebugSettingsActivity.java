/*
 * Lets the user choose which debug-log categories are recorded, pull one category's log from the
 * wristband, and switch wristband logging on or off. Each checkbox writes its state straight into
 * SPWristbandConfigInfo preferences. initialUI reads those preferences back on every resume, and
 * again when the manager reports a long-sit setting, so the boxes show the stored values. Tapping
 * a log row opens a non-cancelable DebugLogDialog carrying a type byte and a label, while the
 * enable and disable rows send commands through the shared WristbandManager. A callback is
 * registered with that manager in onCreate and removed in onDestroy.
 */
package com.dorvenex.android.wristbanddemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.utility.DebugLogDialog;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.SwipeBackActivity;

public class WristbandDebugSettingsActivity extends SwipeBackActivity{

    private static final String TAG = "WristbandSettingsActivity";
    private static final boolean D = true;
    private ImageView mivMyDeviceBack, mivMyDeviceIcon,mivDebugLogBack;
    private RelativeLayout mrlModuleAppLog, mrlModuleLowStackLog,mrlModuleUpStackLog,mrlSleepLog,mrlSportLog,mrlConfigLog,mrlDisableLog,mrlEnableLog;
    private CheckBox mcbModuleAppLog,mcbModuleLowStackLog,mcbModuleUpStackLog,mcbSleepLog,mcbSportLog,mcbConfigLog;
    /**
     * Set by either showProgressBar overload and null until the first call, which is why
     * cancelProgressBar checks it before cancelling.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper and the
     * timeout task runs there.
     */
    Handler mProgressBarSuperHandler = new Handler();
    private GlobalGatt mGlobalGatt;
    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * queueing another toast.
     */
    private Toast mToast;
    private WristbandManager mWristbandManager;
    private GlobalGreenDAO mGlobalGreenDAO;
    private String mFormatMinutesValue,mFormatHourValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wristband_debug_setting);
        // These are process-wide singletons. The callback registered below must be removed in
        // onDestroy, or the manager would keep calling into a destroyed activity.
        mWristbandManager = WristbandManager.getInstance();
        mGlobalGatt = GlobalGatt.getInstance();
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        // setUI must run before the first onResume, because initialUI dereferences the checkbox
        // fields that setUI assigns.
        setUI();
        initialStringFormat();
    }

    @Override
    protected boolean onInterceptTouchEvent(boolean isSlide) {
        return false;
    }

    private boolean isFirstLoad() {
        return SPWristbandConfigInfo.getFirstAppStartFlag(this);
    }

    private void initialStringFormat() {
        mFormatMinutesValue = this.getResources().getString(R.string.minutes_value);
        mFormatHourValue = this.getResources().getString(R.string.hour_value);
    }

    /**
     * setChecked fires the checkbox listeners only when the state actually changes. Even then,
     * they just write back the value that was read here, so refreshing never alters the stored
     * settings.
     */
    private void initialUI() {
        mcbModuleAppLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeModuleApp(this));
        mcbModuleLowStackLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeModuleLowerStack(this));
        mcbModuleUpStackLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeModuleUpperStack(this));
        mcbSleepLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeSleep(this));
        mcbSportLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeSport(this));
        mcbConfigLog.setChecked(SPWristbandConfigInfo.getDebugLogTypeConfig(this));
    }

    private void setUI() {
        mivDebugLogBack = (ImageView) findViewById(R.id.ivDebugLogBack);
        mivDebugLogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WristbandDebugSettingsActivity.this.finish();
            }
        });
        // Each log row passes its own type byte and a label to downloadLog. Note that the
        // upper-stack row sends 0x03 and the lower-stack row sends 0x02, so the byte order differs
        // from the order of the rows here.
        mrlModuleAppLog = (RelativeLayout) findViewById(R.id.rlModuleAppLog);
        mrlModuleAppLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x01,"MODULE_APP");
            }
        });
        mrlModuleUpStackLog = (RelativeLayout) findViewById(R.id.rlModuleUpStackLog);
        mrlModuleUpStackLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x03,"MODULE_UPSTACK");
            }
        });
        mrlModuleLowStackLog = (RelativeLayout) findViewById(R.id.rlModuleLowStackLog);
        mrlModuleLowStackLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x02,"MODULE_LOWERSTACK");
            }
        });
        mrlSleepLog = (RelativeLayout) findViewById(R.id.rlSleepLog);
        mrlSleepLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x11,"SLEEP_DATA");
            }
        });
        mrlSportLog = (RelativeLayout) findViewById(R.id.rlSportLog);
        mrlSportLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x21,"SPORT_DATA");
            }
        });
        mrlConfigLog = (RelativeLayout) findViewById(R.id.rlConfigLog);
        mrlConfigLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadLog((byte)0x31,"CONFIG_DATA");
            }
        });
        // Checkbox changes are saved at once, with no separate save step. Each box maps to exactly
        // one preference setter.
        mcbModuleAppLog = (CheckBox) findViewById(R.id.cbModuleAppLog);
        mcbModuleAppLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeModuleApp(WristbandDebugSettingsActivity.this,isChecked);
            }
        });
        mcbModuleUpStackLog = (CheckBox) findViewById(R.id.cbModuleUpStackLog);
        mcbModuleUpStackLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeModuleUpperStack(WristbandDebugSettingsActivity.this, isChecked);
            }
        });
        mcbModuleLowStackLog = (CheckBox) findViewById(R.id.cbModuleLowStackLog);
        mcbModuleLowStackLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeModuleLowerStack(WristbandDebugSettingsActivity.this, isChecked);
            }
        });
        mcbSleepLog = (CheckBox) findViewById(R.id.cbSleepLog);
        mcbSleepLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeSleep(WristbandDebugSettingsActivity.this, isChecked);
            }
        });
        mcbSportLog = (CheckBox) findViewById(R.id.cbSportLog);
        mcbSportLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeSport(WristbandDebugSettingsActivity.this,isChecked);
            }
        });
        mcbConfigLog = (CheckBox) findViewById(R.id.cbConfigLog);
        mcbConfigLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPWristbandConfigInfo.setDebugLogTypeConfig(WristbandDebugSettingsActivity.this,isChecked);
            }
        });
        // The disable and enable rows only send a command through the manager. This screen gives
        // no success or failure feedback for them.
        mrlDisableLog = (RelativeLayout) findViewById(R.id.rlDisableLog);
        mrlDisableLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWristbandManager.SendLogCloseCommand();
            }
        });
        mrlEnableLog = (RelativeLayout) findViewById(R.id.rlEnableLog);
        mrlEnableLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWristbandManager.SendLogEnableCommand();
            }
        });

    }

    /**
     * A new dialog is built on every tap. It is made non-cancelable so Back or an outside touch
     * cannot dismiss it mid-download, and its dismissal is only logged.
     */
    public void downloadLog(byte type,String typeString){
        DebugLogDialog mDebugLogDialog = DebugLogDialog.createDialog(this);
        mDebugLogDialog.setLogType(type);
        mDebugLogDialog.setLogTypeString(typeString);
        mDebugLogDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (D) Log.d(TAG, "mDebugLogDialogs, onDismiss");
            }
        });
        mDebugLogDialog.setCancelable(false);
        mDebugLogDialog.show();
    }

    /**
     * Broadcasts the close action so any receiver registered for it can react, then finishes this
     * screen.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("WRISTBAND_CLOSE_BROADCAST");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Shows a modal spinner and arms a 30000 ms timeout. Every call posts another copy of the same
     * Runnable, and cancelProgressBar's removeCallbacks clears all of them at once.
     */
    private void showProgressBar(int message) {
        mProgressDialog = ProgressDialog.show(this, null,this.getResources().getString(message), true);
        mProgressDialog.setCancelable(false);

        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30000);
    }

    private void showProgressBar(String message) {
        mProgressDialog = ProgressDialog.show(this, null, message, true);
        mProgressDialog.setCancelable(false);

        mProgressBarSuperHandler.postDelayed(mProgressBarSuperTask, 30000);
    }

    private void cancelProgressBar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // Pending timeouts are removed even if the dialog is not showing, so an earlier timeout
        // cannot fire after the wait has ended.
        mProgressBarSuperHandler.removeCallbacks(mProgressBarSuperTask);
    }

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

    /**
     * Runs only if cancelProgressBar was not called within 30 seconds. It warns the user, calls
     * close on the manager, then dismisses the spinner and clears any other pending timeouts.
     */
    Runnable mProgressBarSuperTask = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG,"Wait Progress Timeout");
            showToast(R.string.progress_bar_timeout);
            mWristbandManager.close();
            cancelProgressBar();
        }
    };

    @Override
    protected void onStop() {
        if (D) Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (D) Log.d(TAG, "onResume()");
        super.onResume();
        // Refreshes the checkboxes from preferences on every return to this screen. Auto-connect
        // is restarted each time the screen becomes visible.
        initialUI();
        BackgroundScanAutoConnected.getInstance().startAutoConnect();
    }

    @Override
    protected void onPause() {
        if (D) Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (D) Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager stops holding this activity
        // after it is destroyed.
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
    }

    /**
     * Reacts only to the long-sit setting report. It clears the first-initial flag in preferences
     * and refreshes the checkboxes.
     */
    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {
        @Override
        public void onLongSitSettingReceive(byte data) {
            if (D) Log.d(TAG, "onLongSitSettingReceive, data: " + data);
            SPWristbandConfigInfo.setFirstInitialFlag(WristbandDebugSettingsActivity.this,false);
            // runOnUiThread runs the refresh immediately if already on the UI thread and posts it
            // otherwise, so views are always touched from the UI thread.
            WristbandDebugSettingsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initialUI();
                }
            });

        }
    };
}

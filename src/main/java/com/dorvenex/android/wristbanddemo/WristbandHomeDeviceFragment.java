/*
 * Builds the wristband device-settings page. Each row or switch either opens another screen,
 * toggles a band feature, or edits a stored value, and most actions stop with a toast unless
 * WristbandManager reports a connection. Switch states live in SPWristbandConfigInfo. A switch
 * listener stores the new value, shows a progress bar, and sends the command on a new thread that
 * cancels the bar once the call returns. initialUI reloads the views from storage on every resume
 * and on each background-scan login change. Optional rows are shown or hidden by stored capability
 * flags, ControlModeHeart callbacks and a local ResetUI broadcast.
 */
package com.dorvenex.android.wristbanddemo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvenex.android.mycamera.CameraActivity;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerNoDisturbPacket;
import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.constant.ConstantParam;
import com.dorvenex.android.wristbanddemo.exercise.ExerciseCalculationUtils;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.HighLightView;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.NoDisturbInfoFragment;
import com.dorvenex.android.wristbanddemo.utility.ProgressDialogUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * Keeps view references, the listener-suppression flag and handles for the toast and rename
 * dialog. Feature settings are read from and written to SPWristbandConfigInfo, and band commands
 * go through the WristbandManager singleton.
 */
public class WristbandHomeDeviceFragment extends Fragment {

    private static final String TAG = "WristbandHomeDeviceFragment";

    /**
     * D is a compile-time true, so every block guarded by it logs.
     */
    private static final boolean D = true;

    private TextView tvHomeDeviceTitle; //我的设备

    /**
     * Singleton obtained in onCreateView. isConnect() gates almost every action below, and close()
     * is called whenever a progress bar times out while a command is pending.
     */
    private WristbandManager mWristbandManager;


    private GlobalGatt mGlobalGatt;

    private ProgressDialog mProgressDialog = null;
    /**
     * Held so that cancelRenameDialog can dismiss an open rename prompt when the band disconnects.
     * The dialog's dismiss listener resets it to null.
     */
    private AlertDialog mRenameDialog = null;

    /**
     * One toast is reused by both showToast overloads, so a new message replaces the text of the
     * current toast instead of queueing another one behind it.
     */
    private Toast mToast;


    // BLE设备功能设置 控件
    private RelativeLayout mrlMyDevice;      /* 我的设备界面 */
    private RelativeLayout mrlFindBand;      /* 查找手环 */
    private RelativeLayout mrlUnit;          /* 单位设置 */
    private RelativeLayout mrlMapEngine;
    /* 地图引擎 */
    private RelativeLayout mrlMyCamera;      /* 我的相机 */
    private RelativeLayout mrlSmartAlarm;    /* 智能闹钟 */
    private RelativeLayout mrlMessagePush;   /* 消息推送 */
    private RelativeLayout mrlRenameBand;

    private RelativeLayout mrlUpdateBle;
    private RelativeLayout mrlSmartLost;
    private RelativeLayout mrlBackgroundHrp;
    private RelativeLayout mrlBackgroundBp;
    private RelativeLayout mrlFindPhone;
    private RelativeLayout mrlLongSit;
    private RelativeLayout mrlNoDisturb;

    /**
     * Each of these switches mirrors a boolean in SPWristbandConfigInfo. initialUI copies the
     * stored values into them, and most listeners send a command only when the new state differs
     * from the stored one.
     */
    private CheckBox mcbTurnOverWristSwitch; //翻腕开关（CB --- CheckBox）
    private CheckBox mcbBackgroundHrpSwitch; //后台心率开关
    private CheckBox mcbBackgroundBpSwitch; //后台血压开关
    private CheckBox mcbFindPhoneSwitch; //FindPhone开关
    private CheckBox mcbLongSitSwitch; //LongSit开关
    private CheckBox mcbNoDisturbSwitch; //NoDisturb开关

    /**
     * The arrow is shown on the long-sit row only while that row is clickable; hasLongSitSet and
     * initialUI always change the two together.
     */
    private ImageView mivLongSitGo; //"->"

    /**
     * Shows the no-disturb window as start--end. It is visible only while the no-disturb switch is
     * on and the band is connected.
     */
    private TextView mtvNoDisturbValue;
    private TextView mtvUnitValue;
    private TextView mtvMapEngineValue;

    private RelativeLayout mrlSettingsDebugRawData;

    private CheckBox mcbSmartLostSwitch;

    /**
     * Shared instance. The Control installed on it in initView drives row visibility from feature
     * reports, and mControl keeps that same Control so onDestroyView can remove it.
     */
    private ControlModeHeart controlModeHeart = ControlModeHeart.getInstance();
    private ControlModeHeart.Control mControl;

    /**
     * Registered with the manager in onCreateView and removed in onDestroyView. Only the
     * disconnect event changes the UI, by closing any open rename dialog; the setting callbacks
     * only log the received values.
     */
    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {

        @Override
        public void onConnectionStateChange(final boolean connected) {
            if (D)
                Log.i(TAG, "onConnectionStateChange, status: " + connected);
            // A dropped connection makes a pending rename meaningless. Reconnection is handled
            // through the background-scan callback, which reloads the switches.
            if (!connected) {
                cancelRenameDialog();
            }
        }

        @Override
        public void onLongSitSettingReceive(byte param) {
            Log.d(TAG, "onLongSitSettingReceive, data: " + param);
        }

        @Override
        //翻腕开关的回调
        public void onTurnOverWristSettingReceive(boolean param) {
            if (D) Log.d(TAG, "onTurnOverWristSettingReceive, data: " + param);
        }

        @Override
        public void onNoDisturbSettingReceive(boolean mode){
            Log.e(TAG, "onNoDisturbSettingReceive,data = " + mode);
        }

    };

    /**
     * Taken from getActivity() in initView so the ControlModeHeart callbacks can post their view
     * updates with runOnUiThread.
     */
    private FragmentActivity fragmentActivity;
    //CheckBox的选择监听是否响应
    boolean isEnableCheckListener = false;

    private HighLightView mHighLightView;
    /**
     * Receiver for the local android.intent.action.ResetUI broadcast. It is kept in a field
     * because onDestroyView must unregister this same instance.
     */
    private BroadcastReceiver ResetUIThree;

    /**
     * Inflates the layout, makes the status bar transparent, registers the manager and
     * background-scan callbacks, wires views and listeners, then registers the ResetUI receiver.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.e("moop", getClass().getName() + " onCreateView");
        View rootView = inflater.inflate(
                R.layout.fragment_home03, container, false
        );
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
        //接口级别不低于21时，将状态栏设置为透明
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The two layout flags let the content
            // extend underneath the now transparent status bar.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            );
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        Log.e("callback", "WristbandHomeDeviceFragment");
        // This registerCallback pairs with unRegisterCallback in onDestroyView. onHiddenChanged
        // re-registers the callback if it has been dropped in between.
        mWristbandManager = WristbandManager.getInstance();
        mWristbandManager.registerCallback(mWristbandManagerCallback);

        // The scan callback posts initialUI whenever the band's login state changes, so switches
        // become enabled and show stored values as soon as the connection comes up.
        BackgroundScanAutoConnected
                .getInstance()
                .registerCallback(mBackgroundScanCallback);

        mGlobalGatt = GlobalGatt.getInstance();

        /*计算数据*/
        mCalculationUtils = ExerciseCalculationUtils.getInstance(getContext());

        // Used only by showGuide, to draw the first-run tip over the my-device row.
        mHighLightView = new HighLightView(getActivity());

        // initView must come before initEvent, because initEvent attaches listeners to the view
        // fields that initView fills; reversing them would dereference null fields.
        initView(rootView);

        initEvent();


        final LocalBroadcastManager broadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ResetUI");
        ResetUIThree = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, so only an intent carrying ISRESTART equal to 1
                // resets the screen; any other value leaves the views untouched.
                int isRestart = intent.getIntExtra("ISRESTART", 0);
                if (isRestart == 1) {
                    // This applies the same disabled-switch state initialUI uses for a
                    // disconnected band and also hides the optional feature rows. The next resume
                    // or login change restores them from the stored flags.
                    mcbSmartLostSwitch.setEnabled(false);
                    mcbLongSitSwitch.setEnabled(false);
                    mcbTurnOverWristSwitch.setEnabled(false);
                    mcbBackgroundHrpSwitch.setEnabled(false);
                    mcbBackgroundBpSwitch.setEnabled(false);
                    mcbFindPhoneSwitch.setEnabled(false);
                    mcbNoDisturbSwitch.setEnabled(false);

                    mtvNoDisturbValue.setVisibility(View.GONE);

                    mrlBackgroundBp.setVisibility(View.GONE);

                    //查找手机
                    mrlFindPhone.setVisibility(View.GONE);

                    //勿扰模式
                    mrlNoDisturb.setVisibility(View.GONE);

                    //运动
                    mrlMapEngine.setVisibility(View.GONE);
            }
        }
    };

        // Registered only after initView has run, so the receiver never touches an unassigned view
        // field when a broadcast arrives.
        broadcastManager.registerReceiver(ResetUIThree, intentFilter);
        return rootView;
    }

    /**
     * Looks up every view, shows the debug row only in debug mode, and installs the
     * ControlModeHeart Control whose callbacks show or hide rows per feature.
     */
    private void initView(View rootView) {
        tvHomeDeviceTitle = (TextView) rootView.findViewById(R.id.tvHomeDeviceTitle);
        mrlMyDevice = (RelativeLayout) rootView.findViewById(R.id.rlMyDevice);

        mrlBackgroundHrp = (RelativeLayout) rootView.findViewById(R.id.rlBackgroundHrp);
        mrlBackgroundBp = (RelativeLayout) rootView.findViewById(R.id.rlBackgroundBp);
        mrlFindPhone = (RelativeLayout) rootView.findViewById(R.id.rlFindPhone);
        mrlLongSit = (RelativeLayout) rootView.findViewById(R.id.rlLongSit);
        mrlNoDisturb = (RelativeLayout) rootView.findViewById(R.id.rlNoDisturb);

        mrlFindBand = (RelativeLayout) rootView.findViewById(R.id.rlFindBand);
        mrlUnit = (RelativeLayout) rootView.findViewById(R.id.rlUnit);
        mrlMapEngine = (RelativeLayout) rootView.findViewById(R.id.rlMapEngine);
        mrlMyCamera = (RelativeLayout) rootView.findViewById(R.id.rlMyCamera);
        mrlSmartAlarm = (RelativeLayout) rootView.findViewById(R.id.rlSmartAlarm);
        mrlMessagePush = (RelativeLayout) rootView.findViewById(R.id.rlMessagePush);

        mrlRenameBand = (RelativeLayout) rootView.findViewById(R.id.rlRenameBand);

        mrlUpdateBle = (RelativeLayout) rootView.findViewById(R.id.rlUpdateBle);
        mrlSmartLost = (RelativeLayout) rootView.findViewById(R.id.rlSmartLost);


        mrlSettingsDebugRawData = (RelativeLayout) rootView.findViewById(R.id.rlSettingsDebugRawData);
        // Decided once, when the view is created: the raw-data row and its long-press entry to
        // debug settings are reachable only in debug mode.
        if (ConstantParam.isInDebugMode()) {
            mrlSettingsDebugRawData.setVisibility(View.VISIBLE);
        } else {
            mrlSettingsDebugRawData.setVisibility(View.GONE);
        }

        mcbTurnOverWristSwitch = (CheckBox) rootView.findViewById(R.id.cbTurnOverWrist);
        mcbBackgroundHrpSwitch = (CheckBox) rootView.findViewById(R.id.cbBackgroundHrp);
        mcbBackgroundBpSwitch = (CheckBox) rootView.findViewById(R.id.cbBackgroundBp);
        mcbFindPhoneSwitch = (CheckBox) rootView.findViewById(R.id.cbFindPhone);
        mcbLongSitSwitch = (CheckBox) rootView.findViewById(R.id.cbLongSitSwitch);
        mcbNoDisturbSwitch = (CheckBox) rootView.findViewById(R.id.cbNoDisturb);

        mcbSmartLostSwitch = (CheckBox) rootView.findViewById(R.id.cbSmartLostSwitch);

        mivLongSitGo = (ImageView) rootView.findViewById(R.id.ivLongSitGo);

        mtvNoDisturbValue = (TextView) rootView.findViewById(R.id.tvNoDisturbValue);
        mtvUnitValue = (TextView) rootView.findViewById(R.id.tvUnitValue);
        mtvMapEngineValue = (TextView)rootView.findViewById(R.id.tvMapEngineValue);



        fragmentActivity = getActivity();

        // The assignment keeps the Control in mControl for removal later. Each override first
        // calls the superclass method, then posts its view change through runOnUiThread, so views
        // are only touched on the UI thread whatever thread delivers the call.
        controlModeHeart.setControl(mControl = controlModeHeart.new Control() {
            @Override
            public void hasNull() {
                super.hasNull();
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "WristbandHomeDeviceFragment,hasNull");
                        // Neither the background heart-rate row nor the blood-pressure row is
                        // offered.
                        mrlBackgroundHrp.setVisibility(View.GONE);
                        mrlBackgroundBp.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void hasHrp() {
                super.hasHrp();
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("moop", "WristbandHomeDeviceFragment,hasHrp");
                        // Heart rate is reported without blood pressure: the heart-rate row is
                        // shown and the blood-pressure row hidden.
                        mrlBackgroundHrp.setVisibility(View.VISIBLE);
                        mrlBackgroundBp.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void hasHrpBp() {
                super.hasHrpBp();
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         Log.e(TAG, "hasHrpBp");
                        // Both background monitors are supported, so both rows are shown.
                        mrlBackgroundHrp.setVisibility(View.VISIBLE);
                        mrlBackgroundBp.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void hasFindPhone(boolean hasPhone) {
                super.hasFindPhone(hasPhone);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       Log.e(TAG, "hasFindPhone,temp = " + hasPhone);
                        // The flag decides directly whether the find-phone row is shown or hidden.
                        if (hasPhone) {
                            mrlFindPhone.setVisibility(View.VISIBLE);
                        } else {
                            mrlFindPhone.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void hasNoDisturb(boolean noDisturb) {
                super.hasNoDisturb(noDisturb);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       Log.e(TAG, "hasNoDisturb,temp = " + noDisturb);
                        if (noDisturb) {
                            mrlNoDisturb.setVisibility(View.VISIBLE);
                        } else {
                            mrlNoDisturb.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void hasLongSitSet(boolean longsit) {
                super.hasLongSitSet(longsit);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "hasLongSitSet,temp = " + longsit);
                        // When long-sit times can be set, the row becomes clickable and shows its
                        // arrow. Otherwise the row no longer opens the long-sit screen, and only
                        // its switch remains usable.
                        if (longsit) {
                            mrlLongSit.setClickable(true);
                            mivLongSitGo.setVisibility(View.VISIBLE);
                        } else {
                            mrlLongSit.setClickable(false);
                            mivLongSitGo.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void hasExercise(boolean exercise) {
                super.hasExercise(exercise);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      Log.e(TAG, "hasNoDisturb,temp = " + exercise);
                        // Exercise support decides whether the map engine row is offered.
                        if (exercise) {
                            mrlMapEngine.setVisibility(View.VISIBLE);
                        } else {
                            mrlMapEngine.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });

    }

    /**
     * Attaches a listener to every row and switch. Most switch listeners share one shape: skip
     * when the new state equals the stored one, skip while getCheckListener() is false, require a
     * connection, store the new value, show a progress bar, then send on a new thread that cancels
     * the bar when the call returns.
     */
    private void initEvent() {

        tvHomeDeviceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHomeDeviceTitle.setFocusable(true);
                tvHomeDeviceTitle.requestFocus();
            }
        });
        //点击：我的设备
        mrlMyDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 23 runtime permissions do not exist, so the scanner opens directly.
                // From API 23 the two location permissions, which Android requires before BLE
                // scans return results, are requested first.
                if (Build.VERSION.SDK_INT < 23) {

                    Log.e(TAG, "api小于23");
                    Intent intent = new Intent(getActivity(), WristbandSettingScanDeviceActivity.class);
                    startActivity(intent);
                } else {
                    Log.e(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                    //Android M权限适配
                    AndPermission.with(WristbandHomeDeviceFragment.this)
                            .permission(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            .rationale(new Rationale() {
                                @Override
                                public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                    Log.e(TAG, "我的设备，拒绝提供权限");
                                    executor.execute();
                                    executor.cancel();
                                }
                            })
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    //运行跳转
                                    Log.e(TAG, "启动WristbandSettingScanDeviceActivity");
                                    Intent intent = new Intent(
                                            getActivity(),
                                            WristbandSettingScanDeviceActivity.class
                                    );
                                    startActivity(intent);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Only a permanent denial hands off to AndPermission's
                                    // permission-setting service. An ordinary denial just leaves
                                    // the user on this page.
                                    if (AndPermission.hasAlwaysDeniedPermission(WristbandHomeDeviceFragment.this, permissions)) {
                                        Log.e(TAG, "我的设备，持续拒绝");
                                        SettingService settingService =
                                                AndPermission.permissionSetting(WristbandHomeDeviceFragment.this);
                                        settingService.execute();
                                        settingService.cancel();
                                    }
                                }
                            })
                            .start();
                }
            }
        });
        //翻腕开关
        mcbTurnOverWristSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Equality with the stored value makes a programmatic setChecked that restores the
                // stored state, as initialUI does, a no-op, so no command is sent.
                if (isChecked == SPWristbandConfigInfo.getControlSwitchTurnOverWrist(getActivity())) {
                    //if状态一样则不响应点击操作
                    Log.e(TAG, "isChecked: " + isChecked + ", SPWristbandConfigInfo.getControlSwitchTurnOverWrist(WristbandSettingsActivity.this): "
                            + SPWristbandConfigInfo.getControlSwitchTurnOverWrist(getActivity()));
                } else {
                    if (getCheckListener()) {
                        if (mWristbandManager.isConnect()) {
                            // The new value is written to storage before the command goes out, so
                            // the next comparison against storage already sees it, whether or not
                            // the send completes.
                            SPWristbandConfigInfo.setControlSwitchTurnOverWrist(getActivity(), isChecked); //将新的状态存入SP中
                            ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                                @Override
                                public void onSupperTimeout() {
                                    // On timeout the manager connection is closed and the bar is
                                    // removed. The worker thread below is not touched by this
                                    // callback and cancels the bar again when its call returns.
                                    super.onSupperTimeout();
                                    Log.w(TAG, "Wait Progress Timeout");
                                    showToast(R.string.progress_bar_timeout);
                                    mWristbandManager.close();
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            });
                            // The band call runs off the UI thread. The bar is cancelled as soon
                            // as SetTurnOverWrist returns, so it stays up exactly as long as the
                            // call blocks.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mWristbandManager.SetTurnOverWrist(isChecked); //设置翻腕开关
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            }).start();
                        } else {
                            showToast(R.string.please_connect_band);
                        }
                    }
                }

            }
        });

        //点击：今日后台心率
        mrlBackgroundHrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens the background heart-rate history without any connection check.
                startActivity(new Intent(getActivity(), WristbandHrpBackgroundActivity.class));
            }
        });

        //设置：后台心率
        mcbBackgroundHrpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //---ContinueHrpControl--- 后台自动心率
                if (isChecked == SPWristbandConfigInfo.getContinueHrpControl(getActivity())) {
                    if (D) {
                        Log.d(TAG, "isChecked: " + isChecked + ", SPWristbandConfigInfo.getContinueHrpControl(WristbandSettingsActivity.this): "
                                + SPWristbandConfigInfo.getContinueHrpControl(getActivity()));
                    }
                } else {
                    if (getCheckListener()) {
                        if (mWristbandManager.isConnect()) {
                            SPWristbandConfigInfo.setContinueHrpControl(getActivity(), isChecked); //将新的状态存入SP中
                            ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                                @Override
                                public void onSupperTimeout() {
                                    super.onSupperTimeout();
                                    Log.w(TAG, "Wait Progress Timeout");
                                    showToast(R.string.progress_bar_timeout);
                                    mWristbandManager.close();
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            });

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mWristbandManager.SetContinueHrp(isChecked); //设置后台心率开关
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            }).start();

                            // The reminder toast appears only when the switch is turned on; the
                            // worker thread may still be sending when it shows.
                            if (isChecked) {
                                showToast(R.string.hrp_alarm_time_toast);
                            }
                        } else {
                            showToast(R.string.please_connect_band);
                        }
                    }
                }
            }
        });

        //设置：后台血压
        mcbBackgroundBpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //---ContinueBpControl--- 后台自动血压
                if (isChecked == SPWristbandConfigInfo.getContinueBpControl(getActivity())) {
                    if (D) {
                        Log.d(TAG, "isChecked: " + isChecked + ", SPWristbandConfigInfo.getContinueBpControl(WristbandSettingsActivity.this): "
                                + SPWristbandConfigInfo.getContinueBpControl(getActivity()));
                    }
                } else {
                    if (getCheckListener()) {
                        if (mWristbandManager.isConnect()) {
                            SPWristbandConfigInfo.setContinueBpControl(getActivity(), isChecked); //将新的状态存入SP中
                            ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                                @Override
                                public void onSupperTimeout() {
                                    super.onSupperTimeout();
                                    Log.w(TAG, "Wait Progress Timeout");
                                    showToast(R.string.progress_bar_timeout);
                                    mWristbandManager.close();
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            });

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mWristbandManager.SetContinueBp(isChecked); //设置后台血压开关
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            }).start();

                            // As with heart rate, the reminder toast is only shown for turning the
                            // monitor on.
                            if (isChecked) {
                                showToast(R.string.bp_alarm_time_toast);
                            }
                        } else {
                            showToast(R.string.please_connect_band);
                        }
                    }
                }
            }
        });

        //查找手机
        mcbFindPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // This switch does not compare with the stored value or check the connection; it
                // only stores the choice locally. Its worker thread just sleeps 1500 ms, so the
                // progress bar is shown for about one and a half seconds.
                if (getCheckListener()) {
                    ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                        @Override
                        public void onSupperTimeout() {
                            super.onSupperTimeout();
                            Log.w(TAG, "Wait Progress Timeout");
                            showToast(R.string.progress_bar_timeout);
                            mWristbandManager.close();
                            ProgressDialogUtils.getInstance().cancelProgressBar();
                        }
                    });

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sleep(1500);
                            ProgressDialogUtils.getInstance().cancelProgressBar();
                        }
                    }).start();

                    if (isChecked) {
                        // Makes the hardware volume keys adjust the music stream for this
                        // activity. Turning the switch off leaves that setting as it was.
                        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    }
                    // Stored whether or not a band is connected, since nothing is sent to the band
                    // for this switch.
                    SPWristbandConfigInfo.setControlSwitchFindPhone(getActivity(), isChecked);
                }
            }
        });

        //点击：长坐
        mrlLongSit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long-sit row only reacts when initialUI or hasLongSitSet made it clickable,
                // and even then it needs a connection.
                if (mWristbandManager.isConnect()) {
                    Intent intent = new Intent(getActivity(), WristbandSettingLongSitActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //设置：长坐
        mcbLongSitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //---LongSitControl---
                if (isChecked == SPWristbandConfigInfo.getControlSwitchLongSit(getActivity())) {
                    if (D) {
                        Log.d(TAG, "isChecked: " + isChecked + ", SPWristbandConfigInfo.getControlSwitchLongSit(WristbandSettingsActivity.this): "
                                + SPWristbandConfigInfo.getControlSwitchLongSit(getActivity()));
                    }
                } else {
                    if (getCheckListener()) {
                        if (mWristbandManager.isConnect()) {
                            SPWristbandConfigInfo.setControlSwitchLongSit(getActivity(), isChecked); //将新的状态存入SP中
                            ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                                @Override
                                public void onSupperTimeout() {
                                    super.onSupperTimeout();
                                    Log.w(TAG, "Wait Progress Timeout");
                                    showToast(R.string.progress_bar_timeout);
                                    mWristbandManager.close();
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            });


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The switch value is sent together with the stored start, end
                                    // and cycle times, so toggling the switch keeps whatever
                                    // long-sit window is stored.
                                    mWristbandManager.SetLongSit(isChecked,
                                            SPWristbandConfigInfo.getLongSitStartTime(getActivity()),
                                            SPWristbandConfigInfo.getLongSitEndTime(getActivity()),
                                            SPWristbandConfigInfo.getLongSitCycleTime(getActivity())); //设置长坐
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            }).start();

                            if (isChecked) {
                                showToast(R.string.settings_mydevice_long_sit_alarm_time_toast);
                            }
                        } else {
                            showToast(R.string.please_connect_band);
                        }
                    }
                }
            }

        });


        //点击：勿扰模式
        mrlNoDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    Log.d(TAG, "选择勿扰模式时间");
                    // The dialog opens prefilled with the stored window, or with 22:00 to 08:00
                    // when nothing parsable is stored.
                    NoDisturbTimeBean noDisturbTimeBean = parseNoDisturbTimeFromStr(); //解析存在SP中的时间字符串值
                    showTimeInfoDialog(noDisturbTimeBean.getStartHour(), noDisturbTimeBean.getStartMinute(),
                            noDisturbTimeBean.getEndHour(), noDisturbTimeBean.getEndMinute(), noDisturbTimeBean.isRepetition());
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //设置：勿扰模式
        mcbNoDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //---NoDisturbControl ---
                if (isChecked == SPWristbandConfigInfo.getControlSwitchNoDisturb(getActivity())) {
                    if (D) {
                        Log.d(TAG, "isChecked: " + isChecked + ", SPWristbandConfigInfo.getControlSwitchNoDisturb(getActivity()): "
                                + SPWristbandConfigInfo.getControlSwitchNoDisturb(getActivity()));
                    }
                } else {
                    if (getCheckListener()) {
                        if (mWristbandManager.isConnect()) {
                            // Only the switch flag is stored. The time string stays as it is and
                            // is parsed next to build the packet.
                            SPWristbandConfigInfo.setControlSwitchNoDisturb(getActivity(), isChecked); //将新的状态存入SP中，注意不影响具体的时间字符串
                            //设置勿扰模式时间: 解析SharePreference中的时间字符串
                            final NoDisturbTimeBean noDisturbTimeBean = parseNoDisturbTimeFromStr();
                            ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                                @Override
                                public void onSupperTimeout() {
                                    super.onSupperTimeout();
                                    Log.w(TAG, "Wait Progress Timeout");
                                    showToast(R.string.progress_bar_timeout);
                                    mWristbandManager.close();
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            });

                            //向手环发送勿扰模式的时间
                            final ApplicationLayerNoDisturbPacket noDisturbPacket = new ApplicationLayerNoDisturbPacket(isChecked, noDisturbTimeBean.isRepetition(), noDisturbTimeBean.getStartHour(), noDisturbTimeBean.getStartMinute(), noDisturbTimeBean.getEndHour(), noDisturbTimeBean.getEndMinute());  //获取参数准备
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mWristbandManager.SetNoDisturb(noDisturbPacket); //设置勿扰模式时间
                                    ProgressDialogUtils.getInstance().cancelProgressBar();
                                }
                            }).start();

                            // The label shows the window just sent (the default one when nothing is stored).
                            if (isChecked) {
                                mtvNoDisturbValue.setText(MyDateUtils.formatHourAndMinute(noDisturbTimeBean.getStartHour(), noDisturbTimeBean.getStartMinute())
                                        + "--" + MyDateUtils.formatHourAndMinute(noDisturbTimeBean.getEndHour(), noDisturbTimeBean.getEndMinute()));
                                mtvNoDisturbValue.setVisibility(View.VISIBLE);
                                showToast(R.string.no_disturb_time_toast);
                            } else {
                                // The label keeps the stored string but is hidden while the mode
                                // is off.
                                mtvNoDisturbValue.setText(SPWristbandConfigInfo.getNoDisturbTime(getActivity()));
                                mtvNoDisturbValue.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(R.string.please_connect_band);
                        }
                    }
                }
            }
        });

        //点击：查找我的设备
        mrlFindBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    // Asks the band to raise its immediate alert so it can be located; this needs
                    // a connection like the other band actions.
                    mWristbandManager.enableImmediateAlert(true);
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //设置：设置单位设置
        mrlUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the switches, this row has no connection check. The bar is shown first,
                // and the worker thread of whichever branch runs cancels it after setUnitSystem
                // returns.
                ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                    @Override
                    public void onSupperTimeout() {
                        super.onSupperTimeout();
                        Log.w(TAG, "Wait Progress Timeout");
                        showToast(R.string.progress_bar_timeout);
                        mWristbandManager.close();
                        ProgressDialogUtils.getInstance().cancelProgressBar();
                    }
                });

                // Toggles between the two unit codes. A stored 1 becomes 2 with the inch label;
                // any other stored value, 2 or an unset one, becomes 1 with the metric label.
                // initialUI reads it the other way round: only 2 shows inch.
                if (SPWristbandConfigInfo.getUnitValue(getContext()) == 1) {
                    SPWristbandConfigInfo.setUnitValue(getContext(), 2);
                    mtvUnitValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_unit_inch));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The code sent to the band is the same one just stored, 2 for inch
                            // here and 1 for metric in the other branch.
                            mWristbandManager.setUnitSystem(2);
                            ProgressDialogUtils.getInstance().cancelProgressBar();
                        }
                    }).start();

                } else {
                    SPWristbandConfigInfo.setUnitValue(getContext(), 1);
                    mtvUnitValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_unit_metric));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mWristbandManager.setUnitSystem(1);
                            ProgressDialogUtils.getInstance().cancelProgressBar();
                        }
                    }).start();
                }
            }
        });

        //点击地图引擎
        mrlMapEngine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This timeout only cancels the bar and does not close the manager, because the
                // map engine choice is stored locally and never sent to the band.
                ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                    @Override
                    public void onSupperTimeout() {
                        super.onSupperTimeout();
                        Log.w(TAG, "Wait Progress Timeout");
                        showToast(R.string.progress_bar_timeout);
                        ProgressDialogUtils.getInstance().cancelProgressBar();
                    }
                });

                // Google is chosen only when switching away from Baidu and only when
                // isGoogleMapUseful() is true. Otherwise a toast is shown and the value stays
                // Baidu. Any stored value other than Baidu, Google included, switches to Baidu.
                if (SPWristbandConfigInfo.getMapEngineValue(getContext()) == SPWristbandConfigInfo.MAP_ENGINE_VALUE_BAIDU) {
                    if (mCalculationUtils.isGoogleMapUseful()) {
                        SPWristbandConfigInfo.setMapEngineValue(getContext(), SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE);
                        mtvMapEngineValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.dialog_google_map));
                        try {
                            new Thread();
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ProgressDialogUtils.getInstance().cancelProgressBar();
                    } else {
                        ProgressDialogUtils.getInstance().cancelProgressBar();
                        showToast(WristbandHomeDeviceFragment.this.getResources().getString(R.string.run_set_google_play_useless));
                    }
                } else {
                    SPWristbandConfigInfo.setMapEngineValue(getContext(), SPWristbandConfigInfo.MAP_ENGINE_VALUE_BAIDU);
                    mtvMapEngineValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.dialog_baidu_map));
                    try {
                        new Thread();
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ProgressDialogUtils.getInstance().cancelProgressBar();
                }
            }
        });

        //点击：我的相机
        mrlMyCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs a connection. Below API 23 it opens directly; otherwise the
                // camera and external-storage permissions are requested first, with the same
                // rationale and denial handling as the my-device row.
                if (mWristbandManager.isConnect()) {
                    if (Build.VERSION.SDK_INT < 23) {
                        Log.e(TAG, "api小于23");
                        Intent intent = new Intent(getActivity(), CameraActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Log.e(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                        //Android M权限适配
                        AndPermission.with(WristbandHomeDeviceFragment.this)
                                .permission(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .rationale(new Rationale() {
                                    @Override
                                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                                        Log.e(TAG, "我的设备，拒绝提供权限");
                                        executor.execute();
                                        executor.cancel();
                                    }
                                })
                                .onGranted(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        //运行跳转
                                        Log.e(TAG, "启动CameraActivity");
                                        Intent intent = new Intent(
                                                getActivity(),
                                                CameraActivity.class
                                        );
                                        getActivity().startActivity(intent);
                                    }
                                })
                                .onDenied(new Action() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        if (AndPermission.hasAlwaysDeniedPermission(WristbandHomeDeviceFragment.this, permissions)) {
                                            Log.e(TAG, "我的设备，持续拒绝");
                                            SettingService settingService =
                                                    AndPermission.permissionSetting(WristbandHomeDeviceFragment.this);
                                            settingService.execute();
                                            settingService.cancel();
                                        }
                                    }
                                })
                                .start();
                    }
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //点击：智能闹钟
        mrlSmartAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    Intent intent = new Intent(getActivity(), WristbandSettingAlarmActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //点击：消息推送
        mrlMessagePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    Intent intent = new Intent(getActivity(), WristbandSettingMessageActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //点击：重命名手环
        mrlRenameBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    // A connection alone is not enough: the name can only be changed once
                    // isReady() reports true, and a toast asks the user to wait until then.
                    if (!mWristbandManager.isReady()) {
                        showToast(R.string.please_wait_band_ready);
                    } else {
                        // Looks up a name stored under the band's Bluetooth address. When none is
                        // stored, the adapter's remote-device name is used; that name can be null,
                        // which the dialog message then shows as the text null.
                        String name = SPWristbandConfigInfo.getInfoKeyValue(getActivity(), mWristbandManager.getBluetoothAddress());
                        if (TextUtils.isEmpty(name)) {
                            BluetoothDevice device = mGlobalGatt.getBluetoothAdapter().getRemoteDevice(mWristbandManager.getBluetoothAddress());
                            name = device.getName();
                        }
                        showRenameDialog(name);
                    }
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //点击：更新版本
        mrlUpdateBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWristbandManager.isConnect()) {
                    Intent intent = new Intent(getActivity(), WristbandOtaActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    showToast(R.string.please_connect_band);
                }
            }
        });

        //设置：防丢器
        mcbSmartLostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                //状态一样则不响应点击操作
                if (isChecked != SPWristbandConfigInfo.getControlSwitchLost(getActivity()) && getCheckListener()) {
                    if (mWristbandManager.isConnect()) {
                        SPWristbandConfigInfo.setControlSwitchLost(getActivity(), isChecked); //将新的状态存入SP中
                        ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                            @Override
                            public void onSupperTimeout() {
                                super.onSupperTimeout();
                                Log.w(TAG, "Wait Progress Timeout");
                                showToast(R.string.progress_bar_timeout);
                                mWristbandManager.close();
                                ProgressDialogUtils.getInstance().cancelProgressBar();
                            }
                        });
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the new link-loss alert state; the bar is cancelled once
                                // the call returns.
                                mWristbandManager.enableLinkLossAlert(isChecked);
                                ProgressDialogUtils.getInstance().cancelProgressBar();
                            }
                        }).start();
                    } else {
                        showToast(R.string.please_connect_band);
                    }
                }
            }

        });

        //点击：设置--Debug源数据
        mrlSettingsDebugRawData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only in debug mode, because initView hides this row otherwise.
                Intent intent = new Intent(getActivity(), WristbandDebugRawDataActivity.class);
                startActivity(intent);
            }
        });
        // Long press on the debug row (shown in debug mode only): the debug log settings.
        mrlSettingsDebugRawData.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(getActivity(), WristbandDebugSettingsActivity.class));
                return true;
            }
        });
    }

    //显示或隐藏时，确保回调已注册
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-registers the manager callback whenever the fragment is shown or hidden, in case it
        // was unregistered while the view still exists. isCallbackRegisted prevents a second
        // registration of the same callback.
        super.onHiddenChanged(hidden);
        Log.e(TAG, "隐藏或显示chart，hidden = " + hidden);
        if (!mWristbandManager.isCallbackRegisted(mWristbandManagerCallback)) {
            mWristbandManager.registerCallback(mWristbandManagerCallback);
        }
    }

  //####################  解析、显示 勿扰模式中的时间  #####################//

    public class NoDisturbTimeBean {
        /**
         * Plain holder for one no-disturb window and its repeat flag. Values are taken as given,
         * with no range checks. parseNoDisturbTimeFromStr is the only place in this class that
         * builds one.
         */
        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        private boolean isRepetition;  //是否重复

        public NoDisturbTimeBean(int startHour, int startMinute, int endHour, int endMinute, boolean isRepetition) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
            this.isRepetition = isRepetition;
        }


        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(int startMinute) {
            this.startMinute = startMinute;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(int endMinute) {
            this.endMinute = endMinute;
        }

        public boolean isRepetition() {
            return isRepetition;
        }

        public void setRepetition(boolean repetition) {
            isRepetition = repetition;
        }
    }

    //解析勿扰模式时间
    public NoDisturbTimeBean parseNoDisturbTimeFromStr() {
        // Parses the stored HH:MM--HH:MM string. For 22:30--07:15, splitting on -- gives 22:30 and
        // 07:15; each splits on a colon, and Integer.valueOf turns 07 into 7, giving 22, 30, 7,
        // 15. A null string, a wrong piece count or any missing part falls back to the default.
        // The repeat flag is read separately and used in both cases.
        String strTimeStartHour = null;
        String strTimeStartMinute = null;
        String strTimeEndHour = null;
        String strTimeEndMinute = null;
        //是否重复
        boolean mIsRepetition = SPWristbandConfigInfo.getNoDisturbIsRepetition(getActivity());

        //从SP中获取时间字符串数据
        String strTime = SPWristbandConfigInfo.getNoDisturbTime(getActivity());

        if (strTime != null) {
            // Both the whole string and each half are trimmed, so spaces around the separator are
            // tolerated. For example, " 22:30 -- 07:15 " splits into "22:30 " and " 07:15", which
            // trim cleanly.
            String[] strTimeSE = strTime.trim().split("--");
            if (strTimeSE.length == 2) {
                String[] strTimeStart = strTimeSE[0].trim().split(":");
                // A start such as 22 with no colon yields one piece. The start parts then stay
                // null and the default window is used, even when the end part parsed fine.
                if (strTimeStart.length == 2) {
                    strTimeStartHour = strTimeStart[0];
                    strTimeStartMinute = strTimeStart[1];
                } else {
                    Log.e(TAG, "strTimeStart.length != 2");
                }

                String[] strTimeEnd = strTimeSE[1].trim().split(":");
                if (strTimeEnd.length == 2) {
                    strTimeEndHour = strTimeEnd[0];
                    strTimeEndMinute = strTimeEnd[1];
                } else {
                    Log.e(TAG, "strTimeEnd.length != 2");
                }
            } else {
                Log.e(TAG, "strTimeSE.length != 2");
            }
        } else {
            Log.e(TAG, "strTime == null");
        }

        NoDisturbTimeBean noDisturbTimeBean;
        if (strTimeStartHour != null && strTimeStartMinute != null && strTimeEndHour != null && strTimeEndMinute != null) {
            // Integer.valueOf throws NumberFormatException for a piece that is not a decimal
            // integer, such as 22 with a space inside it. It is not caught here and reaches the
            // caller.
            int timeStartHour = Integer.valueOf(strTimeStartHour);
            int timeStartMinute = Integer.valueOf(strTimeStartMinute);
            int timeEndHour = Integer.valueOf(strTimeEndHour);
            int timeEndMinute = Integer.valueOf(strTimeEndMinute);

            noDisturbTimeBean = new NoDisturbTimeBean(timeStartHour, timeStartMinute, timeEndHour, timeEndMinute, mIsRepetition);
        } else {  //默认时间
            // The default window runs from 22:00 to 08:00, crossing midnight.
            noDisturbTimeBean = new NoDisturbTimeBean(22,0,8,0,mIsRepetition); //22:0--8:0
        }

        return noDisturbTimeBean;
    }

    private void showToast(String string) {
        // The first call creates the toast with the current activity. Later calls only swap its
        // text, so the toast keeps the activity it was created with.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
        }
        mToast.show();
    }

    private void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    // 初始化界面
    private void initialUI() {
        //恢复上次的界面配置信息
        if (!mWristbandManager.isConnect()) { //未连接时，Disable所有的操作开关
            // While disconnected, every switch is disabled and the no-disturb label is hidden. The
            // checked states are left as they were, and the listener flag is not changed.
            mcbSmartLostSwitch.setEnabled(false);
            mcbLongSitSwitch.setEnabled(false);
            mcbTurnOverWristSwitch.setEnabled(false);
            mcbBackgroundHrpSwitch.setEnabled(false);
            mcbBackgroundBpSwitch.setEnabled(false);
            mcbFindPhoneSwitch.setEnabled(false);
            mcbNoDisturbSwitch.setEnabled(false);
            mtvNoDisturbValue.setVisibility(View.GONE);

        } else { //在连接状态下，Enable所有的操作开关
            mcbSmartLostSwitch.setEnabled(true);
            mcbLongSitSwitch.setEnabled(true);
            mcbTurnOverWristSwitch.setEnabled(true);
            mcbBackgroundHrpSwitch.setEnabled(true);
            mcbBackgroundBpSwitch.setEnabled(true);
            mcbFindPhoneSwitch.setEnabled(true);
            mcbNoDisturbSwitch.setEnabled(true);

            //！！！---特别注意---！！！在更改checkbox状态时，需要将回调事件置为无操作！！！（suppress）
            setCheckListener(false);
            // The listener flag was cleared just before, so these setChecked calls send nothing.
            // The flag becomes true again only after all seven calls; this is the only place in
            // the class that sets it true, so toggles made before the first connected initialUI
            // are ignored.
            mcbSmartLostSwitch.setChecked(SPWristbandConfigInfo.getControlSwitchLost(getActivity()));
            mcbLongSitSwitch.setChecked(SPWristbandConfigInfo.getControlSwitchLongSit(getActivity()));
            mcbTurnOverWristSwitch.setChecked(SPWristbandConfigInfo.getControlSwitchTurnOverWrist(getActivity()));
            mcbBackgroundHrpSwitch.setChecked(SPWristbandConfigInfo.getContinueHrpControl(getActivity()));
            mcbBackgroundBpSwitch.setChecked(SPWristbandConfigInfo.getContinueBpControl(getActivity()));
            mcbFindPhoneSwitch.setChecked(SPWristbandConfigInfo.getControlSwitchFindPhone(getActivity()));
            mcbNoDisturbSwitch.setChecked(SPWristbandConfigInfo.getControlSwitchNoDisturb(getActivity()));

            // The label shows the raw stored string, not a value reformatted from the parsed
            // window.
            if (mcbNoDisturbSwitch.isEnabled() && mcbNoDisturbSwitch.isChecked()) {
                mtvNoDisturbValue.setText(SPWristbandConfigInfo.getNoDisturbTime(getActivity()));
                mtvNoDisturbValue.setVisibility(View.VISIBLE);
            }
            setCheckListener(true);
        }

        // Only a stored 2 shows inch; 1 or any other value shows metric.
        if (SPWristbandConfigInfo.getUnitValue(getContext()) == 2) {
            mtvUnitValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_unit_inch));
        } else {
            mtvUnitValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_unit_metric));
        }

        // A stored value that is neither Google nor Baidu leaves the label text unchanged.
        if (SPWristbandConfigInfo.getMapEngineValue(getContext()) == SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE) {
            mtvMapEngineValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.dialog_google_map));
        } else if(SPWristbandConfigInfo.getMapEngineValue(getContext()) == SPWristbandConfigInfo.MAP_ENGINE_VALUE_BAIDU){
            mtvMapEngineValue.setText(WristbandHomeDeviceFragment.this.getResources().getString(R.string.dialog_baidu_map));
        }

        //是否是有心率手环
        if (SPWristbandConfigInfo.getHRP(getContext()) == 1) {
            SPWristbandConfigInfo.setHRP(getContext(), 1);
            Log.e(TAG, "WristbandHomeDeviceFragment,有心率模块");
            mrlBackgroundHrp.setVisibility(View.VISIBLE);
        } else {
            SPWristbandConfigInfo.setHRP(getContext(), 0);
            Log.e(TAG, "WristbandHomeDeviceFragment无心率模块");
            mrlBackgroundHrp.setVisibility(View.GONE);
        }

        if (SPWristbandConfigInfo.getBP(getContext()) == 1) {
            SPWristbandConfigInfo.setBP(getContext(), 1);
            Log.e(TAG, "WristbandHomeDeviceFragment有血压模块");
            mrlBackgroundBp.setVisibility(View.VISIBLE);
        } else {
            SPWristbandConfigInfo.setBP(getContext(), 0);
            Log.e(TAG, "WristbandHomeDeviceFragment无血压模块");
            mrlBackgroundBp.setVisibility(View.GONE);
        }

        //查找手机
        if (SPWristbandConfigInfo.getFindPhone(getActivity()) == 1) {
            SPWristbandConfigInfo.setFindPhone(getContext(), 1);
            Log.e(TAG, "WristbandHomeDeviceFragment有查找手机功能");
            mrlFindPhone.setVisibility(View.VISIBLE);
        } else {
            SPWristbandConfigInfo.setFindPhone(getContext(), 0);
            Log.e(TAG, "WristbandHomeDeviceFragment无查找手机功能");
            mrlFindPhone.setVisibility(View.GONE);
        }

        //勿扰模式
        if (SPWristbandConfigInfo.getNoDisturb(getContext()) == 1) {
            SPWristbandConfigInfo.setNoDisturb(getContext(), 1);
            Log.e(TAG, "WristbandHomeDeviceFragment有勿扰模式");
            mrlNoDisturb.setVisibility(View.VISIBLE);
        } else {
            SPWristbandConfigInfo.setNoDisturb(getContext(), 0);
            Log.e(TAG, "WristbandHomeDeviceFragment无勿扰模式");
            mrlNoDisturb.setVisibility(View.GONE);
        }

        //久坐起止时间设置
        if (SPWristbandConfigInfo.getLongSitSet(getContext()) == 1) {
            SPWristbandConfigInfo.setLongSitSet(getContext(), 1);
            Log.e(TAG, "WristbandHomeDeviceFragment有久坐起止时间设置");
            // A clickable row and its visible arrow match what hasLongSitSet does for the same
            // flag.
            mrlLongSit.setClickable(true);
            mivLongSitGo.setVisibility(View.VISIBLE);
        } else {
            SPWristbandConfigInfo.setLongSitSet(getContext(), 0);
            Log.e(TAG, "WristbandHomeDeviceFragment无久坐起止时间设置");
            mrlLongSit.setClickable(false);
            mivLongSitGo.setVisibility(View.GONE);
        }

        //是否有锻炼模块
        if (SPWristbandConfigInfo.getExercise(getContext()) == 1) {
            Log.d(TAG, "WristbandHomeDeviceFragment,有锻炼模块");
            mrlMapEngine.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "WristbandHomeDeviceFragment,无锻炼模块");
            // Unlike the flags above, only the absent case is rewritten here, as 0; a stored 1 is
            // left as it is.
            SPWristbandConfigInfo.setExercise(getContext(), 0);
            mrlMapEngine.setVisibility(View.GONE);
        }
    }

    private void setCheckListener(boolean flag) {
        // Read by every switch listener that sends to the band; initialUI clears it around its own
        // setChecked calls.
        isEnableCheckListener = flag;
    }

    //获取选择标记
    private boolean getCheckListener() {
        return isEnableCheckListener;
    }

    private void showGuide(View anchor, int id) {
        Log.w(TAG, "showGuide");
        // Resolves the string resource and delegates to the String overload.
        showGuide(anchor, getResources().getString(id));
    }

    //显示新手引导界面
    private void showGuide(final View v, final String s) {
        // Runs only while the first-start flag is set. The screen orientation is locked while the
        // tip is shown and restored to the previously requested orientation when the tip is
        // clicked; the click is then passed on to the view handed to the listener. An exception
        // from HighLightView is printed.
        if (isFirstLoad()) {
            final int defaultOrientation = getActivity().getRequestedOrientation();//获取当前系统定义的屏幕方向
            //锁定当前屏幕方向
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
            );

            Log.w(TAG, "showGuide, s: " + s);
            try {
                mHighLightView.showTipForView(
                        v, s,
                        1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().setRequestedOrientation(
                                        defaultOrientation
                                );
                                view.callOnClick();
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //新手引导第一次加载标记
    private boolean isFirstLoad() {
        // Reads the first-start flag; this class reads it but never changes it.
        return SPWristbandConfigInfo.getFirstAppStartFlag(getActivity());
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Skipped while the row has not been looked up; showGuide checks the first-start flag
        // again itself.
        if (mrlMyDevice != null) {
            if (isFirstLoad()) {
                showGuide(mrlMyDevice, R.string.guide_setting_my_device);
            }
        }

        // initialUI runs on every resume, so the switches reflect storage and the connection after
        // returning from other settings screens. Auto-connect is started afterwards.
        initialUI();
        BackgroundScanAutoConnected.getInstance().startAutoConnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("moop", getClass().getName() + " onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("moop", getClass().getName() + " onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("moop", getClass().getName() + " onDestroy");
        BackgroundScanAutoConnected
                .getInstance()
                .unregisterCallback(mBackgroundScanCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("moop", getClass().getName() + " onDestroyView");
        // Removed here and again in onDestroy. Because registration happens in onCreateView, each
        // new view registers it once; so do the manager callback, the ResetUI receiver and the
        // ControlModeHeart control.
        BackgroundScanAutoConnected
                .getInstance()
                .unregisterCallback(mBackgroundScanCallback);
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        // Unregisters the same receiver instance created in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ResetUIThree);
        // Removes the same Control instance that initView passed to setControl.
        controlModeHeart.removeControl(mControl);

    }

    /**
     * 显示选择重复及起始时间（勿扰模式）的对话框
     *
     * @param showStartHour
     * @param showStartMinute
     * @param showEndHour
     * @param showEndMinute
     * @param showIsRepetition
     */
    private void showTimeInfoDialog(final int showStartHour, final int showStartMinute, final int showEndHour, final int showEndMinute, boolean showIsRepetition) {
        // Opens NoDisturbInfoFragment with the current window as arguments. Its save listener
        // stores the new window and, when the switch is on and the band connected, sends it to the
        // band.
        FragmentManager fm = getFragmentManager();
        NoDisturbInfoFragment dialog = NoDisturbInfoFragment.getInstance(getActivity());

        //设置监听器
        dialog.setOnNoDisturbSaveListener(new NoDisturbInfoFragment.OnNoDisturbSaveListener() {
            @Override
            public void onTimeSaved(int startHour, int startMinute, int endHour, int endMinute, boolean IsRepetition) {
                Log.e(TAG,"startHour = " + startHour + ",startMinute = " + startMinute + ",endHour = " + endHour + ",endMinute = " + endMinute + ",IsRepetion = " + IsRepetition);
                // Joining the two formatted times with -- yields the format
                // parseNoDisturbTimeFromStr reads back. With two-digit padding, 22, 0, 8, 0
                // becomes 22:00--08:00.
                String strStartTime = MyDateUtils.formatHourAndMinute(startHour, startMinute); //小时和分钟需补齐为两位数字
                String strEndTime = MyDateUtils.formatHourAndMinute(endHour, endMinute);

                //写入SP
                String resTime = strStartTime + "--" + strEndTime;
                Log.e(TAG,"resTime = " + resTime);
                // The window is stored before any connection check, so it is kept even when the
                // band is offline and is used the next time the switch is turned on.
                SPWristbandConfigInfo.setNoDisturbIsRepetition(getActivity(), IsRepetition);
                SPWristbandConfigInfo.setNoDisturbTime(getActivity(), resTime);
                //联机进行存储操作
                if (mcbNoDisturbSwitch.isChecked()) {
                    if (mWristbandManager.isConnect()) {
                        // Rewrites the flag with the switch's current value, which is true inside
                        // this branch.
                        SPWristbandConfigInfo.setControlSwitchNoDisturb(getActivity(), mcbNoDisturbSwitch.isChecked()); //将新的状态存入SP中，注意不影响具体的时间字符串
                        //设置勿扰模式时间: 解析SharePreference中的时间字符串
                        final NoDisturbTimeBean noDisturbTimeBean = parseNoDisturbTimeFromStr();
                        ProgressDialogUtils.getInstance().showProgressBar(getActivity(), WristbandHomeDeviceFragment.this.getResources().getString(R.string.settings_mydevice_syncing_user_profile), new ProgressDialogUtils.ProgressBarSupperCallback() {
                            @Override
                            public void onSupperTimeout() {
                                super.onSupperTimeout();
                                Log.w(TAG, "Wait Progress Timeout");
                                showToast(R.string.progress_bar_timeout);
                                mWristbandManager.close();
                                ProgressDialogUtils.getInstance().cancelProgressBar();
                            }
                        });

                        //向手环发送勿扰模式的时间
                        final ApplicationLayerNoDisturbPacket noDisturbPacket = new ApplicationLayerNoDisturbPacket(mcbNoDisturbSwitch.isChecked(), noDisturbTimeBean.isRepetition(), noDisturbTimeBean.getStartHour(), noDisturbTimeBean.getStartMinute(), noDisturbTimeBean.getEndHour(), noDisturbTimeBean.getEndMinute());  //获取参数准备
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mWristbandManager.SetNoDisturb(noDisturbPacket); //设置勿扰模式时间
                                ProgressDialogUtils.getInstance().cancelProgressBar();
                            }
                        }).start();

                        if (mcbNoDisturbSwitch.isChecked()) {
                            mtvNoDisturbValue.setText(SPWristbandConfigInfo.getNoDisturbTime(getActivity()));
                            mtvNoDisturbValue.setVisibility(View.VISIBLE);
                            showToast(R.string.no_disturb_time_toast);
                        } else {
                            mtvNoDisturbValue.setText(SPWristbandConfigInfo.getNoDisturbTime(getActivity()));
                            mtvNoDisturbValue.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(R.string.please_connect_band);
                    }
                } else {
                    // Saving while the switch is off turns it on, and that setChecked fires the
                    // switch listener. If the stored flag is false, the listener flag is set and
                    // the band is connected, the listener stores true and sends a packet built
                    // from the window saved above. If the stored flag is already true, nothing is
                    // sent.
                    mcbNoDisturbSwitch.setChecked(true);
                }
            }
        });

        //参数文本传递
        Bundle bundle = new Bundle();
        // These key strings must match exactly what the dialog reads, including the end-minute key
        // as spelled here.
        bundle.putInt("noDisturbDefStartHour", showStartHour);
        bundle.putInt("noDisturbDefStartMinute", showStartMinute);
        bundle.putInt("noDisturbDefEndHour", showEndHour);
        bundle.putInt("noDisturbDefEndMinut", showEndMinute);
        bundle.putBoolean("noDisturbIsRepetition", showIsRepetition);

        dialog.setArguments(bundle);
        dialog.show(fm, "alarm_fragment"); //弹出式
    }

    //重命名手环对话框
    private void showRenameDialog(String deviceName) {
        Log.i(TAG, "showRenameDialog");
        // A single-line field, so the name cannot contain line breaks typed with the enter key.
        final EditText et = new EditText(getActivity());
        et.setSingleLine(true);
        mRenameDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.settings_mydevice_rename_bracelet)
                .setMessage(getResources().getString(R.string.current_device_name) + deviceName)
                .setView(et)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The connection is checked again when the user confirms, because the band
                        // can drop while the dialog is open.
                        if (!mWristbandManager.isConnect()) {
                            showToast(R.string.please_connect_band);
                        } else {
                            String input = et.getText().toString().trim(); //注意要去出字符串头上的空格

                            // The input is trimmed first, so a name of only spaces counts as
                            // empty.
                            if (input.equals("")) {
                                showToast(R.string.name_should_not_null);
                            } else if (input.getBytes().length > 20) {
                                Log.e(TAG, "input.getBytes().length: " + input.getBytes().length);
                                showToast(R.string.name_too_long);
                            } else {
                                Log.d(TAG, "set the device name, name: " + input);
                                mWristbandManager.setDeviceName(input);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the handle whenever the dialog closes, so cancelRenameDialog only
                        // dismisses a dialog that is still open.
                        mRenameDialog = null;
                    }
                })
                .show();
    }

    private void cancelRenameDialog() {
        Log.i(TAG, "cancelRenameDialog");
        // Does nothing when no rename dialog is open. Dismissing also runs the dismiss listener,
        // which clears the same field.
        if (mRenameDialog != null) {
            mRenameDialog.dismiss();
            mRenameDialog = null;
        }
    }

    /**
     * Blocks the calling thread; in this class it is called only from the find-phone worker
     * thread, to hold the progress bar for a fixed time. An InterruptedException is printed, and
     * the method returns early.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 锻炼计算工具类
     */
    private ExerciseCalculationUtils mCalculationUtils;
    /**
     * map engine alert dialog
     */
    private AlertDialog sportMapDialog = null;
    /**
     * findphone mode dialog
     */
    private AlertDialog findPhoneDialog = null;

    /**
     * initialUI is posted to the UI thread because the scan helper's callback thread is not fixed
     * here. A login or logout therefore enables or disables the switches and reloads their stored
     * states.
     */
    BackgroundScanAutoConnected.BackgroundScanCallback mBackgroundScanCallback =
            new BackgroundScanAutoConnected.BackgroundScanCallback() {
                @Override
                public void onWristbandLoginStateChange(boolean isLogin) {
                    Log.d(TAG, "onWristbandLoginStateChange, connected: " + isLogin);
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    initialUI();
                                }
                            }
                    );
                }
            };

}

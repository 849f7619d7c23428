/*
 * Hosts the main screen: a bar of four BottomMenu tabs that switch among four fragments in one
 * container, plus Bluetooth, login and band-event handling. onCreate runs the login check, builds
 * the tabs through initView and initEvent, and registers a scanner callback and a close-broadcast
 * receiver. onStart adds the WristbandManager callback, and onDestroy removes these registrations
 * and closes the manager. Each onResume checks that Bluetooth is on, either asking the user to
 * enable it or, after the first run, starting auto-connect. Band and scanner callbacks post their
 * UI work with runOnUiThread, and the selected tab is saved with the instance state and reselected
 * on restore.
 */
package com.dorvenex.android.wristbanddemo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.processToKeepAlive.LiveService;
import com.dorvenex.android.wristbanddemo.sport.WristbandHomeFragmentSport;
import com.dorvenex.android.wristbanddemo.utility.ActivityUtils;
import com.dorvenex.android.wristbanddemo.utility.AppConfiltAlertDialog;
import com.dorvenex.android.wristbanddemo.utility.AudioPlayerUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.HighLightView;
import com.dorvenex.android.wristbanddemo.utility.ImeiHelper;
import com.dorvenex.android.wristbanddemo.utility.LoginManagerUtils;
import com.dorvenex.android.wristbanddemo.utility.ProgressDialogUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.view.BottomMenu;
import com.dorvenex.android.wristbanddemo.view.FindPhoneDialogView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class WristbandMainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";//从微信开放平台申请的appID
    private IWXAPI api;
    /**
     * Creates the IWXAPI for APP_ID through WXAPIFactory, keeps it in api and registers the app
     * with it; onCreate calls this near its end.
     */
    private void regToWx(){
        Log.e(TAG, "regToWx");
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        //将该app注册到微信
        api.registerApp(APP_ID);
    }

    private static final String TAG = WristbandMainActivity.class.getSimpleName();
    /**
     * Gates the extra debug logs in onCreate, onResume and onActivityResult; most other logs in
     * this class are written regardless.
     */
    private static final boolean D = true;

    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Scanner singleton; mBackgroundScanCallback is registered with it in onCreate and removed in
     * onDestroy, and checkAndConnect asks it to start auto-connect.
     */
    private BackgroundScanAutoConnected mBackgroundScanAutoConnected;
    private AudioPlayerUtils audioPlayerUtils;
    /**
     * Supplies the BluetoothAdapter; initialize() is called only when it holds no adapter yet, and
     * a false result shows a not-supported dialog and finishes.
     */
    GlobalGatt mGlobalGatt;
    private GlobalGreenDAO mGlobalGreenDAO;
    //底部四项TAB
    private BottomMenu bmPage;

    private BottomMenu bmReport;

    private BottomMenu bmDevice;

    private BottomMenu bmSetting;

    //手机蓝牙
    private BluetoothAdapter mBluetoothAdapter;
    //上一项
    private BottomMenu lastBm;
    //首页
    private Fragment pageFragment;
    /**
     * Each fragment field is either found by tag in the FragmentManager or newly created in
     * initView, and onRestoreInstanceState compares the restored fragment against these fields by
     * identity to choose the tab.
     */
    private Fragment reportFragment;
    private Fragment deviceFragment;
    //设置
    private Fragment settingsFragment;
    //首页
    private int pageFragmentId = 1;
    /**
     * Ids handed to each BottomMenu together with its fragment through setFragmentObj; this class
     * does not read them back.
     */
    private int reportFragmentId = 2;
    private int deviceFragmentId = 3;
    //设置
    private int settingFragmentId = 4;

    /**
     * Boolean intent extra: when true, startLoginProgress checks the current user with
     * checkUserValidByUpdate before starting the login listener, and when absent it counts as
     * false.
     */
    public static final String EXTRA_NEED_RE_LOGING = "EXTRA_NEED_RE_LOGING";

    private ProgressDialog mProgressDialog = null;
    /**
     * Callback registered in onStart and removed in onDestroy, which also closes the manager; the
     * progress-dialog timeout closes it as well.
     */
    private WristbandManager mWristbandManager ;

    /**
     * Draws the first-run guide tip over a view in showGuide.
     */
    private HighLightView mHighLightView;
    OnMainGuideClickListener mCallback;
    /**
     * Low-battery banner; the battery callbacks show it, and tapping it hides it and sets
     * hasShowEleRemind.
     */
    private RelativeLayout rlEleRemind;

    //是否有已经弹出过的电量低提示框
    private boolean hasShowEleRemind = false;

    /**
     * Listener type accepted by registerGuideCallback, which only stores it in mCallback.
     */
    public interface OnMainGuideClickListener {
        void onGuideClicked();
    }

    /**
     * Registered in onCreate for WRISTBAND_CLOSE_BROADCAST and unregistered in onDestroy; any
     * matching broadcast finishes the Context it is handed, cast to Activity.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            ((android.app.Activity) mContext).finish(); // 销毁原有的MainActivity
        }
    };

    /**
     * Holds the last find-phone dialog built by showFindPhoneDialog; it is also passed to
     * audioPlayerUtils.startNotification.
     */
    private AlertDialog findPhoneDialog = null;
    /**
     * Order matters: the layout must be set before initView looks up the tab views and
     * rlEleRemind, and initView must run before the first-run block casts pageFragment and before
     * initEvent attaches listeners to the views it found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (D) {
            Log.e(TAG, "onCreate");
        }
        startLoginProgress(); //登入程式
        setContentView(R.layout.activity_main_home);
        ActivityUtils.getInstance().addActivity(this);

        mWristbandManager = WristbandManager.getInstance();
        mBackgroundScanAutoConnected = BackgroundScanAutoConnected.getInstance();
        mBackgroundScanAutoConnected.registerCallback(mBackgroundScanCallback);
        audioPlayerUtils = AudioPlayerUtils.getInstance(this);
        mGlobalGreenDAO = GlobalGreenDAO.getInstance();
        //检查是否支持BLE
        if(!ensureBLEExists()) {
            // finish() only schedules teardown, so the rest of onCreate still runs after this
            // call.
            finish();
        }
        //初始化GlobalGatt
        mGlobalGatt = GlobalGatt.getInstance();
        //初始化蓝牙管理器
        if(mGlobalGatt.getBluetoothAdapter() == null) {
            // Runs only when no adapter is held yet, so a recreated activity reuses the adapter
            // the singleton already has.
            if (!mGlobalGatt.initialize()) {
                Dialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setMessage(getResources().getString(R.string.bluetooth_not_support_bluetooth)).create();
                alertDialog.show();
                finish();
            }
        }
        //获得蓝牙适配器
        mBluetoothAdapter = mGlobalGatt.getBluetoothAdapter();

        //注册广播，用于关闭主页面
        IntentFilter filter = new IntentFilter();
        // Any sender of this action closes the main screen through broadcastReceiver.
        filter.addAction("WRISTBAND_CLOSE_BROADCAST");
        registerReceiver(broadcastReceiver, filter);

        // Paired with unregisterBluetoothOnOffAutoStartBroadcast in onDestroy.
        BackgroundScanAutoConnected.getInstance().registerBluetoothOnOffAutoStartBroadcast();

        mHighLightView = new HighLightView(WristbandMainActivity.this);
        rlEleRemind = (RelativeLayout)findViewById(R.id.rlEleRemind);
        //初始化页面元素
        initView();

        //设置引导页
        if(isFirstLoad()){
            // Hooks the sport fragment's guide tap so that it chains to the next tip, on the
            // device tab; pageFragment is cast to WristbandHomePageFragment and its home1 to
            // WristbandHomeFragmentSport, and any failure, such as a cast error or a null home1,
            // is caught and only printed.
            try {
                if (pageFragment != null) {
                    WristbandHomePageFragment home = (WristbandHomePageFragment) pageFragment;
                    WristbandHomeFragmentSport fragmentSport = (WristbandHomeFragmentSport)home.home1;
                    fragmentSport.registerGuideCallback(new WristbandHomeFragmentSport.OnGuideClickListener() {
                        @Override
                        public void onGuideClicked() {
                            // showGuide checks isFirstLoad again, so if the flag has been cleared
                            // by the time the tap arrives, no tip is shown.
                            showGuide(bmDevice, R.string.guide_home_setting);
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        initEvent();
        // LiveService is started only when the notify flag is set in SPWristbandConfigInfo.
        if (SPWristbandConfigInfo.getNotifyFlag(this)) {
            LiveService.toLiveService(WristbandMainActivity.this);
        }

        regToWx();

        // Requests READ_PHONE_STATE through AndPermission. When granted, the IMEI from ImeiHelper
        // is stored as the phone state. When the rationale step is reached, or the user has denied
        // permanently, an empty string is stored. A plain denial without "never ask again" leaves
        // the stored value as it was.
        AndPermission.with(WristbandMainActivity.this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        executor.execute();
                        executor.cancel();
                        Log.e(TAG, "后台连接，权限拒绝");
                        SPWristbandConfigInfo.setPhoneState(WristbandMainActivity.this, "");
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.e(TAG, "后台连接，允许权限");
                        SPWristbandConfigInfo.setPhoneState(WristbandMainActivity.this, ImeiHelper.getIMEI(WristbandMainActivity.this));
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户选择了不再提示，并且拒绝了权限。
                        if (AndPermission.hasAlwaysDeniedPermission(WristbandMainActivity.this, permissions)) {
                            Log.e(TAG, "后台连接，持续拒绝");
                            SPWristbandConfigInfo.setPhoneState(WristbandMainActivity.this, "");
                        }
                    }
                })
                .start();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every onStart but removed only in onDestroy, so the callback stays active
        // while the activity is stopped.
        mWristbandManager.registerCallback(mWristbandManagerCallback);
        Log.e(TAG, "WristbandMainActivity,onStart");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("OTA", "WristbandMainActivity,onPause");
    }

    /**
     * 初始化点击事件。
     */
    private void initEvent() {
        // All four tabs share this activity's onClick, which casts the clicked view to BottomMenu.
        bmPage.setOnClickListener(this);
        bmReport.setOnClickListener(this);
        bmDevice.setOnClickListener(this);
        bmSetting.setOnClickListener(this);

        // Hiding the banner and setting hasShowEleRemind stops onBatteryChange from showing it
        // again for this activity instance.
        rlEleRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlEleRemind.setVisibility(View.GONE);
                hasShowEleRemind = true;
            }
        });
    }

    /**
     * 初始化首页信息。
     */
    private void initView() {
        // View ids differ from the tab roles: llChat holds the home tab, llFriends the report tab,
        // llContacts the device tab and llSettings the settings tab.
        bmPage = (BottomMenu) findViewById(R.id.llChat);
        bmReport = (BottomMenu) findViewById(R.id.llFriends);
        bmDevice = (BottomMenu) findViewById(R.id.llContacts);
        bmSetting = (BottomMenu) findViewById(R.id.llSettings);

        // getFragmentInstance reuses a fragment the FragmentManager already holds under its class
        // simple name, as after recreation, so the tabs point at the restored fragments rather
        // than new copies.
        pageFragment = getFragmentInstance(WristbandHomePageFragment.class);
        reportFragment = getFragmentInstance(WristbandHomeReportFragment.class);
        deviceFragment = getFragmentInstance(WristbandHomeDeviceFragment.class);
        settingsFragment = getFragmentInstance(WristbandHomeSettingsFragment.class);

        //设置底部四大Fragment
        bmPage.setFragmentObj(pageFragment, pageFragmentId);
        bmReport.setFragmentObj(reportFragment, reportFragmentId);
        bmDevice.setFragmentObj(deviceFragment, deviceFragmentId);
        bmSetting.setFragmentObj(settingsFragment, settingFragmentId);

        //首页Fragment
        switchFragment(pageFragment, R.id.flContainer);
        // The home tab starts out selected and becomes lastBm, so tapping it again is ignored by
        // onClick.
        bmPage.setSelected();
        lastBm = bmPage;
    }

    /**
     * 检查蓝牙开启并连接。
     */
    private void checkAndConnect() {
        // The enable request's result is handled in onActivityResult, where a refusal finishes the
        // activity.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else {
            // Auto-connect starts only once the first-run flag is no longer set.
            if (!isFirstLoad()) {
                BackgroundScanAutoConnected.getInstance().startAutoConnect();
            }
        }
    }

    /**
     * 检查蓝牙
     * @return
     */
    private boolean ensureBLEExists() {
        // Returns false and shows a toast when the device lacks FEATURE_BLUETOOTH_LE; onCreate
        // then finishes.
        boolean isExist = true;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(R.string.bluetooth_not_support_ble);
            isExist = false;
        }
        return isExist;
    }

    /**
     * 切换到前台时再次检查蓝牙连接，必要情况下执行连接操作。
     */
    @Override
    public void onResume() {
        Log.e("OTA", "WristbandMainActivity,onResume");
        if (D) {
            Log.d(TAG, "onResume()");
        }
        super.onResume();
        // Runs on every return to the foreground, so if Bluetooth was turned off while away, the
        // enable prompt appears again.
        checkAndConnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("OTA", "WristbandMainActivity,onStop");
        // Cancels any progress dialog opened by mBackgroundScanCallback, so none stays up while
        // the activity is stopped.
        ProgressDialogUtils.getInstance().cancelProgressBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back never gets the default handling. It opens a dialog where sure finishes the
        // activity, cancel only closes the dialog, and the neutral button starts the home-screen
        // intent, leaving this activity alive in the background; returning true consumes the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(R.string.exit_app_title);
            builder.setMessage(R.string.exit_app_text);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WristbandMainActivity.this.finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.setNeutralButton(R.string.Background_process, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            });
            builder.create();
            builder.show();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示引导提示。
     * @param v
     * @param id
     */
    private void showGuide(View v, int id){
        // Resolves the string resource and delegates to the String overload.
        showGuide(v, this.getResources().getString(id));
    }

    private void showGuide(View v, final String s){
        // Acts only while the first-run flag is set; the orientation is locked before the tip
        // appears and restored from defaultOrientation, saved before locking, when the tip is
        // tapped.
        if(isFirstLoad()) {
            //锁定当前屏幕方向,禁止转动
            final int defaultOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            mHighLightView.showTipForView(v,s,1 ,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.callOnClick();
                    //恢复旋转
                    setRequestedOrientation(defaultOrientation);
                }
            });
        }
    }

    public void registerGuideCallback(OnMainGuideClickListener callback) {
        mCallback = callback;
    }

    /**
     * 判断是否是第一次运行app。
     * @return
     */
    private boolean isFirstLoad(){
        // Read from SPWristbandConfigInfo on each call rather than cached, so a change to the flag
        // takes effect on the next check.
        return SPWristbandConfigInfo.getFirstAppStartFlag(this);
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the current toast instead of queuing
     * another.
     */
    private void showToast(int message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    private Toast mToast;

    /**
     * Does nothing unless checkAPKWorkType returns true. With no current BmobUser it starts the
     * login activity; otherwise it starts the login listener at once, or, when
     * EXTRA_NEED_RE_LOGING is true, only after checkUserValidByUpdate reports no error.
     */
    public void startLoginProgress() {
        Log.d(TAG, "startLoginProgress.");
        if (BmobControlManager.checkAPKWorkType()) {
            if (BmobUser.getCurrentUser() == null) {
                // throw error, back to login
                Log.d(TAG, "Some thing error, re-login.");
                ((WristbandDemoApplication)getApplication()).startLoginActivity();

            } else {
                boolean needReLogin = false;
                // getExtras returns null when the intent carries none, so needReLogin stays false.
                Bundle bundle = getIntent().getExtras();
                if(bundle != null) {
                    needReLogin = bundle.getBoolean(EXTRA_NEED_RE_LOGING);
                }

                if(needReLogin) {
                    BmobControlManager.getInstance().checkUserValidByUpdate(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            Log.i(TAG,"Create bond, sync info.");

                            if(e == null){
                                BmobControlManager.getInstance().startLoginListen();
                            }else{
                                Log.d(TAG, "login error, re-login.");
                                // On failure an AppConfiltAlertDialog is built whose button
                                // dismisses it, calls
                                // LoginManagerUtils.doLoginOffPregressDifferent and then starts
                                // the login activity.
                                final AppConfiltAlertDialog appConfiltAlertDialog = new AppConfiltAlertDialog(WristbandMainActivity.this);
                                appConfiltAlertDialog.setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        appConfiltAlertDialog.dissmiss();
                                        LoginManagerUtils.doLoginOffPregressDifferent(WristbandMainActivity.this);
                                        ((WristbandDemoApplication)getApplication()).startLoginActivity();
                                    }
                                });
                            }

                        }
                    });
                }else {
                    BmobControlManager.getInstance().startLoginListen();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("OTA", "WristbandMainActivity,onDestroy");

        Log.e(TAG, "关闭程序");

        // Releases what onCreate and onStart set up: the ActivityUtils entry, the band callback,
        // the close receiver and both scanner registrations; mWristbandManager is also closed
        // here.
        ActivityUtils.getInstance().removeActivity(this);
        super.onDestroy();
        mWristbandManager.unRegisterCallback(mWristbandManagerCallback);
        mWristbandManager.close();
        unregisterReceiver(broadcastReceiver);
        mBackgroundScanAutoConnected.unregisterBluetoothOnOffAutoStartBroadcast();
        mBackgroundScanAutoConnected.unregisterCallback(mBackgroundScanCallback);

        getSupportFragmentManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) {
            Log.d(TAG, "onActivityResult " + resultCode);
        }

        // Only REQUEST_ENABLE_BT is handled; other codes go straight to the superclass call.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    showToast(R.string.bluetooth_enabled);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.e(TAG, "BT not enabled");
                    // A refusal finishes the main screen; otherwise the next onResume would call
                    // checkAndConnect and ask again.
                    showToast(R.string.bluetooth_not_enabled);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on initEvent registering this listener only on the four BottomMenu tabs;
        // tapping the tab already selected changes nothing.
        BottomMenu bm = (BottomMenu) v;
        if (bm != lastBm) {
            BottomMenu.FragmentObj fragmentObj = bm.getFragmentObj();
            switchFragment(fragmentObj.getFragment(), R.id.flContainer);
            if (lastBm != null) {
                lastBm.setUnSeleted();
            }
            bm.setSelected();
            lastBm = bm;
        }
    }

    /**
     * 根据Fragment的Class实例化一个对象
     *
     * @param fragmentClass
     */
    private Fragment getFragmentInstance(Class fragmentClass) {
        Log.e(TAG, "getFragmentInstance");
        Fragment fragment = null;

        FragmentManager fm = getSupportFragmentManager();
        // The tag is the class simple name that switchFragment uses in ft.add, so after recreation
        // the existing fragment is found instead of a duplicate being made.
        fragment = fm.findFragmentByTag(fragmentClass.getSimpleName());

          if (fragment == null) {
            try {
                Log.d(TAG, "重新创建");
                // newInstance needs a public no-argument constructor; if reflection fails, the
                // error is printed and null is returned to the caller.
                fragment = ((Fragment) fragmentClass.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return fragment;
    }


    /*
    * 初始化并跳转Fragment。
    *
    * @param f
    * @param layoutId
    */
    private Fragment mLastFragment;
    /**
     * mLastFragment and layoutId record the last switch for onSaveInstanceState.
     */
    private int layoutId;
    private void switchFragment(Fragment f, int layoutId) {
        FragmentManager fm = getSupportFragmentManager();
        // Nothing happens unless layoutId is positive; a null f is still recorded, and then an
        // empty transaction is committed.
        if (fm != null && layoutId > 0) {
            mLastFragment = f;
            this.layoutId = layoutId;
            FragmentTransaction ft = fm.beginTransaction();
            if (f != null) {
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    // Every visible fragment the manager holds is hidden, not only the four tab
                    // fragments, so f is the only one left shown.
                    for (Fragment fragment : fragments) {
                        if (fragment != null && !fragment.isHidden())
                            ft.hide(fragment);
                    }
                }
                // The first switch to f adds it under its class simple name; later switches only
                // show it, so its view and state are kept between tabs.
                if (!f.isAdded()) {
                    ft.add(layoutId, f, f.getClass().getSimpleName());
                } else {
                    ft.show(f);
                }
            }
            ft.commit();
        }
    }

    /**
     * 显示找手机的对话框
     */
    private void showFindPhoneDialog() {
        // While audioPlayerUtils.isFindPhone is set, no second dialog or alarm is started.
        if (!audioPlayerUtils.isFindPhone) {
            FindPhoneDialogView findPhoneDialogView = new FindPhoneDialogView(WristbandMainActivity.this);
            // Not cancelable, so back and outside taps do not close it; the dismiss callback of
            // FindPhoneDialogView stops the alarm and calls SendFindPhoneFinded on the band
            // manager.
            findPhoneDialog = new AlertDialog.Builder(WristbandMainActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setView(findPhoneDialogView)
                    .setCancelable(false)
                    .show();

            // The alarm sound is set as the source before startNotification, which also receives
            // the dialog.
            audioPlayerUtils.setMediaSource(R.raw.alarm);
            audioPlayerUtils.startNotification(findPhoneDialog);

            findPhoneDialogView.setmDismissCallbacks(new FindPhoneDialogView.FindPhoneDismissCallbacks() {
                @Override
                public void dismiss() {
                    audioPlayerUtils.stopNotification();
                    mWristbandManager.SendFindPhoneFinded();
                }
            });
        }
    }

    /**
     * When isShow is true, a progress dialog shows the message; when false, it is cancelled. Both
     * paths run through runOnUiThread.
     */
    BackgroundScanAutoConnected.BackgroundScanCallback mBackgroundScanCallback = new BackgroundScanAutoConnected.BackgroundScanCallback(){
        @Override
        public void onShowPromptDialog(final boolean isShow, final String message) {
            super.onShowPromptDialog(isShow, message);
            if (isShow) {
                WristbandMainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ProgressDialogUtils.getInstance().showProgressBar(WristbandMainActivity.this, message, new ProgressDialogUtils.ProgressBarSupperCallback(){
                            @Override
                            public void onSupperTimeout() {
                                super.onSupperTimeout();

                                showToast(R.string.progress_bar_timeout);
                                mWristbandManager.close();
                                mBackgroundScanAutoConnected.setIsInLogin(false);
                                ProgressDialogUtils.getInstance().cancelProgressBar();
                            }
                        });
                    }
                });
            } else {
                WristbandMainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ProgressDialogUtils.getInstance().cancelProgressBar();
                    }
                });
            }
        }
    };

    /**
     * Band event handlers; those that touch views, dialogs or toasts post the work with
     * runOnUiThread.
     */
    WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback(){
        @Override
        public void onConnectionStateChange(boolean isConnected) {
            super.onConnectionStateChange(isConnected);
        }

        @Override
        public void onCtrlFindPhoneStart() {
            super.onCtrlFindPhoneStart();
            Log.e(TAG, "onCtrlFindPhoneStart");
            // Ignored unless the find-phone control switch is on in SPWristbandConfigInfo.
            if (SPWristbandConfigInfo.getControlSwitchFindPhone(WristbandMainActivity.this)){
                WristbandMainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        showFindPhoneDialog();
                    }
                });
            }
        }

        @Override
        public void onCtrlFindPhoneStop() {
            super.onCtrlFindPhoneStop();
            Log.e(TAG, "onCtrlFindPhoneStop");

            // This handler only asks audioPlayerUtils to stop; it does not dismiss findPhoneDialog
            // itself.
            if (audioPlayerUtils != null) {
                WristbandMainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        audioPlayerUtils.stopNotification();
                    }
                });
            }

        }

        @Override
        public void onBatteryRead(int battery) {
            // The banner needs a level below 20 while connected, so a read of 19 shows it and 20
            // does not. This path does not check hasShowEleRemind, so a read can show the banner
            // after the user has dismissed it.
            super.onBatteryRead(battery);
            //电量低提示框
            if(battery< 20 && mWristbandManager.isConnect()){
                runOnUiThread(mShowEleRemind);
            }
        }

        // Band events come on the band's thread; the banner is shown on the UI thread.
        private final Runnable mShowEleRemind = new Runnable() {
            public void run() {
                rlEleRemind.setVisibility(View.VISIBLE);
            }
        };

        @Override
        public void onBatteryChange(int battery) {
            // With hasShowEleRemind false, a change to 15 while connected shows the banner; once
            // the banner has been tapped away, changes do not show it again for this activity
            // instance.
            super.onBatteryChange(battery);
            //如果没有关闭过提示框 && 低电量 && 已连接
            if(!hasShowEleRemind && battery< 20 && mWristbandManager.isConnect()){
                runOnUiThread(mShowEleRemind);
            }
        }

        @Override
        public void onExerciseDataSyncEnd() {
            // showToast is posted to the UI thread because it creates or updates the shared
            // mToast.
            super.onExerciseDataSyncEnd();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.run_gps_data_sync_success);
                }
            });
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only after a switch has happened and a tab is selected: the fragment's full class
        // name and its container id, both read back in onRestoreInstanceState.
        if (mLastFragment != null && lastBm != null) {
            outState.putString("fragment", mLastFragment.getClass().getName());
            outState.putInt("layoutId", layoutId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e(TAG, "onRestoreInstanceState");
        // A missing or empty name means nothing was saved, and the tabs stay as initView set them.
        String lastFragmentClassName = savedInstanceState.getString("fragment");
        if (!TextUtils.isEmpty(lastFragmentClassName)) {
            try {
                // getFragmentInstance finds the restored fragment by its simple-name tag, so it is
                // the same object initView stored in the tab fields, which lets the identity
                // checks below pick the tab.
                mLastFragment = getFragmentInstance(Class.forName(lastFragmentClassName));
                // A restored fragment that is hidden was hidden by initView's switch to the home
                // page, so it is shown again and its tab selected; bmPage needs no case because
                // initView already selected it.
                if (mLastFragment.isHidden()) {
                    switchFragment(mLastFragment, savedInstanceState.getInt("layoutId"));
                    if (mLastFragment == reportFragment) {
                        bmPage.setUnSeleted();
                        bmReport.setSelected();
                        lastBm = bmReport;
                    } else if (mLastFragment == deviceFragment){
                        bmPage.setUnSeleted();
                        bmDevice.setSelected();
                        lastBm = bmDevice;
                    } else if (mLastFragment == settingsFragment){
                        bmPage.setUnSeleted();
                        bmSetting.setSelected();
                        lastBm = bmSetting;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}

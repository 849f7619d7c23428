package com.dorvenex.android.wristbanddemo;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.constant.ConstantParam;
import com.dorvenex.android.wristbanddemo.hrp.HrpCalculation;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.LoginDebugManager;
import com.dorvenex.android.wristbanddemo.utility.ToastUtils;

/**
 * The application: the one place that initialises the singletons that nothing else starts.
 */
public class WristbandDemoApplication extends Application {
	private static final boolean D = true;
	private static final String TAG = "WristbandDemoApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		if (D) Log.d(TAG, "onCreate");
		GlobalGreenDAO.initial(this);
		HrpCalculation.initial(this);
		GlobalGatt.initial(this);
		ControlModeHeart.initial(this);
		LoginDebugManager.initial(this);
		ConstantParam.initial(this);
		ToastUtils.initial(this);
		// 百度地图：MapView 之前必须先初始化
		SDKInitializer.initialize(this);
		BmobControlManager.initial(this);
	}

	/**
	 * Opens the log-in screen as a new task, closing every screen before it.
	 */
	public void startLoginActivity() {
		startNewTask(new Intent(this, WristbandLoginActivity.class));
	}

	/**
	 * Opens the home screen as a new task, closing the account screens before it.
	 */
	public void startHomeActivity() {
		startNewTask(new Intent(this, WristbandMainActivity.class));
	}

	private void startNewTask(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}

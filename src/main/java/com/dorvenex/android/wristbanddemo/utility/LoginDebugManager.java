/*
 * Records a debug entry when a wristband logs in. It listens for login events from the background
 * scanner, then on a worker thread asks the wristband for its DFU version and waits for the reply.
 * The wristband callbacks and the worker share two flags guarded by mCommandSendLock, and a reply
 * within 15 s leads to a LoginDebugData row being saved through GlobalGreenDAO. getInstance
 * returns null until initial has run.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.backgroundscan.BackgroundScanAutoConnected;
import com.dorvenex.android.wristbanddemo.greendao.bean.LoginDebugData;

import java.util.Date;

public class LoginDebugManager {
	private static final String TAG = "LoginDebugManager";
	private static final boolean D = true;

	private static LoginDebugManager mInstance;

	private static Context mContext;

	/**
	 * Keeps a second login event from starting another worker while one run is in progress; set by
	 * the login callback and cleared when the worker finishes.
	 */
	public volatile boolean isInLoginDebugProcedure = false;
	public Integer mTargetAppVersion = 0;
	public Integer mTargetPatchVersion = 0;
	/**
	 * isCommandSend says a reply arrived and isCommandSendOk says it carried versions; onError
	 * clears both.
	 */
	private volatile boolean isCommandSend;
	private volatile boolean isCommandSendOk;
	private final Object mCommandSendLock = new Object();
	private final int MAX_COMMAND_SEND_WAIT_TIME = 15000;

	WristbandManagerCallback mWristbandManagerCallback = new WristbandManagerCallback() {

		@Override
		public void onError(int error) {
			if(D) Log.d(TAG, "onError, error: "+error);
			// Waking the waiter with both flags false makes the worker skip saving.
			synchronized (mCommandSendLock) {
				isCommandSend = false;
				isCommandSendOk = false;
				mCommandSendLock.notifyAll();
			}
		}

		@Override
		public void onVersionRead(int mAppVersion, int mPatchVersion) {
			if(D) Log.d(TAG, "onVersionRead");
			mTargetAppVersion = mAppVersion;
			mTargetPatchVersion = mPatchVersion;

			synchronized (mCommandSendLock) {
				isCommandSend = true;
				isCommandSendOk = true;
				mCommandSendLock.notifyAll();
			}
		}

	};

	BackgroundScanAutoConnected.BackgroundScanCallback mBackgroundScanCallback = new BackgroundScanAutoConnected.BackgroundScanCallback(){

		@Override
		public void onWristbandLoginStateChange(boolean isLogined) {
			if(D) Log.d(TAG, "onWristbandLoginStateChange, connected: "+isLogined);
			if(isLogined && !isInLoginDebugProcedure){
				// 开始debugData测试
				isInLoginDebugProcedure = true;
				LoginDebugThread loginDebugThread = new LoginDebugThread();
				loginDebugThread.start();
			}
		}
	};

	public LoginDebugManager(){

	}

	public static LoginDebugManager getInstance(){
		return mInstance;
	}

	/**
	 * Replaces any earlier instance and registers the new one's scan callback; the Context is kept
	 * statically for the worker's package lookup.
	 */
	public static void initial(Context context){
		mInstance = new LoginDebugManager();
		mContext = context;

		BackgroundScanAutoConnected.getInstance().registerCallback(mInstance.mBackgroundScanCallback);
	}

	private class LoginDebugThread extends Thread{

		@Override
		public void run() {
			isInLoginDebugProcedure = true;
			if(D) Log.d(TAG, "LoginDebugThread, started.");

			// Cleared before the callback is registered and the read is sent, so a reply left over
			// from an earlier run cannot count for this one.
			isCommandSendOk = false;
			isCommandSend = false;
			WristbandManager.getInstance().registerCallback(mWristbandManagerCallback);
			if(!WristbandManager.getInstance().readDfuVersion()){
				if(D) Log.e(TAG, "readDfuVersion error, do nothing");
				isInLoginDebugProcedure = false;
				WristbandManager.getInstance().unRegisterCallback(mWristbandManagerCallback);
			}else{
				synchronized (mCommandSendLock) {
					// Checked under the lock so a reply that came in before the wait is not
					// missed; otherwise the wait ends on notifyAll or after 15000 ms, and on
					// timeout the flags stay false.
					if (!isCommandSend) {
						try {
							if(D) Log.d(TAG, "wait the time set callback, wait for: "+MAX_COMMAND_SEND_WAIT_TIME+"ms");
							mCommandSendLock.wait(MAX_COMMAND_SEND_WAIT_TIME);
							if(D) Log.d(TAG, "waitCommandSend, isCommandSendOk: "+isCommandSendOk);
						} catch (InterruptedException ee) {
							ee.printStackTrace();
						}
					}
				}

				WristbandManager.getInstance().unRegisterCallback(mWristbandManagerCallback);

				if(isCommandSendOk && isCommandSend){
					// 保存logindebug到数据库
					String appVersion = "-1";
					try {
						// On a failed lookup appVersion keeps "-1".
						PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
						appVersion = pi.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
					String androidType = Build.MODEL;
					LoginDebugData loginDebugData = new LoginDebugData(null, androidVersion, androidType, appVersion, "local", mTargetAppVersion, mTargetPatchVersion, new Date());
					GlobalGreenDAO.getInstance().saveLoginDebugData(loginDebugData);
				}else{
					if(D) Log.e(TAG, "readDfuVersion error, isCommandSendOk: "+isCommandSendOk+", isCommandSend: "+isCommandSend+"do nothing");
				}

				isInLoginDebugProcedure = false;

			}
		}

	}
}

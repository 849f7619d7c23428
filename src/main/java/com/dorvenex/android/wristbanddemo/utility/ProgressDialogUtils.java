/*
 * Shows one non-cancelable, indeterminate progress dialog at a time through a lazily created
 * singleton, and closes it after a timeout. showProgressBar first clears any earlier dialog and
 * its timer, then posts mBackgroundSuperTask. cancelProgressBar closes the dialog and removes the
 * pending task; if the task fires, it cancels the dialog and then calls the stored callback.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ProgressDialogUtils {
	private final static String TAG = "ProgressDialogUtils";
	private final static boolean D = true;
	
	private ProgressDialog mProgressDialog = null;

	private ProgressBarSupperCallback mProgressBarSupperCallback;

	private static ProgressDialogUtils mProgressDialogUtils;

	public static ProgressDialogUtils getInstance() {
		if(mProgressDialogUtils ==  null) {
			mProgressDialogUtils = new ProgressDialogUtils();
		}
		
		return mProgressDialogUtils;
	}
	
	public void showProgressBar(Context mContext, String message, ProgressBarSupperCallback callback) {
		cancelProgressBar();
		// The timeout is 30 s by default and 120 s when getExercise returns 1.
		long timer = 30000;
		if(SPWristbandConfigInfo.getExercise(mContext) == 1) {
			timer = 120000;
		}

		mProgressDialog = ProgressDialog.show(mContext, null, message, true);
		mProgressDialog.setCancelable(false);
		mProgressBarSupperCallback = callback;
		mProgressBarSuperHandler.postDelayed(mBackgroundSuperTask, timer);
	}

	public void cancelProgressBar() {
		if(isShowProgressBar()) {
			if(D) {
				Log.e(TAG, "cancelProgressBar");
			}
			
			mProgressDialog.cancel();
		}
		
		// Removed even when no dialog is showing, so a stale timeout cannot fire later.
		mProgressBarSuperHandler.removeCallbacks(mBackgroundSuperTask);
	}
	
	public boolean isShowProgressBar() {
		return (mProgressDialog != null && mProgressDialog.isShowing());
	}
	
	/**
	 * Does nothing by default; callers subclass it to react to the timeout.
	 */
	public static class ProgressBarSupperCallback {
		
		public void onSupperTimeout() {
		}
	}
	
	/**
	 * The no-argument Handler uses the looper of the thread that first builds the singleton.
	 */
	Handler mProgressBarSuperHandler = new Handler();
	Runnable mBackgroundSuperTask = new Runnable() {
		@Override
		public void run() {
			if(D) {
				Log.e(TAG, "mBackgroundSuperTask");
			}
			cancelProgressBar();
			if(mProgressBarSupperCallback != null) {
				mProgressBarSupperCallback.onSupperTimeout();
			}
		}
	};
}

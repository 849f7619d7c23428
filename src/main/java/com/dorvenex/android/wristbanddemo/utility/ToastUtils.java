package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * One shared Toast for screens that have none of their own; its Context is the application's,
 * given once by initial().
 */
public class ToastUtils {
	private static ToastUtils mToastUtils;

	private Context mContext;
	private Toast mToast;

	private ToastUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void initial(Context context) {
		mToastUtils = new ToastUtils(context);
	}

	/**
	 * Returns null until initial() has run.
	 */
	public static ToastUtils getInstance() {
		return mToastUtils;
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}

	/**
	 * A new message replaces the one still showing.
	 */
	public void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/**
	 * Closes the shared progress dialog (ProgressDialogUtils) if one is showing.
	 */
	public void cancelProgressBar() {
		ProgressDialogUtils.getInstance().cancelProgressBar();
	}
}

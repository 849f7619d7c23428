package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reads the phone's IMEI; "" where the phone has none or the system refuses it.
 */
public class ImeiHelper {
	private static final String TAG = "ImeiHelper";

	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			Log.w(TAG, "getIMEI refused: " + e.getMessage());
		}
		return imei == null ? "" : imei;
	}
}

package com.dorvenex.android.wristbanddemo.notifybroadcast;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

/**
 * 来电监听: pushes incoming calls to the band while the call push switch is on: ringing (with the
 * caller), answered, or ended unanswered.
 */
public class PhoneStateReceive extends BroadcastReceiver {
	private static final String TAG = "PhoneStateReceive";
	private static final boolean D = true;

	private static String mLastState = TelephonyManager.EXTRA_STATE_IDLE;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (!ConstantUtils.ACTION_BROADCAST_CALL.equals(intent.getAction())) {
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		String lastState = mLastState;
		mLastState = state;
		final int type;
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// Android 9+ sends ringing twice, with and without the number: a later copy without it is skipped
			if (number == null && TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
				return;
			}
			type = ConstantUtils.BROADCAST_CALL_WAIT;
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
			type = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? ConstantUtils.BROADCAST_CALL_ACC
					: ConstantUtils.BROADCAST_CALL_REJ;
		} else {
			return;
		}
		if (D) Log.d(TAG, "onReceive, state: " + state + ", type: " + type);
		if (!SPWristbandConfigInfo.getNotifyCallFlag(context) || !WristbandManager.getInstance().isConnect()) {
			return;
		}
		// band commands block until the band answers
		new Thread(new Runnable() {
			@Override
			public void run() {
				WristbandManager.getInstance().SendNotify(type,
						type == ConstantUtils.BROADCAST_CALL_WAIT ? getCaller(context, number) : null);
			}
		}).start();
	}

	/** The contact's name when READ_CONTACTS is granted and the number is a contact, else the number. */
	private static String getCaller(Context context, String number) {
		if (number == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return number;
		}
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return number;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : number;
		} finally {
			cursor.close();
		}
	}
}

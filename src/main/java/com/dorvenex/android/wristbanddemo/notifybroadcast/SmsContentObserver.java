/*
 * Watches the SMS provider and, on each change, pushes the newest inbox message to the band as
 * "address: body" when the message push switch is on and the band is connected. The id of the last
 * pushed row is kept, so repeated change callbacks for the same message send it only once.
 */
package com.dorvenex.android.wristbanddemo.notifybroadcast;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGatt;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

/**
 * 短信监听: registered on content://sms/ by the message push settings; a new SMS in the inbox is
 * pushed to the band (sender: text).
 */
public class SmsContentObserver extends ContentObserver {
	private static final String TAG = "SmsContentObserver";
	private static final boolean D = true;
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	/**
	 * Id of the last pushed row; -1 before any push, so the first row found counts as new.
	 */
	private long mLastId = -1;

	public SmsContentObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		// Settings are read through GlobalGatt's context, so GlobalGatt.initial must have run
		// before any change arrives.
		final Context context = GlobalGatt.getInstance().getContext();
		if (!SPWristbandConfigInfo.getNotifyMessageFlag(context) || !WristbandManager.getInstance().isConnect()) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(SMS_INBOX,
				new String[] { "_id", "address", "body" }, null, null, "_id desc");
		if (cursor == null) {
			return;
		}
		try {
			// Only the row with the highest _id is checked; a change that adds no newer row
			// matches mLastId and is skipped.
			if (!cursor.moveToFirst() || cursor.getLong(0) == mLastId) {
				return;
			}
			mLastId = cursor.getLong(0);
			final String content = cursor.getString(1) + ": " + cursor.getString(2);
			if (D) Log.d(TAG, "new sms, id: " + mLastId);
			// band commands block until the band answers
			new Thread(new Runnable() {
				@Override
				public void run() {
					WristbandManager.getInstance().SendNotify(ConstantUtils.BROADCAST_SMS, content);
				}
			}).start();
		} finally {
			cursor.close();
		}
	}
}

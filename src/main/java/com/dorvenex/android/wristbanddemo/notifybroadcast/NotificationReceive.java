/*
 * Receives each notification posted to this listener, maps its package to a push type and, when
 * that type's saved switch is on and the band is connected, sends the notification's title and
 * text to the band. onNotificationPosted drives the flow: getType picks the type, isPushOn reads
 * the matching flag, and the send runs on a new thread so the callback returns at once. This app's
 * own notifications are ignored.
 */
package com.dorvenex.android.wristbanddemo.notifybroadcast;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

/**
 * 通知监听: pushes the notifications of the apps ticked in the message push settings to the band
 * (the user grants notification access in the system settings).
 */
public class NotificationReceive extends NotificationListenerService {
	private static final String TAG = "NotificationReceive";
	private static final boolean D = true;

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// This app's own notifications are never pushed to the band.
		if (sbn == null || sbn.getPackageName().equals(getPackageName())) {
			return;
		}
		final int type = getType(sbn.getPackageName());
		if (D) Log.d(TAG, "onNotificationPosted, package: " + sbn.getPackageName() + ", type: " + type);
		// Both the per-type switch and a live band link are required; a notification that fails
		// either check is dropped, not kept for later.
		if (!isPushOn(type) || !WristbandManager.getInstance().isConnect()) {
			return;
		}
		Notification notification = sbn.getNotification();
		CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		// When there is no text extra, the ticker text is used instead, and it may be null as
		// well.
		if (text == null) {
			text = notification.tickerText;
		}
		// Example: title "Team" and text "hi" give "Team: hi"; without a title the result is "hi";
		// with neither it is an empty string, which is still sent.
		final String content = (title == null ? "" : title + ": ") + (text == null ? "" : text);
		// band commands block until the band answers
		new Thread(new Runnable() {
			@Override
			public void run() {
				WristbandManager.getInstance().SendNotify(type, content);
			}
		}).start();
	}

	/**
	 * Any package outside this fixed list becomes BROADCAST_OTHERS, so all unlisted apps share one
	 * switch.
	 */
	private static int getType(String packageName) {
		switch (packageName) {
			case "com.tencent.mobileqq":
				return ConstantUtils.BROADCAST_QQ;
			case "com.tencent.mm":
				return ConstantUtils.BROADCAST_WECHAT;
			case "com.whatsapp":
				return ConstantUtils.BROADCAST_WHATSAPP;
			case "com.skype.raider":
				return ConstantUtils.BROADCAST_SKYPE;
			case "com.facebook.katana":
				return ConstantUtils.BROADCAST_FACEBOOK;
			case "com.twitter.android":
				return ConstantUtils.BROADCAST_TWITTER;
			case "jp.naver.line.android":
				return ConstantUtils.BROADCAST_LINE;
			default:
				return ConstantUtils.BROADCAST_OTHERS;
		}
	}

	/**
	 * Each type reads its own saved flag, with this service as the context.
	 */
	private boolean isPushOn(int type) {
		switch (type) {
			case ConstantUtils.BROADCAST_QQ:
				return SPWristbandConfigInfo.getNotifyQQFlag(this);
			case ConstantUtils.BROADCAST_WECHAT:
				return SPWristbandConfigInfo.getNotifyWechatFlag(this);
			case ConstantUtils.BROADCAST_WHATSAPP:
				return SPWristbandConfigInfo.getNotifyWhatsAppFlag(this);
			case ConstantUtils.BROADCAST_SKYPE:
				return SPWristbandConfigInfo.getNotifySkypeFlag(this);
			case ConstantUtils.BROADCAST_FACEBOOK:
				return SPWristbandConfigInfo.getNotifyFacebookFlag(this);
			case ConstantUtils.BROADCAST_TWITTER:
				return SPWristbandConfigInfo.getNotifyTwitterFlag(this);
			case ConstantUtils.BROADCAST_LINE:
				return SPWristbandConfigInfo.getNotifyLineFlag(this);
			default:
				// "with content": other apps' messages
				return SPWristbandConfigInfo.getNotifyWithContentFlag(this);
		}
	}
}

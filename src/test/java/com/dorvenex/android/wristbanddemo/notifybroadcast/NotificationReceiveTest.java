package com.dorvenex.android.wristbanddemo.notifybroadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiveTest {

	private static StatusBarNotification posted(Context context, String pkg, String title, String text) {
		Notification n = new Notification.Builder(context, "chat").setContentTitle(title).setContentText(text).build();
		return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0);
	}

	private static byte[] lastPush(StandInBand band) throws InterruptedException {
		for (int i = 0; i < 100 && band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY) == null; i++) {
			Thread.sleep(20);
		}
		band.waitIdle();
		return band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY);
	}

	@Test
	public void wechatMessageIsPushedOnlyWhenItsSwitchIsOn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInBand band = StandInBand.install();
		WristbandManager manager = WristbandManager.getInstance();
		assertTrue(manager.connect(band.getAddress()) && manager.startBondProcess(null) && manager.startLoginProcess(null));
		NotificationReceive service = Robolectric.setupService(NotificationReceive.class);

		SPWristbandConfigInfo.setNotifyWechatFlag(context, false);
		service.onNotificationPosted(posted(context, "com.tencent.mm", "Ann", "lunch?"));
		Thread.sleep(200);
		band.waitIdle();
		assertNull(band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY));

		SPWristbandConfigInfo.setNotifyWechatFlag(context, true);
		service.onNotificationPosted(posted(context, "com.tencent.mm", "Ann", "lunch?"));
		byte[] expected = ("\u0000Ann: lunch?").getBytes(StandardCharsets.UTF_8);
		expected[0] = ConstantUtils.BROADCAST_WECHAT;
		assertArrayEquals(expected, lastPush(band));
	}
}

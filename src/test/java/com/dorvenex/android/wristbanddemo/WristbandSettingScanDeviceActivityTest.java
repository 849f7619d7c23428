package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WristbandSettingScanDeviceActivityTest {

	@Test
	public void scanListsTheBandAndTappingItBindsAndLogsIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SPWristbandConfigInfo.setUserId(context, "user1");
		StandInBand band = StandInBand.install();
		ActivityController<WristbandSettingScanDeviceActivity> controller =
				Robolectric.buildActivity(WristbandSettingScanDeviceActivity.class).setup();
		WristbandSettingScanDeviceActivity activity = controller.get();
		// Lets scan results posted to the main looper reach the adapter before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.lvScanDevice);
		// row 0: "Other devices" title, row 1: the band
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is built straight from the adapter, so its name can be read without laying out the
		// list.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals(StandInBand.DEFAULT_NAME, ((TextView) row.findViewById(R.id.name)).getText().toString());

		shadowOf(list).performItemClick(1);
		// Bonding and log-in post back to the main looper. This loop idles it every 20 ms until
		// the screen finishes or 15 s pass, and the assertion below reports a timeout.
		long end = System.currentTimeMillis() + 15000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(activity.isFinishing());
		// The band must be bonded to the user id that was set at the start.
		assertEquals("user1", band.getBondedUser());
		assertTrue(band.isLogin());
		assertEquals(band.getAddress(), SPWristbandConfigInfo.getBondedDevice(context));
		assertTrue(WristbandManager.getInstance().isReady());
	}
}

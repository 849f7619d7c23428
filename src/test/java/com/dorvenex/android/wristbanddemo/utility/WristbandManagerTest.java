package com.dorvenex.android.wristbanddemo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WristbandManagerTest {
	private Context context;
	private StandInBand band;
	private WristbandManager manager;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		band = StandInBand.install();
		manager = WristbandManager.getInstance();
	}

	private void login() {
		assertTrue(manager.connect(band.getAddress()));
		assertTrue(manager.startBondProcess(null));
		assertTrue(manager.startLoginProcess(null));
	}

	/** Waits for an event raised on the manager's thread. */
	private static void await(CountDownLatch latch) throws InterruptedException {
		assertTrue("event not raised", latch.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void loginReadsBatteryNameAndCapability() throws Exception {
		final CountDownLatch battery = new CountDownLatch(1);
		final CountDownLatch name = new CountDownLatch(1);
		final String[] names = new String[1];
		final boolean[] offMain = { true };
		manager.registerCallback(new WristbandManagerCallback() {
			@Override
			public void onBatteryRead(int batteryValue) {
				offMain[0] &= Looper.myLooper() != Looper.getMainLooper();
				battery.countDown();
			}

			@Override
			public void onNameRead(String n) {
				names[0] = n;
				name.countDown();
			}
		});
		login();
		await(battery);
		await(name);
		assertTrue(offMain[0]);
		assertEquals(80, manager.getBatteryLevel());
		assertEquals(StandInBand.DEFAULT_NAME, names[0]);
		assertTrue(manager.isReady());
		assertEquals(1, SPWristbandConfigInfo.getHRP(context));
		assertEquals(1, SPWristbandConfigInfo.getBP(context));
	}
}

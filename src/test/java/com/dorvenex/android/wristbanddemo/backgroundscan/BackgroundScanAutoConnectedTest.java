package com.dorvenex.android.wristbanddemo.backgroundscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.ControlModeHeart;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundScanAutoConnectedTest {
	private Context context;
	private StandInBand band;
	/**
	 * Filled by the callback and drained by the test, so the test can block until an event
	 * arrives.
	 */
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		SPWristbandConfigInfo.setUserId(context, "user1");
		band = StandInBand.install().bondTo("user1");
		SPWristbandConfigInfo.setBondedDevice(context, band.getAddress());
		BackgroundScanAutoConnected.getInstance().registerCallback(new BackgroundScanAutoConnected.BackgroundScanCallback() {
			@Override
			public void onShowPromptDialog(boolean isShow, String message) {
				events.add("prompt " + isShow);
			}

			@Override
			public void onWristbandLoginStateChange(boolean isLogin) {
				events.add("login " + isLogin);
			}
		});
	}

	private String next() throws InterruptedException {
		// A timeout yields "none" instead of null, so a failing assertion shows a readable value.
		String e = events.poll(15, TimeUnit.SECONDS);
		return e == null ? "none" : e;
	}

	@Test
	public void autoConnectLogsInToTheBoundBandAndReportsTheLostLink() throws Exception {
		BackgroundScanAutoConnected.getInstance().startAutoConnect();
		List<String> seen = new ArrayList<String>();
		seen.add(next());
		seen.add(next());
		seen.add(next());
		// The three events are sorted before comparing, so their arrival order is not tested.
		Collections.sort(seen);
		assertEquals("[login true, prompt false, prompt true]", seen.toString());
		assertTrue(band.isLogin());
		assertTrue(WristbandManager.getInstance().isReady());

		// Dropping the link must produce "login false" as the very next event, and the manager
		// must report no connection.
		band.disconnect();
		assertEquals("login false", next());
		assertFalse(WristbandManager.getInstance().isConnect());
	}

	@Test
	public void capabilityReportReachesControlModeHeart() throws Exception {
		// heart rate without blood pressure; find phone and exercise only
		band.setCapability((byte) 0x24, new byte[] { 0x04, 0x21 });
		final List<String> controls = Collections.synchronizedList(new ArrayList<String>());
		ControlModeHeart heart = ControlModeHeart.getInstance();
		// The inner Control is bound to the singleton. Its calls are recorded in a synchronized
		// list because they may come from another thread.
		heart.setControl(heart.new Control() {
			@Override
			public void hasHrp() {
				controls.add("hrp");
			}

			@Override
			public void hasFindPhone(boolean isHas) {
				controls.add("findPhone " + isHas);
			}
		});
		BackgroundScanAutoConnected.getInstance().startAutoConnect();
		// Reads events until "prompt false" before checking the capability results.
		while (!next().equals("prompt false")) {
		}
		assertTrue(controls.contains("hrp"));
		assertTrue(controls.contains("findPhone true"));
		// These preference values must match what the capability report produced: heart rate 1,
		// blood pressure 0, exercise 1, long-sit setting 0.
		assertEquals(1, SPWristbandConfigInfo.getHRP(context));
		assertEquals(0, SPWristbandConfigInfo.getBP(context));
		assertEquals(1, SPWristbandConfigInfo.getExercise(context));
		assertEquals(0, SPWristbandConfigInfo.getLongSitSet(context));
	}

	@Test
	public void noAutoConnectWithoutABoundBand() throws Exception {
		// With no bonded device saved, auto-connect must neither connect nor report anything.
		SPWristbandConfigInfo.setBondedDevice(context, null);
		BackgroundScanAutoConnected.getInstance().startAutoConnect();
		band.waitIdle();
		// A short 300 ms poll is enough, because waitIdle above already let the band settle.
		assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(band.isConnected());
	}
}

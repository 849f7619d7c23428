/*
 * Runs WristbandManager against the band from StandInBand.install(): connect, bond and login, then
 * the record sync, single readings, settings commands, actions started by the band and refused
 * cases. setUp gives every test a new band, a fixed user id, cleared lists of current readings and
 * a cleared calculationUtils field. Events records each callback as a string and releases a latch
 * for each awaited event. Tests can then block until the manager's threads report, and afterwards
 * assert on the order of events and on the thread they came from.
 */
package com.dorvenex.android.wristbanddemo.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerNoDisturbPacket;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseHrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WristbandManagerTest {
	private Context context;
	private StandInBand band;
	private WristbandManager manager;
	private static final String USER = "user1";

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		band = StandInBand.install();
		manager = WristbandManager.getInstance();
		// The stored user id matches the USER that login passes to both bond and login.
		SPWristbandConfigInfo.setUserId(context, USER);
		// These static lists hold the latest single readings, and clearing them makes index 0 in
		// the reading test this test's value.
		ConstantUtils.nowHrpData.clear();
		ConstantUtils.nowBpData.clear();
		// the first commit's ExerciseCalculationUtils keeps the GlobalGreenDAO of the first test's app
		java.lang.reflect.Field f = com.dorvenex.android.wristbanddemo.exercise.ExerciseCalculationUtils.class.getDeclaredField("calculationUtils");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void login() {
		// Connect, bond and login must each succeed in this order, and a false result fails the
		// test at that step.
		assertTrue(manager.connect(band.getAddress()));
		assertTrue(manager.startBondProcess(USER));
		assertTrue(manager.startLoginProcess(USER));
	}

	/** Records the events it gets, with a latch per awaited event. */
	private static class Events extends WristbandManagerCallback {
		/**
		 * A synchronized list because callbacks add from worker threads while the test thread
		 * reads; filter also locks it while iterating.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch syncEnd = new CountDownLatch(1);
		final CountDownLatch battery = new CountDownLatch(1);
		final CountDownLatch name = new CountDownLatch(1);
		final CountDownLatch hrp = new CountDownLatch(1);
		final CountDownLatch bp = new CountDownLatch(1);
		final CountDownLatch disconnected = new CountDownLatch(1);
		/**
		 * Starts true and is ANDed with each event's thread check, so a single event on the main
		 * looper leaves it false for good.
		 */
		volatile boolean offMain = true;

		private void add(String e) {
			offMain &= Looper.myLooper() != Looper.getMainLooper();
			events.add(e);
		}

		@Override public void onBatteryRead(int v) { add("battery " + v); battery.countDown(); }
		@Override public void onNameRead(String n) { add("name " + n); name.countDown(); }
		@Override public void onExerciseDataSyncEnd() { add("exercise end"); syncEnd.countDown(); }
		@Override public void onHrpValueReceive(int v) { add("hrp " + v); hrp.countDown(); }
		@Override public void onBpDataReceiveIndication(int l, int h) { add("bp " + l + "/" + h); bp.countDown(); }
		@Override public void onConnectionStateChange(boolean c) { add("connected " + c); if (!c) disconnected.countDown(); }
		@Override public void onCtrlFindPhoneStart() { add("find phone"); }
		@Override public void onTakePhotoRsp() { add("shutter"); }
		/**
		 * Errors also release the hrp latch, so a failed reading ends the wait at once; the
		 * refusal test relies on this.
		 */
		@Override public void onError(int e) { add("error " + e); hrp.countDown(); }
	}

	private static void await(CountDownLatch latch) throws InterruptedException {
		// Each wait is capped at 10 seconds and fails with a message instead of hanging.
		assertTrue("event not raised", latch.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void loginReadsBatteryNameAndVersionOffTheMainThread() throws Exception {
		Events events = new Events();
		manager.registerCallback(events);
		manager.registerCallback(events);
		login();
		await(events.battery);
		await(events.name);
		// LoginDebugManager reads the version after the login reported by BackgroundScanAutoConnected
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for at most 10 seconds; if 37 never arrives, the assertions below fail
		// on the last values seen.
		while (LoginDebugManager.getInstance().mTargetAppVersion != 37 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(37), LoginDebugManager.getInstance().mTargetAppVersion);
		assertEquals(Integer.valueOf(5), LoginDebugManager.getInstance().mTargetPatchVersion);
		assertTrue(events.offMain);
		// registered twice, raised once
		assertEquals(Collections.singletonList("battery 80"), filter(events.events, "battery"));
		assertEquals(80, manager.getBatteryLevel());
		assertTrue(events.events.contains("name " + StandInBand.DEFAULT_NAME));
		assertTrue(manager.isReady());
	}

	@Test
	public void syncStoresRecordsAndExercisesInTheDatabase() throws Exception {
		Events events = new Events();
		manager.registerCallback(events);
		login();
		await(events.syncEnd);
		GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
		// Each count is three times a fixed figure: 12 sport, 5 sleep, 24 heart-rate and 6
		// blood-pressure rows.
		assertEquals(3 * 12, dao.loadAllSportData().size());
		assertEquals(3 * 5, dao.loadAllSleepData().size());
		assertEquals(3 * 24, dao.loadAllHrpData().size());
		assertEquals(3 * 6, dao.loadAllBpData().size());
		// After the sync ends the band is expected to hold no record frames.
		assertEquals(0, band.heldRecordFrames());

		List<ExerciseStatisticData> exercises = dao.loadAllExerciseStatisticData();
		assertEquals(3, exercises.size());
		for (ExerciseStatisticData e : exercises) {
			long id = e.getId();
			// Exercises of type 1 are expected to have no location points, and every other type
			// 10.
			boolean outdoor = e.getExerciseType() != 1;
			assertEquals(outdoor ? 10 : 0, dao.loadExercisePointDataByExerciseId(id).size());
			List<ExerciseHrpData> hrps = dao.loadExerciseHrpDataByExerciseId(id);
			assertEquals(10, hrps.size());
			// heart rates of 130-175 bpm come through unsigned
			for (ExerciseHrpData h : hrps) {
				assertTrue(h.getHrpValue() >= 130);
			}
			// A maximum of at least 170 is above 127, the largest value a signed byte can hold.
			assertTrue(e.getMaxHrp() >= 170);
		}
	}

	@Test
	public void singleHeartRateAndBloodPressureReadings() throws Exception {
		Events events = new Events();
		manager.registerCallback(events);
		login();
		// Single readings are requested only after the login sync has ended.
		await(events.syncEnd);
		assertTrue(manager.readHrpValue());
		await(events.hrp);
		assertTrue(manager.readBpValue());
		await(events.bp);
		// The manager reports 75 and 78/118 through callbacks and also keeps them at index 0 of
		// ConstantUtils' lists.
		assertTrue(events.events.contains("hrp 75"));
		assertTrue(events.events.contains("bp 78/118"));
		assertEquals(75, ConstantUtils.nowHrpData.get(0).getValue());
		assertEquals(118, ConstantUtils.nowBpData.get(0).getHighValue());
	}

	@Test
	public void settingsCommandsReachTheBand() throws Exception {
		login();
		assertTrue(manager.SetTurnOverWrist(true));
		assertTrue(manager.SetContinueHrp(true));
		assertTrue(manager.SetContinueBp(false));
		assertTrue(manager.SetLongSit(true, 9, 18, 60));
		assertTrue(manager.SetNoDisturb(new ApplicationLayerNoDisturbPacket(true, true, 22, 0, 8, 30)));
		assertTrue(manager.SetNotifyMode((byte) 5));
		assertTrue(manager.setUnitSystem(2));
		assertTrue(manager.enableImmediateAlert(true));
		assertTrue(manager.enableLinkLossAlert(true));
		assertTrue(manager.setDeviceName("My band"));
		assertTrue(manager.SendFindPhoneFinded());

		// Booleans arrive as 1 or 0; long-sit arrives as its four arguments in order, and
		// no-disturb as the packet's six constructor values in order.
		assertArrayEquals(new byte[] { 1 }, band.setting(ApplicationLayer.KEY_TURN_OVER_WRIST));
		assertArrayEquals(new byte[] { 1 }, band.setting(ApplicationLayer.KEY_CONTINUE_HRP));
		assertArrayEquals(new byte[] { 0 }, band.setting(ApplicationLayer.KEY_CONTINUE_BP));
		assertArrayEquals(new byte[] { 1, 9, 18, 60 }, band.setting(ApplicationLayer.KEY_LONG_SIT));
		assertArrayEquals(new byte[] { 1, 1, 22, 0, 8, 30 }, band.setting(ApplicationLayer.KEY_NO_DISTURB));
		assertArrayEquals(new byte[] { 5 }, band.setting(ApplicationLayer.KEY_NOTIFY_MODE));
		assertArrayEquals(new byte[] { 2 }, band.setting(ApplicationLayer.KEY_UNIT));
		assertArrayEquals(new byte[] { 1 }, band.setting(ApplicationLayer.KEY_IMMEDIATE_ALERT));
		assertArrayEquals(new byte[] { 1 }, band.setting(ApplicationLayer.KEY_LINK_LOSS_ALERT));
		assertEquals("My band", band.getName());
		// setDeviceName also saves the name in preferences under the band's address.
		assertEquals("My band", SPWristbandConfigInfo.getInfoKeyValue(context, band.getAddress()));
		assertTrue(band.hasReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_PHONE_FOUND));
	}

	@Test
	public void bandSettingsAreWrittenToPreferencesBeforeTheEvent() throws Exception {
		login();
		assertTrue(manager.SetNotifyMode((byte) 1)); // call on
		assertTrue(manager.SetNotifyMode((byte) 5)); // WeChat on
		// Clearing the call flag locally means a true value seen later can only come from the
		// band's report on the next login.
		SPWristbandConfigInfo.setNotifyCallFlag(context, false);
		final CountDownLatch received = new CountDownLatch(1);
		final boolean[] seen = new boolean[3];
		final boolean[] afterClose = new boolean[1];
		manager.registerCallback(new WristbandManagerCallback() {
			@Override
			public void onConnectionStateChange(boolean status) {
				afterClose[0] |= !status; // events come in order: the first login's come before this
			}

			@Override
			public void onNotifyModeSettingReceive(byte[] modes) {
				// Reports from the first login are ignored; only those after close count.
				if (!afterClose[0]) return;
				seen[0] = SPWristbandConfigInfo.getNotifyCallFlag(context);
				seen[1] = SPWristbandConfigInfo.getNotifyWechatFlag(context);
				seen[2] = SPWristbandConfigInfo.getNotifyQQFlag(context);
				received.countDown();
			}
		});
		// Closing and logging in again makes the band report its notify modes, and the callback
		// reads preferences to show they were saved before it ran.
		manager.close();
		login();
		await(received);
		assertTrue(seen[0]);
		assertTrue(seen[1]);
		assertFalse(seen[2]);
		assertEquals(4, SPWristbandConfigInfo.getNotifyVersion(context));
	}

	@Test
	public void bandActionsAndDisconnectAreReported() throws Exception {
		Events events = new Events();
		manager.registerCallback(events);
		login();
		// The band starts find-phone, then the shutter, then drops the link, and the callbacks are
		// expected in that order.
		band.findPhone();
		band.shutter();
		band.disconnect();
		await(events.disconnected);
		assertFalse(manager.isConnect());
		assertTrue(events.events.contains("find phone"));
		assertTrue(events.events.contains("shutter"));
		assertTrue(events.events.indexOf("shutter") < events.events.indexOf("connected false"));
	}

	@Test
	public void commandsFailWithoutLinkAndLoginIsRefusedForAnotherUser() throws Exception {
		Events events = new Events();
		manager.registerCallback(events);
		// Before any connect, commands return false, and readHrpValue also reports
		// ERROR_CODE_COMMAND_SEND_ERROR through onError, which releases the hrp latch.
		assertFalse(manager.SetTurnOverWrist(true));
		assertFalse(manager.readHrpValue());
		await(events.hrp);
		assertTrue(events.events.contains("error " + WristbandManager.ERROR_CODE_COMMAND_SEND_ERROR));

		// With the band bonded to another user, login as "me" is refused and no time setting
		// reaches the band.
		band.bondTo("someone else");
		assertTrue(manager.connect(band.getAddress()));
		assertFalse(manager.startLoginProcess("me"));
		assertFalse(manager.isReady());
		assertNull(band.setting(ApplicationLayer.KEY_TIME));
	}

	private static List<String> filter(List<String> events, String prefix) {
		List<String> out = new ArrayList<String>();
		// Locks the synchronized list while iterating, since its iterator is not synchronized by
		// itself.
		synchronized (events) {
			for (String e : events) {
				if (e.startsWith(prefix)) out.add(e);
			}
		}
		return out;
	}
}

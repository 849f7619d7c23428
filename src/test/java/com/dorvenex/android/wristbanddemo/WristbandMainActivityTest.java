/*
 * Robolectric tests drive WristbandMainActivity through an ActivityController with a StandInBand
 * installed. setUp clears the static reading state in ConstantUtils and turns on the BLE feature,
 * and tearDown takes down any shell still open. start builds and idles the shell, and bindBand
 * stores a matching user and bonded band. startLoggedIn waits until WristbandManager reports
 * ready. until polls a condition while idling the main looper, because band events arrive on other
 * threads. The tests cover tab switching and its return after recreation, the Bluetooth checks,
 * auto-connect progress and its timeout, the low-battery banner, find-phone, exit paths, the
 * first-run guide, home-page readings and how those readings end.
 */
package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.AudioPlayerUtils;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.ProgressDialogUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The main shell through WristbandMainActivity, with the stand-in band.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandMainActivityTest {
	private Application app;
	private StandInBand band;
	private ActivityController<WristbandMainActivity> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Without this feature the shell finishes at start; only the Bluetooth test turns it off.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// These ConstantUtils fields are static and outlive a test, so a reading left running by
		// an earlier test would otherwise leak into the next.
		ConstantUtils.nowHrpData.clear();
		ConstantUtils.nowBpData.clear();
		ConstantUtils.isInSync = false;
		ConstantUtils.isInSyncBp = false;
		// Installed before any shell starts, so the shell finds this band when it looks for one.
		band = StandInBand.install();
		// With the first-start flag off, the guide overlay stays hidden; only the first-run test
		// sets it again.
		SPWristbandConfigInfo.setFirstAppStartFlag(app, false);
	}

	@After
	public void tearDown() {
		// The controller is null when a test never started the shell or has already destroyed it
		// and cleared the field.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** The band of this user, bound earlier: the shell connects to it when it resumes. */
	private void bindBand() {
		// The user id, the band's bond and the stored device address must agree for the shell to
		// connect and log in on resume.
		SPWristbandConfigInfo.setUserId(app, "user1");
		band.bondTo("user1");
		SPWristbandConfigInfo.setBondedDevice(app, band.getAddress());
	}

	private WristbandMainActivity start() {
		// setup runs create, start and resume, and the idle runs the work those steps posted to
		// the main looper.
		controller = Robolectric.buildActivity(WristbandMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private WristbandMainActivity startLoggedIn() throws Exception {
		bindBand();
		WristbandMainActivity main = start();
		until("login", new Callable<Boolean>() {
			public Boolean call() {
				return WristbandManager.getInstance().isReady();
			}
		});
		return main;
	}

	/** Runs the main looper until the condition holds (band events come from other threads). */
	private static void until(String what, Callable<Boolean> condition) throws Exception {
		// A 15-second budget; on timeout the assert fails with the name of the awaited event.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs whatever the final event posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final Callable<Boolean> PROGRESS_SHOWN = new Callable<Boolean>() {
		public Boolean call() {
			return ProgressDialogUtils.getInstance().isShowProgressBar();
		}
	};

	/**
	 * Tabs are found by their simple class name as tag. A tab counts as shown only if it is added
	 * and not hidden, which lets the tests tell the current tab from an earlier one still
	 * attached.
	 */
	private static boolean shown(Activity activity, Class<? extends Fragment> tab) {
		Fragment f = ((WristbandMainActivity) activity).getSupportFragmentManager().findFragmentByTag(tab.getSimpleName());
		return f != null && f.isAdded() && !f.isHidden();
	}

	/**
	 * The last child of the content view is the overlay added most recently, such as a guide tip.
	 */
	private static View overlay(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOnTheHomeTabAndSwitchesAmongTheFourTabs() {
		WristbandMainActivity main = start();
		assertTrue(shown(main, WristbandHomePageFragment.class));

		// llFriends opens the report tab, llContacts the device tab, llSettings the settings tab
		// and llChat the home tab.
		main.findViewById(R.id.llFriends).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, WristbandHomeReportFragment.class));
		assertFalse(shown(main, WristbandHomePageFragment.class));

		main.findViewById(R.id.llContacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, WristbandHomeDeviceFragment.class));
		assertFalse(shown(main, WristbandHomeReportFragment.class));

		main.findViewById(R.id.llSettings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, WristbandHomeSettingsFragment.class));

		main.findViewById(R.id.llChat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, WristbandHomePageFragment.class));
		assertFalse(shown(main, WristbandHomeSettingsFragment.class));
	}

	@Test
	public void theShownTabComesBackAfterRecreation() {
		WristbandMainActivity main = start();
		main.findViewById(R.id.llFriends).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Recreation destroys the old instance, so the shell must be fetched again from the
		// controller.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		main = controller.get();
		assertTrue(shown(main, WristbandHomeReportFragment.class));
		assertFalse(shown(main, WristbandHomePageFragment.class));
		// The selected menu text inside llFriends shows the tab bar was restored along with the
		// tab.
		assertTrue(main.findViewById(R.id.llFriends).findViewById(R.id.tv_menu).isSelected());
	}

	@Test
	public void withoutBleTheShellFinishesAndWithBluetoothOffItAsksToEnableIt() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		WristbandMainActivity main = start();
		assertTrue(main.isFinishing());
		assertEquals(app.getString(R.string.bluetooth_not_support_ble), ShadowToast.getTextOfLatestToast());
		// The first shell is torn down here because the next start replaces the controller that
		// tearDown would use.
		controller.pause().stop().destroy();

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(false);
		main = start();
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
		assertFalse(main.isFinishing());
		// Declining the enable request finishes the shell.
		shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void autoConnectShowsItsProgressUntilTheBandIsLoggedIn() throws Exception {
		bindBand();
		start();
		// Both conditions must hold, so the loop stops only after login and after the progress
		// dialog has closed again.
		until("login", new Callable<Boolean>() {
			public Boolean call() {
				return WristbandManager.getInstance().isReady() && !ProgressDialogUtils.getInstance().isShowProgressBar();
			}
		});
		assertTrue(band.isLogin());
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog among all dialogs shown so far; it must exist and carry
		// the connecting message.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				progress = (ProgressDialog) d;
			}
		}
		assertNotNull(progress);
		assertEquals(app.getString(R.string.band_connecting), shadowOf(progress).getMessage().toString());
	}

	@Test
	public void autoConnectGivesUpAfterItsTimeout() throws Exception {
		// bound to a band that is not in range
		SPWristbandConfigInfo.setBondedDevice(app, "C0:FF:EE:00:00:09");
		start();
		// Waiting for the progress dialog first makes the 30-second advance count from the moment
		// it appeared.
		until("progress", PROGRESS_SHOWN);
		// idleFor moves the looper clock 30 seconds and runs the delayed tasks due, so the timeout
		// fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		assertFalse(ProgressDialogUtils.getInstance().isShowProgressBar());
		assertEquals(app.getString(R.string.progress_bar_timeout), ShadowToast.getTextOfLatestToast());
		// let the scan end before the next test
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Each join waits at most 15 seconds, so a scan thread that never ends cannot hang the
			// run.
			if (t.getName().equals("BackgroundScanAutoConnected")) {
				t.join(15000);
			}
		}
	}

	@Test
	public void lowBatteryBannerShowsBelowTwentyPercentUntilTapped() throws Exception {
		final WristbandMainActivity main = startLoggedIn();
		final View banner = main.findViewById(R.id.rlEleRemind);
		assertEquals(View.GONE, banner.getVisibility());
		// 15 is below 20, so the banner must appear.
		band.changeBattery(15);
		until("banner", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		// 10 is still below 20, yet the banner stays hidden after the tap dismissed it.
		band.changeBattery(10);
		// The check is that nothing happens, so there is no condition to poll. Waiting for the
		// band, a short sleep and an idle give any event time to show up first.
		band.waitIdle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void findPhoneShowsTheDialogWithTheAlarmAndATapTellsTheBand() throws Exception {
		SPWristbandConfigInfo.setControlSwitchFindPhone(app, true);
		// Gives every data source a 1000 ms duration so that ShadowMediaPlayer has media info when
		// the alarm sound is prepared.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		final WristbandMainActivity main = startLoggedIn();
		final AudioPlayerUtils audio = AudioPlayerUtils.getInstance(main);
		band.findPhone();
		until("find phone dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& audio.isFindPhone;
			}
		});
		// Before the tap, the band must not have been told the phone was found.
		assertFalse(band.hasReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_PHONE_FOUND));

		ShadowDialog.getLatestDialog().findViewById(R.id.imgFindPhone).performClick();
		until("phone found sent", new Callable<Boolean>() {
			public Boolean call() {
				return band.hasReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_PHONE_FOUND);
			}
		});
		assertFalse(audio.isFindPhone);
	}

	@Test
	public void findPhoneSwitchedOffShowsNothing() throws Exception {
		SPWristbandConfigInfo.setControlSwitchFindPhone(app, false);
		WristbandMainActivity main = startLoggedIn();
		// Clears the dialogs shown during start-up, so that a null latest dialog means find-phone
		// showed none.
		ShadowDialog.reset();
		band.findPhone();
		band.waitIdle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(AudioPlayerUtils.getInstance(main).isFindPhone);
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		WristbandMainActivity main = start();
		// onKeyDown returning true means the shell consumed the back key instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exit_app_title), shadowOf(dialog).getTitle().toString());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closeBroadcastFinishesTheShell() {
		WristbandMainActivity main = start();
		Intent close = new Intent("WRISTBAND_CLOSE_BROADCAST");
		// Android hands a registered receiver the context it was registered with (here the shell);
		// Robolectric would hand it the sender's, so the host's delivery is done here.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(close)) {
			receiver.onReceive(main, close);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstRunGuideLeadsFromTheSportPageToTheDeviceTab() {
		// Only this test turns the first-start flag back on, so the guide tips appear.
		SPWristbandConfigInfo.setFirstAppStartFlag(app, true);
		WristbandMainActivity main = start();
		View tip = overlay(main);
		assertTrue(tip.toString(), tip instanceof ViewGroup && ((ViewGroup) tip).getChildAt(0) instanceof TextView);
		assertEquals(app.getString(R.string.guide_home_sport), ((TextView) ((ViewGroup) tip).getChildAt(0)).getText().toString());

		// Each tap on the tip advances the guide: the sport tip, then the setting tip, then the
		// device tab.
		tip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tip = overlay(main);
		assertEquals(app.getString(R.string.guide_home_setting), ((TextView) ((ViewGroup) tip).getChildAt(0)).getText().toString());

		tip.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, WristbandHomeDeviceFragment.class));
	}

	@Test
	public void homePageShowsTodaysStepsAndASingleHeartRateAndBloodPressureReading() throws Exception {
		final WristbandMainActivity main = startLoggedIn();
		final View home = main.getSupportFragmentManager().findFragmentByTag("WristbandHomePageFragment").getView();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
		// the band's capability report adds the heart-rate and blood-pressure pages
		until("records and pages", new Callable<Boolean>() {
			public Boolean call() {
				// No held record frames means the band has sent all its records. Three pages means
				// the capability report arrived. The step text must equal the sum of today's
				// stored steps, and the sync-success toast must be the latest.
				return band.heldRecordFrames() == 0 && pager.getAdapter().getCount() == 3
						&& text(home, R.id.tvSportStepValue).equals(String.valueOf(todaysSteps()))
						&& app.getString(R.string.run_gps_data_sync_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Rules out the case where the page and the store both read 0 steps.
		assertTrue(todaysSteps() > 0);

		// Page 1 holds heart rate and page 2 blood pressure; false skips the scroll animation.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tvStartSample).performClick();
		until("heart rate", new Callable<Boolean>() {
			public Boolean call() {
				// A list count of 1 shows exactly one reading was kept for the sample.
				return text(home, R.id.tvHomeCurrentHrp).equals(String.valueOf(band.getHeartRate()))
						&& ((ListView) home.findViewById(R.id.lvWristHrpDataList)).getAdapter().getCount() == 1;
			}
		});

		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tvStartSampleBp).performClick();
		until("blood pressure", new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.tvHomeCurrentBp).equals(band.getBpHigh() + "/" + band.getBpLow())
						&& ((ListView) home.findViewById(R.id.lvWristBpDataList)).getAdapter().getCount() == 1;
			}
		});
	}

	@Test
	public void losingTheBandCancelsABloodPressureReading() throws Exception {
		final View home = homeWithAllPages();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tvStartSampleBp).performClick();
		// The tap sets the flag at once, so the later wait proves the disconnect cleared it.
		assertTrue(ConstantUtils.isInSyncBp);
		band.disconnect();
		until("reading cancelled", new Callable<Boolean>() {
			public Boolean call() {
				return !ConstantUtils.isInSyncBp;
			}
		});
		assertEquals(app.getString(R.string.heart_test), text(home, R.id.tvStartSampleBp));
		// The partial blood-pressure reading is dropped, not kept.
		assertEquals(0, ConstantUtils.nowBpData.size());
	}

	@Test
	public void aReadingTheBandStopsEndsAtOnceWithAToast() throws Exception {
		final View home = homeWithAllPages();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
		// Set before any tap, so the band stops the reading as soon as it starts.
		band.stopReadings();
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tvStartSample).performClick();
		until("heart rate reading stopped", new Callable<Boolean>() {
			public Boolean call() {
				return !ConstantUtils.isInSync && app.getString(R.string.heart_test).equals(text(home, R.id.tvStartSample));
			}
		});
		assertEquals(app.getString(R.string.hrp_stop_sample_stop_by_remote), ShadowToast.getTextOfLatestToast());

		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the heart-rate toast, so the next assert can only see a toast from the
		// blood-pressure reading.
		ShadowToast.reset();
		home.findViewById(R.id.tvStartSampleBp).performClick();
		until("blood pressure reading stopped", new Callable<Boolean>() {
			public Boolean call() {
				return !ConstantUtils.isInSyncBp && app.getString(R.string.heart_test).equals(text(home, R.id.tvStartSampleBp));
			}
		});
		assertEquals(app.getString(R.string.hrp_stop_sample_stop_by_remote), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReadingTheBandRefusesEndsAtOnceWithTheFailToast() throws Exception {
		final View home = homeWithAllPages();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
		band.refuseReadings();
		// Each pair is a pager index and the start button on that page.
		int[][] pages = {{1, R.id.tvStartSample}, {2, R.id.tvStartSampleBp}};
		for (final int[] page : pages) {
			pager.setCurrentItem(page[0], false);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowToast.reset();
			home.findViewById(page[1]).performClick();
			until("reading refused", new Callable<Boolean>() {
				public Boolean call() {
					// Both flags are checked because either reading could have been left running.
					return !ConstantUtils.isInSync && !ConstantUtils.isInSyncBp
							&& app.getString(R.string.heart_test).equals(text(home, page[1]));
				}
			});
			assertEquals(app.getString(R.string.syncing_data_fail), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void leavingTheShellDuringReadingsEndsThemQuietly() throws Exception {
		// The list uncaughtDuring returns must come back empty, so closing the shell mid-reading
		// must throw nothing.
		List<Throwable> thrown = BandTestSupport.uncaughtDuring(new Callable<Void>() {
			public Void call() throws Exception {
				View home = homeWithAllPages();
				ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
				pager.setCurrentItem(1, false);
				// No idle runs between the taps, so both readings are running when the shell is
				// destroyed.
				home.findViewById(R.id.tvStartSample).performClick();
				pager.setCurrentItem(2, false);
				home.findViewById(R.id.tvStartSampleBp).performClick();
				assertTrue(ConstantUtils.isInSync && ConstantUtils.isInSyncBp);
				controller.pause().stop().destroy();
				// Cleared so that tearDown does not destroy the shell a second time.
				controller = null;
				// a later factory reset reaches no page of the closed shell
				LocalBroadcastManager.getInstance(app).sendBroadcast(
						new Intent("android.intent.action.ResetUI").putExtra("ISRESTART", 1));
				return null;
			}
		}, 1500);
		assertEquals("[]", thrown.toString());
		// Both reading flags must have been cleared by the time the shell is gone.
		assertFalse(ConstantUtils.isInSync || ConstantUtils.isInSyncBp);
	}

	/** The logged-in shell's home page once the band's capability report added the heart-rate and blood-pressure pages. */
	private View homeWithAllPages() throws Exception {
		View home = startLoggedIn().getSupportFragmentManager().findFragmentByTag("WristbandHomePageFragment").getView();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
		until("pages", new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 3;
			}
		});
		return home;
	}

	/**
	 * Sums the step count of every stored sport record dated today.
	 */
	private static int todaysSteps() {
		Calendar today = Calendar.getInstance();
		int steps = 0;
		for (SportData s : GlobalGreenDAO.getInstance().loadAllSportData()) {
			// Calendar.MONTH counts from 0 while the records store months from 1. In March, for
			// example, Calendar gives 2 and the record holds 3.
			if (s.getYear() == today.get(Calendar.YEAR) && s.getMonth() == today.get(Calendar.MONTH) + 1
					&& s.getDay() == today.get(Calendar.DAY_OF_MONTH)) {
				steps += s.getStepCount();
			}
		}
		return steps;
	}
}

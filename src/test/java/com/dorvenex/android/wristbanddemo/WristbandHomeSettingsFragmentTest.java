/*
 * Robolectric tests drive WristbandHomeSettingsFragment, hosted in an activity by
 * BandTestSupport.host, with a logged-in StandInBand. The click helper taps a row and runs idle,
 * so the row's posted work finishes before the test asserts. The confirm helper then presses the
 * positive button of the latest AlertDialog. The tests check that factory reset unbinds the band,
 * empties the heart-rate and sport records and restores the stored settings. They also check that
 * the about row shows its dialog, that two rows start their screens, and that quitting finishes
 * the activity, sends the close broadcast and drops the band link.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.wxapi.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandHomeSettingsFragmentTest {
	private Context context;
	private StandInBand band;
	private FragmentActivity activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The band is kept so later tests can read its bonded user and its link state after reset
		// or quit.
		band = BandTestSupport.loggedInBand();
		activity = BandTestSupport.host(new WristbandHomeSettingsFragment());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * This reads the latest dialog only, so it must run right after the click that opened the
	 * confirmation.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void factoryResetUnbindsTheBandAndWipesRecordsAndSettings() throws Exception {
		// Waits until some heart-rate records exist, so the empty check after the reset shows a
		// wipe rather than a store that was already empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !GlobalGreenDAO.getInstance().loadAllHrpData().isEmpty();
			}
		});
		// The unit is set to 2 so that reading 1 afterwards shows the reset restored it.
		SPWristbandConfigInfo.setUnitValue(context, 2);
		click(R.id.rlReset);
		confirm();
		// The reset reaches the band through its own work, so the band must settle before its
		// bonded user is read.
		band.waitIdle();
		assertNull(band.getBondedUser());
		assertTrue(GlobalGreenDAO.getInstance().loadAllHrpData().isEmpty());
		assertTrue(GlobalGreenDAO.getInstance().loadAllSportData().isEmpty());
		assertEquals(1, SPWristbandConfigInfo.getUnitValue(context));
		assertFalse(SPWristbandConfigInfo.getFirstAppStartFlag(context));
	}

	@Test
	public void aboutShowsTheAboutText() {
		click(R.id.rlAbout);
		// The about dialog is found by its fragment tag, "help_fragment", not by a view id.
		DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("help_fragment");
		assertNotNull(about);
		assertTrue(about.getDialog().isShowing());
	}

	@Test
	public void personalAndHelpRowsOpenTheirScreens() {
		click(R.id.rlPersonage);
		assertEquals(WristbandSettingPersonalActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(R.id.rlhelp);
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void quitClosesTheLinkAndTellsTheAppToClose() throws Exception {
		// the default build has no cloud log-in, so no log-out row
		assertEquals(View.GONE, activity.findViewById(R.id.rlLogOut).getVisibility());
		click(R.id.rlSettingsQuit);
		confirm();
		assertTrue(activity.isFinishing());
		// Only the last broadcast is checked, because earlier ones may already be in the list.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("WRISTBAND_CLOSE_BROADCAST", sent.get(sent.size() - 1).getAction());
		// Dropping the link happens after the click returns, so both sides are polled until
		// neither reports a connection.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !WristbandManager.getInstance().isConnect() && !band.isConnected();
			}
		});
	}

	/**
	 * Each call takes the next started intent off the queue, so its calls must follow the order of
	 * the clicks.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}
}

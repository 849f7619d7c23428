/*
 * Hosts WristbandHomeDeviceFragment in an activity with a logged-in band and drives its rows. Each
 * switch must send its setting to the band and, where it has one, store its value in
 * SPWristbandConfigInfo. Other rows open dialogs or start other screens. awaitSetting polls until
 * the band holds a payload for a key, waits for the band to go idle and then compares bytes. The
 * last test removes the fragment and checks that neither its ResetUI receiver nor its band
 * callback acts afterwards.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.NoDisturbInfoFragment;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandHomeDeviceFragmentTest {
	private Context context;
	private StandInBand band;
	private FragmentActivity activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The band returned here is the one whose received settings, name and address the tests
		// read back.
		band = BandTestSupport.loggedInBand();
		activity = BandTestSupport.host(new WristbandHomeDeviceFragment());
	}

	/**
	 * Every click is followed by idling the main looper, so work the click posted has run before
	 * the caller checks anything.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Waits until the band holds this setting payload. */
	private void awaitSetting(final byte key, byte[] expected) throws Exception {
		// Polls until the band holds any payload for the key.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return band.setting(key) != null;
			}
		});
		// Waiting for the band to go idle before comparing means the check runs once the band has
		// no pending work.
		band.waitIdle();
		assertArrayEquals(expected, band.setting(key));
	}

	@Test
	public void switchesSendTheirSettingToTheBand() throws Exception {
		click(R.id.cbTurnOverWrist);
		// One click must leave each switch on: the band receives 1 and, for most switches, the
		// stored flag reads true.
		awaitSetting(ApplicationLayer.KEY_TURN_OVER_WRIST, new byte[] { 1 });
		assertTrue(SPWristbandConfigInfo.getControlSwitchTurnOverWrist(context));

		click(R.id.cbBackgroundHrp);
		awaitSetting(ApplicationLayer.KEY_CONTINUE_HRP, new byte[] { 1 });
		assertTrue(SPWristbandConfigInfo.getContinueHrpControl(context));

		click(R.id.cbBackgroundBp);
		// This switch has no stored-flag check here.
		awaitSetting(ApplicationLayer.KEY_CONTINUE_BP, new byte[] { 1 });

		click(R.id.cbSmartLostSwitch);
		awaitSetting(ApplicationLayer.KEY_LINK_LOSS_ALERT, new byte[] { 1 });
		assertTrue(SPWristbandConfigInfo.getControlSwitchLost(context));
	}

	@Test
	public void longSitSwitchSendsTheStoredWindow() throws Exception {
		click(R.id.cbLongSitSwitch);
		// The expected payload is 1 followed by the stored start, end and cycle values, each cast
		// to a byte, so it follows whatever is stored rather than fixed numbers.
		awaitSetting(ApplicationLayer.KEY_LONG_SIT, new byte[] { 1,
				(byte) SPWristbandConfigInfo.getLongSitStartTime(context),
				(byte) SPWristbandConfigInfo.getLongSitEndTime(context),
				(byte) SPWristbandConfigInfo.getLongSitCycleTime(context) });
	}

	@Test
	public void findBandMakesTheBandRing() throws Exception {
		click(R.id.rlFindBand);
		awaitSetting(ApplicationLayer.KEY_IMMEDIATE_ALERT, new byte[] { 1 });
	}

	@Test
	public void unitTogglesToInchAndTellsTheBand() throws Exception {
		click(R.id.rlUnit);
		// One click moves the unit value to 2. The value is sent as the payload, stored, and the
		// label changes to the inch string.
		awaitSetting(ApplicationLayer.KEY_UNIT, new byte[] { 2 });
		assertEquals(2, SPWristbandConfigInfo.getUnitValue(context));
		assertEquals(context.getString(R.string.settings_mydevice_unit_inch),
				((TextView) activity.findViewById(R.id.tvUnitValue)).getText().toString());
	}

	@Test
	public void mapEngineRowSwitchesBetweenBaiduAndGoogle() {
		// This row only changes stored state and the label, so nothing is awaited from the band.
		// The first click selects MAP_ENGINE_VALUE_GOOGLE and the second switches back to
		// MAP_ENGINE_VALUE_BAIDU.
		TextView engine = (TextView) activity.findViewById(R.id.tvMapEngineValue);
		click(R.id.rlMapEngine);
		assertEquals(SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE, SPWristbandConfigInfo.getMapEngineValue(context));
		assertEquals(context.getString(R.string.dialog_google_map), engine.getText().toString());
		click(R.id.rlMapEngine);
		assertEquals(SPWristbandConfigInfo.MAP_ENGINE_VALUE_BAIDU, SPWristbandConfigInfo.getMapEngineValue(context));
		assertEquals(context.getString(R.string.dialog_baidu_map), engine.getText().toString());
	}

	@Test
	public void noDisturbSwitchSendsTheDefaultNight() throws Exception {
		click(R.id.cbNoDisturb);
		// Turning the switch on sends the default night window. The value label then becomes
		// visible and shows 22:00--08:00.
		awaitSetting(ApplicationLayer.KEY_NO_DISTURB, new byte[] { 1, 0, 22, 0, 8, 0 });
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDisturbValue).getVisibility());
		assertEquals("22:00--08:00", ((TextView) activity.findViewById(R.id.tvNoDisturbValue)).getText().toString());
	}

	@Test
	public void noDisturbTimeDialogSavesTheTimeAndTurnsTheSwitchOn() throws Exception {
		click(R.id.rlNoDisturb);
		// The time dialog is a fragment found by the tag "alarm_fragment".
		NoDisturbInfoFragment dialog = (NoDisturbInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("alarm_fragment");
		// start step, then end step, each confirmed with the defaults (22:00 and 08:00)
		dialog.getDialog().findViewById(R.id.tvSetNoDisturbSure).performClick();
		dialog.getDialog().findViewById(R.id.tvSetNoDisturbSure).performClick();
		idle();
		// The chosen window is stored as the same "22:00--08:00" text that the label shows.
		assertEquals("22:00--08:00", SPWristbandConfigInfo.getNoDisturbTime(context));
		// The band must receive the same payload the switch sends, so confirming the dialog also
		// turns the setting on.
		awaitSetting(ApplicationLayer.KEY_NO_DISTURB, new byte[] { 1, 0, 22, 0, 8, 0 });
	}

	/**
	 * Opens the rename dialog and puts the text into the view set on the AlertDialog, which is the
	 * EditText. It then presses the positive button and idles.
	 */
	private void rename(String name) {
		click(R.id.rlRenameBand);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText et = (EditText) shadowOf(dialog).getView();
		et.setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void renameSendsANewNameAndRefusesEmptyAndLongNames() throws Exception {
		// A name of only spaces counts as empty. "A name over twenty bytes" is 24 characters and
		// is refused as too long. Each refusal shows its toast.
		rename("   ");
		assertEquals(context.getString(R.string.name_should_not_null), ShadowToast.getTextOfLatestToast());
		rename("A name over twenty bytes");
		assertEquals(context.getString(R.string.name_too_long), ShadowToast.getTextOfLatestToast());
		// After both refusals the band has gone idle and holds no device-name setting.
		band.waitIdle();
		assertNull(band.setting(ApplicationLayer.KEY_DEVICE_NAME));

		// A valid name changes the band's name and is also stored under the band's address as the
		// key.
		rename("Morning Band");
		band.waitIdle();
		assertEquals("Morning Band", band.getName());
		assertEquals("Morning Band", SPWristbandConfigInfo.getInfoKeyValue(context, band.getAddress()));
	}

	@Test
	public void rowsOpenTheirScreens() {
		// Each row must start exactly its own activity; nextStarted pops the next intent started
		// by the host activity.
		click(R.id.rlSmartAlarm);
		assertEquals(WristbandSettingAlarmActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(R.id.rlUpdateBle);
		assertEquals(WristbandOtaActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(R.id.rlMessagePush);
		assertEquals(WristbandSettingMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(R.id.rlBackgroundHrp);
		assertEquals(WristbandHrpBackgroundActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void debugRowOpensTheRawDataViewerAndALongPressTheLogSettings() {
		// The debug row must be visible. A plain click opens the raw-data viewer and a long click
		// opens the debug log settings.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSettingsDebugRawData).getVisibility());
		click(R.id.rlSettingsDebugRawData);
		assertEquals(WristbandDebugRawDataActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.rlSettingsDebugRawData).performLongClick();
		assertEquals(WristbandDebugSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aDestroyedViewLeavesNoCallbackOrReceiver() {
		// The fragment is looked up under android.R.id.content, the container BandTestSupport.host
		// placed it in.
		WristbandHomeDeviceFragment fragment = (WristbandHomeDeviceFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// The switch view is kept before the removal so the check can still read it afterwards.
		View longSit = activity.findViewById(R.id.cbLongSitSwitch);
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		// The ResetUI broadcast is sent synchronously after removal, with ISRESTART set to 1. The
		// long-sit view must still be enabled, so no receiver of the removed fragment acted on it,
		// and WristbandManager must no longer hold the fragment's callback.
		LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
				new Intent("android.intent.action.ResetUI").putExtra("ISRESTART", 1));
		assertTrue(longSit.isEnabled());
		assertFalse(WristbandManager.getInstance().isCallbackRegisted(fragment.mWristbandManagerCallback));
	}
}

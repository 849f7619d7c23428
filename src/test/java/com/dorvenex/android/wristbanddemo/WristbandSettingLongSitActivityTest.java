/*
 * Exercises the long-sit reminder screen. A start hour and an end hour are chosen through
 * number-picker dialogs. Save refuses a window that ends before it starts, and a valid window is
 * sent to the band and kept in preferences. A second test checks that destroying the screen
 * unregisters its callback from the manager singleton.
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
import android.widget.NumberPicker;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandSettingLongSitActivityTest {

	/** Taps a row and picks a value in its ValuePickerFragment. */
	private static void pick(WristbandSettingLongSitActivity activity, int rowId, int value) {
		activity.findViewById(rowId).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) shadowOf(dialog).getView()).setValue(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void saveSendsTheWindowAndRefusesAnUnreasonableOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final StandInBand band = BandTestSupport.loggedInBand();
		WristbandSettingLongSitActivity activity = Robolectric.buildActivity(WristbandSettingLongSitActivity.class).setup().get();
		// The cycle is read up front because the frame sent on save carries it unchanged as its
		// last byte.
		int cycle = SPWristbandConfigInfo.getLongSitCycleTime(context);

		// 9:00 to 8:00 is no window
		pick(activity, R.id.rlStartTime, 9);
		pick(activity, R.id.rlEndTime, 8);
		activity.findViewById(R.id.tvLongSitSave).performClick();
		idle();
		assertEquals(context.getString(R.string.long_sit_set_time_not_reasonable), ShadowToast.getTextOfLatestToast());
		// Waiting for the band to go idle before assertNull makes a null mean nothing was written,
		// rather than a write that has not landed yet.
		band.waitIdle();
		assertNull(band.setting(ApplicationLayer.KEY_LONG_SIT));

		// Only the end changes here; the start stays at 9 from the first pick.
		pick(activity, R.id.rlEndTime, 18);
		activity.findViewById(R.id.tvLongSitSave).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return band.setting(ApplicationLayer.KEY_LONG_SIT) != null;
			}
		});
		// The frame is a leading 1, then start 9, end 18 and the stored cycle cast to a byte.
		assertArrayEquals(new byte[] { 1, 9, 18, (byte) cycle }, band.setting(ApplicationLayer.KEY_LONG_SIT));
		assertTrue(SPWristbandConfigInfo.getControlSwitchLongSit(context));
		assertEquals(18, SPWristbandConfigInfo.getLongSitEndTime(context));
	}

	@Test
	public void aClosedScreenLeavesNoCallbackWithTheManager() {
		// setup followed by destroy runs the whole lifecycle, so the screen's callback field must
		// no longer be registered with the manager.
		WristbandSettingLongSitActivity activity = Robolectric.buildActivity(WristbandSettingLongSitActivity.class).setup().destroy().get();
		assertFalse(WristbandManager.getInstance().isCallbackRegisted(activity.mWristbandManagerCallback));
	}
}

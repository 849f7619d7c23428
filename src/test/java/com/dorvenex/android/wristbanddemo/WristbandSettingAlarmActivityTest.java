package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandSettingAlarmActivityTest {

	@Test
	public void addedAlarmReachesTheBandIsReadBackAndCanBeRemoved() throws Exception {
		final StandInBand band = BandTestSupport.loggedInBand();
		WristbandSettingAlarmActivity activity = Robolectric.buildActivity(WristbandSettingAlarmActivity.class).setup().get();
		activity.findViewById(R.id.tvAlarmAdd).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The band stores the setting off the main thread, so this polls until it exists. waitIdle
		// then lets any later writes settle before the bytes are compared.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return band.setting(ApplicationLayer.KEY_ALARMS) != null;
			}
		});
		band.waitIdle();
		// The picked hour 6 and minute 45 are the second and third bytes, after a leading 0 and
		// before 0x7F.
		assertArrayEquals(new byte[] { 0, 6, 45, 0x7F }, band.setting(ApplicationLayer.KEY_ALARMS));

		// a new screen reads the alarm and its label back from the band
		activity.finish();
		// A second, newly built screen has to load its list from the band, so the row can only
		// come from what the band holds.
		final ListView list = (ListView) Robolectric.buildActivity(WristbandSettingAlarmActivity.class).setup().get()
				.findViewById(R.id.lvAlarmList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row is awaited by its "Alarm 0" label, and its time is then checked as
				// "06:45", zero-padded.
				return list.getCount() == 1 && list.getAdapter().getItem(0).toString().contains("Alarm 0");
			}
		});
		assertTrue(list.getAdapter().getItem(0).toString().contains("06:45"));

		// long press on the row removes it
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Runs the main-looper work posted by the long press before polling the band.
		idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return band.setting(ApplicationLayer.KEY_ALARMS).length == 0;
			}
		});
	}
}

package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandSettingPersonalActivityTest {

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(WristbandSettingPersonalActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void saveKeepsTheProfileAndSendsItToTheBandRefusingUnreasonableValues() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final StandInBand band = BandTestSupport.loggedInBand();
		// The band already holds a profile from log-in. Keeping this array lets the wait below use
		// a reference compare, so any newly stored array counts as a change even if its bytes are
		// equal.
		final byte[] loginProfile = band.setting(ApplicationLayer.KEY_USER_PROFILE);
		WristbandSettingPersonalActivity activity = Robolectric.buildActivity(WristbandSettingPersonalActivity.class).setup().get();

		type(activity, R.id.etPersonalName, "Lin");
		activity.findViewById(R.id.rbPersonalFemale).performClick();
		// Age 0 fails the check while weight and stride still hold what the screen loaded, so this
		// save must be refused.
		type(activity, R.id.etPersonalAge, "0");
		activity.findViewById(R.id.tvPersonalSave).performClick();
		idle();
		assertEquals(context.getString(R.string.personal_value_not_reasonable), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		type(activity, R.id.etPersonalAge, "31");
		type(activity, R.id.etPersonalWeight, "52");
		type(activity, R.id.etPersonalStride, "64");
		activity.findViewById(R.id.tvPersonalSave).performClick();
		// Checked straight after the click with no idle, so a valid save must finish the screen
		// synchronously.
		assertTrue(activity.isFinishing());
		assertEquals("Lin", SPWristbandConfigInfo.getName(context));
		// Tapping the female button stores false here.
		assertFalse(SPWristbandConfigInfo.getGendar(context));
		assertEquals(31, SPWristbandConfigInfo.getAge(context));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return band.setting(ApplicationLayer.KEY_USER_PROFILE) != loginProfile;
			}
		});
		// A leading 0, then age 31, weight 52 and stride 64, as typed.
		assertArrayEquals(new byte[] { 0, 31, 52, 64 }, band.setting(ApplicationLayer.KEY_USER_PROFILE));
	}
}

/*
 * Writes settings through SPWristbandConfigInfo, reads them back and checks that deleteAll
 * restores the defaults: true for first-start flags, 0 for HRP and null for strings. The second
 * test shows that getNotifyFlag follows the individual push switches rather than being stored by
 * its own setter.
 */
package com.dorvenex.android.wristbanddemo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPWristbandConfigInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsRoundTripAndDeleteAllRestoresDefaults() {
		// Defaults before anything is written: the first-start flag is true and the map engine is
		// MAP_ENGINE_VALUE_BAIDU.
		assertTrue(SPWristbandConfigInfo.getFirstAppStartFlag(context));
		assertEquals(SPWristbandConfigInfo.MAP_ENGINE_VALUE_BAIDU, SPWristbandConfigInfo.getMapEngineValue(context));

		SPWristbandConfigInfo.setFirstAppStartFlag(context, false);
		SPWristbandConfigInfo.setHRP(context, 1);
		SPWristbandConfigInfo.setNoDisturbTime(context, "22:00--08:00");
		SPWristbandConfigInfo.setMapEngineValue(context, SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE);
		// the pairs spelled two ways share one key
		SPWristbandConfigInfo.setFirstOtaStartFlag(context, false);
		SPWristbandConfigInfo.setWristbandTimeFormat(context, 1);
		SPWristbandConfigInfo.setEventRemind(context, 1);

		assertFalse(SPWristbandConfigInfo.getFirstAppStartFlag(context));
		assertEquals(1, SPWristbandConfigInfo.getHRP(context));
		assertEquals("22:00--08:00", SPWristbandConfigInfo.getNoDisturbTime(context));
		assertEquals(SPWristbandConfigInfo.MAP_ENGINE_VALUE_GOOGLE, SPWristbandConfigInfo.getMapEngineValue(context));
		// Each value is read back through the other spelling of its name: Ota/OTA,
		// Wristband/WristBand and EventRemind/EventReminder.
		assertFalse(SPWristbandConfigInfo.getFirstOTAStartFlag(context));
		assertEquals(1, SPWristbandConfigInfo.getWristBandTimeFormat(context));
		assertEquals(1, SPWristbandConfigInfo.getEventReminder(context));

		SPWristbandConfigInfo.deleteAll(context);
		assertTrue(SPWristbandConfigInfo.getFirstAppStartFlag(context));
		assertTrue(SPWristbandConfigInfo.getFirstOTAStartFlag(context));
		assertEquals(0, SPWristbandConfigInfo.getHRP(context));
		// String settings come back null after deleteAll.
		assertNull(SPWristbandConfigInfo.getNoDisturbTime(context));
		assertNull(SPWristbandConfigInfo.getUserId(context));
	}

	@Test
	public void notifyFlagIsOnWhileAnyPushIsOn() {
		// With no push switch set the combined flag is false; turning a single switch on and then
		// off flips it both ways.
		assertFalse(SPWristbandConfigInfo.getNotifyFlag(context));
		SPWristbandConfigInfo.setNotifyTwitterFlag(context, true);
		assertTrue(SPWristbandConfigInfo.getNotifyFlag(context));
		SPWristbandConfigInfo.setNotifyTwitterFlag(context, false);
		assertFalse(SPWristbandConfigInfo.getNotifyFlag(context));
	}
}

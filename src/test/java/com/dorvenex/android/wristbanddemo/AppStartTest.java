package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseParamPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void manifestApplicationIsTheAppsOwn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof WristbandDemoApplication);
	}

	@Test
	public void exerciseParamPacketReadsCodeUnsignedAndRefusesShortInput() {
		ApplicationLayerExerciseParamPacket packet = new ApplicationLayerExerciseParamPacket();
		assertTrue(packet.parseData(new byte[]{(byte) 0xC8, 2, 1}));
		assertEquals(200, packet.getExerciseCode());
		assertEquals(2, packet.getExerciseType());
		assertFalse(packet.parseData(new byte[]{5, 1}));
		assertEquals(200, packet.getExerciseCode());
	}
}

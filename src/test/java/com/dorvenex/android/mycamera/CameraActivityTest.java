package com.dorvenex.android.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private static int photos(File dir) {
		String[] names = dir.list();
		// A directory that does not exist or cannot be listed gives null, which counts as no
		// photos.
		return names == null ? 0 : names.length;
	}

	@Test
	public void bandShutterAndTapEachSaveAPhoto() throws Exception {
		SPWristbandConfigInfo.setFirstAppStartFlag(RuntimeEnvironment.getApplication(), false);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		StandInBand band = StandInBand.install();
		WristbandManager manager = WristbandManager.getInstance();
		assertTrue(manager.connect(band.getAddress()) && manager.startBondProcess(null) && manager.startLoginProcess(null));
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		band.shutter();
		long end = System.currentTimeMillis() + 10000;
		// The shutter photo is not saved within the shutter call, so the main looper is run in 20
		// ms steps until a file appears or 10 seconds pass.
		while (photos(dir) == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, photos(dir));

		Thread.sleep(2); // photo names carry the millisecond
		activity.findViewById(com.dorvenex.android.wristbanddemo.R.id.ivCameraTake).performClick();
		// No looper run follows this click, so the take button's photo must be written during
		// performClick itself.
		assertEquals(2, photos(dir));
	}
}

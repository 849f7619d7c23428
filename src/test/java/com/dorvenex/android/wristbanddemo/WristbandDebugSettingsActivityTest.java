package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.dorvenex.android.wristbanddemo.constant.ConstantParam;
import com.dorvenex.android.wristbanddemo.utility.DebugLogDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandDebugSettingsActivityTest {

	private static File sleepLog() {
		File[] files = new File(ConstantParam.LOG_SAVE_CACHE).listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().startsWith("SLEEP_DATA_") && f.getName().endsWith("_debug.log")) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void sleepLogRowDownloadsTheBandsLogToAFile() throws Exception {
		BandTestSupport.loggedInBand();
		WristbandDebugSettingsActivity activity = Robolectric.buildActivity(WristbandDebugSettingsActivity.class).setup().get();
		activity.findViewById(R.id.rlSleepLog).performClick();
		DebugLogDialog dialog = (DebugLogDialog) ShadowDialog.getLatestDialog();
		dialog.onWindowFocusChanged(true); // the host gives the shown dialog focus
		dialog.findViewById(R.id.rlSure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File log = sleepLog();
				return log != null && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("line 7");
			}
		});
		String text = new String(Files.readAllBytes(sleepLog().toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("log type 0x11 line 0"));
		idle();
	}
}

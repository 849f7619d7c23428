package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertNull;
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

	/**
	 * The sleep log is the file whose name begins with SLEEP_DATA_.
	 */
	private static File sleepLog() {
		return log("SLEEP_DATA_");
	}

	/**
	 * Returns the first matching file in the cache folder. It returns null when nothing matches,
	 * and also when the folder cannot be listed, because listFiles gives null then and an empty
	 * array is used instead.
	 */
	private static File log(String prefix) {
		File[] files = new File(ConstantParam.LOG_SAVE_CACHE).listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().startsWith(prefix) && f.getName().endsWith("_debug.log")) {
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
		// Focus is handed to the dialog by hand, because under Robolectric no window manager gives
		// the shown dialog focus.
		dialog.onWindowFocusChanged(true); // the host gives the shown dialog focus
		dialog.findViewById(R.id.rlSure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File log = sleepLog();
				return log != null && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("line 7");
			}
		});
		String text = new String(Files.readAllBytes(sleepLog().toPath()), StandardCharsets.UTF_8);
		// The text must begin with the first log line, so nothing is written ahead of it.
		assertTrue(text.startsWith("log type 0x11 line 0"));
		// Drains pending main-thread work before the test ends.
		idle();
	}

	@Test
	public void aCancelledLogDialogWritesNoLaterLog() throws Exception {
		BandTestSupport.loggedInBand();
		// Both tests build the activity after loggedInBand(), so the rows find a logged-in band.
		WristbandDebugSettingsActivity activity = Robolectric.buildActivity(WristbandDebugSettingsActivity.class).setup().get();
		activity.findViewById(R.id.rlSleepLog).performClick();
		DebugLogDialog sleep = (DebugLogDialog) ShadowDialog.getLatestDialog();
		sleep.onWindowFocusChanged(true);
		sleep.findViewById(R.id.rlCancel).performClick();
		idle();

		// A sport download is run to completion after the cancel, so the final check comes after
		// that later work. It must still find no sleep file.
		activity.findViewById(R.id.rlSportLog).performClick();
		DebugLogDialog sport = (DebugLogDialog) ShadowDialog.getLatestDialog();
		sport.onWindowFocusChanged(true);
		sport.findViewById(R.id.rlSure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File log = log("SPORT_DATA_");
				return log != null && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("line 7");
			}
		});
		assertNull(sleepLog());
	}
}

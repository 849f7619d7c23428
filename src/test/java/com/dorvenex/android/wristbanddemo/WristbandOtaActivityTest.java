/*
 * Tests the firmware flow of WristbandOtaActivity against a LocalFtpServer started for each test.
 * The server holds a 3000-byte file at its root and a folder "old" with a small file. Tests open
 * OtaFtpDialog, browse it with tap, pick the root file and send it to a logged-in band. They also
 * force FTP reply codes to check that a broken listing or download ends with the error toast. The
 * dialog is given window focus by hand after opening, and the listing arrives later, so each check
 * polls with waitFor.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.constant.ConstantParam;
import com.dorvenex.android.wristbanddemo.standin.LocalFtpServer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.OtaFtpDialog;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandOtaActivityTest {
	private final byte[] firmware = new byte[3000];
	private LocalFtpServer ftp;

	@Before
	public void setUp() {
		for (int i = 0; i < firmware.length; i++) {
			// Fills the bytes with a varying pattern, so a shifted or cut copy fails the array
			// compare. For example, i = 1 gives 38, and i = 9 gives 286, which the cast stores as
			// 30.
			firmware[i] = (byte) (i * 31 + 7);
		}
		// The root lists two entries, band_v38.bin and old, which is the count the focus test
		// waits for.
		ftp = new LocalFtpServer().addFile("band_v38.bin", firmware).addDirectory("old")
				.addFile("old/band_v37.bin", new byte[] { 1, 2, 3 }).start();
	}

	@After
	public void tearDown() {
		ftp.stop();
	}

	/** Waits for the listing and taps the row with this name (the back row is "..") . */
	private static void tap(final ListView list, final String name) throws Exception {
		// A one-slot array, so the anonymous Callable can write back the row it found.
		final int[] position = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					// Any row that is not an FTPFile is treated as the back row, "..".
					String n = item instanceof FTPFile ? ((FTPFile) item).getName() : "..";
					if (n.equals(name)) {
						position[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// Clicks the row found by the wait, passing no view, then idles so the dialog handles it.
		list.performItemClick(null, position[0], 0);
		idle();
	}

	@Test
	public void firmwareFromTheFtpServerIsSentToTheBand() throws Exception {
		final StandInBand band = BandTestSupport.loggedInBand();
		final WristbandOtaActivity activity = Robolectric.buildActivity(WristbandOtaActivity.class).setup().get();
		activity.findViewById(R.id.rlOtaSelectFile).performClick();
		OtaFtpDialog dialog = (OtaFtpDialog) ShadowDialog.getLatestDialog();
		dialog.onWindowFocusChanged(true); // the host gives the shown dialog focus
		ListView list = (ListView) dialog.findViewById(R.id.lvFtpFileList);

		// into "old" and back: the paths stay single-slashed
		tap(list, "old");
		tap(list, "..");
		tap(list, "band_v38.bin");
		final TextView name = (TextView) activity.findViewById(R.id.tvOtaFileName);
		// The start button is enabled only once the chosen file is ready, so its state marks the
		// end of the download.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.btnOtaStart).isEnabled();
			}
		});
		assertEquals("band_v38.bin", name.getText().toString());

		activity.findViewById(R.id.btnOtaStart).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.ota_success).equals(
						((TextView) activity.findViewById(R.id.tvOtaStatus)).getText().toString());
			}
		});
		// The band must hold exactly the bytes served, in order.
		assertArrayEquals(firmware, band.firmware());
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pbOtaProgress)).getProgress());
	}

	private static OtaFtpDialog openDialog(WristbandOtaActivity activity) {
		activity.findViewById(R.id.rlOtaSelectFile).performClick();
		OtaFtpDialog dialog = (OtaFtpDialog) ShadowDialog.getLatestDialog();
		dialog.onWindowFocusChanged(true);
		return dialog;
	}

	@Test
	public void aFocusChangeDoesNotListTheFolderAgain() throws Exception {
		WristbandOtaActivity activity = Robolectric.buildActivity(WristbandOtaActivity.class).setup().get();
		OtaFtpDialog dialog = openDialog(activity);
		final ListView list = (ListView) dialog.findViewById(R.id.lvFtpFileList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 2;
			}
		});
		ftp.stop(); // a new listing would now come back empty
		dialog.onWindowFocusChanged(false); // e.g. the notification shade opens and closes
		dialog.onWindowFocusChanged(true);
		// Gives any new listing time to arrive; the list must still hold the two first entries.
		Thread.sleep(500);
		idle();
		assertEquals(2, list.getCount());
	}

	@Test
	public void aListingTheServerBreaksOffEndsWithAnError() throws Exception {
		final WristbandOtaActivity activity = Robolectric.buildActivity(WristbandOtaActivity.class).setup().get();
		ftp.reply("LIST", 421); // the server closes the connection
		final TextView title = (TextView) openDialog(activity).findViewById(R.id.tvOtaFtpTitle);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The title returns to the file-list title once the broken listing ends.
				return activity.getString(R.string.dfu_ftp_ota_file_list).equals(title.getText().toString());
			}
		});
		assertEquals(activity.getString(R.string.ftp_status_download_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedOrBrokenDownloadClosesTheDialogWithAnError() throws Exception {
		WristbandOtaActivity activity = Robolectric.buildActivity(WristbandOtaActivity.class).setup().get();
		for (int code : new int[] { 550, 421 }) { // refused; the server closes the connection
			// Each pass sets the reply to the download command before opening a fresh dialog and
			// picking the file.
			ftp.reply("RETR", code);
			final OtaFtpDialog dialog = openDialog(activity);
			tap((ListView) dialog.findViewById(R.id.lvFtpFileList), "band_v38.bin");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !dialog.isShowing();
				}
			});
			assertEquals(activity.getString(R.string.ftp_status_download_error), ShadowToast.getTextOfLatestToast());
		}
		// Neither download finished, so the start button stays disabled.
		assertFalse(activity.findViewById(R.id.btnOtaStart).isEnabled());
	}
}

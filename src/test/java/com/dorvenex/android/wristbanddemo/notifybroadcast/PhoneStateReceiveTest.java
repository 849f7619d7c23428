/*
 * Sends phone-state broadcasts for ringing, off-hook and idle, and checks the last notify payload
 * the logged-in band received under CMD_CONTROL and KEY_NOTIFY. Each payload is one type byte from
 * ConstantUtils followed by UTF-8 text; push builds the expected payload and awaitPush polls the
 * band for it. With the call switch off nothing reaches the band. With it on, a ringing call sends
 * the number, or the contact's name once READ_CONTACTS is granted and Contacts is registered, and
 * the call then ends as answered or rejected.
 */
package com.dorvenex.android.wristbanddemo.notifybroadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiveTest {
	/**
	 * The incoming number carried by every broadcast; Contacts.query returns a name only for this
	 * value.
	 */
	private static final String NUMBER = "+8613800000009";
	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone-state broadcast as the system sends it (to the receiver in the manifest). */
	private void phone(String state) {
		// Sent through the application context so the receiver declared in the manifest handles
		// it, with the state and the number as extras.
		app.sendBroadcast(new Intent(ConstantUtils.ACTION_BROADCAST_CALL).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
		// Robolectric delivers the broadcast on the main looper, so idling it runs the receiver
		// before phone returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] push(int type, String text) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		// One leading type byte, then the text bytes; an empty text gives a one-byte payload, as
		// expected for answered and rejected.
		byte[] p = new byte[1 + t.length];
		p[0] = (byte) type;
		System.arraycopy(t, 0, p, 1, t.length);
		return p;
	}

	private static void awaitPush(StandInBand band, byte[] expected) throws InterruptedException {
		// Polls at most 100 times at 20 ms, about two seconds; on a timeout the assertion below
		// fails and shows both arrays.
		for (int i = 0; i < 100 && !Arrays.equals(expected, band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY)); i++) {
			Thread.sleep(20);
		}
		assertArrayEquals(expected, band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY));
	}

	/** A contacts provider that knows one name. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its columns, so the single value in the
			// added row fills the first requested column.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The URI's last segment is compared to NUMBER; any other value yields a cursor with
			// no rows.
			if (uri.getLastPathSegment().equals(NUMBER)) {
				cursor.addRow(new Object[] { "Ann" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aRingingCallReachesTheBandWithItsCallerThenAnsweredOnlyWhileTheSwitchIsOn() throws Exception {
		StandInBand band = StandInBand.install();
		WristbandManager manager = WristbandManager.getInstance();
		assertTrue(manager.connect(band.getAddress()) && manager.startBondProcess(null) && manager.startLoginProcess(null));

		SPWristbandConfigInfo.setNotifyCallFlag(app, false);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		// With the switch off there is no payload to wait for, so the test sleeps for a fixed time
		// and waits for the band to go idle before asserting that nothing arrived.
		Thread.sleep(200);
		band.waitIdle();
		assertNull(band.lastReceived(ApplicationLayer.CMD_CONTROL, ApplicationLayer.KEY_NOTIFY));

		SPWristbandConfigInfo.setNotifyCallFlag(app, true);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// Without READ_CONTACTS the caller text is the raw number.
		awaitPush(band, push(ConstantUtils.BROADCAST_CALL_WAIT, NUMBER));
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Going off-hook after ringing is pushed as the answered type with empty text.
		awaitPush(band, push(ConstantUtils.BROADCAST_CALL_ACC, ""));
		phone(TelephonyManager.EXTRA_STATE_IDLE);

		// with READ_CONTACTS the caller is the contact's name; unanswered, the call ends as rejected
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Registering under ContactsContract.AUTHORITY sends the receiver's contact query to the
		// Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		awaitPush(band, push(ConstantUtils.BROADCAST_CALL_WAIT, "Ann"));
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		awaitPush(band, push(ConstantUtils.BROADCAST_CALL_REJ, ""));
	}
}

package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.idle;
import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.provider.Settings;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.notifybroadcast.NotificationReceive;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandSettingMessageActivityTest {

	/**
	 * Scans every received frame. A frame counts when byte 0 is the setting command and byte 1 is
	 * the notify-mode key, and its value is the byte right after the header. Sorting removes any
	 * dependence on arrival order. Duplicates are kept, so a repeated code raises the count.
	 */
	private static List<Integer> notifyModes(StandInBand band) {
		List<Integer> modes = new ArrayList<Integer>();
		for (byte[] f : band.received()) {
			if (f[0] == ApplicationLayer.CMD_SETTING && f[1] == ApplicationLayer.KEY_NOTIFY_MODE) {
				modes.add((int) f[ApplicationLayer.HEADER_LENGTH]);
			}
		}
		Collections.sort(modes);
		return modes;
	}

	@Test
	public void eachKindOnSendsItsCodeToTheBand() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants the contacts and SMS permissions, and lists NotificationReceive in the secure
		// setting of enabled notification listeners, all before the screen opens.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
				Manifest.permission.RECEIVE_SMS);
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationReceive.class).flattenToString());
		final StandInBand band = BandTestSupport.loggedInBand();
		WristbandSettingMessageActivity activity = Robolectric.buildActivity(WristbandSettingMessageActivity.class).setup().get();

		// Ten boxes are clicked once each; the band must get one frame for each box.
		int[] boxes = { R.id.cbCallRemind, R.id.cbQQRemind, R.id.cbWechatRemind, R.id.cbSmsRemind, R.id.cbLineRemind,
				R.id.cbWithContentRemind, R.id.cbFacebookRemind, R.id.cbWhatsAppRemind, R.id.cbTwitterRemind,
				R.id.cbSkypeRemind };
		for (int id : boxes) {
			activity.findViewById(id).performClick();
			// Lets the work posted by each click run before the next box is clicked.
			idle();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly ten frames; fewer means a box sent nothing.
				return notifyModes(band).size() == 10;
			}
		});
		// The sorted codes are the ten odd numbers from 1 to 19. The sort hides which box sent
		// which code.
		assertEquals(Arrays.asList(1, 3, 5, 7, 9, 11, 13, 15, 17, 19), notifyModes(band));
		// Beyond the band frames, the Skype flag and the general notify flag must both be saved.
		assertTrue(SPWristbandConfigInfo.getNotifySkypeFlag(app));
		assertTrue(SPWristbandConfigInfo.getNotifyFlag(app));
	}

	@Test
	public void callPushGrantedAfterTheRationaleIsTickedAndSent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Contacts permission is left ungranted and marked as needing a rationale. The phone
		// content URI returns a cursor with no rows, so any contacts read finds nothing.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public void close() {
			}
		});
		final StandInBand band = BandTestSupport.loggedInBand();
		WristbandSettingMessageActivity activity = Robolectric.buildActivity(WristbandSettingMessageActivity.class).setup().get();
		CheckBox call = (CheckBox) activity.findViewById(R.id.cbCallRemind);
		call.performClick();
		idle();

		// the user grants the request that follows the rationale
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.buildActivity(PermissionActivity.class, request).create().get().onRequestPermissionsResult(1,
				new String[] { Manifest.permission.READ_CONTACTS }, new int[] { PackageManager.PERMISSION_GRANTED });
		// Advances the main looper clock by one second so that delayed posts also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifyModes(band).contains(1);
			}
		});
		// After the grant, the call flag is saved and the box is left checked.
		assertTrue(SPWristbandConfigInfo.getNotifyCallFlag(app));
		assertTrue(call.isChecked());
	}
}

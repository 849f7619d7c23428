/*
 * Drives the log-in flow end to end with cloud log-in enabled. A fresh launch with no signed-in
 * user must end on the log-in screen. A signed-up user who logs in must reach the main shell,
 * where logging out clears the current user and the stored sport rows and returns to log-in. The
 * helpers for typing, clicking, signing up, idling and reading the next started intent come from
 * WristbandAccountTest. setUp runs before every test, so each test starts with the same device
 * features and reset cloud state.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.WristbandAccountTest.click;
import static com.dorvenex.android.wristbanddemo.WristbandAccountTest.nextStarted;
import static com.dorvenex.android.wristbanddemo.WristbandAccountTest.signUp;
import static com.dorvenex.android.wristbanddemo.WristbandAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.BmobUser;

import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.welcome.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The cloud work type, log-in on: run only by the cloud build (`mvn -B -Pcloud test`, .ci/run).
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandCloudWorkTypeTest {

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		BmobCloud.resetForTest();
	}

	/**
	 * Checks that the intent targets the main activity before building it, so a wrong redirect
	 * fails as a class-name mismatch rather than somewhere inside activity setup.
	 */
	private static WristbandMainActivity startMain(Intent intent) {
		assertEquals(WristbandMainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WristbandMainActivity.class, intent).setup().get();
	}

	@Test
	public void withoutACloudUserTheLauncherLeadsToTheLogInScreen() {
		Robolectric.setupActivity(SplashScreen.class);
		// Advances the main looper by four seconds so that delayed work posted by the splash
		// screen runs. That work must start the main activity, whose intent nextStarted then
		// returns.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		startMain(nextStarted());
		// The intent started after the main activity is built must name the log-in screen.
		assertEquals(WristbandLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void logInOpensTheMainShellAndLogOutWipesTheRecordsAndReturnsToLogIn() {
		// The account is registered as 8613800000007 but typed as 13800000007, so log-in must
		// succeed with the shorter form.
		signUp("8613800000007", "secret7");
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		type(login, R.id.etLoginAccount, "13800000007");
		type(login, R.id.etLoginPsw, "secret7");
		click(login, R.id.tvLogin);
		WristbandMainActivity main = startMain(nextStarted());
		// After the main shell opens, no further activity may have been started.
		assertNull(nextStarted());
		// A sport row is saved so that the final emptiness check shows log-out deleted stored
		// data, not that there was never any.
		GlobalGreenDAO.getInstance().saveSportData(new SportData(null, 2026, 1, 1, 32, 1, 500, 15, 20, 350, new Date()));

		main.findViewById(R.id.llSettings).performClick();
		// Idling lets the settings page finish appearing before rlLogOut is looked up and its
		// visibility asserted.
		WristbandAccountTest.idle();
		View logOut = main.findViewById(R.id.rlLogOut);
		assertEquals(View.VISIBLE, logOut.getVisibility());
		// The click opens a confirmation dialog, and its positive button carries out the log-out.
		logOut.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WristbandAccountTest.idle();
		assertEquals(WristbandLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Log-out must clear both the cloud session and the local sport table.
		assertNull(BmobUser.getCurrentUser());
		assertTrue(GlobalGreenDAO.getInstance().loadAllSportData().isEmpty());
	}
}

/*
 * Checks the two log-out helpers of LoginManagerUtils against preferences and the database, and
 * the cloud validity check of BmobControlManager. A normal log-out clears the login, the last sync
 * date and stored records but keeps three first-start flags and the HRP setting. The log-out after
 * a session ended elsewhere keeps both the HRP and the BP values. The last test registers a user,
 * changes the password and checks validity before and after, idling the main looper after each
 * step so that the callbacks run.
 */
package com.dorvenex.android.wristbanddemo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.dorvenex.android.wristbanddemo.bmob.BmobControlManager;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerUtilsTest {

	@Test
	public void logOutWipesTheAccountAndRecordsButKeepsTheFourFlags() {
		Context context = RuntimeEnvironment.getApplication();
		SPWristbandConfigInfo.setFirstSplashStartFlag(context, false);
		SPWristbandConfigInfo.setFirstAppStartFlag(context, false);
		SPWristbandConfigInfo.setFirstOtaStartFlag(context, false);
		SPWristbandConfigInfo.setHRP(context, 1);
		SPWristbandConfigInfo.setUserId(context, "someone");
		SPWristbandConfigInfo.setBmobLastSyncDate(context, "2026-01-01 00:00:00");
		// A stored record that the log-out must remove.
		GlobalGreenDAO.getInstance().saveSportData(new SportData(null, 2026, 1, 1, 32, 1, 500, 15, 20, 350, new Date()));
		assertTrue(LoginManagerUtils.isLogin(context));

		LoginManagerUtils.doLoginOffPregress(context);

		assertFalse(LoginManagerUtils.isLogin(context));
		assertNull(SPWristbandConfigInfo.getBmobLastSyncDate(context));
		assertEquals(0, GlobalGreenDAO.getInstance().loadAllSportData().size());
		assertFalse(SPWristbandConfigInfo.getFirstSplashStartFlag(context));
		assertFalse(SPWristbandConfigInfo.getFirstAppStartFlag(context));
		assertFalse(SPWristbandConfigInfo.getFirstOTAStartFlag(context));
		// HRP keeps its 1 instead of going back to the 0 that deleteAll restores.
		assertEquals(1, SPWristbandConfigInfo.getHRP(context));
	}

	@Test
	public void theLogOutOfALogInEndedElsewhereKeepsBothMeasuringFlags() {
		Context context = RuntimeEnvironment.getApplication();
		// Two different values, 1 and 0, so a reset of either one to a shared default would show
		// up in the asserts.
		SPWristbandConfigInfo.setHRP(context, 1);
		SPWristbandConfigInfo.setBP(context, 0);

		LoginManagerUtils.doLoginOffPregressDifferent(context);

		assertEquals(1, SPWristbandConfigInfo.getHRP(context));
		assertEquals(0, SPWristbandConfigInfo.getBP(context));
	}

	@Test
	public void aLogInEndedElsewhereIsFoundByTheValidityCheck() {
		// Clears cloud state left by earlier tests before registering the number.
		BmobCloud.resetForTest();
		BmobControlManager manager = BmobControlManager.getInstance();
		manager.register("8613800000005", "secret8", new Subscriber<MyUser>() {
			public void onCompleted() {}
			public void onError(Throwable e) {}
			public void onNext(MyUser u) {}
		});
		idle();
		// One slot for each validity check, filled by the listeners when the main looper runs
		// them.
		final BmobException[] result = new BmobException[2];
		// The first check is queued while the session from register is still current, so it is
		// expected to report no error.
		manager.checkUserValidByUpdate(new UpdateListener() {
			@Override
			public void done(BmobException e) {
				result[0] = e;
			}
		});
		// the password is changed on another phone, which ends this phone's session
		manager.updatePswByCloudMethod("8613800000005", "secret9", new BmobControlManager.UpdatePswListener() {
			@Override
			public void onUpdatePswDone(BmobException e) {
				assertNull(e);
			}
		});
		// Runs the first check and the password change before the second check is queued.
		idle();
		manager.checkUserValidByUpdate(new UpdateListener() {
			@Override
			public void done(BmobException e) {
				result[1] = e;
			}
		});
		idle();
		// Only the check made after the password change reports an exception.
		assertNull(result[0]);
		assertNotNull(result[1]);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

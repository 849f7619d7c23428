package com.dorvenex.android.wristbanddemo.bmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.WristbandLoginActivity;
import com.dorvenex.android.wristbanddemo.bmob.bean.MyUser;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.LoginManagerUtils;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Cloud sync as the app joins it: the band's records go up when their sync ends, and come back
 * down after the next log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BmobDataSyncManagerTest {

	@Test
	public void bandRecordsGoUpAndComeBackAfterTheNextLogIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
		// Clears the cloud so that accounts and rows from other tests cannot leak in.
		BmobCloud.resetForTest();
		register("8613800000004");
		// Logs out after registering so that the log-in screen performs a full log-in.
		BmobUser.logOut();
		logIn();

		StandInBand band = StandInBand.install();
		WristbandManager manager = WristbandManager.getInstance();
		assertTrue(manager.connect(band.getAddress()));
		assertTrue(manager.startBondProcess(null));
		assertTrue(manager.startLoginProcess(null));
		// Polls up to 600 times at 50 ms, about 30 s, for the last-sync date, which appears once
		// the upload has run.
		for (int i = 0; i < 600 && SPWristbandConfigInfo.getBmobLastSyncDate(context) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("records not uploaded", SPWristbandConfigInfo.getBmobLastSyncDate(context));
		List<SportData> sent = dao.loadAllSportData();
		// Counts for the other kinds are taken now so the round trip can be compared after logging
		// back in.
		int sleeps = dao.loadAllSleepData().size(), hrps = dao.loadAllHrpData().size(), bps = dao.loadAllBpData().size();
		assertEquals(36, sent.size());
		manager.close();

		// Logging off empties the local sport rows, so the rows seen after the next log-in can
		// only have come from the cloud.
		LoginManagerUtils.doLoginOffPregress(context);
		BmobUser.logOut();
		assertEquals(0, dao.loadAllSportData().size());
		logIn();

		List<SportData> back = dao.loadAllSportData();
		// The content is compared through stepsOf, and the row count is checked as well.
		assertEquals(stepsOf(sent), stepsOf(back));
		assertEquals(sent.size(), back.size());
		assertEquals(sleeps, dao.loadAllSleepData().size());
		assertEquals(hrps, dao.loadAllHrpData().size());
		assertEquals(bps, dao.loadAllBpData().size());
		// rows from the cloud are not taken for the next upload
		assertEquals(0, dao.loadSportDataByDate(MyDateUtils.stringToDate("1970-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss")).size());
	}

	@Test
	public void aRecordWrittenWhileTheUploadWaitsGoesUpInTheNextRun() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
		BmobCloud.resetForTest();
		register("8613800000006");
		// This row is a minute old, so it exists before the upload starts.
		dao.saveSportData(new SportData(null, 2026, 1, 1, 32, 1, 500, 15, 20, 350, new Date(System.currentTimeMillis() - 60000)));
		final boolean[] done = new boolean[1];
		// done becomes true only if the listener gets a null exception.
		BmobDataSyncManager.syncDatatoServerUserCloudMethodV2(context, new BmobDataSyncManager.SyncListen() {
			@Override
			public void onSyncDone(BmobException e) {
				done[0] = e == null;
			}
		});
		// the band's next record lands while the sport upload waits for its answer
		dao.saveSportData(new SportData(null, 2026, 1, 1, 33, 1, 600, 15, 20, 350, new Date()));
		// Waits past the upload's answer, then idles so the result posted to the main looper
		// completes.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(done[0]);
		// The stamp saved by this run is the lower bound for the next batch; only the record at
		// offset 33, saved mid-upload, may fall after it.
		Date stamp = MyDateUtils.stringToDate(SPWristbandConfigInfo.getBmobLastSyncDate(context), "yyyy-MM-dd HH:mm:ss");
		List<SportData> next = dao.loadSportDataByDate(stamp);
		assertEquals(1, next.size());
		assertEquals(33, next.get(0).getOffset());
	}

	/**
	 * Registration results are ignored; idling lets the registration finish before the caller goes
	 * on.
	 */
	private static void register(String userName) {
		BmobControlManager.getInstance().register(userName, "secret7", new Subscriber<MyUser>() {
			public void onCompleted() {}
			public void onError(Throwable e) {}
			public void onNext(MyUser u) {}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in by typing into the login screen and tapping its button, then idles so the posted
	 * work completes.
	 */
	private static void logIn() {
		WristbandLoginActivity login = Robolectric.setupActivity(WristbandLoginActivity.class);
		((EditText) login.findViewById(R.id.etLoginAccount)).setText("13800000004");
		((EditText) login.findViewById(R.id.etLoginPsw)).setText("secret7");
		login.findViewById(R.id.tvLogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds an order-independent sum that weights steps, offset and day separately. For example,
	 * a row with 500 steps, offset 32 and day 1 adds 50,000,000 + 3,200 + 1 = 50,003,201.
	 */
	private static long stepsOf(List<SportData> rows) {
		long steps = 0;
		for (SportData row : rows) {
			steps += row.getStepCount() * 100000L + row.getOffset() * 100L + row.getDay();
		}
		return steps;
	}
}

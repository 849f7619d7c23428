/*
 * Seeds the database with two sport, one sleep, one heart-rate and two blood-pressure rows, then
 * opens the raw-data viewer. Each of its four pager pages must list exactly the stored rows of its
 * kind. The test then saves another blood-pressure row and checks that a pull-down gesture on that
 * page re-reads the database. The pager adapter hands out the page fragments; list() reaches into
 * a fragment's view for its ListView, and pull() fakes the drag.
 */
package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.RealsilFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WristbandDebugRawDataActivityTest {
	/**
	 * Shared singleton DAO; the activity reads the rows this test saves through the same instance.
	 */
	private final GlobalGreenDAO dao = GlobalGreenDAO.getInstance();

	@Test
	public void fourPagesListEveryStoredRowAndPullReReads() throws Exception {
		Date now = new Date();
		dao.saveSportData(new SportData(null, 2018, 5, 28, 40, 1, 300, 10, 20, 250, now));
		// A row holding -1 values is still stored and must still count on the sport page.
		dao.saveSportData(new SportData(null, 2018, 5, 28, 56, -1, 200, -1, 1000, 1000, now));
		dao.saveSleepData(new SleepData(null, 2018, 5, 28, 30, 2, now));
		dao.saveHrpData(new HrpData(null, 2018, 5, 28, 5, 60, 0L, now));
		dao.saveBpData(new BpData(null, 2018, 5, 28, 60, 70, 130, 0L, now));
		dao.saveBpData(new BpData(null, 2018, 5, 28, 75, 72, 128, 0L, now));

		WristbandDebugRawDataActivity activity = Robolectric.setupActivity(WristbandDebugRawDataActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vpWristDebugRawData);
		RealsilFragmentPagerAdapter adapter = (RealsilFragmentPagerAdapter) pager.getAdapter();
		// Expected row counts in pager order: sport 2, sleep 1, heart rate 1, blood pressure 2,
		// matching the rows saved above.
		int[] rows = {2, 1, 1, 2};
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page);
			// Selecting a page does not build it at once; idling the main looper lets its view
			// exist before getView() is read.
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = list(adapter.getItem(page));
			assertEquals("page " + page, rows[page], list.getCount());
			if (page == 1) {
				// Only the sleep page checks how a row is rendered. Building row 0 must show the
				// stored mode 2 as the text "Start Deep Sleep(0x02)".
				TextView mode = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivSleepDataMode);
				assertEquals("Start Deep Sleep(0x02)", mode.getText().toString());
			}
		}

		// a row stored after the page was drawn shows after a pull
		dao.saveBpData(new BpData(null, 2018, 5, 29, 60, 71, 129, 0L, now));
		// The page was filled before the third row was saved, so it must still show 2 rows until
		// it is refreshed.
		ListView bpList = list(adapter.getItem(3));
		assertEquals(2, bpList.getCount());
		pull(bpList, 600);
		// The refresh is not complete when pull returns, so the loop polls for up to five seconds.
		// Each turn it sleeps 20 ms and drains the main looper. A timeout shows up as a count
		// mismatch in the assert that follows.
		long until = System.currentTimeMillis() + 5000;
		while (bpList.getCount() != 3 && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, bpList.getCount());
	}

	/**
	 * Requires the fragment's view to exist; getView() is only non-null after the page has been
	 * created.
	 */
	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.lvWristDebugRawDataList);
	}

	/**
	 * Sends down, move, move and up events at 0, 50, 100 and 150 ms, dragging straight down at x =
	 * 10. With a distance of 600 the finger goes from y 10 to 310 to 610.
	 */
	private static void pull(ListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}
}

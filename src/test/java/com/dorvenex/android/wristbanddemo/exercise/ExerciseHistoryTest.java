/*
 * Drives the three exercise history fragments in a bare FragmentActivity against rows saved
 * through GlobalGreenDAO. record saves one ten-minute statistic per day, and show attaches a
 * fragment with DATE_YEAR, DATE_MONTH and DATE_DAY arguments. The tests then wait for the list
 * adapters to fill, because rows arrive only after the fragment's load reaches the main thread.
 * Assertions read each row's date text and the empty-state views, and follow a row tap to the
 * ExerciseDetailActivity intent it starts.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import com.dorvenex.android.wristbanddemo.BandTestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.R;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The three exercise history lists (all, one month, one week): newest first, the empty state, and
 * a tapped row opening the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHistoryTest {
    /**
     * Fetched in setUp after the calculation singleton is cleared; every record call saves through
     * it.
     */
    private GlobalGreenDAO dao;
    /**
     * The activity of the latest show call; the click test reads the intent it started from here.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        ExerciseTestSupport.resetSingletons();
        dao = GlobalGreenDAO.getInstance();
    }

    /**
     * Saves a statistic that starts at 09:00 on the given 2026 date and lasts 600 s, and returns
     * the id the DAO assigns, which the click test compares with the detail intent's extra.
     */
    private long record(int type, int month, int day) {
        long start = MyDateUtils.getSpecialTimestampsByDate(2026, month, day, 9, 0, 0);
        return dao.saveStartExerciseStatisticData(new ExerciseStatisticData(null, "tester", day, type, 1,
                start, start + 600, 600, 2500, 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists on return; the all-records
     * test passes zeros for the date.
     */
    private View show(Fragment fragment, int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt("DATE_YEAR", year);
        args.putInt("DATE_MONTH", month);
        args.putInt("DATE_DAY", day);
        fragment.setArguments(args);
        // A new host for each call, so the month test's second show starts from a fresh activity
        // and replaces host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Polls until the adapter holds the expected count, since the rows are filled in after
     * commitNow has returned.
     */
    private static void waitForRows(final ListView list, final int count) {
        BandTestSupport.waitFor(() -> list.getAdapter().getCount() == count);
    }

    private static String dateOfRow(ListView list, int position) {
        // Builds the row straight from the adapter, so the check does not depend on the ListView
        // having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvRecordDate)).getText().toString();
    }

    @Test
    public void allRecordsNewestFirstAndARowOpensItsDetail() {
        record(1, 2, 20);
        record(2, 3, 2);
        long rideId = record(3, 3, 5);
        View root = show(new ExerciseHistoryAllFragment(), 0, 0, 0);
        ListView list = (ListView) root.findViewById(R.id.lvHistroyAllItem);

        waitForRows(list, 3);
        // Saved as Feb 20, Mar 2, Mar 5; Mar 5 at position 0 and Feb 20 at position 2 show the
        // list is ordered by start time, newest first, not by insertion.
        assertEquals("2026-03-05", dateOfRow(list, 0));
        assertEquals("2026-02-20", dateOfRow(list, 2));
        assertEquals(View.GONE, root.findViewById(R.id.rlHistoryAllNull).getVisibility());

        // Position 0 is the newest row, the type-3 record saved last, so the extras must carry
        // type 3 and rideId.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ExerciseDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("ExericseBundleHistoryType", 0));
        assertEquals(rideId, started.getLongExtra("ExericseBundleHistoryId", 0));
    }

    @Test
    public void monthListsOnlyThatMonthAndShowsTheEmptyStateWithout() {
        record(1, 2, 20);
        record(2, 3, 2);
        record(3, 3, 5);
        record(2, 4, 1);
        // Of the four records, Feb 20 and Apr 1 fall outside March 2026, which leaves two.
        View root = show(new ExerciseHistoryMonthFragment(), 2026, 3, 1);
        ListView list = (ListView) root.findViewById(R.id.lvHistoryMonthItem);
        waitForRows(list, 2);
        assertEquals("2026-03-05", dateOfRow(list, 0));
        assertEquals("2026-03-02", dateOfRow(list, 1));
        assertEquals("2026/3", ((TextView) root.findViewById(R.id.tvHistoryMonthHead)).getText().toString());

        // January 2026 has no records, so the month's empty-state layout must turn visible.
        final View empty = show(new ExerciseHistoryMonthFragment(), 2026, 1, 1)
                .findViewById(R.id.rlHistoryMonthNull);
        BandTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadedRowsReachEachListOnlyWithItsNotice() throws Exception {
        record(2, 3, 2);
        Object[][] lists = {{new ExerciseHistoryAllFragment(), R.id.lvHistroyAllItem},
                {new ExerciseHistoryMonthFragment(), R.id.lvHistoryMonthItem},
                {new ExerciseHistoryWeekFragment(), R.id.lvHistoryWeekItem}};
        for (Object[] shown : lists) {
            // Each fragment gets 2026-03-02, a date whose month and week both hold the single
            // record.
            ListView list = (ListView) show((Fragment) shown[0], 2026, 3, 2).findViewById((Integer) shown[1]);
            // the loader is done while its message waits for the main thread
            Thread.sleep(300);
            // A ListView caches its item count and updates it only when the adapter notifies it,
            // so the two counts agree only if the loaded rows came with the change notice.
            assertEquals(list.getCount(), list.getAdapter().getCount());
            waitForRows(list, 1);
        }
    }

    @Test
    public void weekAcrossTwoMonthsListsSundayToSaturdayNewestFirst() {
        record(2, 3, 28);   // Saturday of the week before
        record(2, 3, 30);
        record(3, 4, 2);
        record(2, 4, 5);    // Sunday of the week after
        // Tuesday 31 March selects the week from Sunday 29 March to Saturday 4 April, so only Mar
        // 30 and Apr 2 remain.
        View root = show(new ExerciseHistoryWeekFragment(), 2026, 3, 31);
        ListView list = (ListView) root.findViewById(R.id.lvHistoryWeekItem);
        waitForRows(list, 2);
        assertEquals("2026-04-02", dateOfRow(list, 0));
        assertEquals("2026-03-30", dateOfRow(list, 1));
        // The week head shows only the year, here the same for both months.
        assertEquals("2026", ((TextView) root.findViewById(R.id.tvHistoryWeekHead)).getText().toString());
    }
}

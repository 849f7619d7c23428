/*
 * Saves heart-rate readings through GlobalGreenDAO, builds an HrpLineUiManager for one day and
 * compares the values its getHrpList returns with an expected list. The expected lists show the
 * day's readings ordered by minute and filtered, so some saved values never appear. The first test
 * also checks that a row from another day is not loaded.
 */
package com.dorvenex.android.wristbanddemo.hrp;

import static org.junit.Assert.assertEquals;

import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HrpCalculationTest {

    /** Age 25: a reading below 50 and a lone strenuous spike inside normal readings are dropped. */
    @Test
    public void dayIsSortedAndImplausibleReadingsAreDropped() {
        GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
        // Minutes are saved out of order, with 605 before 600, so the expected list also checks
        // the sort: by minute the values run 70, 72, 40, 170, 74, 75.
        int[] minutes = {605, 600, 610, 615, 620, 625};
        int[] values = {72, 70, 40, 170, 74, 75};
        for (int i = 0; i < values.length; i++) {
            dao.saveHrpData(new HrpData(null, 2024, 3, 5, minutes[i], values[i], 0L, new Date()));
        }
        // Same minute but the following day, so it must not show up in this day's list.
        dao.saveHrpData(new HrpData(null, 2024, 3, 6, 600, 120, 0L, new Date()));

        ArrayList<HrpData> day = new HrpLineUiManager(RuntimeEnvironment.getApplication(), null, 2024, 3, 5).getHrpList();
        List<Integer> kept = new ArrayList<>();
        for (HrpData hrpData : day) {
            kept.add(hrpData.getValue());
        }
        // Of 70, 72, 40, 170, 74, 75 only 40 and 170 are gone, and the next day's 120 is absent.
        assertEquals("[70, 72, 74, 75]", kept.toString());
        // Once the list has been built, HrpCalculation's getValidData is expected to hold nothing.
        assertEquals(0, HrpCalculation.getInstance().getValidData().size());
    }

    /** Asleep, 62 is kept as the last value: the pending 70 is dropped when sleep follows, as it is not lower. */
    @Test
    public void aLowNormalReadingInSleepIsTheLastKeptValue() {
        GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
        int[] values = {55, 62, 70, 55};
        for (int i = 0; i < values.length; i++) {
            // Minutes come out as 600, 605, 610 and 615, so saving order already matches minute
            // order here.
            dao.saveHrpData(new HrpData(null, 2024, 3, 7, 600 + 5 * i, values[i], 0L, new Date()));
        }

        List<Integer> kept = new ArrayList<>();
        for (HrpData hrpData : new HrpLineUiManager(RuntimeEnvironment.getApplication(), null, 2024, 3, 7).getHrpList()) {
            kept.add(hrpData.getValue());
        }
        assertEquals("[55, 62]", kept.toString());
    }
}

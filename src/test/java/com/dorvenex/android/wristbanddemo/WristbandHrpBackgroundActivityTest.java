/*
 * One test saves heart-rate records for today, yesterday and last year, then opens
 * WristbandHrpBackgroundActivity and reads its summary and chart. Only today's non-zero values
 * count: 70, 90 and 80 give a highest of 90, a lowest of 70, an average of (70+90+80)/3 = 80 and
 * three chart points.
 */
package com.dorvenex.android.wristbanddemo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WristbandHrpBackgroundActivityTest {

    @Test
    public void showsTodaysBackgroundHeartRateWithoutZeroReadingsNorOtherDays() {
        GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The 0 must be skipped. If it counted, the lowest would read 0 and the average
        // (70+0+90+80)/4 = 60.
        int[] values = {70, 0, 90, 80};
        for (int i = 0; i < values.length; i++) {
            dao.saveHrpData(new HrpData(null, 0, 0, 0, 0, values[i], 0L, new Date()));
        }
        // A record of 150 from yesterday would raise the highest above 90 if other days were
        // counted.
        dao.saveHrpData(new HrpData(null, 0, 0, 0, 0, 150, 0L, yesterday.getTime()));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The record from a year back has today's month and day, so a filter that compares only
        // those fields would pull its 40 below the lowest of 70.
        dao.saveHrpData(new HrpData(null, 0, 0, 0, 0, 40, 0L, lastYear.getTime()));

        WristbandHrpBackgroundActivity activity = Robolectric.setupActivity(WristbandHrpBackgroundActivity.class);
        assertEquals("90 bpm", ((TextView) activity.findViewById(R.id.tvHrpHighestValue)).getText().toString());
        assertEquals("70 bpm", ((TextView) activity.findViewById(R.id.tvHrpMinimumValue)).getText().toString());
        assertEquals("80 bpm", ((TextView) activity.findViewById(R.id.tvHrpAverageValue)).getText().toString());
        // Three points, one per non-zero reading of today.
        assertEquals(3, ((LineChart) activity.findViewById(R.id.hrpLineChart)).getData().getDataSets().get(0).getYVals().size());
    }
}

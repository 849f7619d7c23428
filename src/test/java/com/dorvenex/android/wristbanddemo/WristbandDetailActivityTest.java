/*
 * Seeds today's heart-rate or blood-pressure records and opens the detail screen in the matching
 * mode through the DETAIL_MODE extra. It then checks the header values, the chart data and the
 * table list. setUp captures today's date so the seeded rows fall on the day the screen shows.
 * start builds the activity, and text reads a TextView's text.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WristbandDetailActivityTest {
    /**
     * Shared singleton DAO; the detail screen reads the rows saved through it.
     */
    private GlobalGreenDAO dao;
    private int year, month, day;
    private WristbandDetailActivity activity;

    @Before
    public void setUp() {
        dao = GlobalGreenDAO.getInstance();
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the stored month is one-based, so January is stored
        // as 1.
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void heartRateDayDetailShowsCurrentHighestLowestAverageAndTable() {
        int[] values = {70, 80, 90, 75};
        for (int i = 0; i < values.length; i++) {
            // Four readings five minutes apart from minute 600: 70, 80, 90, 75. The last one (75)
            // must show as current, 90 as highest and 70 as lowest. The average 315 / 4 = 78.75
            // must show as 78.
            dao.saveHrpData(new HrpData(null, year, month, day, 600 + 5 * i, values[i], 0L, new Date()));
        }
        // A 120 reading from a year earlier would raise the highest and average values if the
        // screen let it into today's figures.
        dao.saveHrpData(new HrpData(null, year - 1, month, day, 600, 120, 0L, new Date()));
        // Mode 1025 selects the heart-rate detail.
        start(1025);

        assertEquals("Today", text(R.id.tvDayDetailHeader));
        assertEquals("75 bpm", text(R.id.tvHrpCurrentValue));
        assertEquals("90 bpm", text(R.id.tvHrpHighestValue));
        assertEquals("70 bpm", text(R.id.tvHrpMinimumValue));
        assertEquals("Average 78 bpm", text(R.id.tvDetailAverageHrp));
        // Only today's four readings may appear as points in the first data set.
        assertEquals(4, ((LineChart) activity.findViewById(R.id.lcvLineChart)).getData().getDataSets().get(0).getYVals().size());
        final ListView table = (ListView) activity.findViewById(R.id.lvDetailHrpDataList);
        // The table adapter fills in later than the headers, so this polls until it holds all four
        // rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.getAdapter().getCount() == 4;
            }
        });
        // The first table row is the 75 reading, the one saved last.
        assertEquals(75, ((HrpData) table.getAdapter().getItem(0)).getValue());
    }

    @Test
    public void bloodPressureDayDetailShowsCurrentAndTable() {
        // Two readings at minutes 480 and 720. The current value must be the later one, shown as
        // 130/85.
        dao.saveBpData(new BpData(null, year, month, day, 480, 80, 120, 0L, new Date()));
        dao.saveBpData(new BpData(null, year, month, day, 720, 85, 130, 0L, new Date()));
        start(2049);

        assertEquals("130/85 mmHg", text(R.id.tvDetailcurrentBp));
        // The blood-pressure chart holds two data sets.
        assertEquals(2, ((LineChart) activity.findViewById(R.id.lcvLineChartBp)).getData().getDataSets().size());
        final ListView table = (ListView) activity.findViewById(R.id.lvDetailBpDataList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.getAdapter().getCount() == 2;
            }
        });
        // As in the heart-rate table, the first row is the later reading, with a high value of
        // 130.
        assertEquals(130, ((BpData) table.getAdapter().getItem(0)).getHighValue());
    }

    private void start(int mode) {
        // The mode goes in as the int extra DETAIL_MODE, which the activity reads when it is set
        // up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WristbandDetailActivity.class);
        intent.putExtra("DETAIL_MODE", mode);
        activity = Robolectric.buildActivity(WristbandDetailActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

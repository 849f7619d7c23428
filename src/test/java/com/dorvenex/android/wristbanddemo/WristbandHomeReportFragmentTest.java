/*
 * Hosts WristbandHomeReportFragment in a bare AppCompatActivity over seeded records and checks the
 * day report. The checks cover the sport, sleep, heart-rate and blood-pressure charts, the
 * exercise totals, the no-data labels, and taps on the sleep chart that toast a segment. They also
 * cover the heart-rate tile reacting to the band's reported mode, teardown while queries run, and
 * the detail screen each tile opens. setUp records today's date and sets the HRP, BP and exercise
 * flags to 1 in SPWristbandConfigInfo. Parts of the report fill in after the fragment is attached,
 * so tests poll with waitFor before reading those views.
 */
package com.dorvenex.android.wristbanddemo;

import static com.dorvenex.android.wristbanddemo.BandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvenex.android.wristbanddemo.exercise.ExerciseCalculationUtils;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.utility.DensityUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.view.SleepChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class WristbandHomeReportFragmentTest {
    private Context context;
    private GlobalGreenDAO dao;
    private int year, month, day;
    private AppCompatActivity activity;
    private WristbandHomeReportFragment fragment;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dao = GlobalGreenDAO.getInstance();
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the stored month is one-based.
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        SPWristbandConfigInfo.setHRP(context, 1);
        SPWristbandConfigInfo.setBP(context, 1);
        SPWristbandConfigInfo.setExercise(context, 1);
    }

    @Test
    public void reportDrawsTodaysStepsSleepHeartRateBloodPressureAndExerciseTotals() {
        dao.saveSportData(new SportData(null, year, month, day, 40, 1, 300, 10, 20, 200, new Date()));
        // The sport chart's point at index 41 must read 500, the value from the row saved with 41.
        dao.saveSportData(new SportData(null, year, month, day, 41, 1, 500, 10, 30, 350, new Date()));
        saveLastNight();
        // an unknown mode is filtered out of the chart
        dao.saveSleepData(new SleepData(null, year, month, day, 60, 9, new Date()));
        for (int i = 0; i < 3; i++) {
            dao.saveHrpData(new HrpData(null, year, month, day, 600 + 5 * i, 70 + i, 0L, new Date()));
        }
        dao.saveBpData(new BpData(null, year, month, day, 480, 75, 125, 0L, new Date()));
        // the tile sums every exercise, whatever the band numbered it
        dao.saveStartExerciseStatisticData(new ExerciseStatisticData(null, "u", 101, 1, 0, 0L, 1800L, 1800,
                1000, 1200, 60000, 0, 0, 0, 0, 0, 0, new Date()));
        // The totals add up across both rows: 1000 + 1500 = 2500 shows as 2.50 km, 1800 + 1800 =
        // 3600 goes through showTimeCount, and 60000 + 90000 = 150000 shows as 150.0 kcal.
        dao.saveStartExerciseStatisticData(new ExerciseStatisticData(null, "u", 102, 2, 0, 1800L, 3600L, 1800,
                1500, 1800, 90000, 0, 0, 0, 0, 0, 0, new Date()));

        startReport();
        final TextView noSport = text(R.id.tvNoDataSport);
        final TextView noBp = text(R.id.tvNoDataBp);
        final TextView calories = text(R.id.tvHistoryCaloriesValue);
        final LineChart hrpChart = (LineChart) activity.findViewById(R.id.hrpLineChart);
        // Waits until the sport and blood-pressure no-data labels are hidden, the heart-rate chart
        // has data and the calorie text is set. Those four views are filled in after the fragment
        // is attached.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noSport.getVisibility() == View.GONE && hrpChart.getData() != null
                        && noBp.getVisibility() == View.GONE && calories.getText().length() > 0;
            }
        });

        LineChartView sportChart = (LineChartView) activity.findViewById(R.id.lcvLineChartt);
        assertEquals(500f, sportChart.getLineChartData().getLines().get(0).getValues().get(41).getY(), 0f);
        // All three of today's heart-rate readings appear as points.
        assertEquals(3, hrpChart.getData().getDataSets().get(0).getYVals().size());
        LineChart bpChart = (LineChart) activity.findViewById(R.id.bpLineChart);
        // The single blood-pressure row gives the first point of two data sets: 125 in set 0 and
        // 75 in set 1.
        assertEquals(125f, bpChart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);
        assertEquals(75f, bpChart.getData().getDataSets().get(1).getYVals().get(0).getVal(), 0f);
        assertEquals(View.GONE, text(R.id.tvNoDataHrp).getVisibility());
        assertEquals("2.50 km", text(R.id.tvHistoryDistanceValue).getText().toString());
        // The expected time text comes from the same formatter, so the test does not depend on its
        // format.
        assertEquals(ExerciseCalculationUtils.getInstance(context).showTimeCount(3600),
                text(R.id.tvHistoryTimeValue).getText().toString());
        assertEquals("150.0 kcal", calories.getText().toString());

        // the deep sleep segment starts at midnight (x = 360)
        tapSleepChart(420);
        // Chart x counts minutes from 18:00, so x = 420 is 01:00, inside the deep segment. x = 300
        // is 23:00, inside the light segment that started yesterday at 22:00.
        assertEquals("Deep sleep 00:00–02:00", ShadowToast.getTextOfLatestToast());
        tapSleepChart(300);
        assertEquals("Light sleep 22:00–00:00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDayShowsNoDataWhileLastNightsSleepStaysDrawn() {
        // Only sleep rows are stored, so sport, heart rate and blood pressure all have no data.
        saveLastNight();
        startReport();
        final TextView noSport = text(R.id.tvNoDataSport);
        final TextView noHrp = text(R.id.tvNoDataHrp);
        final TextView noBp = text(R.id.tvNoDataBp);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noSport.getVisibility() == View.VISIBLE && noHrp.getVisibility() == View.VISIBLE
                        && noBp.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("No data", noSport.getText().toString());
        assertEquals("No data", noHrp.getText().toString());
        assertEquals("No data", noBp.getText().toString());
        // Last night's rows count as this day's sleep, so the sleep no-data label stays hidden.
        assertEquals(View.GONE, text(R.id.tvNoDataSleep).getVisibility());
        // the no-steps branch leaves the sleep chart as it is
        tapSleepChart(700);
        assertEquals("Light sleep 02:00–06:30", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bandWithoutHeartRateHidesTheHeartRateTile() {
        startReport();
        View hrpTile = activity.findViewById(R.id.HRP_Data);
        assertEquals(View.VISIBLE, hrpTile.getVisibility());

        // The fragment's band callback is called directly. Mode 5 must hide the tile and store HRP
        // 0, and mode 4 must show it again and store 1.
        fragment.mWristbandManagerCallback.onControlHrpMode((byte) 5);
        // Idling runs any work the callback queued before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hrpTile.getVisibility());
        assertEquals(0, SPWristbandConfigInfo.getHRP(context));

        fragment.mWristbandManagerCallback.onControlHrpMode((byte) 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hrpTile.getVisibility());
        assertEquals(1, SPWristbandConfigInfo.getHRP(context));
    }

    @Test
    public void leavingTheReportBeforeItsQueriesEndThrowsNothingAndReleasesTheBandCallback() throws Exception {
        // Adds and at once removes the fragment. uncaughtDuring collects anything thrown uncaught
        // during the block and within the 1000 it is given.
        List<Throwable> thrown = BandTestSupport.uncaughtDuring(new Callable<Void>() {
            public Void call() {
                activity = Robolectric.setupActivity(AppCompatActivity.class);
                fragment = new WristbandHomeReportFragment();
                activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                return null;
            }
        }, 1000);
        // Comparing the list's text with "[]" makes a failure print every collected throwable.
        assertEquals("[]", thrown.toString());
        // The removed fragment must have released its band callback.
        assertFalse(WristbandManager.getInstance().isCallbackRegisted(fragment.mWristbandManagerCallback));
    }

    @Test
    public void eachTileOpensItsDetail() {
        startReport();
        int[] tiles = {R.id.SP_activity_content, R.id.SL_activity_content, R.id.HRP_activity_content,
                R.id.BP_activity_content, R.id.exercise_activity_content};
        // Each tile must start WristbandDetailActivity with its own DETAIL_MODE and title. The
        // first two tiles (sport, sleep) show the single day chart, and the last three show the
        // pager.
        int[] modes = {257, 513, 1025, 2049, 4097};
        String[] titles = {"Sport", "Sleep", "Heart rate", "Blood pressure", "Exercise"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WristbandDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(modes[i], intent.getIntExtra("DETAIL_MODE", 0));

            WristbandDetailActivity detail = Robolectric.buildActivity(WristbandDetailActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
            boolean paged = i >= 2;
            assertEquals(paged ? View.VISIBLE : View.GONE, detail.findViewById(R.id.vpDetail).getVisibility());
            assertEquals(paged ? View.GONE : View.VISIBLE, detail.findViewById(R.id.llDetailDayChart).getVisibility());
        }
    }

    /** Light from 22:00, deep from 00:00, light from 02:00, awake at 06:30. */
    private void saveLastNight() {
        // Yesterday's row at 22 * 60 = 1320 minutes is the 22:00 start. Today's rows at 0, 120 and
        // 390 minutes are 00:00, 02:00 and 06:30.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        dao.saveSleepData(new SleepData(null, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.DAY_OF_MONTH), 22 * 60, 1, new Date()));
        dao.saveSleepData(new SleepData(null, year, month, day, 0, 2, new Date()));
        dao.saveSleepData(new SleepData(null, year, month, day, 120, 1, new Date()));
        dao.saveSleepData(new SleepData(null, year, month, day, 390, 3, new Date()));
    }

    private void startReport() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        fragment = new WristbandHomeReportFragment();
        // commitNow attaches the fragment synchronously, and idling then runs what it posted to
        // the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Taps the sleep chart at x minutes from 18:00, once the sleep thread has drawn it. */
    private void tapSleepChart(final float x) {
        final SleepChart chart = (SleepChart) activity.findViewById(R.id.lcvLineChart);
        final String before = ShadowToast.getTextOfLatestToast();
        // The chart maps its width, minus this padding on each side, to 1440 minutes. With a 1000
        // px width and a 20 px padding, x = 420 lands at 20 + 960 * 420 / 1440 = 300 px.
        final int padding = DensityUtils.dip2px(context, 10f);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pixel position is recomputed on every poll, because the chart's width is
                // only known once it has been laid out.
                float px = padding + (chart.getWidth() - 2 * padding) * x / 1440f;
                long now = SystemClock.uptimeMillis();
                chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, 10, 0));
                chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, 10, 0));
                String latest = ShadowToast.getTextOfLatestToast();
                // The tap counts only when the latest toast differs from the one shown before, so
                // each call needs a new toast text.
                return latest != null && !latest.equals(before);
            }
        });
    }
}

/*
 * Checks how ExerciseCalculationUtils turns exercise packets into saved statistic, point,
 * heart-rate and sport-info rows. One test runs a full connect, bond, login and record sync
 * against the StandInBand, waiting on onExerciseDataSyncEnd before it reads the totals. The other
 * tests build payloads with ExercisePayloads, parse them with the indoor or outdoor run parser and
 * feed each result straight to the calc methods. A BEGIN item must open an exercise code before
 * data for that code is accepted. setUp clears the utils singleton and sets the user id before
 * getInstance, so each test starts with no live exercise.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.BEGIN;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.END;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.HRP;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.POINT;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.SPORT_INFO;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.hrp;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.payload;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.point;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.sportInfo;
import static com.dorvenex.android.wristbanddemo.exercise.ExercisePayloads.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseIndoorRunPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorRunPacket;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.dorvenex.android.wristbanddemo.utility.WristbandManager;
import com.dorvenex.android.wristbanddemo.utility.WristbandManagerCallback;
import com.dorvenex.android.wristbanddemo.standin.StandInBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Exercises recorded from the packets the stand-in band sends (through WristbandManager's
 * hand-off to ExerciseCalculationUtils) and from payloads built as the parsers read them, checked
 * in the rows saved through GlobalGreenDAO.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseRecordTest {
    private Context context;
    private ExerciseCalculationUtils utils;
    private GlobalGreenDAO dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ExerciseTestSupport.resetSingletons();
        SPWristbandConfigInfo.setUserId(context, "tester");
        // Rebuilt here because resetSingletons cleared the static instance, so running averages
        // from an earlier test are gone.
        utils = ExerciseCalculationUtils.getInstance(context);
        dao = GlobalGreenDAO.getInstance();
    }

    /**
     * Fails the test if the bytes don't parse, then returns whether the utils accepted the data.
     */
    private boolean indoor(byte[] data) {
        ApplicationLayerExerciseIndoorRunPacket packet = new ApplicationLayerExerciseIndoorRunPacket();
        assertTrue(packet.parseData(data));
        return utils.calcIndoorRunData(packet);
    }

    /**
     * The outdoor counterpart; every payload-built test here uses it except the SPORT_INFO
     * refusal.
     */
    private boolean run(byte[] data) {
        ApplicationLayerExerciseOutdoorRunPacket packet = new ApplicationLayerExerciseOutdoorRunPacket();
        assertTrue(packet.parseData(data));
        return utils.calcOutdoorRunData(packet);
    }

    @Test
    public void exercisesSyncedFromTheBandAreRecordedWithTotals() throws Exception {
        StandInBand band = StandInBand.install();
        WristbandManager manager = WristbandManager.getInstance();
        // Counted down when exercise sync ends; the await below caps the wait at ten seconds.
        final CountDownLatch synced = new CountDownLatch(1);
        manager.registerCallback(new WristbandManagerCallback() {
            @Override
            public void onExerciseDataSyncEnd() {
                synced.countDown();
            }
        });
        // Each step must succeed before the next; syncRecords then starts the transfer that ends
        // in the callback.
        assertTrue(manager.connect(band.getAddress()));
        assertTrue(manager.startBondProcess(null));
        assertTrue(manager.startLoginProcess(null));
        assertTrue(manager.syncRecords());
        assertTrue("exercise sync not ended", synced.await(10, TimeUnit.SECONDS));

        // the band holds an indoor run (08:00), an outdoor run (12:00) and a ride (17:00) of ten
        // minutes each: 10 sport-info items of 160 steps, 150 m, 12 cal; 10 points at speed 12
        // climbing 1 m each; heart rate 130..175
        List<ExerciseStatisticData> all = dao.loadAllExerciseStatisticData();
        // Read back in start-time order (08:00, 12:00, 17:00), so positions 0, 1 and 2 hold types
        // 1, 2 and 3.
        assertEquals(3, all.size());
        ExerciseStatisticData indoor = all.get(0), run = all.get(1), ride = all.get(2);
        assertEquals(1, indoor.getExerciseType());
        assertEquals(2, run.getExerciseType());
        assertEquals(3, ride.getExerciseType());
        for (ExerciseStatisticData r : all) {
            assertEquals(10, dao.loadExerciseHrpDataByExerciseId(r.getId()).size());
            assertEquals(175, r.getMaxHrp());
            // The average is an integer, so the mean of the ten samples is compared in its rounded
            // stored form.
            assertEquals(153, r.getAverHrp());
            // End time is start plus the ten minutes, counted in seconds.
            assertEquals(r.getStartTime() + 600, r.getEndTime());
        }
        // Only the two runs carry sport-info items; the ride's distance comes from its track
        // instead.
        for (ExerciseStatisticData r : new ExerciseStatisticData[]{indoor, run}) {
            assertEquals(10, dao.loadExerciseSportInfoDataByExerciseId(r.getId()).size());
            // 540 rather than the 600 s between start and end times, so duration is not taken from
            // those two.
            assertEquals(540, r.getTotalDuration());
            // Totals are sums of the ten items: 10 × 160 steps, 10 × 150 m, 10 × 12 cal.
            assertEquals(1600, r.getTotalStep());
            assertEquals(1500, r.getTotalDistance());
            assertEquals(120, r.getTotalCalories());
            // Stride is distance over steps, 1500 / 1600 = 0.9375 m, kept as the integer 93.
            assertEquals(93, r.getStride());
        }
        assertEquals(10, dao.loadExercisePointDataByExerciseId(run.getId()).size());
        // The mean of ten point speeds that are all 12.
        assertEquals(12, run.getAverSpeed());

        assertEquals(10, dao.loadExercisePointDataByExerciseId(ride.getId()).size());
        // nine steps of 0.01 minute north and east, about 24 m each
        assertEquals(216, ride.getTotalDistance(), 5);
        assertEquals(540, ride.getTotalDuration());
        // Ten points each 1 m above the last give nine rises, so the climb is 9.
        assertEquals(9, ride.getTotalClimb());
        assertEquals(12, ride.getMaxSpeed());
        assertEquals(12, ride.getAverSpeed());
        // weight (kg) x distance (km) x K kcal, stored in cal
        assertEquals((int) (SPWristbandConfigInfo.getWeight2(context) * ride.getTotalDistance()
                * ExerciseCalculationUtils.RUN_CYCLING_K), ride.getTotalCalories());
    }

    @Test
    public void averageSpeedAndHeartRateAreMeansOfTheSamples() {
        // Opens outdoor exercise code 8 at minute 600; the later payloads carry the same code to
        // join it.
        assertTrue(run(payload(8, BEGIN, time(600, 0))));
        // Three points 0.001 degrees of latitude apart, at speeds 3, 4 and 5.
        assertTrue(run(payload(8, POINT, point(601, 0, 0, 22.5, 113.9, 20, 3),
                point(602, 0, 0, 22.501, 113.9, 22, 4), point(603, 0, 0, 22.502, 113.9, 21, 5))));
        assertTrue(run(payload(8, HRP, hrp(601, 0, 0, 150), hrp(603, 0, 0, 161))));
        run(payload(8, END, time(603, 0)));

        ExerciseStatisticData record = dao.loadAllExerciseStatisticData().get(0);
        List<ExercisePointData> points = dao.loadExercisePointDataByExerciseId(record.getId());
        // The latitude survives the degrees, minutes and 17-bit fraction encoding to within 1e-5.
        assertEquals(22.501, points.get(1).getLatitude(), 1e-5);
        assertEquals(5, record.getMaxSpeed());
        // Speeds (3 + 4 + 5) / 3 = 4; the maximum is 5.
        assertEquals(4, record.getAverSpeed());
        assertEquals(161, record.getMaxHrp());
        // (150 + 161) / 2 = 155.5, stored as 156; the maximum is 161.
        assertEquals(156, record.getAverHrp());
    }

    @Test
    public void eachExerciseStartsItsLiveHeartRateAndAltitudeAfresh() {
        assertTrue(run(payload(8, BEGIN, time(600, 0))));
        int aver = 0;
        for (int hr : new int[]{150, 160, 170}) {
            // calcHrData returns the running average from the previous one: 150, then 155, then
            // 160.
            aver = utils.calcHrData(hr, aver, 0, 0);
        }
        assertEquals(160, aver);
        // Sets an altitude of 90 in the first exercise so the second one can show that it is not
        // carried over.
        utils.calcAltitudeData(90, 0, 0, 0);
        run(payload(8, END, time(610, 0)));

        assertTrue(run(payload(9, BEGIN, time(700, 0))));
        // The new exercise's first sample averages to itself, so the earlier samples were dropped
        // when BEGIN for code 9 arrived.
        assertEquals(120, utils.calcHrData(120, 0, 0, 0));
        // The first entry for the new exercise is 0, not a change measured from the earlier 90.
        assertEquals(0.0, (double) utils.calcAltitudeData(100, 0, 0, 0).get(0), 0);
    }

    @Test
    public void dataOfAnUnknownExerciseIsRefusedAndNotStored() {
        // Codes 40 and 41 were never opened by a BEGIN, so both calls return false.
        assertFalse(run(payload(40, HRP, hrp(601, 0, 0, 150))));
        assertFalse(indoor(payload(41, SPORT_INFO, sportInfo(601, 0, 0, 150, 110, 8000))));
        assertTrue(dao.loadAllExerciseStatisticData().isEmpty());
        // Nothing is stored under id -1 either, so the refused samples leave no stray rows.
        assertTrue(dao.loadExerciseHrpDataByExerciseId(-1).isEmpty());
    }

    @Test
    public void liveFiguresUseAllStepsAndTheWholeTrack() {
        List<ExerciseSportInfoData> infos = new ArrayList<>();
        Date now = new Date();
        infos.add(new ExerciseSportInfoData(null, 1, 1000, 0, 100, 80, 5000, now));
        infos.add(new ExerciseSportInfoData(null, 1, 1060, 0, 90, 70, 5000, now));
        infos.add(new ExerciseSportInfoData(null, 1, 1120, 0, 30, 20, 2000, now));
        List<ExerciseStatisticData> stats = new ArrayList<>();
        stats.add(new ExerciseStatisticData(null, "tester", 1, 1, 1, 1000, 1000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, now));
        // 120 steps after the first record over 120 s
        assertEquals(60, utils.calcCurIndoorShow(stats, infos).getFrequency());

        List<ExercisePointData> points = new ArrayList<>();
        points.add(new ExercisePointData(null, 1, 1000, 113.9, 22.5, 0, 5, 0, now));
        points.add(new ExercisePointData(null, 1, 1060, 113.9, 22.51, 0, 5, 0, now));
        // The Baidu and Google conversions both keep every point of the track.
        assertEquals(2, utils.calcCurTrajectoryBaiduMapShow(points).size());
        // The fifth constructor argument is the latitude, as the Google point at index 1 reads
        // 22.51.
        assertEquals(22.51, utils.calcCurTrajectoryGoogleMapShow(points).get(1).latitude, 1e-9);
        // The live ride uses the same weight × distance × RUN_CYCLING_K calories as the stored
        // ride.
        ExerciseCalculationUtils.OutdoorCycleShowBean ride = utils.calcCurOutdoorCycleShow(stats, points);
        assertEquals((int) (SPWristbandConfigInfo.getWeight2(context) * ride.getDistance()
                * ExerciseCalculationUtils.RUN_CYCLING_K), ride.getCalories());
    }
}

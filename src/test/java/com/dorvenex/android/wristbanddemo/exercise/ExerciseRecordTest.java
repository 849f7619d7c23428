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
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorCyclePacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorRunPacket;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Exercise packets, parsed as the band's payloads are, handed to ExerciseCalculationUtils and
 * recorded through GlobalGreenDAO.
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
        utils = ExerciseCalculationUtils.getInstance(context);
        dao = GlobalGreenDAO.getInstance();
    }

    private boolean indoor(byte[] data) {
        ApplicationLayerExerciseIndoorRunPacket packet = new ApplicationLayerExerciseIndoorRunPacket();
        assertTrue(packet.parseData(data));
        return utils.calcIndoorRunData(packet);
    }

    private boolean run(byte[] data) {
        ApplicationLayerExerciseOutdoorRunPacket packet = new ApplicationLayerExerciseOutdoorRunPacket();
        assertTrue(packet.parseData(data));
        return utils.calcOutdoorRunData(packet);
    }

    private boolean ride(byte[] data) {
        ApplicationLayerExerciseOutdoorCyclePacket packet = new ApplicationLayerExerciseOutdoorCyclePacket();
        assertTrue(packet.parseData(data));
        return utils.calcOutdoorCycleData(packet);
    }

    private ExerciseStatisticData onlyRecord() {
        List<ExerciseStatisticData> all = dao.loadAllExerciseStatisticData();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void indoorRunIsRecordedWithTotals() {
        assertTrue(indoor(payload(7, BEGIN, time(480, 0))));
        assertTrue(indoor(payload(7, SPORT_INFO, sportInfo(481, 0, 0, 100, 80, 5000),
                sportInfo(482, 0, 0, 120, 90, 5200), sportInfo(483, 0, 0, 110, 85, 5100))));
        assertTrue(indoor(payload(7, HRP, hrp(481, 0, 0, 100), hrp(482, 0, 0, 120), hrp(483, 0, 0, 140))));
        indoor(payload(7, END, time(483, 30)));

        ExerciseStatisticData record = onlyRecord();
        assertEquals(1, record.getExerciseType());
        assertEquals(MyDateUtils.getSpecialTimestampsByDate(2026, 3, 10, 8, 0, 0), record.getStartTime());
        assertEquals(MyDateUtils.getSpecialTimestampsByDate(2026, 3, 10, 8, 3, 30), record.getEndTime());
        assertEquals(3, dao.loadExerciseSportInfoDataByExerciseId(record.getId()).size());
        assertEquals(3, dao.loadExerciseHrpDataByExerciseId(record.getId()).size());
        assertEquals(120, record.getTotalDuration());
        assertEquals(255, record.getTotalDistance());
        assertEquals(330, record.getTotalStep());
        assertEquals(15300, record.getTotalCalories());
        assertEquals(77, record.getStride());
        assertEquals(140, record.getMaxHrp());
        assertEquals(120, record.getAverHrp());
    }

    @Test
    public void outdoorRunIsRecordedWithPointsAndTotals() {
        assertTrue(run(payload(8, BEGIN, time(600, 0))));
        assertTrue(run(payload(8, POINT, point(601, 0, 0, 22.5, 113.9, 20, 3),
                point(602, 0, 0, 22.501, 113.9, 22, 4), point(603, 0, 0, 22.502, 113.9, 21, 5))));
        assertTrue(run(payload(8, SPORT_INFO, sportInfo(601, 0, 0, 150, 110, 8000),
                sportInfo(603, 0, 0, 160, 120, 9000))));
        assertTrue(run(payload(8, HRP, hrp(601, 0, 0, 150), hrp(603, 0, 0, 161))));
        run(payload(8, END, time(603, 0)));

        ExerciseStatisticData record = onlyRecord();
        assertEquals(2, record.getExerciseType());
        List<ExercisePointData> points = dao.loadExercisePointDataByExerciseId(record.getId());
        assertEquals(3, points.size());
        assertEquals(22.501, points.get(1).getLatitude(), 1e-5);
        assertEquals(113.9, points.get(1).getLongitude(), 1e-5);
        assertEquals(2, dao.loadExerciseSportInfoDataByExerciseId(record.getId()).size());
        assertEquals(120, record.getTotalDuration());
        assertEquals(230, record.getTotalDistance());
        assertEquals(310, record.getTotalStep());
        assertEquals(17000, record.getTotalCalories());
        assertEquals(5, record.getMaxSpeed());
        assertEquals(4, record.getAverSpeed());
        assertEquals(161, record.getMaxHrp());
        assertEquals(156, record.getAverHrp());
    }

    @Test
    public void rideIsRecordedWithDistanceFromPointsAndCalories() {
        assertTrue(ride(payload(9, BEGIN, time(420, 0))));
        ride(payload(9, POINT, point(421, 0, 0, 22.5, 113.9, 10, 6),
                point(422, 0, 0, 22.51, 113.9, 15, 8), point(423, 0, 0, 22.52, 113.9, 12, 10)));
        assertTrue(ride(payload(9, HRP, hrp(421, 0, 0, 110), hrp(423, 0, 0, 130))));
        ride(payload(9, END, time(423, 0)));

        ExerciseStatisticData record = onlyRecord();
        assertEquals(3, record.getExerciseType());
        assertEquals(3, dao.loadExercisePointDataByExerciseId(record.getId()).size());
        assertEquals(2, dao.loadExerciseHrpDataByExerciseId(record.getId()).size());
        // two steps of 0.01 degree of latitude, about 1112 m each
        assertEquals(2224, record.getTotalDistance(), 3);
        assertEquals(120, record.getTotalDuration());
        assertEquals(5, record.getTotalClimb());
        assertEquals(10, record.getMaxSpeed());
        assertEquals(8, record.getAverSpeed());
        assertEquals(120, record.getAverHrp());
        // weight (kg) x distance (km) x K kcal, stored in cal
        int expected = (int) (SPWristbandConfigInfo.getWeight2(context) * record.getTotalDistance()
                * ExerciseCalculationUtils.RUN_CYCLING_K);
        assertEquals(expected, record.getTotalCalories());
    }

    @Test
    public void dataOfAnUnknownExerciseIsRefusedAndNotStored() {
        assertFalse(run(payload(40, HRP, hrp(601, 0, 0, 150))));
        assertFalse(indoor(payload(41, SPORT_INFO, sportInfo(601, 0, 0, 150, 110, 8000))));
        assertTrue(dao.loadAllExerciseStatisticData().isEmpty());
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
        assertEquals(2, utils.calcCurTrajectoryBaiduMapShow(points).size());
        assertEquals(22.51, utils.calcCurTrajectoryGoogleMapShow(points).get(1).latitude, 1e-9);
        ExerciseCalculationUtils.OutdoorCycleShowBean ride = utils.calcCurOutdoorCycleShow(stats, points);
        assertEquals((int) (SPWristbandConfigInfo.getWeight2(context) * ride.getDistance()
                * ExerciseCalculationUtils.RUN_CYCLING_K), ride.getCalories());
    }
}

/*
 * Writes sport, heart-rate, blood-pressure, sleep and exercise rows through the GlobalGreenDAO
 * singleton and reads them back by day, by month, by write time and by id. It also checks the
 * totals WristbandCalculator derives from the loaded rows. The sleep test shows that one night's
 * rows are taken across the day boundary. The exercise test checks the codes that the start and
 * end saves return for a new row, a taken id and an unknown row.
 */
package com.dorvenex.android.wristbanddemo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * The database as the app opens it (WristbandDemoApplication initialises GlobalGreenDAO).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalGreenDAOTest {
	/**
	 * The exact counts below rely on the database holding no rows at the start of each test.
	 */
	private final GlobalGreenDAO dao = GlobalGreenDAO.getInstance();

	@Test
	public void recordsOfEachTypeAreReadBackByDay() {
		Date now = new Date();
		dao.saveSportData(new SportData(null, 2018, 5, 28, 40, 1, 300, 10, 20, 250, now));
		dao.saveSportData(new SportData(null, 2018, 5, 28, 36, 0, 100, 5, 8, 90, now));
		dao.saveSportData(new SportData(null, 2018, 5, 28, 56, -1, 200, -1, 1000, 1000, now)); // calibration
		dao.saveSportData(new SportData(null, 2018, 5, 29, 40, 1, 999, 10, 20, 250, now));
		dao.saveHrpData(new HrpData(null, 2018, 5, 28, 720, 70, 0L, now));
		dao.saveHrpData(new HrpData(null, 2018, 5, 28, 5, 60, 0L, now));
		dao.saveHrpData(new HrpData(null, 2018, 5, 27, 5, 61, 0L, now));
		dao.saveBpData(new BpData(null, 2018, 5, 28, 60, 70, 130, 0L, now));

		// The calibration row at offset 56 is left out, and the offset-36 row comes first although
		// it was saved second.
		List<SportData> sports = dao.loadSportDataByDateNotWithCalibration(2018, 5, 28);
		assertEquals(2, sports.size());
		assertEquals(36, sports.get(0).getOffset());
		assertEquals(100, sports.get(0).getStepCount());
		// loadAllSportData ignores both the day and the calibration filter: the three rows of this
		// day plus the next day's row.
		assertEquals(4, dao.loadAllSportData().size());
		// Sums the two loaded rows: steps 300+100=400, distance 250+90=340, calory 20+8=28.
		assertEquals("SportSubData{stepCount=400, distance=340, calory=28}",
				WristbandCalculator.sumOfSportDataByDate(2018, 5, 28, sports).toString());
		// A day with no matching rows in the list gives null rather than a zero total.
		assertNull(WristbandCalculator.sumOfSportDataByDate(2018, 5, 30, sports));

		List<HrpData> hrps = dao.loadHrpDataByDate(2018, 5, 28);
		// Only the two rows of the queried day come back, and the minute-5 reading is first
		// although it was saved after minute 720.
		assertEquals(2, hrps.size());
		assertEquals(60, hrps.get(0).getValue());
		assertEquals(1, dao.loadBpDataByDate(2018, 5, 28).size());
		assertEquals(130, dao.loadBpDataByDate(2018, 5, 28).get(0).getHighValue());
	}

	@Test
	public void sleepNightRunsFrom18hOfTheDayBeforeAndIsSummedByStage() {
		Date now = new Date();
		dao.saveSleepData(new SleepData(null, 2018, 5, 27, 1000, 1, now)); // 16:40, the evening before the night
		dao.saveSleepData(new SleepData(null, 2018, 5, 28, 30, 2, now));   // 00:30 deep
		dao.saveSleepData(new SleepData(null, 2018, 5, 27, 1380, 1, now)); // 23:00 falls asleep
		dao.saveSleepData(new SleepData(null, 2018, 5, 28, 400, 3, now));  // 06:40 awake
		dao.saveSleepData(new SleepData(null, 2018, 5, 28, 1200, 1, now)); // 20:00, next night

		// Rows from the evening before (1380) and from the day itself (30, 400) come back in time
		// order, while 16:40 the day before and 20:00 on the day are excluded.
		List<SleepData> night = dao.loadSleepDataByDateSpec(2018, 5, 28);
		assertEquals(3, night.size());
		assertEquals(1380, night.get(0).getMinutes());
		assertEquals(400, night.get(2).getMinutes());

		// 23:00-00:30 light (90 min) + 00:30-06:40 deep (370 min)
		assertEquals(460, WristbandCalculator.sumOfSleepDataByDateSpecNoErrorCheckWithErrorFilter(2018, 5, 28, night)
				.getTotalSleepTime());
		// The following night's total is expected to be null rather than an empty total.
		assertNull(WristbandCalculator.sumOfSleepDataByDateSpecNoErrorCheckWithErrorFilter(2018, 5, 29,
				dao.loadSleepDataByDateSpec(2018, 5, 29)));
	}

	@Test
	public void loadByWriteTimeGivesRowsWrittenSinceThen() {
		dao.saveHrpData(new HrpData(null, 2018, 5, 28, 5, 60, 0L, new Date(1000L)));
		dao.saveHrpData(new HrpData(null, 2018, 5, 28, 6, 61, 0L, new Date(5000L)));
		dao.saveSleepData(new SleepData(null, 2018, 5, 28, 30, 2, new Date(4999L)));
		dao.saveSportData(new SportData(null, 2018, 5, 28, 36, 0, 100, 5, 8, 90, new Date(5000L)));
		dao.saveBpData(new BpData(null, 2018, 5, 28, 60, 70, 130, 0L, new Date(6000L)));

		// These loads filter on the write-time Date, not on the day fields, and the boundary is
		// inclusive: 5000 ms counts and 4999 ms does not, so only the 61 reading, the sport row
		// and the blood-pressure row written at 6000 ms match.
		Date since = new Date(5000L);
		assertEquals(61, dao.loadHrpDataByDate(since).get(0).getValue());
		assertEquals(1, dao.loadHrpDataByDate(since).size());
		assertEquals(0, dao.loadSleepDataByDate(since).size());
		assertEquals(1, dao.loadSportDataByDate(since).size());
		assertEquals(1, dao.loadBpDataByDate(since).size());
	}

	@Test
	public void exerciseStartAndEndSaveWithTheirReturnCodes() {
		// Epoch timestamp for 10:05:00 on the day, passed twice to the constructor.
		long start = MyDateUtils.getSpecialTimestampsByDate(2018, 5, 28, 10, 5, 0);
		long id = dao.saveStartExerciseStatisticData(new ExerciseStatisticData(null, "user", 7, 2, 1,
				start, start, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
		// The returned id is found again through exercise code 7, while the unknown code 8 yields
		// -1.
		assertEquals(id, dao.getExerciseStatisticDataIdByExerciseCode(7));
		assertEquals(-1, dao.getExerciseStatisticDataIdByExerciseCode(8));

		ExerciseStatisticData end = dao.loadExerciseStatisticDataById(id);
		end.setTotalDistance(2500);
		end.setEndTime(start + 600);
		// Ending an existing started row returns its id and overwrites the stored distance with
		// 2500.
		assertEquals(id, dao.saveEndExerciseStatisticData(end));
		assertEquals(2500, dao.loadExerciseStatisticDataById(id).getTotalDistance());
		// The month lookup finds the row in month 5 only.
		assertEquals(1, dao.loadExerciseStatisticDataByDate(2018, 5).size());
		assertEquals(0, dao.loadExerciseStatisticDataByDate(2018, 6).size());

		// a taken id cannot start again; an end without a started row is refused
		assertEquals(-2, dao.saveStartExerciseStatisticData(end));
		// No row exists under id + 1, so the end save is refused and creates nothing, as the null
		// load below shows.
		end.setId(id + 1);
		assertEquals(-3, dao.saveEndExerciseStatisticData(end));
		assertNull(dao.loadExerciseStatisticDataById(id + 1));
	}
}

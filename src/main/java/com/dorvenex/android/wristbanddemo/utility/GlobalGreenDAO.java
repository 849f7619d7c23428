package com.dorvenex.android.wristbanddemo.utility;

import android.content.Context;
import android.util.Log;

import com.dorvenex.android.wristbanddemo.greendao.BpDataDao;
import com.dorvenex.android.wristbanddemo.greendao.DaoMaster;
import com.dorvenex.android.wristbanddemo.greendao.DaoSession;
import com.dorvenex.android.wristbanddemo.greendao.ExerciseHrpDataDao;
import com.dorvenex.android.wristbanddemo.greendao.ExercisePointDataDao;
import com.dorvenex.android.wristbanddemo.greendao.ExerciseSportInfoDataDao;
import com.dorvenex.android.wristbanddemo.greendao.ExerciseStatisticDataDao;
import com.dorvenex.android.wristbanddemo.greendao.HrpDataDao;
import com.dorvenex.android.wristbanddemo.greendao.SleepDataDao;
import com.dorvenex.android.wristbanddemo.greendao.SportDataDao;
import com.dorvenex.android.wristbanddemo.greendao.bean.BpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseHrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.greendao.bean.HrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.LoginDebugData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's one database session (SQLite file DB_NAME), opened by initial() from the Application.
 * Record dates are year, month (1-12), day and minute of day; exercise times are epoch seconds;
 * the Date column of each record is the time the row was written. Every list returned is a new,
 * mutable list, never null.
 */
public class GlobalGreenDAO {
	private final static String TAG = "GlobalGreenDAO";
	private final static boolean D = true;

	public final static String DB_NAME = "wristband-db";

	/** Night window of the sleep chart: from 18:00 of the day before to 18:00 of the day. */
	private final static int SLEEP_NIGHT_START_MINUTE = 18 * 60;

	private static GlobalGreenDAO mInstance;

	private DaoSession mDaoSession;

	private GlobalGreenDAO(Context context) {
		DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
		// No identity scope: every load gives new objects, so callers may change what they load.
		mDaoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
	}

	public static void initial(Context context) {
		mInstance = new GlobalGreenDAO(context);
	}

	/**
	 * Returns null until initial() has run.
	 */
	public static GlobalGreenDAO getInstance() {
		return mInstance;
	}

	// ------------------------------------------------------------------ sport

	public long saveSportData(SportData sportData) {
		return mDaoSession.getSportDataDao().insert(sportData);
	}

	public List<SportData> loadAllSportData() {
		return mDaoSession.getSportDataDao().loadAll();
	}

	/**
	 * The day's rows by slot, without the calibration rows (mode == -1 and activeTime == -1).
	 */
	public List<SportData> loadSportDataByDateNotWithCalibration(int year, int month, int day) {
		QueryBuilder<SportData> qb = mDaoSession.getSportDataDao().queryBuilder();
		qb.where(SportDataDao.Properties.Year.eq(year), SportDataDao.Properties.Month.eq(month),
				SportDataDao.Properties.Day.eq(day),
				qb.or(SportDataDao.Properties.Mode.notEq(-1), SportDataDao.Properties.ActiveTime.notEq(-1)));
		return qb.orderAsc(SportDataDao.Properties.Offset).list();
	}

	/**
	 * Rows written at or after the given time.
	 */
	public List<SportData> loadSportDataByDate(Date date) {
		return mDaoSession.getSportDataDao().queryBuilder()
				.where(SportDataDao.Properties.Date.ge(date)).list();
	}

	public void deleteAllSportData() {
		mDaoSession.getSportDataDao().deleteAll();
	}

	// ------------------------------------------------------------------ sleep

	public long saveSleepData(SleepData sleepData) {
		return mDaoSession.getSleepDataDao().insert(sleepData);
	}

	public List<SleepData> loadAllSleepData() {
		return mDaoSession.getSleepDataDao().loadAll();
	}

	/**
	 * The night the report's sleep chart draws: rows from 18:00 of the day before up to 18:00 of
	 * the given day, in time order.
	 */
	public List<SleepData> loadSleepDataByDateSpec(int year, int month, int day) {
		Calendar before = Calendar.getInstance();
		before.clear();
		before.set(year, month - 1, day);
		before.add(Calendar.DATE, -1);
		List<SleepData> night = new ArrayList<>(mDaoSession.getSleepDataDao().queryBuilder()
				.where(SleepDataDao.Properties.Year.eq(before.get(Calendar.YEAR)),
						SleepDataDao.Properties.Month.eq(before.get(Calendar.MONTH) + 1),
						SleepDataDao.Properties.Day.eq(before.get(Calendar.DAY_OF_MONTH)),
						SleepDataDao.Properties.Minutes.ge(SLEEP_NIGHT_START_MINUTE))
				.orderAsc(SleepDataDao.Properties.Minutes, SleepDataDao.Properties.Id).list());
		night.addAll(mDaoSession.getSleepDataDao().queryBuilder()
				.where(SleepDataDao.Properties.Year.eq(year), SleepDataDao.Properties.Month.eq(month),
						SleepDataDao.Properties.Day.eq(day),
						SleepDataDao.Properties.Minutes.lt(SLEEP_NIGHT_START_MINUTE))
				.orderAsc(SleepDataDao.Properties.Minutes, SleepDataDao.Properties.Id).list());
		return night;
	}

	/**
	 * Rows written at or after the given time.
	 */
	public List<SleepData> loadSleepDataByDate(Date date) {
		return mDaoSession.getSleepDataDao().queryBuilder()
				.where(SleepDataDao.Properties.Date.ge(date)).list();
	}

	public void deleteAllSleepData() {
		mDaoSession.getSleepDataDao().deleteAll();
	}

	// ------------------------------------------------------------------ heart rate

	public long saveHrpData(HrpData hrpData) {
		return mDaoSession.getHrpDataDao().insert(hrpData);
	}

	public List<HrpData> loadAllHrpData() {
		return mDaoSession.getHrpDataDao().loadAll();
	}

	/**
	 * The day's samples by minute.
	 */
	public List<HrpData> loadHrpDataByDate(int year, int month, int day) {
		return mDaoSession.getHrpDataDao().queryBuilder()
				.where(HrpDataDao.Properties.Year.eq(year), HrpDataDao.Properties.Month.eq(month),
						HrpDataDao.Properties.Day.eq(day))
				.orderAsc(HrpDataDao.Properties.Minutes, HrpDataDao.Properties.Id).list();
	}

	/**
	 * Rows written at or after the given time.
	 */
	public List<HrpData> loadHrpDataByDate(Date date) {
		return mDaoSession.getHrpDataDao().queryBuilder()
				.where(HrpDataDao.Properties.Date.ge(date)).list();
	}

	public void deleteAllHrpData() {
		mDaoSession.getHrpDataDao().deleteAll();
	}

	// ------------------------------------------------------------------ blood pressure

	public long saveBpData(BpData bpData) {
		return mDaoSession.getBpDataDao().insert(bpData);
	}

	public List<BpData> loadAllBpData() {
		return mDaoSession.getBpDataDao().loadAll();
	}

	/**
	 * The day's samples by minute.
	 */
	public List<BpData> loadBpDataByDate(int year, int month, int day) {
		return mDaoSession.getBpDataDao().queryBuilder()
				.where(BpDataDao.Properties.Year.eq(year), BpDataDao.Properties.Month.eq(month),
						BpDataDao.Properties.Day.eq(day))
				.orderAsc(BpDataDao.Properties.Minutes, BpDataDao.Properties.Id).list();
	}

	/**
	 * Rows written at or after the given time.
	 */
	public List<BpData> loadBpDataByDate(Date date) {
		return mDaoSession.getBpDataDao().queryBuilder()
				.where(BpDataDao.Properties.Date.ge(date)).list();
	}

	public void deleteAllBpData() {
		mDaoSession.getBpDataDao().deleteAll();
	}

	// ------------------------------------------------------------------ exercise

	/**
	 * The new row's id, or -2 if it could not be written (e.g. its id is taken).
	 */
	public long saveStartExerciseStatisticData(ExerciseStatisticData data) {
		try {
			return mDaoSession.getExerciseStatisticDataDao().insert(data);
		} catch (Exception e) {
			Log.e(TAG, "saveStartExerciseStatisticData, " + e.toString());
			return -2;
		}
	}

	/**
	 * Writes the totals over the row with the same id. Returns the id; -3 if the data has no id or
	 * no such row exists, -2 if the update failed.
	 */
	public long saveEndExerciseStatisticData(ExerciseStatisticData data) {
		ExerciseStatisticDataDao dao = mDaoSession.getExerciseStatisticDataDao();
		if (data.getId() == null || dao.load(data.getId()) == null) {
			if (D) Log.e(TAG, "saveEndExerciseStatisticData, no exercise with id " + data.getId());
			return -3;
		}
		try {
			dao.update(data);
			return data.getId();
		} catch (Exception e) {
			Log.e(TAG, "saveEndExerciseStatisticData, " + e.toString());
			return -2;
		}
	}

	/**
	 * Id of the latest exercise with this code, -1 if none.
	 */
	public long getExerciseStatisticDataIdByExerciseCode(int exerciseCode) {
		List<ExerciseStatisticData> list = mDaoSession.getExerciseStatisticDataDao().queryBuilder()
				.where(ExerciseStatisticDataDao.Properties.ExerciseCode.eq(exerciseCode))
				.orderDesc(ExerciseStatisticDataDao.Properties.StartTime, ExerciseStatisticDataDao.Properties.Id)
				.limit(1).list();
		return list.isEmpty() ? -1 : list.get(0).getId();
	}

	/**
	 * Null if there is no such row.
	 */
	public ExerciseStatisticData loadExerciseStatisticDataById(long id) {
		return mDaoSession.getExerciseStatisticDataDao().load(id);
	}

	/**
	 * All exercises, oldest start first.
	 */
	public List<ExerciseStatisticData> loadAllExerciseStatisticData() {
		return mDaoSession.getExerciseStatisticDataDao().queryBuilder()
				.orderAsc(ExerciseStatisticDataDao.Properties.StartTime).list();
	}

	/**
	 * Exercises started in that month (1-12), oldest first.
	 */
	public List<ExerciseStatisticData> loadExerciseStatisticDataByDate(int year, int month) {
		long start = MyDateUtils.getSpecialTimestampsByDate(year, month, 1, 0, 0, 0);
		long end = month == 12 ? MyDateUtils.getSpecialTimestampsByDate(year + 1, 1, 1, 0, 0, 0)
				: MyDateUtils.getSpecialTimestampsByDate(year, month + 1, 1, 0, 0, 0);
		return mDaoSession.getExerciseStatisticDataDao().queryBuilder()
				.where(ExerciseStatisticDataDao.Properties.StartTime.ge(start),
						ExerciseStatisticDataDao.Properties.StartTime.lt(end))
				.orderAsc(ExerciseStatisticDataDao.Properties.StartTime).list();
	}

	public void deleteAllExerciseStatisticData() {
		mDaoSession.getExerciseStatisticDataDao().deleteAll();
	}

	public long saveExercisePointData(ExercisePointData data) {
		return mDaoSession.getExercisePointDataDao().insert(data);
	}

	/**
	 * The exercise's points in time order.
	 */
	public List<ExercisePointData> loadExercisePointDataByExerciseId(long exerciseId) {
		return mDaoSession.getExercisePointDataDao().queryBuilder()
				.where(ExercisePointDataDao.Properties.ExerciseId.eq(exerciseId))
				.orderAsc(ExercisePointDataDao.Properties.TimeStamp, ExercisePointDataDao.Properties.Id).list();
	}

	public void deleteAllExercisePointData() {
		mDaoSession.getExercisePointDataDao().deleteAll();
	}

	public long saveExerciseSportInfoData(ExerciseSportInfoData data) {
		return mDaoSession.getExerciseSportInfoDataDao().insert(data);
	}

	/**
	 * The exercise's intervals in time order.
	 */
	public List<ExerciseSportInfoData> loadExerciseSportInfoDataByExerciseId(long exerciseId) {
		return mDaoSession.getExerciseSportInfoDataDao().queryBuilder()
				.where(ExerciseSportInfoDataDao.Properties.ExerciseId.eq(exerciseId))
				.orderAsc(ExerciseSportInfoDataDao.Properties.TimeStamp, ExerciseSportInfoDataDao.Properties.Id).list();
	}

	public void deleteAllExerciseSportInfoData() {
		mDaoSession.getExerciseSportInfoDataDao().deleteAll();
	}

	public long saveExerciseHrpData(ExerciseHrpData data) {
		return mDaoSession.getExerciseHrpDataDao().insert(data);
	}

	/**
	 * The exercise's heart-rate values in time order.
	 */
	public List<ExerciseHrpData> loadExerciseHrpDataByExerciseId(long exerciseId) {
		return mDaoSession.getExerciseHrpDataDao().queryBuilder()
				.where(ExerciseHrpDataDao.Properties.ExerciseId.eq(exerciseId))
				.orderAsc(ExerciseHrpDataDao.Properties.TimeStamp, ExerciseHrpDataDao.Properties.Id).list();
	}

	public void deleteAllExerciseHrpData() {
		mDaoSession.getExerciseHrpDataDao().deleteAll();
	}

	// ------------------------------------------------------------------ login debug

	public long saveLoginDebugData(LoginDebugData loginDebugData) {
		return mDaoSession.getLoginDebugDataDao().insert(loginDebugData);
	}
}

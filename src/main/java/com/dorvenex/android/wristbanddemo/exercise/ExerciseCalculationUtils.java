/*
 * Turns exercise packets into stored rows and derives summary and display figures from those rows.
 * Each public calc…Data dispatcher finds the exercise id for the packet's exercise code, reusing
 * the cached lastExerciseCode and lastExerciseId pair when the code matches. It then sends the
 * packet by data type to private helpers that save rows through GlobalGreenDAO. A begin packet has
 * to come first so that a statistic row exists, because point, sport-info and heart-rate packets
 * are refused while no id is found; an end packet sums the stored rows into that row and clears
 * the cache. The singleton also holds running state for altitude, the heart-rate mean and the
 * median-filter window, and further helpers smooth point tracks in place, build display beans and
 * map coordinate lists, and format paces and durations.
 */
package com.dorvenex.android.wristbanddemo.exercise;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.utils.DistanceUtil;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayer;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseIndoorRunPacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorCyclePacket;
import com.dorvenex.android.wristbanddemo.applicationlayer.ApplicationLayerExerciseOutdoorRunPacket;
import com.dorvenex.android.wristbanddemo.exercise.bean.BeginBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.EndBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.PointBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.SportInfoBean;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseHrpData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExercisePointData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseSportInfoData;
import com.dorvenex.android.wristbanddemo.greendao.bean.ExerciseStatisticData;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.GlobalGreenDAO;
import com.dorvenex.android.wristbanddemo.utility.MyDateUtils;
import com.dorvenex.android.wristbanddemo.utility.SPWristbandConfigInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动数据计算
 * */
public class ExerciseCalculationUtils {
	/**
	 * Gates the debug logs and console prints; the median log in the growing phase of
	 * medianAlgorithm is written regardless of it.
	 */
	private static final boolean D = true;
	private static final String TAG = "ExerciseCalculationUtils";

	/**
	 * Shared instance created lazily by getInstance; all the running state below (altitude,
	 * heart-rate counter, exercise cache, median window) lives on it, so every caller shares it.
	 */
	private static ExerciseCalculationUtils calculationUtils = null;
	/**
	 * Running sample count for calcHrData. It lives on the shared instance; calcBeginData resets
	 * it when an exercise begins.
	 */
	private int hrCounter = 0;
	/**
	 * -1 marks "no previous reading", as at the start of each exercise. An actual altitude of
	 * exactly -1 is also treated as having none.
	 */
	private double calcOldAltitude = -1;
	/**
	 * Data-access object taken once at construction; every save and load in this class goes
	 * through it.
	 */
	private GlobalGreenDAO mGlobalGreenDAO;
	/**
	 * Cache pair with lastExerciseId. When a packet carries the same exercise code and the id is
	 * not -1, the dispatchers reuse the id instead of querying by code. Begin sets both, point,
	 * sport-info and heart-rate packets refresh them once an id is found, and end resets both to
	 * -1.
	 */
	private int lastExerciseCode = -1;
	//最近一次运动id
	private long lastExerciseId = -1;
	private final int WINDOW_SIZE_BASE_NUM = 2;
	/**
	 * Width of the median window in medianAlgorithm; once the index reaches it, each new point
	 * pushes the oldest filtered value back into the list at index k - 5.
	 */
	private final int WINDOWSIZE = 5;
	/**
	 * Selects which coordinate medianAlgorithm reads and writes; any flag other than
	 * TYPE_LONGITUDE is handled as latitude.
	 */
	private final int TYPE_LONGITUDE = 1;
	private final int TYPE_LATITUDE = 2;
	/**
	 * Context from the first getInstance call, used for the preference reads and writes (user id,
	 * stride, weight, current exercise id) and the Play services check.
	 */
	private Context context;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ExerciseCalculationUtils(Context context) {
		mGlobalGreenDAO = GlobalGreenDAO.getInstance();
		this.context = context;
	}

	/**
	 * Creates the instance on first use; the context from that first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static ExerciseCalculationUtils getInstance(Context context) {
		if (calculationUtils == null) {
			calculationUtils = new ExerciseCalculationUtils(context);
		}
		return calculationUtils;
	}

	/**
	 * 计算累计爬升，累计下降，累计运动高度差
	 * */
	public List calcAltitudeData(double nowAltitude, double climb,
			double decline, double altitudeChange) {
		// The first reading of an exercise adds nothing and only becomes the baseline. Example:
		// baseline 100, then 103 adds 3 to climb and 3 to the change; then 101 adds 2 to decline
		// and -2 to the change, leaving a net change of 1.
		if (calcOldAltitude != -1) {
			if (nowAltitude > calcOldAltitude) {
				climb = climb + (nowAltitude - calcOldAltitude);

			} else if (nowAltitude < calcOldAltitude) {
				decline = decline + (calcOldAltitude - nowAltitude);
			}
			altitudeChange = altitudeChange + (nowAltitude - calcOldAltitude);
		}
		// The reading is kept for the next call whichever branch ran, so readings must arrive in
		// time order.
		calcOldAltitude = nowAltitude;
		// Raw list of boxed doubles: index 0 climb, 1 decline, 2 net change. The totals come only
		// from the arguments; nothing but the last altitude is stored here.
		List calcList = new ArrayList();
		calcList.add(0, climb);
		calcList.add(1, decline);
		calcList.add(2, altitudeChange);
		return calcList;
	}

	/**
	 * 计算平均室外跑/室外骑心率
	 * */
	public int calcHrData(int hr, int averHr, int maxHr, int minHr) {
		// Incremental integer mean: the old mean is weighted by the previous count and the new
		// sample added. The averHr argument has to be this method's previous result for the mean
		// to hold. Example: 80 gives 80, then 91 gives (80 + 91) / 2 = 85 because the division
		// truncates.
		hrCounter++;
		averHr = ((hrCounter - 1) * averHr + hr) / hrCounter;
		return averHr;
	}

	/**
	 * 计算速度3s/1步
	 * */
	public double calcSpeed1(int durationNum, double nowDistance,
			double lastDistance) {
		// Distance gained over durationNum, scaled by 3. Example: a gain of 10 over 6 gives 5.
		// durationNum 0 gives infinity or NaN instead of an exception, because the division is
		// floating-point.
		return ((nowDistance - lastDistance) / durationNum) * 3;
	}

	/**
	 * 计算速度1km/1h
	 * */
	public double calcSpeed(int durationNum, double nowDistance,
			double lastDistance) {
		double nowSpeed;
		// No distance gained would mean dividing by zero, so the speed is reported as 0 instead.
		if (nowDistance - lastDistance == 0) {
			nowSpeed = 0;
		} else {
			// Duration over distance gained, times 16; the int durationNum is promoted to double.
			// Example: 30 over a gain of 10 gives 48.
			nowSpeed = (durationNum / (nowDistance - lastDistance)) * 16;
		}
		return nowSpeed;
	}

	/**
	 * 计算平均、最大、最小速度（3s/1步）
	 * */
	public List calcSpeed1Data(double nowSpeed1, double maxSpeed1,
			double minSpeed1, int durationNum, double distance) {
		// The average comes from the whole distance and duration, not from nowSpeed1. Max and min
		// only move when the current value goes beyond them, so the caller's starting min must be
		// high enough for a first value to register.
		double averSpeed1 = distance / durationNum * 3;
		if (nowSpeed1 > maxSpeed1) {
			maxSpeed1 = nowSpeed1;
		}
		if (nowSpeed1 < minSpeed1) {
			minSpeed1 = nowSpeed1;
		}
		List calcList = new ArrayList();
		calcList.add(0, averSpeed1);
		calcList.add(1, maxSpeed1);
		calcList.add(2, minSpeed1);
		return calcList;
	}

	/**
	 * 3s/1step 转 h/km
	 * */
	public double speed1Tospeed(double nowSpeed1) {
		// Reciprocal times 16. Example: 2 gives 1 / 2 * 16 = 8; 0 gives infinity.
		return 1 / (nowSpeed1 * 1) * 16;
	}

	/**
	 * 计算平均、最大、最小速度（1h/1km）
	 * */
	public List calcSpeedData(double nowSpeed, double maxSpeed,
			double minSpeed, int durationNum, double distance) {
		// Whole duration over whole distance times 16, with the same max and min rule as
		// calcSpeed1Data. Example: 600 over 100 gives 96; a distance of 0 gives infinity, or NaN
		// when the duration is 0 too.
		double averSpeed = durationNum / distance * 16;
		if (nowSpeed > maxSpeed) {
			maxSpeed = nowSpeed;
		}
		if (nowSpeed < minSpeed) {
			minSpeed = nowSpeed;
		}
		List calcList = new ArrayList();
		calcList.add(0, averSpeed);
		calcList.add(1, maxSpeed);
		calcList.add(2, minSpeed);
		return calcList;
	}

	/**
	 * 显示高度差
	 * */
	public String showAltitudeChange(int averAltitudeChange) {
		String showStr;
		// -1 is read as no value and shown as +0; zero and positive values get a plus sign,
		// negatives a minus. Example: -7 gives -7, 12 gives +12.
		if (averAltitudeChange != -1) {
			if (averAltitudeChange >= 0) {
				showStr = "+" + averAltitudeChange;
			} else {
				showStr = "-" + Math.abs(averAltitudeChange);
			}
		} else {
			showStr = "+0";
		}
		return showStr;
	}

	/**
	 * 格式化配速
	 * */
	public static String showStrPace(String format, double speed) {
		// The integer part becomes minutes, and the fraction times 60, truncated, becomes seconds.
		// Example: 5.75 gives 5 and 45. The format string must take two integer arguments.
		int minute = (int) speed;
		int second = ((int) ((speed - minute) * 60));
		return String.format(format, minute, second);
	}

	/**
	 * @param time单位秒
	 *            计算显示运动时长
	 * */
	public String showTimeCount(long time) {
		// Seconds are turned into milliseconds before being split into hours, minutes and seconds.
		long timeMillis = time * 1000l;
		if (D)
			System.out.println("time=" + timeMillis);
		// At 100 hours or more the two-digit hour field cannot hold the value, so a zero string is
		// returned instead.
		if (timeMillis >= 360000000l)
			return "00:00:00";
		String hour, minue, sec;
		long hourc = timeMillis / (1000l * 60 * 60);// 小时

		// Prefixing 0 and keeping the last two characters pads each field to two digits. Example:
		// 3725 s gives 1 hour, 2 minutes, 5 seconds, shown as 01:02:05.
		hour = "0" + hourc;
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (timeMillis - hourc * 60 * 60 * 1000) / (60 * 1000);
		minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		long secc = (timeMillis - hourc * 60 * 60 * 1000 - minuec * 60 * 1000)
				/ 1000;
		sec = "0" + secc;
		if (D)
			System.out.println("sec=" + sec);
		sec = sec.substring(sec.length() - 2, sec.length());
		return hour + ":" + minue + ":" + sec;
	}

	/**
	 * 根据经纬度算距离
	 * 
	 * @param LatLng
	 *            firstCoordinate
	 * @param LatLng
	 *            nearCoordinate
	 * @return 距离 单位m
	 */
	public double getDistance(LatLng firstCoordinate, LatLng nearCoordinate) {
		// Spherical law of cosines on a sphere of radius 6371 km: degrees become radians, acos
		// gives the central angle, and the result is scaled to metres. Example: two points on the
		// equator one degree apart give about 0.017453 × 6371000 ≈ 111195 m.
		double r = 6371;// 地球半径千米
		double firstLat = Math.PI / 180.0 * firstCoordinate.latitude;
		double nearLat = Math.PI / 180.0 * nearCoordinate.latitude;
		double firstLng = Math.PI / 180.0 * firstCoordinate.longitude;
		double nearLng = Math.PI / 180.0 * nearCoordinate.longitude;
		double d = Math.acos(Math.sin(firstLat) * Math.sin(nearLat)
				+ Math.cos(firstLat) * Math.cos(nearLat)
				* Math.cos(nearLng - firstLng));
		d = d * r * 1000;
		return d;
	}

	/**
	 * Per-activity factors; RUN_CYCLING_K is the one applied in this class, multiplied by weight
	 * and distance for cycling calories.
	 */
	public static final double RUN_WALK_K = 0.8214; // 室内走
	public static final double RUN_RUN_K = 1.036; // 大步跑
	public static final double RUN_CYCLING_K = 0.6142; // 室外骑

	// ---------------------------------------------------------------------

	public boolean calcIndoorRunData(
			ApplicationLayerExerciseIndoorRunPacket eIndoorRunPacket) {
		if (D)
			Log.d(TAG, "calcIndoorRunData");
		// The data type decides which bean list of the packet is read; only the list matching that
		// type is used.
		byte dataType = eIndoorRunPacket.getmDataType();
		int exerciseCode = eIndoorRunPacket.getmExerciseCode();
		long exerciseId = -1l;
		// A lookup by exercise code runs when the code differs from the cached one or no id is
		// cached; otherwise the cached id is reused. -1 is treated as no such exercise.
		if (exerciseCode != lastExerciseCode || lastExerciseId == -1) {
			exerciseId = mGlobalGreenDAO
					.getExerciseStatisticDataIdByExerciseCode(exerciseCode);
		} else {
			exerciseId = lastExerciseId;
		}
		// Starts true, so for indoor packets end, sport-info, heart-rate and unknown types return
		// true; begin takes calcBeginData's result, and a missing id returns false early.
		boolean result = true;
		switch (dataType) {
		case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN: { // 开始
			// Only the first begin bean is read.
			BeginBean mBeginBean = eIndoorRunPacket.getBeginBeans().get(0);
			result = calcBeginData(mBeginBean, exerciseCode, ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR);
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_END: { // 结束
			// A missing id is only logged: the cache is still cleared and calcEndData still runs,
			// and its result does not reach the return value.
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
			}
			// Cleared before the summary, so the next packet looks its exercise up afresh.
			lastExerciseCode = -1;
			lastExerciseId = -1;
			EndBean mEndBean = eIndoorRunPacket.getEndBeans().get(0);
			// The summary branch is chosen by the type passed here, not by anything read from the
			// packet.
			calcEndData(mEndBean, ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR, exerciseId);
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO: { // 运动信息
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			// A resolved id is cached, so later packets of the same exercise skip the lookup.
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<SportInfoBean> mSportInfoBeans = eIndoorRunPacket
					.getSportInfoBeans();
			// Each bean becomes one stored row, saved in list order.
			for (int j = 0; j < mSportInfoBeans.size(); j++) {
				SportInfoBean mSportInfoBean = mSportInfoBeans.get(j);
				calcSportInfoData(mSportInfoBean, exerciseId);
			}
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_HRP: { // 心率
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<HrpBean> mHrpBeans = eIndoorRunPacket.getHrpBeans();
			for (int j = 0; j < mHrpBeans.size(); j++) {
				HrpBean mHrpBean = mHrpBeans.get(j);
				calcHrpData(mHrpBean, exerciseId);
			}
		}
			break;
		// An unknown type is logged and, with result still true, reported as success.
		default:
			if (D)
				Log.e(TAG, "dataType error");
		}

		return result;
	}

	public boolean calcOutdoorRunData(
			ApplicationLayerExerciseOutdoorRunPacket eOutdoorRunPacket) {
		if (D)
			Log.d(TAG, "calcOutdoorRunData");
		byte dataType = eOutdoorRunPacket.getmDataType();
		int exerciseCode = eOutdoorRunPacket.getmExerciseCode();
		long exerciseId = -1l;
		if (exerciseCode != lastExerciseCode || lastExerciseId == -1) {
			exerciseId = mGlobalGreenDAO
					.getExerciseStatisticDataIdByExerciseCode(exerciseCode);
		} else {
			exerciseId = lastExerciseId;
		}
		// Starts false, unlike the indoor dispatcher: begin returns calcBeginData's result, point,
		// sport-info and heart-rate set true after storing, and end or an unknown type returns
		// false.
		boolean result = false;
		switch (dataType) {
		case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN: { // 开始
			BeginBean mBeginBean = eOutdoorRunPacket.getBeginBeans().get(0);
			// The running type passed here is stored in the new statistic row.
			result = calcBeginData(mBeginBean, exerciseCode, ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING);
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_END: { // 结束
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
			}
			lastExerciseCode = -1;
			lastExerciseId = -1;
			EndBean mEndBean = eOutdoorRunPacket.getEndBeans().get(0);
			calcEndData(mEndBean, ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING, exerciseId);
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_POINT: { // 关键点
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			// Points carry coordinates, altitude and speed; calcEndData's running branch reads
			// them for the maximum and mean speed.
			List<PointBean> mPointBeans = eOutdoorRunPacket.getPointBeans();
			for (int j = 0; j < mPointBeans.size(); j++) {
				PointBean mPointBean = mPointBeans.get(j);
				calcPointData(mPointBean, exerciseId);
			}
			result = true;
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO: { // 运动信息
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<SportInfoBean> mSportInfoBeans = eOutdoorRunPacket
					.getSportInfoBeans();
			for (int j = 0; j < mSportInfoBeans.size(); j++) {
				SportInfoBean mSportInfoBean = mSportInfoBeans.get(j);
				calcSportInfoData(mSportInfoBean, exerciseId);
			}
			result = true;
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_HRP: { // 心率
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<HrpBean> mHrpBeans = eOutdoorRunPacket.getHrpBeans();
			for (int j = 0; j < mHrpBeans.size(); j++) {
				HrpBean mHrpBean = mHrpBeans.get(j);
				calcHrpData(mHrpBean, exerciseId);
			}
			result = true;
		}
			break;
		}

		return result;
	}

	public boolean calcOutdoorCycleData(
			ApplicationLayerExerciseOutdoorCyclePacket eOutdoorCyclePacket) {
		if (D)
			Log.d(TAG, "calcOutdoorCycleData");

		byte dataType = eOutdoorCyclePacket.getmDataType();
		int exerciseCode = eOutdoorCyclePacket.getmExerciseCode();
		long exerciseId = -1l;
		if (exerciseCode != lastExerciseCode || lastExerciseId == -1) {
			exerciseId = mGlobalGreenDAO
					.getExerciseStatisticDataIdByExerciseCode(exerciseCode);
		} else {
			exerciseId = lastExerciseId;
		}
		// Only begin and heart-rate assign it. Point and end packets therefore return false, and
		// so does sport-info, which has no case here.
		boolean result = false;
		switch (dataType) {
		case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN: { // 开始
			BeginBean mBeginBean = eOutdoorCyclePacket.getBeginBeans().get(0);
			result = calcBeginData(mBeginBean, exerciseCode, ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE);
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_END: { // 结束
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
			}
			lastExerciseCode = -1;
			lastExerciseId = -1;
			EndBean mEndBean = eOutdoorCyclePacket.getEndBeans().get(0);
			calcEndData(mEndBean, ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE, exerciseId);
		}
			break;
		// Cycling totals come from these points, since calcEndData's bike branch reads no
		// sport-info rows.
		case ApplicationLayer.PARAM_EXERCISE_DATA_POINT: { // 关键点
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<PointBean> mPointBeans = eOutdoorCyclePacket.getPointBeans();
			for (int j = 0; j < mPointBeans.size(); j++) {
				PointBean mPointBean = mPointBeans.get(j);
				calcPointData(mPointBean, exerciseId);
			}
		}
			break;
		case ApplicationLayer.PARAM_EXERCISE_DATA_HRP: { // 心率
			if (exerciseId == -1) {
				if (D)
					Log.e(TAG, "该次锻炼不存在");
				return false;
			}
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			List<HrpBean> mHrpBeans = eOutdoorCyclePacket.getHrpBeans();
			for (int j = 0; j < mHrpBeans.size(); j++) {
				HrpBean mHrpBean = mHrpBeans.get(j);
				calcHrpData(mHrpBean, exerciseId);
			}
			result = true;
		}
			break;
		}
		return result;
	}

	/**
	 * 计算开始数据
	 * */
	private boolean calcBeginData(BeginBean mBeginBean, int exerciseCode,
			int exerciseType) {
		if (D)
			Log.d(TAG, "calcBeginData");
		long exerciseId = -1L;

		int mYear = mBeginBean.getmYear();
		int mMonth = mBeginBean.getmMonth();
		int mDay = mBeginBean.getmDay();
		int mMinute = mBeginBean.getmMinute();
		int mSecond = mBeginBean.getmSecond();

		if (D)
			Log.d(TAG, "mYear = " + mYear + ",month = " + mMonth + ",mDay = "
					+ mDay + ",mMinute = " + mMinute + ",mSecond = " + mSecond);
		// mMinute is split into mMinute / 60 and mMinute % 60 before the date call; 615 gives 10
		// and 15.
		long startTime = MyDateUtils.getSpecialTimestampsByDate(mYear, mMonth,
				mDay, mMinute / 60, mMinute % 60, mSecond);

		// With no stored user id, the phone-state value is saved as the user id, so later records
		// carry the same one.
		String userId = SPWristbandConfigInfo.getUserId(context);
		Date obtainTime = MyDateUtils.getCurDate();
		if (userId == null) {
			userId = SPWristbandConfigInfo.getPhoneState(context);
			SPWristbandConfigInfo.setUserId(context, userId);
		}
		if (D)
			Log.d(TAG, "calcBeginData," + "userName = " + userId
					+ ",exerciseCode = " + exerciseCode
					+ ",exerciseType = " + exerciseType + ",startTime = "
					+ startTime);
		// A null key lets greenDAO assign one; the value returned by the save is used as the
		// exercise id from here on.
		ExerciseStatisticData mExerciseStatisticData = new ExerciseStatisticData(
				null, userId, exerciseCode, exerciseType,
				1, startTime, startTime, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, obtainTime);
		exerciseId = mGlobalGreenDAO
				.saveStartExerciseStatisticData(mExerciseStatisticData);
		if (D)
			Log.d(TAG, "calcBeginData,exerciseId = " + exerciseId);
		// -2 from the save means failure, and the cache is left as it was. Any other id becomes
		// the cached exercise for the following packets, and its heart-rate average and altitude
		// start afresh.
		if (exerciseId == -2) {
			return false;
		} else {
			lastExerciseCode = exerciseCode;
			lastExerciseId = exerciseId;
			hrCounter = 0;
			calcOldAltitude = -1;
			return true;
		}
	}

	/**
	 * 计算结束数据
	 * */
	private boolean calcEndData(EndBean mEndBean, int exerciseType,
			long exerciseId) {
		if (D)
			Log.d(TAG, "calcEndData");
		int mYear = mEndBean.getmYear();
		int mMonth = mEndBean.getmMonth();
		int mDay = mEndBean.getmDay();
		int mMinute = mEndBean.getmMinute();
		int mSecond = mEndBean.getmSecond();

		int totalDuration = 0; // 运动总时长 秒
		int totalDistance = 0; // 运动总距离 单位: 米
		int totalStep = 0; // 运动总步数
		int totalCalories = 0; // 总消耗卡路里
		int maxSpeed = 0; // 最大速度。单位: h/km
		int averSpeed = 0; // 平均速度 h/km
		// Starts from the stored stride, rounded. The indoor and running branches overwrite it
		// only when they have two or more sport-info rows, and cycling keeps it.
		int stride = Math.round(SPWristbandConfigInfo.getStride2(context));
		int maxHrp = 0; // 最大心率
		int averHrp = 0; // 平均心率
		int totalClimb = 0; // 总爬升 运动点和前面点海拔差取正数总和

		// Same minute split as in calcBeginData.
		long endTime = MyDateUtils.getSpecialTimestampsByDate(mYear, mMonth,
				mDay, mMinute / 60, mMinute % 60, mSecond);
		Date obtainTime = MyDateUtils.getCurDate();

		switch (exerciseType) {
		case ConstantUtils.LOCATION_EXERCISE_TYPE_INDOOR: // 室内运动
			// 获取运动信息
			List<ExerciseSportInfoData> exerciseSportInfoDatas = mGlobalGreenDAO
					.loadExerciseSportInfoDataByExerciseId(exerciseId);

			// Needs at least two rows. The first row's distance, steps and calories count in full;
			// each later row adds its values and the time since the row before, unless its flag is
			// 4. Example: stamps 100, 110, 125 with flags 0, 0, 4 give a duration of 10 and leave
			// out the third row's figures.
			if (exerciseSportInfoDatas != null
					&& exerciseSportInfoDatas.size() > 1) {
				totalDistance = totalDistance
						+ exerciseSportInfoDatas.get(0).getDistance();
				totalStep = totalStep
						+ exerciseSportInfoDatas.get(0).getSteps();
				totalCalories = totalCalories
						+ exerciseSportInfoDatas.get(0).getCalories();

				for (int i = 1; i < exerciseSportInfoDatas.size(); i++) {
					ExerciseSportInfoData mExerciseSportInfoData_1 = exerciseSportInfoDatas
							.get(i - 1);
					ExerciseSportInfoData mExerciseSportInfoData_2 = exerciseSportInfoDatas
							.get(i);

					if (mExerciseSportInfoData_2.getFlag() != 4) {
						long tempPointTimeStamp_1 = mExerciseSportInfoData_1
								.getTimeStamp();
						long tempPointTimeStamp_2 = mExerciseSportInfoData_2
								.getTimeStamp();
						totalDuration = totalDuration
								+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

						totalDistance = totalDistance
								+ mExerciseSportInfoData_2.getDistance();
						totalStep = totalStep
								+ mExerciseSportInfoData_2.getSteps();
						totalCalories = totalCalories
								+ mExerciseSportInfoData_2.getCalories();
					}
				}
				if (totalDistance != 0 && totalStep != 0) {
					// Centimetres per step when distance is in metres. Example: 1000 m over 1250
					// steps gives 80, and integer division drops any remainder. Zero distance or
					// steps gives 0 rather than a division by zero.
					stride = (totalDistance * 100) / totalStep;
				} else {
					stride = 0;
				}
			}

			// 获取心率信息
			List<ExerciseHrpData> exerciseHrpDatas = mGlobalGreenDAO
					.loadExerciseHrpDataByExerciseId(exerciseId);
			// Needs at least two samples, else max and mean stay 0. The maximum starts from the
			// first sample and the loop visits it again, which cannot change a maximum. Example:
			// 80 and 91 give max 91 and a rounded mean of 86.
			if (exerciseHrpDatas != null && exerciseHrpDatas.size() > 1) {
				maxHrp = exerciseHrpDatas.get(0).getHrpValue();
				int sumHrp = 0;

				for (int i = 0; i < exerciseHrpDatas.size(); i++) {
					ExerciseHrpData mExerciseHrpData = exerciseHrpDatas.get(i);
					if (mExerciseHrpData.getHrpValue() > maxHrp) {
						maxHrp = mExerciseHrpData.getHrpValue();
					}
					sumHrp = sumHrp + mExerciseHrpData.getHrpValue();
				}
				// 平均心率 = 各心率值之和 / 个数（四舍五入）
				averHrp = Math.round((float) sumHrp / exerciseHrpDatas.size());
			}
			if (D)
				Log.w(TAG,
						"calcEndData,type indoor" + ",totalDuration = "
								+ totalDuration + ",totalDistance = "
								+ totalDistance + ",totalStep = " + totalStep
								+ ",totalCalories = " + totalCalories
								+ ",stride = " + stride + ",maxHrp = " + maxHrp
								+ ",averHrp = " + averHrp);
			break;
		case ConstantUtils.LOCATION_EXERCISE_TYPE_RUNNING: // 室外运动
			// 获取关键点信息
			List<ExercisePointData> exercisePointDatas = mGlobalGreenDAO
					.loadExercisePointDataByExerciseId(exerciseId);

			// Maximum and mean over the speed of every point, the first included. Example: 10, 14,
			// 12 give max 14 and mean 12.
			if (exercisePointDatas != null && exercisePointDatas.size() > 1) {
				maxSpeed = exercisePointDatas.get(0).getSpeed();
				int sumSpeed = 0;
				for (int i = 0; i < exercisePointDatas.size(); i++) {
					ExercisePointData mExercisePointData = exercisePointDatas
							.get(i);
					if (mExercisePointData.getSpeed() > maxSpeed) {
						maxSpeed = mExercisePointData.getSpeed();
					}
					sumSpeed = sumSpeed + mExercisePointData.getSpeed();
				}
				// 平均速度 = 各关键点速度之和 / 点数（四舍五入）
				averSpeed = Math.round((float) sumSpeed / exercisePointDatas.size());
			}

			// 获取运动信息
			exerciseSportInfoDatas = mGlobalGreenDAO
					.loadExerciseSportInfoDataByExerciseId(exerciseId);

			// Same summing as the indoor branch. The list variable declared in the indoor case is
			// reused here, which Java allows because all cases of a switch share one scope.
			if (exerciseSportInfoDatas != null
					&& exerciseSportInfoDatas.size() > 1) {
				totalDistance = totalDistance
						+ exerciseSportInfoDatas.get(0).getDistance();
				totalStep = totalStep
						+ exerciseSportInfoDatas.get(0).getSteps();
				totalCalories = totalCalories
						+ exerciseSportInfoDatas.get(0).getCalories();

				for (int i = 1; i < exerciseSportInfoDatas.size(); i++) {
					ExerciseSportInfoData mExerciseSportInfoData_1 = exerciseSportInfoDatas
							.get(i - 1);
					ExerciseSportInfoData mExerciseSportInfoData_2 = exerciseSportInfoDatas
							.get(i);

					if (mExerciseSportInfoData_2.getFlag() != 4) {
						long tempPointTimeStamp_1 = mExerciseSportInfoData_1
								.getTimeStamp();
						long tempPointTimeStamp_2 = mExerciseSportInfoData_2
								.getTimeStamp();
						totalDuration = totalDuration
								+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

						totalDistance = totalDistance
								+ mExerciseSportInfoData_2.getDistance();
						totalStep = totalStep
								+ mExerciseSportInfoData_2.getSteps();
						totalCalories = totalCalories
								+ mExerciseSportInfoData_2.getCalories();
					}
				}
				if (totalDistance != 0 && totalStep != 0) {
					stride = (totalDistance * 100) / totalStep;
				} else {
					stride = 0;
				}
			}

			// 获取心率信息
			exerciseHrpDatas = mGlobalGreenDAO
					.loadExerciseHrpDataByExerciseId(exerciseId);
			if (exerciseHrpDatas != null && exerciseHrpDatas.size() > 1) {
				maxHrp = exerciseHrpDatas.get(0).getHrpValue();
				int sumHrp = 0;

				for (int i = 0; i < exerciseHrpDatas.size(); i++) {
					ExerciseHrpData mExerciseHrpData = exerciseHrpDatas.get(i);
					if (mExerciseHrpData.getHrpValue() > maxHrp) {
						maxHrp = mExerciseHrpData.getHrpValue();
					}
					sumHrp = sumHrp + mExerciseHrpData.getHrpValue();
				}
				// 平均心率 = 各心率值之和 / 个数（四舍五入）
				averHrp = Math.round((float) sumHrp / exerciseHrpDatas.size());
			}
			if (D)
				Log.w(TAG,
						"calcEndData,type run" + ",maxSpeed = " + maxSpeed
								+ ",totalDuration = " + totalDuration
								+ ",totalDistance = " + totalDistance
								+ ",totalStep = " + totalStep
								+ ",totalCalories = " + totalCalories
								+ ",MaxSpeed = " + maxSpeed + ",averSpeed = "
								+ averSpeed + ",stride = " + stride
								+ ",maxHrp = " + maxHrp + ",averHrp = "
								+ averHrp);
			break;
		case ConstantUtils.LOCATION_EXERCISE_TYPE_BIKE: // 骑行
			// 获取关键点信息
			exercisePointDatas = mGlobalGreenDAO
					.loadExercisePointDataByExerciseId(exerciseId);

			// Cycling derives distance, duration, climb and the speeds from the key points alone.
			// Steps stay 0.
			if (exercisePointDatas != null && exercisePointDatas.size() > 1) {
				// The loop walks consecutive pairs. Speed counts for every point, but distance,
				// duration and climb skip any pair whose second point is a pause point (flag 4).
				maxSpeed = exercisePointDatas.get(0).getSpeed();
				int sumSpeed = exercisePointDatas.get(0).getSpeed();
				for (int i = 1; i < exercisePointDatas.size(); i++) {
					ExercisePointData mExercisePointData_1 = exercisePointDatas
							.get(i - 1);
					ExercisePointData mExercisePointData_2 = exercisePointDatas
							.get(i);
					if (mExercisePointData_2.getSpeed() > maxSpeed) {
						maxSpeed = mExercisePointData_2.getSpeed();
					}
					sumSpeed = sumSpeed + mExercisePointData_2.getSpeed();
					if (mExercisePointData_2.getSpecialPoint() != 4) {
						double lat1 = mExercisePointData_1.getLatitude();
						double lon1 = mExercisePointData_1.getLongitude();
						double lat2 = mExercisePointData_2.getLatitude();
						double lon2 = mExercisePointData_2.getLongitude();
						com.baidu.mapapi.model.LatLng firstCoordinate = new com.baidu.mapapi.model.LatLng(
								lat1, lon1);
						com.baidu.mapapi.model.LatLng nearCoordinate = new com.baidu.mapapi.model.LatLng(
								lat2, lon2);
						// Baidu's distance between the two points, in metres. The int cast after
						// each addition drops the fraction every step, so the total can fall short
						// of the exact sum. Example: 10 + 3.7 gives 13.
						double tempDistance = DistanceUtil.getDistance(
								firstCoordinate, nearCoordinate);
						totalDistance = (int) (totalDistance + tempDistance);

						long tempPointTimeStamp_1 = mExercisePointData_1
								.getTimeStamp();
						long tempPointTimeStamp_2 = mExercisePointData_2
								.getTimeStamp();
						totalDuration = totalDuration
								+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

						int alt1 = mExercisePointData_1.getAltitude();
						int alt2 = mExercisePointData_2.getAltitude();
						// Only rises add to the climb; a drop of any size adds nothing. Example:
						// 100, 104, 101, 103 give 4 + 2 = 6.
						int tempAlt = alt2 - alt1;
						if (tempAlt > 0) {
							totalClimb = totalClimb + tempAlt;
						}
					}
				}
				// 平均速度 = 各关键点速度之和 / 点数（四舍五入），与跑步相同
				averSpeed = Math.round((float) sumSpeed / exercisePointDatas.size());
				// Calories scale linearly with the stored weight and the total distance. They stay
				// 0 when there are fewer than two points. kg × km × K gives kcal, so kg × m × K
				// gives cal, the unit stored (screens divide by 1000).
				totalCalories = (int) (SPWristbandConfigInfo
						.getWeight2(context)
						* totalDistance
						* ExerciseCalculationUtils.RUN_CYCLING_K);
			}

			// 获取心率信息
			exerciseHrpDatas = mGlobalGreenDAO
					.loadExerciseHrpDataByExerciseId(exerciseId);
			if (exerciseHrpDatas != null && exerciseHrpDatas.size() > 1) {
				maxHrp = exerciseHrpDatas.get(0).getHrpValue();
				int sumHrp = 0;
				for (int i = 0; i < exerciseHrpDatas.size(); i++) {
					ExerciseHrpData mExerciseHrpData = exerciseHrpDatas.get(i);
					if (mExerciseHrpData.getHrpValue() > maxHrp) {
						maxHrp = mExerciseHrpData.getHrpValue();
					}
					sumHrp = sumHrp + mExerciseHrpData.getHrpValue();
				}
				// 平均心率 = 各心率值之和 / 个数（四舍五入）
				averHrp = Math.round((float) sumHrp / exerciseHrpDatas.size());
			}
			if (D)
				Log.w(TAG, "calcEndData,type cycle" + ",maxSpeed = " + maxSpeed
						+ ",totalDistance = " + totalDistance
						+ ",totalDuration = " + totalDuration
						+ ",totalCalories = " + totalCalories
						+ ",totalClimb = " + totalClimb + ",maxHrp = " + maxHrp
						+ ",averHrp =" + averHrp);
			break;
		// An unknown exercise type returns before the stored row is touched.
		default: // 意外
			return false;
		}
		// 需要获取 ExerciseStatisticData
		ExerciseStatisticData mExerciseStatisticData = mGlobalGreenDAO
				.loadExerciseStatisticDataById(exerciseId);
		// With no statistic row for the id nothing can be finalised, so false is returned and the
		// stored exercise id is left alone.
		if (mExerciseStatisticData == null) {
			return false;
		} else {
			mExerciseStatisticData.setEndTime(endTime);
			mExerciseStatisticData.setTotalDuration(totalDuration);
			mExerciseStatisticData.setTotalDistance(totalDistance);
			mExerciseStatisticData.setTotalCalories(totalCalories);
			mExerciseStatisticData.setTotalStep(totalStep);
			mExerciseStatisticData.setMaxSpeed(maxSpeed);
			mExerciseStatisticData.setAverSpeed(averSpeed);
			mExerciseStatisticData.setStride(stride);
			mExerciseStatisticData.setMaxHrp(maxHrp);
			mExerciseStatisticData.setAverHrp(averHrp);
			mExerciseStatisticData.setTotalClimb(totalClimb);
			mExerciseStatisticData.setObtainTime(obtainTime);
			long mExerciseId = mGlobalGreenDAO
					.saveEndExerciseStatisticData(mExerciseStatisticData);
			// The stored current-exercise id is reset to -1 whatever the save reports.
			SPWristbandConfigInfo.setExerciseExerciseId(context, -1L);
			// -2 and -3 from the save count as failure; any other value counts as success.
			if (mExerciseId == -2 || mExerciseId == -3) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 计算关键点数据
	 */
	private boolean calcPointData(PointBean mPointBean, long exerciseId) {
		if (D)
			Log.d(TAG, "calcPointData");
		long timeStamp = 0; // 时间戳
		double lon; // 经度
		double lat; // 纬度
		int altitude; // 海拔
		int speed; // 单位：h/km
		int specialPoint; // 标志。0为一般点；1为特殊点，即心率发生剧烈变化点,用于生成轨迹线；2为特殊点，即海拔高度发生剧烈变化点,用于生成轨迹线
		// 3为特殊点，即速度发生剧烈变化点，用于生成轨迹线；4为跑步暂停点；5为跑步恢复点

		int mYear = mPointBean.getmYear();
		int mMonth = mPointBean.getmMonth();
		int mDay = mPointBean.getmDay();
		int mMinute = mPointBean.getmMinute();
		int mSecond = mPointBean.getmSecond();

		byte mFlag = mPointBean.getmFlag();

		altitude = mPointBean.getmAltitude();
		speed = mPointBean.getmSpeed();
		lon = mPointBean.getmLON();
		lat = mPointBean.getmLAT();
		if (D)
			Log.d(TAG, "mYear = " + mYear + ",mMonth = " + mMonth + ",mDay = "
					+ mDay + "mMinute = " + mMinute + ",mSecond = " + mSecond);
		// Same minute split as the other packet helpers.
		timeStamp = MyDateUtils.getSpecialTimestampsByDate(mYear, mMonth, mDay,
				mMinute / 60, mMinute % 60, mSecond);
		// Flags 1 to 5 are stored as they are; any other byte, negatives included, becomes 0.
		switch (mFlag) {
		case 1:
			specialPoint = 1;
			break;
		case 2:
			specialPoint = 2;
			break;
		case 3:
			specialPoint = 3;
			break;
		case 4:
			specialPoint = 4;
			break;
		case 5:
			specialPoint = 5;
			break;
		default:
			specialPoint = 0;
			break;
		}
		Date obtainTime = MyDateUtils.getCurDate();

		if (D)
			Log.d(TAG, "calcPointData," + "exerciseId = " + exerciseId
					+ ",timeStamp = " + timeStamp + ",mLON = " + lon
					+ ",mLAT = " + lat + ",mAltitude = " + altitude
					+ ",mSpeed = " + speed + ",flag = " + mFlag);

		// Saved with a null key so the database assigns one; the return value does not depend on
		// the save.
		ExercisePointData mExercisePointData = new ExercisePointData(null,
				exerciseId, timeStamp, lon, lat, altitude, speed,
				specialPoint, obtainTime);
		mGlobalGreenDAO.saveExercisePointData(mExercisePointData);
		return true;
	}

	/**
	 * 计算运动信息数据
	 */
	private boolean calcSportInfoData(SportInfoBean mSportInfoBean,
			long exerciseId) {
		if (D)
			Log.d(TAG, "calcSportInfoData");
		long timeStamp = 0; // 时间戳
		int specialPoint; // 标志。0为一般点；4为结束标志点
		int step; // 步数
		int distance; // 距离
		int calories; // 消耗卡路里

		int mYear = mSportInfoBean.getmYear();
		int mMonth = mSportInfoBean.getmMonth();
		int mDay = mSportInfoBean.getmDay();
		int mMinute = mSportInfoBean.getmMinute();
		int mSecond = mSportInfoBean.getmSecond();

		byte mFlag = mSportInfoBean.getmFlag();

		step = mSportInfoBean.getmStep();
		distance = mSportInfoBean.getmDistance();
		calories = mSportInfoBean.getmCalories();

		timeStamp = MyDateUtils.getSpecialTimestampsByDate(mYear, mMonth, mDay,
				mMinute / 60, mMinute % 60, mSecond);
		// Only 1 to 4 are kept here; 5 and anything else become 0. Rows stored with 4 are the ones
		// the summing loops skip, together with the gap before them.
		switch (mFlag) {
		case 1:
			specialPoint = 1;
			break;
		case 2:
			specialPoint = 2;
			break;
		case 3:
			specialPoint = 3;
			break;
		case 4:
			specialPoint = 4;
			break;
		default:
			specialPoint = 0;
			break;
		}
		Date obtainTime = MyDateUtils.getCurDate();

		if (D)
			Log.w(TAG, "calcSportInfoData," + "exerciseId = " + exerciseId
					+ ",timeStamp = " + timeStamp + ",flag = " + specialPoint
					+ ",mStep = " + step + ",mDistance = " + distance
					+ ",mCalories = " + calories);

		// These rows are what calcEndData and the display helpers sum for distance, steps,
		// calories and duration.
		ExerciseSportInfoData mExerciseSportInfoData = new ExerciseSportInfoData(
				null, exerciseId, timeStamp, specialPoint, step, distance,
				calories, obtainTime);
		mGlobalGreenDAO.saveExerciseSportInfoData(mExerciseSportInfoData);
		return true;
	}

	/**
	 * 计算心率数据
	 */
	private boolean calcHrpData(HrpBean mHrpBean, long exerciseId) {
		if (D)
			Log.d(TAG, "calcHrpData");
		long timeStamp = 0; // 时间戳
		int specialPoint; // 标志。0为一般点；1为特殊点，即心率发生剧烈变化点,用于生成轨迹线；2为特殊点，即海拔高度发生剧烈变化点,用于生成轨迹线
						  // 3为特殊点，即速度发生剧烈变化点，用于生成轨迹线；4为跑步暂停点；5为跑步恢复点
		int hrpValue; // 心率值

		int mYear = mHrpBean.getmYear();
		int mMonth = mHrpBean.getmMonth();
		int mDay = mHrpBean.getmDay();
		int mMinute = mHrpBean.getmMinute();
		int mSecond = mHrpBean.getmSecond();

		byte mFlag = mHrpBean.getmFlag();

		hrpValue = mHrpBean.getmHrpValue();
		timeStamp = MyDateUtils.getSpecialTimestampsByDate(mYear, mMonth, mDay,
				mMinute / 60, mMinute % 60, mSecond);
		// Same 1-to-4 mapping as sport info, so a flag of 5 is stored as 0 here, while
		// calcPointData keeps it.
		switch (mFlag) {
		case 1:
			specialPoint = 1;
			break;
		case 2:
			specialPoint = 2;
			break;
		case 3:
			specialPoint = 3;
			break;
		case 4:
			specialPoint = 4;
			break;
		default:
			specialPoint = 0;
			break;
		}
		Date obtainTime = MyDateUtils.getCurDate();

		if (D)
			Log.d(TAG, "calcHrpData," + "exerciseId = " + exerciseId
					+ ",timeStamp = " + timeStamp + ",flag = " + specialPoint
					+ ",mHrpValue = " + hrpValue);

		// Heart-rate rows are what calcEndData reads for the maximum and the rounded mean.
		ExerciseHrpData mExerciseHrpData = new ExerciseHrpData(null,
				exerciseId, timeStamp, specialPoint, hrpValue, obtainTime);
		mGlobalGreenDAO.saveExerciseHrpData(mExerciseHrpData);
		return true;
	}

	// ---------------------------------------------------------------------

	/**
	 * 获取最优点数据集-中值滤波
	 * */
	public List<ExercisePointData> optimalPointByMedianAlgorithm(
			List<ExercisePointData> optimalSourcePointDatas) {
		if (D)
			Log.d(TAG, "optimalPointByMedianAlgorithm");
		// Works in place: points are changed through their setters and the same list is returned.
		// An empty list comes back unchanged.
		int length = optimalSourcePointDatas.size();
		if (length > 0) {
			// The window is cleared before each pass, so longitude values never leak into the
			// latitude pass. Each pass must run the indices from 0 to the end in order, because
			// medianAlgorithm carries its window in arrayLast between calls.
			arrayLast = null;
			for (int i = 0; i < optimalSourcePointDatas.size(); i++) {
				medianAlgorithm(optimalSourcePointDatas, i, TYPE_LONGITUDE);
			}
			arrayLast = null;
			for (int i = 0; i < optimalSourcePointDatas.size(); i++) {
				medianAlgorithm(optimalSourcePointDatas, i, TYPE_LATITUDE);
			}
		}
		return optimalSourcePointDatas;
	}

	/**
	 * 冒泡排序，并取中值
	 * */
	private double bubbleSort(double[] array) {
		// Sorting a copy leaves the caller's window in its original order.
		double[] oldArray = new double[array.length];

		for (int i = 0; i < array.length; i++) {
			oldArray[i] = array[i];
		}
		// Ascending bubble sort; five values take at most ten comparisons.
		for (int i = 1; i < oldArray.length; i++) {
			for (int j = 0; j < oldArray.length - i; j++) {
				if (oldArray[j] > oldArray[j + 1]) {
					double temp = oldArray[j];
					oldArray[j] = oldArray[j + 1];
					oldArray[j + 1] = temp;
				}
			}
		}

		// Middle element for odd lengths, the lower of the two middle values for even ones.
		// Example: 3, 1, 2 sorts to 1, 2, 3 and gives 2.
		return oldArray[(oldArray.length - 1) / 2];
	}

	/**
	 * Filter window carried from one medianAlgorithm call to the next; null means a pass is
	 * starting.
	 */
	private double arrayLast[] = null;

	/**
	 * 中值滤波算法-1
	 * */
	private List<ExercisePointData> medianAlgorithm(
			List<ExercisePointData> optimalSourcePointDatas, int k, int flag) {
		// Growing phase for the first five points: the window is the previous one plus the new
		// value, and when its size is odd the middle slot takes the window's median. Example:
		// longitudes 1, 9, 2 give [1], then [1, 9], then [1, 9, 2], whose median 2 replaces the
		// middle, leaving [1, 2, 2].
		if (k < WINDOWSIZE) {
			double arrayNow[] = new double[k + 1];
			// The copied window already holds medians from earlier steps, so each new median is
			// taken over partly filtered values.
			if (arrayLast != null) {
				for (int i = 0; i < arrayLast.length; i++) {
					arrayNow[i] = arrayLast[i];
				}
			}
			if (flag == TYPE_LONGITUDE) {
				arrayNow[k] = optimalSourcePointDatas.get(k).getLongitude();
			} else {
				arrayNow[k] = optimalSourcePointDatas.get(k).getLatitude();
			}
			if (arrayNow.length % 2 != 0) {
				double median = bubbleSort(arrayNow);
				Log.w(TAG, "median = " + median);
				arrayNow[(arrayNow.length - 1) / 2] = median;
			}
			// A fresh copy keeps arrayLast separate from the working array for the next call.
			arrayLast = new double[arrayNow.length];
			for (int i = 0; i < arrayNow.length; i++) {
				arrayLast[i] = arrayNow[i];
			}
		}
		// Sliding phase: the oldest value leaves the window and is written to point k - 5, the new
		// point's value joins at the end, and the middle slot takes the median of the five.
		if (k >= WINDOWSIZE) {
			double arrayNow[] = new double[WINDOWSIZE];
			// Only reached if earlier indices of the pass were not run from 0; the list is then
			// returned without change for this index.
			if (arrayLast == null) {
				if (D)
					Log.d(TAG, "过滤算法出错");
				return optimalSourcePointDatas;
			}
			if (flag == TYPE_LONGITUDE)
				optimalSourcePointDatas.get(k - WINDOWSIZE).setLongitude(arrayLast[0]);
			else
				optimalSourcePointDatas.get(k - WINDOWSIZE).setLatitude(arrayLast[0]);

			// Shifts the window left by one, dropping the value just written back.
			for (int i = 0; i < arrayNow.length - 1; i++) {
				arrayNow[i] = arrayLast[i + 1];
			}
			if (flag == TYPE_LONGITUDE) {
				arrayNow[arrayNow.length - 1] = optimalSourcePointDatas.get(k)
						.getLongitude();
			} else {
				arrayNow[arrayNow.length - 1] = optimalSourcePointDatas.get(k)
						.getLatitude();
			}
			// WINDOWSIZE is 5, an odd number, so this median always runs.
			if (arrayNow.length % 2 != 0) {
				double median = bubbleSort(arrayNow);
				arrayNow[(arrayNow.length - 1) / 2] = median;
			}
			arrayLast = new double[arrayNow.length];
			for (int i = 0; i < arrayNow.length; i++) {
				arrayLast[i] = arrayNow[i];
			}
		}
		// On the last index, drain what is left in the window. Each round writes two values back
		// and shrinks the window by two, taking a new median when the size is odd. For a full
		// window of 5 this writes points k-4 and k-3, then k-2 and k-1, and finally k below. An
		// even window (2 or 4 points in all) ends with two slots, and point k takes the last.
		if (k == optimalSourcePointDatas.size() - 1) {
			while (arrayLast.length - 2 > 0) {
				double arrayNow[] = new double[arrayLast.length - 2];
				if (flag == TYPE_LONGITUDE) {
					optimalSourcePointDatas.get(
							k - (arrayLast.length - 1)).setLongitude(
							arrayLast[0]);
					optimalSourcePointDatas.get(
							k - (arrayLast.length - 2)).setLongitude(
							arrayLast[1]);
				} else {
					optimalSourcePointDatas.get(
							k - (arrayLast.length - 1)).setLatitude(
							arrayLast[0]);
					optimalSourcePointDatas.get(
							k - (arrayLast.length - 2)).setLatitude(
							arrayLast[1]);
				}
				for (int i = 0; i < arrayNow.length; i++) {
					arrayNow[i] = arrayLast[i + 2];
				}
				if (arrayNow.length % 2 != 0) {
					double median = bubbleSort(arrayNow);
					arrayNow[(arrayNow.length - 1) / 2] = median;
				}
				arrayLast = new double[arrayNow.length];
				for (int i = 0; i < arrayNow.length; i++) {
					arrayLast[i] = arrayNow[i];
				}
			}
			if (flag == TYPE_LONGITUDE)
				optimalSourcePointDatas.get(k).setLongitude(arrayLast[arrayLast.length - 1]);
			else
				optimalSourcePointDatas.get(k).setLatitude(arrayLast[arrayLast.length - 1]);
		}
		return optimalSourcePointDatas;
	}

	/**
	 * 获取最优点数据集-平滑滤波
	 * */
	public List<ExercisePointData> optimalPointBySavitzkyGolay(
			List<ExercisePointData> optimalSourcePointDatas) {
		int length = optimalSourcePointDatas.size();
		// Fewer than five points are returned untouched, since the edge formulas read indices 0 to
		// 4 and length - 5.
		if (length >= 5) {
			// Edge weights are 3, 2, 1, 0, -1 over 5, and 4, 3, 2, 1 over 10 for the second point.
			// A constant track c stays c, since 3 + 2 + 1 - 1 = 5 and 4 + 3 + 2 + 1 = 10.
			optimalSourcePointDatas.get(0).setLatitude(
					(3 * optimalSourcePointDatas.get(0).getLatitude() + 2
							* optimalSourcePointDatas.get(1).getLatitude()
							+ optimalSourcePointDatas.get(2).getLatitude() - optimalSourcePointDatas
							.get(4).getLatitude()) / 5.0);
			// Writes happen in place, so this formula and each later one read the values already
			// written for earlier points.
			optimalSourcePointDatas.get(1).setLatitude(
					(4 * optimalSourcePointDatas.get(0).getLatitude() + 3
							* optimalSourcePointDatas.get(1).getLatitude() + 2
							* optimalSourcePointDatas.get(2).getLatitude() + optimalSourcePointDatas
							.get(3).getLatitude()) / 10.0);

			// Interior points take the mean of a five-point window centred on them. Example: 1, 2,
			// 3, 4, 5 around index 2 give 3.
			for (int i = 2; i <= length - 3; i++) {
				optimalSourcePointDatas.get(i).setLatitude(
						(optimalSourcePointDatas.get(i - 2).getLatitude()
								+ optimalSourcePointDatas.get(i - 1)
										.getLatitude()
								+ optimalSourcePointDatas.get(i).getLatitude()
								+ optimalSourcePointDatas.get(i + 1)
										.getLatitude() + optimalSourcePointDatas
								.get(i + 2).getLatitude()) / 5.0);
			}

			// Mirror of the start: the last two points use the same weights counted from the end
			// of the list.
			optimalSourcePointDatas
					.get(length - 2)
					.setLatitude(
							(4 * optimalSourcePointDatas.get(length - 1)
									.getLatitude() + 3
									* optimalSourcePointDatas.get(
											length - 2).getLatitude() + 2
									* optimalSourcePointDatas.get(length - 3)
											.getLatitude() + optimalSourcePointDatas
									.get(length - 4).getLatitude()) / 10.0);
			optimalSourcePointDatas
					.get(length - 1)
					.setLatitude(
							(3
									* optimalSourcePointDatas.get(
											length - 1).getLatitude()
									+ 2
									* optimalSourcePointDatas.get(length - 2)
											.getLatitude()
									+ optimalSourcePointDatas
											.get(length - 3).getLatitude() - optimalSourcePointDatas
									.get(length - 5).getLatitude()) / 5.0);

			// Longitude repeats the same steps once every latitude is done; the two coordinates
			// never mix.
			optimalSourcePointDatas.get(0).setLongitude(
					(3 * optimalSourcePointDatas.get(0).getLongitude() + 2
							* optimalSourcePointDatas.get(1).getLongitude()
							+ optimalSourcePointDatas.get(2).getLongitude() - optimalSourcePointDatas
							.get(4).getLongitude()) / 5.0);
			optimalSourcePointDatas.get(1).setLongitude(
					(4 * optimalSourcePointDatas.get(0).getLongitude() + 3
							* optimalSourcePointDatas.get(1).getLongitude() + 2
							* optimalSourcePointDatas.get(2).getLongitude() + optimalSourcePointDatas
							.get(3).getLongitude()) / 10.0);
			for (int i = 2; i <= length - 3; i++) {
				optimalSourcePointDatas.get(i).setLongitude(
						(optimalSourcePointDatas.get(i - 2).getLongitude()
								+ optimalSourcePointDatas.get(i - 1)
										.getLongitude()
								+ optimalSourcePointDatas.get(i).getLongitude()
								+ optimalSourcePointDatas.get(i + 1)
										.getLongitude() + optimalSourcePointDatas
								.get(i + 2).getLongitude()) / 5.0);
			}

			optimalSourcePointDatas
					.get(length - 2)
					.setLongitude(
							(4 * optimalSourcePointDatas.get(length - 1)
									.getLongitude() + 3
									* optimalSourcePointDatas.get(
											length - 2).getLongitude() + 2
									* optimalSourcePointDatas.get(length - 3)
											.getLongitude() + optimalSourcePointDatas
									.get(length - 4).getLongitude()) / 10.0);
			optimalSourcePointDatas
					.get(length - 1)
					.setLongitude(
							(3
									* optimalSourcePointDatas.get(
											length - 1).getLongitude()
									+ 2
									* optimalSourcePointDatas.get(length - 2)
											.getLongitude()
									+ optimalSourcePointDatas
											.get(length - 3).getLongitude() - optimalSourcePointDatas
									.get(length - 5).getLongitude()) / 5.0);
		}

		return optimalSourcePointDatas;
	}

	// ---------------------------------------------------------------------

	/**
	 * 用于室内运动实时显示
	 * */
	public IndoorRunShowBean calcCurIndoorShow(
			List<ExerciseStatisticData> exerciseStatisticDatas,
			List<ExerciseSportInfoData> exerciseSportInfoDatas) {
		int distance; // 单位m
		int duration; // 单位s
		int frequency; // 单位step/min
		int steps;
		int calories; // 单位cal
		int exerciseSource; // 单位None

		// 获取运动信息
		List<ExerciseSportInfoData> exerciseSportInfoDatas2 = exerciseSportInfoDatas;
		// Unlike calcEndData, the first row's distance, steps and calories are not counted here.
		// Only the rows after it add, each with the gap before it, and rows flagged 4 are skipped.
		distance = 0;
		duration = 0;
		frequency = 0;
		steps = 0;
		calories = 0;
		if (exerciseSportInfoDatas2 != null && exerciseSportInfoDatas2.size() > 1) {
			for (int i = 1; i < exerciseSportInfoDatas2.size(); i++) {
				ExerciseSportInfoData mExerciseSportInfoData_1 = exerciseSportInfoDatas2
						.get(i - 1);
				ExerciseSportInfoData mExerciseSportInfoData_2 = exerciseSportInfoDatas2
						.get(i);
				if (mExerciseSportInfoData_2.getFlag() != 4) {
					long tempPointTimeStamp_1 = mExerciseSportInfoData_1
							.getTimeStamp();
					long tempPointTimeStamp_2 = mExerciseSportInfoData_2
							.getTimeStamp();
					duration = duration
							+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

					distance = distance
							+ mExerciseSportInfoData_2.getDistance();
					calories = calories
							+ mExerciseSportInfoData_2.getCalories();
					steps = steps + mExerciseSportInfoData_2.getSteps();
				}
			}
			if (duration != 0) {
				// Cadence is the summed steps over the summed duration, in steps/min. For example,
				// 150 steps over 60 s gives 150 steps/min. The division is skipped when duration
				// is 0.
				frequency = 60 * steps / duration;
			}
		}
		// 获取运动来源
		exerciseSource = 1;
		// The source defaults to 1 when the statistic list is null or empty; otherwise the first
		// row's source is used.
		List<ExerciseStatisticData> exerciseStatisticDatas2 = exerciseStatisticDatas;
		if (exerciseStatisticDatas2 != null && exerciseStatisticDatas2.size() != 0) {
			exerciseSource = exerciseStatisticDatas2.get(0).getExerciseSource();
		}
		return new IndoorRunShowBean(distance,
				duration, frequency, steps, calories, exerciseSource);
	}

	/**
	 * Non-static inner holder for the indoor figures; each instance keeps a reference to the outer
	 * instance, as Java inner classes do.
	 */
	class IndoorRunShowBean {
		private int distance;
		private int duration;
		private int frequency;
		private int steps;
		private int calories;
		private int exerciseSource;

		public IndoorRunShowBean(int distance, int duration, int frequency,
				int steps, int calories, int exerciseSource) {
			super();
			this.distance = distance;
			this.duration = duration;
			this.frequency = frequency;
			this.steps = steps;
			this.calories = calories;
			this.exerciseSource = exerciseSource;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getFrequency() {
			return frequency;
		}

		public void setFrequency(int frequency) {
			this.frequency = frequency;
		}

		public int getSteps() {
			return steps;
		}

		public void setSteps(int steps) {
			this.steps = steps;
		}

		public int getCalories() {
			return calories;
		}

		public void setCalories(int calories) {
			this.calories = calories;
		}

		public int getExerciseSource() {
			return exerciseSource;
		}

		public void setExerciseSource(int exerciseSource) {
			this.exerciseSource = exerciseSource;
		}
	}

	/**
	 * 用于室外跑实时显示
	 * */
	public OutdoorRunShowBean calcCurOutdoorRunShow(
			List<ExerciseStatisticData> exerciseStatisticDatas,
			List<ExerciseSportInfoData> exerciseSportInfoDatas) {

		int distance; // 单位m
		int duration; // 单位s
		int steps;
		int calories; // 单位cal
		int exerciseSource; // 单位None

		// 获取运动信息
		List<ExerciseSportInfoData> exerciseSportInfoDatas2 = exerciseSportInfoDatas;
		distance = 0;
		steps = 0;
		calories = 0;
		duration = 0;
		// Same summing rule as the indoor display, without the cadence.
		if (exerciseSportInfoDatas2 != null && exerciseSportInfoDatas2.size() > 1) {
			for (int i = 1; i < exerciseSportInfoDatas2.size(); i++) {
				ExerciseSportInfoData mExerciseSportInfoData_1 = exerciseSportInfoDatas2
						.get(i - 1);
				ExerciseSportInfoData mExerciseSportInfoData_2 = exerciseSportInfoDatas2
						.get(i);
				if (mExerciseSportInfoData_2.getFlag() != 4) {
					long tempPointTimeStamp_1 = mExerciseSportInfoData_1
							.getTimeStamp();
					long tempPointTimeStamp_2 = mExerciseSportInfoData_2
							.getTimeStamp();
					duration = duration
							+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

					distance = distance
							+ mExerciseSportInfoData_2.getDistance();
					calories = calories
							+ mExerciseSportInfoData_2.getCalories();
					steps = steps + mExerciseSportInfoData_2.getSteps();
				}
			}
		}
		// The statistic list must hold at least one row: unlike the indoor version there is no
		// null or empty check, so such a list throws here.
		exerciseSource = exerciseStatisticDatas.get(0).getExerciseSource();
		return new OutdoorRunShowBean(
				distance, duration, steps, calories, exerciseSource);
	}

	class OutdoorRunShowBean {
		private int distance;
		private int duration;
		private int steps;
		private int calories;
		private int exerciseSource;

		public OutdoorRunShowBean(int distance, int duration, int steps,
				int calories, int exerciseSource) {
			super();
			this.distance = distance;
			this.duration = duration;
			this.steps = steps;
			this.calories = calories;
			this.exerciseSource = exerciseSource;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getSteps() {
			return steps;
		}

		public void setSteps(int steps) {
			this.steps = steps;
		}

		public int getCalories() {
			return calories;
		}

		public void setCalories(int calories) {
			this.calories = calories;
		}

		public int getExerciseSource() {
			return exerciseSource;
		}

		public void setExerciseSource(int exerciseSource) {
			this.exerciseSource = exerciseSource;
		}
	}

	/**
	 * 用于骑行实时显示
	 * */
	public OutdoorCycleShowBean calcCurOutdoorCycleShow(
			List<ExerciseStatisticData> exerciseStatisticDatas,
			List<ExercisePointData> exercisePointDatas) {
		int distance; // 单位m
		int duration; // 单位s
		int speed; // 单位km/h*10
		int calories; // 单位cal
		int exerciseSource; // 单位None
		// 获取关键点信息
		List<ExercisePointData> exercisePointDatas2 = exercisePointDatas;
		distance = 0;
		duration = 0;
		speed = 0;
		calories = 0;
		// Needs two or more points; distance and duration skip pairs that end at a pause point, as
		// in the cycling summary.
		if (exercisePointDatas2 != null && exercisePointDatas2.size() > 1) {
			for (int i = 1; i < exercisePointDatas2.size(); i++) {
				ExercisePointData mExercisePointData_1 = exercisePointDatas2
						.get(i - 1);
				ExercisePointData mExercisePointData_2 = exercisePointDatas2
						.get(i);
				if (mExercisePointData_2.getSpecialPoint() != 4) {
					double lat1 = mExercisePointData_1.getLatitude();
					double lon1 = mExercisePointData_1.getLongitude();
					double lat2 = mExercisePointData_2.getLatitude();
					double lon2 = mExercisePointData_2.getLongitude();
					com.baidu.mapapi.model.LatLng firstCoordinate = new com.baidu.mapapi.model.LatLng(
							lat1, lon1);
					com.baidu.mapapi.model.LatLng nearCoordinate = new com.baidu.mapapi.model.LatLng(
							lat2, lon2);
					double tempDistance = DistanceUtil.getDistance(
							firstCoordinate, nearCoordinate);
					// Same per-step int truncation as the cycling branch of calcEndData.
					distance = (int) (distance + tempDistance);
					long tempPointTimeStamp_1 = mExercisePointData_1
							.getTimeStamp();
					long tempPointTimeStamp_2 = mExercisePointData_2
							.getTimeStamp();
					duration = duration
							+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);
				}
			}
			// Speed is the latest point's stored speed, not an average.
			speed = exercisePointDatas2.get(exercisePointDatas2.size() - 1)
					.getSpeed();
			// kg × m × K gives cal, as in calcEndData
			calories = (int) (SPWristbandConfigInfo.getWeight2(context) * distance
					* ExerciseCalculationUtils.RUN_CYCLING_K);
		}
		// Same non-empty precondition on the statistic list as calcCurOutdoorRunShow.
		exerciseSource = exerciseStatisticDatas.get(0).getExerciseSource();
		return new OutdoorCycleShowBean(
				distance, duration, speed, calories, exerciseSource);
	}

	class OutdoorCycleShowBean {
		private int distance;
		private int duration;
		private int speed;
		private int calories;
		private int exerciseSource;

		public OutdoorCycleShowBean(int distance, int duration, int speed,
				int calories, int exerciseSource) {
			super();
			this.distance = distance;
			this.duration = duration;
			this.speed = speed;
			this.calories = calories;
			this.exerciseSource = exerciseSource;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}

		public int getCalories() {
			return calories;
		}

		public void setCalories(int calories) {
			this.calories = calories;
		}

		public int getExerciseSource() {
			return exerciseSource;
		}

		public void setExerciseSource(int exerciseSource) {
			this.exerciseSource = exerciseSource;
		}
	}

	/**
	 * 页面显示运动数据
	 * */
	public RunMapDataBean calcCurRunMapDataShow(
			List<ExerciseSportInfoData> exerciseSportInfoDatas) {
		int duration; // 单位s
		int distance; // 单位m
		duration = 0;
		distance = 0;
		// Duration and distance only, summed with the same pause-point rule; the first row adds
		// neither.
		if (exerciseSportInfoDatas != null
				&& exerciseSportInfoDatas.size() > 1) {
			for (int i = 1; i < exerciseSportInfoDatas.size(); i++) {
				ExerciseSportInfoData mExerciseSportInfoData_1 = exerciseSportInfoDatas
						.get(i - 1);
				ExerciseSportInfoData mExerciseSportInfoData_2 = exerciseSportInfoDatas
						.get(i);
				if (mExerciseSportInfoData_2.getFlag() != 4) {
					long tempPointTimeStamp_1 = mExerciseSportInfoData_1
							.getTimeStamp();
					long tempPointTimeStamp_2 = mExerciseSportInfoData_2
							.getTimeStamp();

					duration = duration
							+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);

					distance = distance
							+ mExerciseSportInfoData_2.getDistance();
				}
			}
		}
		return new RunMapDataBean(duration, distance);
	}

	class RunMapDataBean {
		private int duration;
		private int distance;

		public RunMapDataBean(int duration, int distance) {
			super();
			this.duration = duration;
			this.distance = distance;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}
	}

	/**
	 * 页面显示运动数据
	 * */
	public CycleMapDataBean calcCurCycleMapDataShow(
			List<ExercisePointData> exercisePointDatas) {
		int duration; // 单位s
		int speed; // 单位km/h*10
		duration = 0;
		speed = 0;
		// Duration comes from point timestamps with the pause rule, and speed from the last point.
		// Fewer than two points give 0 for both.
		if (exercisePointDatas != null && exercisePointDatas.size() > 1) {
			for (int i = 1; i < exercisePointDatas.size(); i++) {
				ExercisePointData mExercisePointData_1 = exercisePointDatas
						.get(i - 1);
				ExercisePointData mExercisePointData_2 = exercisePointDatas
						.get(i);
				if (mExercisePointData_2.getSpecialPoint() != 4) {
					long tempPointTimeStamp_1 = mExercisePointData_1
							.getTimeStamp();
					long tempPointTimeStamp_2 = mExercisePointData_2
							.getTimeStamp();
					duration = duration
							+ (int) (tempPointTimeStamp_2 - tempPointTimeStamp_1);
				}
			}
			speed = exercisePointDatas.get(exercisePointDatas.size() - 1)
					.getSpeed();
		}
		return new CycleMapDataBean(duration,
				speed);
	}

	class CycleMapDataBean {
		private int duration;
		private int speed;

		public CycleMapDataBean(int duration, int speed) {
			super();
			this.duration = duration;
			this.speed = speed;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}
	}

	// ----------------------------------------------------------------

	/**
	 * 获取运动轨迹（百度地图）
	 * */
	public List<com.baidu.mapapi.model.LatLng> calcCurTrajectoryBaiduMapShow(
			List<ExercisePointData> exercisePointDatas) {
		// A new list is built on each call; null or empty input gives an empty list, never null.
		List<com.baidu.mapapi.model.LatLng> latLngs = new ArrayList<com.baidu.mapapi.model.LatLng>();
		if (exercisePointDatas != null && exercisePointDatas.size() != 0) {
			// Every point, the last included, is part of the returned track.
			for (int i = 0; i < exercisePointDatas.size(); i++) {
				double lat = exercisePointDatas.get(i).getLatitude();
				double lon = exercisePointDatas.get(i).getLongitude();
				com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(
						lat, lon);
				latLngs.add(latLng);
			}
		}
		return latLngs;
	}

	/**
	 * 获取运动轨迹（谷歌地图）
	 * */
	public List<LatLng> calcCurTrajectoryGoogleMapShow(
			List<ExercisePointData> exercisePointDatas) {
		// Coordinates are passed on as stored, with no conversion in this method.
		List<LatLng> latLngs = new ArrayList<LatLng>();
		if (exercisePointDatas != null && exercisePointDatas.size() != 0) {
			// Same bounds as the Baidu version: every point is taken.
			for (int i = 0; i < exercisePointDatas.size(); i++) {
				double lat = exercisePointDatas.get(i).getLatitude();
				double lon = exercisePointDatas.get(i).getLongitude();
				LatLng latLng = new LatLng(lat, lon);
				latLngs.add(latLng);
			}
		}
		return latLngs;
	}

	/**
	 * 判断是否可以使用谷歌地图
	 * */
	public boolean isGoogleMapUseful() {
		// Any status other than SUCCESS, such as missing or outdated Play services, counts as
		// unusable.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (status == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}
}

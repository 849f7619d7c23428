package com.dorvenex.android.wristbanddemo.utility;

import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;
import com.dorvenex.android.wristbanddemo.sleep.SleepSubData;
import com.dorvenex.android.wristbanddemo.sport.SportSubData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Day sums of the stored records.
 */
public class WristbandCalculator {
	// 睡眠模式
	private static final int SLEEP_MODE_START_SLEEP = 1;
	private static final int SLEEP_MODE_START_DEEP_SLEEP = 2;
	private static final int SLEEP_MODE_START_WAKE = 3;

	/** The night runs from 18:00 of the day before (minute 0 of the night) to 18:00 of the day. */
	private static final int NIGHT_START_MINUTE = 18 * 60;
	private static final int MINUTES_OF_DAY = 24 * 60;

	/**
	 * Steps, distance and calories of the given day's rows; null if the list holds none of that day.
	 */
	public static SportSubData sumOfSportDataByDate(int year, int month, int day, List<SportData> sportDatas) {
		if (sportDatas == null) {
			return null;
		}
		boolean found = false;
		int steps = 0, distance = 0, calory = 0;
		for (SportData sportData : sportDatas) {
			if (sportData.getYear() == year && sportData.getMonth() == month && sportData.getDay() == day) {
				found = true;
				steps += sportData.getStepCount();
				distance += sportData.getDistance();
				calory += sportData.getCalory();
			}
		}
		return found ? new SportSubData(steps, distance, calory) : null;
	}

	/**
	 * Minutes of light sleep, deep sleep and wake in the night before the given day (18:00 to
	 * 18:00). Each record holds its stage until the next record; rows outside the night or of an
	 * unknown mode are left out, and the order of the stages is not checked. Null if fewer than
	 * two records remain.
	 */
	public static SleepSubData sumOfSleepDataByDateSpecNoErrorCheckWithErrorFilter(int year, int month, int day,
			List<SleepData> sleepDatas) {
		if (sleepDatas == null) {
			return null;
		}
		List<int[]> points = getSleepNightPoints(year, month, day, sleepDatas);
		if (points.size() < 2) {
			return null;
		}
		int deep = 0, light = 0, awake = 0;
		for (int i = 0; i < points.size() - 1; i++) {
			int length = points.get(i + 1)[0] - points.get(i)[0];
			switch (points.get(i)[1]) {
				case SLEEP_MODE_START_SLEEP:
					light += length;
					break;
				case SLEEP_MODE_START_DEEP_SLEEP:
					deep += length;
					break;
				default:
					awake += length;
					break;
			}
		}
		return new SleepSubData(deep, light, awake);
	}

	/**
	 * The stage changes of the night before the given day (18:00 to 18:00) as [minute since 18:00
	 * of the day before, mode], in time order; rows outside the night or of an unknown mode are
	 * left out.
	 */
	public static List<int[]> getSleepNightPoints(int year, int month, int day, List<SleepData> sleepDatas) {
		Calendar before = Calendar.getInstance();
		before.clear();
		before.set(year, month - 1, day);
		before.add(Calendar.DATE, -1);

		// [minute of the night, mode]
		List<int[]> points = new ArrayList<>();
		for (SleepData sleepData : sleepDatas) {
			int mode = sleepData.getMode();
			if (mode != SLEEP_MODE_START_SLEEP && mode != SLEEP_MODE_START_DEEP_SLEEP && mode != SLEEP_MODE_START_WAKE) {
				continue;
			}
			int minutes = sleepData.getMinutes();
			if (minutes < 0 || minutes >= MINUTES_OF_DAY) {
				continue;
			}
			boolean isDay = sleepData.getYear() == year && sleepData.getMonth() == month && sleepData.getDay() == day;
			boolean isDayBefore = sleepData.getYear() == before.get(Calendar.YEAR)
					&& sleepData.getMonth() == before.get(Calendar.MONTH) + 1
					&& sleepData.getDay() == before.get(Calendar.DAY_OF_MONTH);
			if (isDayBefore && minutes >= NIGHT_START_MINUTE) {
				points.add(new int[]{minutes - NIGHT_START_MINUTE, mode});
			} else if (isDay && minutes < NIGHT_START_MINUTE) {
				points.add(new int[]{minutes + MINUTES_OF_DAY - NIGHT_START_MINUTE, mode});
			}
		}
		Collections.sort(points, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return a[0] - b[0];
			}
		});
		return points;
	}
}

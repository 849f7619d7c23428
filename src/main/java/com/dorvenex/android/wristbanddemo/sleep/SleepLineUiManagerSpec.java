package com.dorvenex.android.wristbanddemo.sleep;

import android.graphics.Color;

import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.view.SleepChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The night before the given day (18:00 to 18:00) as SleepChart segments. x is minutes from 18:00
 * of the day before, so midnight is 360. Each record holds its stage until the next record:
 * falls asleep (1) is light sleep at level 7, deep sleep (2) level 9, awake (3) level 4.
 */
public class SleepLineUiManagerSpec {
	// 睡眠模式
	private static final int SLEEP_MODE_START_SLEEP = 1;
	private static final int SLEEP_MODE_START_DEEP_SLEEP = 2;
	private static final int SLEEP_MODE_START_WAKE = 3;

	private static final float LEVEL_AWAKE = 4f;
	private static final float LEVEL_LIGHT = 7f;
	private static final float LEVEL_DEEP = 9f;

	private static final int NIGHT_START_MINUTE = 18 * 60;
	private static final int MINUTES_OF_DAY = 24 * 60;

	private int mYear, mMonth, mDay;
	private List<SleepData> mSleepDatas;

	private int colorDeep = Color.BLUE;
	private int colorLight = Color.CYAN;
	private int colorAwake = Color.YELLOW;

	public SleepLineUiManagerSpec(int year, int month, int day, List<SleepData> sleepDatas) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mSleepDatas = sleepDatas;
	}

	public void setSleepModeDisplayColorDeep(int color) {
		colorDeep = color;
	}

	public void setSleepModeDisplayColorLight(int color) {
		colorLight = color;
	}

	public void setSleepModeDisplayColorAwake(int color) {
		colorAwake = color;
	}

	/**
	 * The night's segments in time order. Rows of an unknown mode or outside the night are left
	 * out (the error filter); the order of the stages is not checked. Fewer than two rows give none.
	 */
	public List<SleepChart.SleepChartAxes> getSpecialSleepNewUIDataNoErrorCheckWithErrorFilter() {
		Calendar before = Calendar.getInstance();
		before.clear();
		before.set(mYear, mMonth - 1, mDay);
		before.add(Calendar.DATE, -1);

		// [minute of the night, mode]
		List<int[]> points = new ArrayList<>();
		for (SleepData sleepData : mSleepDatas) {
			int mode = sleepData.getMode();
			int minutes = sleepData.getMinutes();
			if (mode < SLEEP_MODE_START_SLEEP || mode > SLEEP_MODE_START_WAKE || minutes < 0 || minutes >= MINUTES_OF_DAY) {
				continue;
			}
			boolean isDay = sleepData.getYear() == mYear && sleepData.getMonth() == mMonth && sleepData.getDay() == mDay;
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

		List<SleepChart.SleepChartAxes> axes = new ArrayList<>();
		for (int i = 0; i < points.size() - 1; i++) {
			int startX = points.get(i)[0];
			int endX = points.get(i + 1)[0];
			if (endX == startX) {
				continue;
			}
			switch (points.get(i)[1]) {
				case SLEEP_MODE_START_SLEEP:
					axes.add(new SleepChart.SleepChartAxes(LEVEL_LIGHT, startX, endX, colorLight));
					break;
				case SLEEP_MODE_START_DEEP_SLEEP:
					axes.add(new SleepChart.SleepChartAxes(LEVEL_DEEP, startX, endX, colorDeep));
					break;
				default:
					axes.add(new SleepChart.SleepChartAxes(LEVEL_AWAKE, startX, endX, colorAwake));
					break;
			}
		}
		return axes;
	}
}

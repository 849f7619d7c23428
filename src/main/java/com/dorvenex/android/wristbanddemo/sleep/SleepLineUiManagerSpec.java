package com.dorvenex.android.wristbanddemo.sleep;

import android.graphics.Color;

import com.dorvenex.android.wristbanddemo.greendao.bean.SleepData;
import com.dorvenex.android.wristbanddemo.utility.WristbandCalculator;
import com.dorvenex.android.wristbanddemo.view.SleepChart;

import java.util.ArrayList;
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

	private static final float LEVEL_AWAKE = 4f;
	private static final float LEVEL_LIGHT = 7f;
	private static final float LEVEL_DEEP = 9f;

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
		List<int[]> points = WristbandCalculator.getSleepNightPoints(mYear, mMonth, mDay, mSleepDatas);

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

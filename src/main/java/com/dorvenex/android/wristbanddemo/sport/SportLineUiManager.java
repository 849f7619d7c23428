package com.dorvenex.android.wristbanddemo.sport;

import android.graphics.Color;

import com.dorvenex.android.wristbanddemo.greendao.bean.SportData;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;

/**
 * One day's steps as a hellocharts line: x is the quarter-hour slot (offset 0..95), y the steps
 * of that slot; the bottom axis is labelled every six hours.
 */
public class SportLineUiManager {
	/** Quarter-hour slots of a day. */
	private static final int SLOTS_OF_DAY = 96;
	private static final int SLOTS_OF_LABEL = 24;
	private static final int STEP_LINE_COLOR = Color.rgb(0x43, 0xA0, 0x47);

	private List<SportData> mSportDatas;

	public SportLineUiManager(List<SportData> sportDatas) {
		mSportDatas = sportDatas;
	}

	/**
	 * Steps of every slot of the day, 0 where the day has no record; rows of one slot are added up.
	 */
	public LineChartData getSportStepLineData() {
		int[] steps = new int[SLOTS_OF_DAY];
		for (SportData sportData : mSportDatas) {
			int offset = sportData.getOffset();
			if (offset >= 0 && offset < SLOTS_OF_DAY) {
				steps[offset] += sportData.getStepCount();
			}
		}
		List<PointValue> values = new ArrayList<>();
		for (int i = 0; i < SLOTS_OF_DAY; i++) {
			values.add(new PointValue(i, steps[i]));
		}
		return getStepLineData(values);
	}

	/**
	 * A flat line at 0 over the whole day, for a day without steps.
	 */
	public static LineChartData getEmptySportStepLineData() {
		List<PointValue> values = new ArrayList<>();
		values.add(new PointValue(0, 0));
		values.add(new PointValue(SLOTS_OF_DAY - 1, 0));
		return getStepLineData(values);
	}

	private static LineChartData getStepLineData(List<PointValue> values) {
		Line line = new Line(values);
		line.setColor(STEP_LINE_COLOR);
		line.setHasPoints(false);
		line.setFilled(true);
		List<Line> lines = new ArrayList<>();
		lines.add(line);

		List<AxisValue> axisValues = new ArrayList<>();
		for (int slot = 0; slot <= SLOTS_OF_DAY; slot += SLOTS_OF_LABEL) {
			axisValues.add(new AxisValue(slot).setLabel(String.format("%02d:00", slot / 4)));
		}
		LineChartData data = new LineChartData(lines);
		data.setAxisXBottom(new Axis(axisValues).setTextColor(Color.GRAY));
		data.setBaseValue(0);
		return data;
	}
}

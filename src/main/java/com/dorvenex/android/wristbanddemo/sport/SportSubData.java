/*
 * Holds a day's summed step count, distance and calories; the sport page reads it, and the fields
 * are only set by the constructor.
 */
package com.dorvenex.android.wristbanddemo.sport;

/**
 * Sums of one day's step records.
 */
public class SportSubData {
	private int stepCount;
	private int distance;
	private int calory;

	public SportSubData(int stepCount, int distance, int calory) {
		this.stepCount = stepCount;
		this.distance = distance;
		this.calory = calory;
	}

	public int getStepCount() {
		return stepCount;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalory() {
		return calory;
	}

	@Override
	public String toString() {
		return "SportSubData{stepCount=" + stepCount + ", distance=" + distance + ", calory=" + calory + "}";
	}
}

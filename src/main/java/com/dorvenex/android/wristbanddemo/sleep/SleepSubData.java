/*
 * Holds one night's minutes of deep sleep, light sleep and awake time; the fields are set once in
 * the constructor.
 */
package com.dorvenex.android.wristbanddemo.sleep;

/**
 * Minutes of one night by sleep stage; total sleep is light plus deep.
 */
public class SleepSubData {
	private int deepSleepTime;
	private int lightSleepTime;
	private int awakeTime;

	public SleepSubData(int deepSleepTime, int lightSleepTime, int awakeTime) {
		this.deepSleepTime = deepSleepTime;
		this.lightSleepTime = lightSleepTime;
		this.awakeTime = awakeTime;
	}

	/**
	 * Awake time is not part of the total: 120 deep, 300 light and 30 awake give 420.
	 */
	public int getTotalSleepTime() {
		return deepSleepTime + lightSleepTime;
	}

	@Override
	public String toString() {
		return "SleepSubData{deepSleepTime=" + deepSleepTime + ", lightSleepTime=" + lightSleepTime
				+ ", awakeTime=" + awakeTime + ", totalSleepTime=" + getTotalSleepTime() + "}";
	}
}

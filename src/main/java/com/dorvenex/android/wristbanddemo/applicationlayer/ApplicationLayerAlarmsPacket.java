/*
 * Holds a list of fixed four-byte alarm records, filled by parseData or by add, and packed back by
 * getPacket in list order.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's alarms. Payload: 4 bytes per alarm [id, hour, minute, day flags (bit 0 Monday ...
 * bit 6 Sunday, 0 = once)].
 */
public class ApplicationLayerAlarmsPacket {
	/**
	 * Bytes per alarm; parseData needs the payload length to be a multiple of it.
	 */
	public static final int ALARM_LENGTH = 4;

	private final List<ApplicationLayerAlarmPacket> mAlarms = new ArrayList<ApplicationLayerAlarmPacket>();

	public static class ApplicationLayerAlarmPacket {
		private final int mId;
		private final int mHour;
		private final int mMinute;
		private final byte mDayFlags;

		public ApplicationLayerAlarmPacket(int id, int hour, int minute, byte dayFlags) {
			mId = id;
			mHour = hour;
			mMinute = minute;
			mDayFlags = dayFlags;
		}

		public int getId() {
			return mId;
		}

		public int getHour() {
			return mHour;
		}

		public int getMinute() {
			return mMinute;
		}

		public byte getDayFlags() {
			return mDayFlags;
		}
	}

	public void add(ApplicationLayerAlarmPacket alarm) {
		mAlarms.add(alarm);
	}

	public List<ApplicationLayerAlarmPacket> getAlarms() {
		return mAlarms;
	}

	public boolean parseData(byte[] data) {
		// Checked before clearing, so a 6-byte payload returns false and leaves the earlier list
		// intact; an empty array gives an empty list and true.
		if (data == null || data.length % ALARM_LENGTH != 0) {
			return false;
		}
		mAlarms.clear();
		for (int i = 0; i < data.length; i += ALARM_LENGTH) {
			// Id, hour and minute are read unsigned; the day flags stay a signed byte as received.
			mAlarms.add(new ApplicationLayerAlarmPacket(data[i] & 0xFF, data[i + 1] & 0xFF, data[i + 2] & 0xFF, data[i + 3]));
		}
		return true;
	}

	public byte[] getPacket() {
		byte[] data = new byte[mAlarms.size() * ALARM_LENGTH];
		for (int i = 0; i < mAlarms.size(); i++) {
			ApplicationLayerAlarmPacket a = mAlarms.get(i);
			// The casts keep only the low 8 bits, so values over 255 wrap.
			data[i * ALARM_LENGTH] = (byte) a.getId();
			data[i * ALARM_LENGTH + 1] = (byte) a.getHour();
			data[i * ALARM_LENGTH + 2] = (byte) a.getMinute();
			data[i * ALARM_LENGTH + 3] = a.getDayFlags();
		}
		return data;
	}
}

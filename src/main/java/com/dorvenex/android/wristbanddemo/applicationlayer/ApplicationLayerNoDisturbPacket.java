package com.dorvenex.android.wristbanddemo.applicationlayer;

/**
 * No-disturb setting: on/off, repeat every day or once, start and end time.
 * Payload: [on, repeat, start hour, start minute, end hour, end minute].
 */
public class ApplicationLayerNoDisturbPacket {
	private boolean mEnable;
	private boolean mIsRepetition;
	private int mStartHour;
	private int mStartMinute;
	private int mEndHour;
	private int mEndMinute;

	public ApplicationLayerNoDisturbPacket(boolean enable, boolean isRepetition, int startHour, int startMinute,
			int endHour, int endMinute) {
		mEnable = enable;
		mIsRepetition = isRepetition;
		mStartHour = startHour;
		mStartMinute = startMinute;
		mEndHour = endHour;
		mEndMinute = endMinute;
	}

	public byte[] getPacket() {
		return new byte[] { (byte) (mEnable ? 1 : 0), (byte) (mIsRepetition ? 1 : 0), (byte) mStartHour,
				(byte) mStartMinute, (byte) mEndHour, (byte) mEndMinute };
	}
}

package com.dorvenex.android.wristbanddemo.applicationlayer;

/**
 * Factory-test reading of the band's motion sensor. Payload: x, y, z as big-endian u16.
 */
public class ApplicationLayerFacSensorPacket {
	private int mX;
	private int mY;
	private int mZ;

	public boolean parseData(byte[] data) {
		if (data == null || data.length != 6) {
			return false;
		}
		mX = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		mY = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
		mZ = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
		return true;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public int getZ() {
		return mZ;
	}
}

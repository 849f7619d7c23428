package com.dorvenex.android.wristbanddemo.applicationlayer;

/**
 * Factory-test reading of the band's motion sensor. Payload: x, y, z as big-endian u16.
 */
public class ApplicationLayerFacSensorPacket {
	public boolean parseData(byte[] data) {
		if (data == null || data.length != 6) {
			return false;
		}
		return true;
	}
}

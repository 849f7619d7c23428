package com.dorvenex.android.wristbanddemo.applicationlayer;

/**
 * One piece of a debug log the band sends after a log request.
 */
public class ApplicationLayerLogResponsePacket {
	private byte[] mData;

	public boolean parseData(byte[] data) {
		mData = data;
		return data != null;
	}

	public byte[] getData() {
		return mData;
	}
}

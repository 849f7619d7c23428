/*
 * Decodes the alarm-label payload into a map from alarm id to label, in the order the ids first
 * appear; a repeated id overwrites its label in place.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The labels of the band's alarms. Payload: per alarm [id, length, label UTF-8].
 */
public class ApplicationLayerAlarmContentsPacket {
	private final Map<Integer, String> mContents = new LinkedHashMap<Integer, String>();

	/**
	 * Returns true only if the records end exactly at the array's end, so null, an overlong label
	 * or one stray trailing byte give false.
	 */
	public boolean parseData(byte[] data) {
		mContents.clear();
		int i = 0;
		while (data != null && i + 2 <= data.length) {
			int id = data[i] & 0xFF;
			int length = data[i + 1] & 0xFF;
			if (i + 2 + length > data.length) {
				return false;
			}
			mContents.put(id, new String(data, i + 2, length, Charset.forName("UTF-8")));
			i += 2 + length;
		}
		return data != null && i == data.length;
	}

	public Map<Integer, String> getContents() {
		return mContents;
	}
}

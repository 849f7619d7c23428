package com.dorvenex.android.wristbanddemo.utility;

import java.util.Locale;

/**
 * Bytes to and from hex text.
 */
public class StringByteTrans {

	/**
	 * Upper-case hex pairs, each followed by one space: {0x0A, 0xFF} gives "0A FF ".
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b == null) {
			return sb.toString();
		}
		for (byte value : b) {
			sb.append(String.format(Locale.US, "%02X", value & 0xFF));
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * "0AFF" gives {0x0A, 0xFF}; null for an odd length or a non-hex character.
	 */
	public static byte[] hexStringToByteArray(String s) {
		if (s == null || s.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(s.charAt(i * 2), 16);
			int low = Character.digit(s.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}
}

/*
 * Converts a Bluetooth device address between its colon-separated text form and a long holding its
 * six bytes, most significant first.
 */
package com.dorvenex.android.wristbanddemo.utility;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

public class BdAddressStringLongTrans {
    private static final boolean D = true;
    private static final String TAG = "BdAddressStringLongTrans";

    public static long addressToLong(String addr) {
        Log.i(TAG, "addressToLong, addr: " + addr);

        long value = 0L;

        if (addr != null) {
            // Checked in upper case because checkBluetoothAddress accepts only upper-case hex.
            // Null or invalid addresses, and any that do not decode to six bytes, give 0.
            if (BluetoothAdapter.checkBluetoothAddress(addr.toUpperCase())) {
                byte[] bytes = com.dorvenex.android.wristbanddemo.utility.StringByteTrans.hexStringToByteArray(addr.toUpperCase().replace(":", ""));
                if (bytes == null || 6 != bytes.length) {
                    Log.i(TAG, "bytes == null or byte length not match");
                    return value;
                }

                for (int i = 0; i < 6; i++) {
                    // Byte i goes to bits 8*(5-i), so "00:11:22:33:44:55" becomes 0x001122334455.
                    value |= ((long) (bytes[i] & 0xFF)) << (8 * (5 - i));
                }

                Log.i(TAG, "addressToLong, addr: " + addr + ", value: " + value);
            }
        }

        return value;
    }

    public static String longToAddress(Long value) {
        String addr = null;
        byte[] bytes = new byte[6];

        // Zero, negative or null values give null. Otherwise each byte is taken back out highest
        // first, and the hex string's spaces become colons.
        if (value != null && value > 0) {
            for (int k = 0; k < 6; k++) {
                bytes[k] = (byte) ((value >> (8 * (5 - k))) & 0xFF);
            }
            addr = com.dorvenex.android.wristbanddemo.utility.StringByteTrans.byte2HexStr(bytes);
            addr = addr.trim().replace(" ", ":");

            Log.i(TAG, "longToAddress, value: " + value + ", addr: " + addr);
        }

        return addr;
    }
}

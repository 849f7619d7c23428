package com.dorvenex.android.wristbanddemo.exercise;

import java.io.ByteArrayOutputStream;

/**
 * Builds exercise key payloads the way the band sends them and the
 * ApplicationLayerExercise*Packet parsers read them: a 7-byte header (packed date, exercise code,
 * data type, protocol version 1, item count) followed by fixed-size items.
 */
final class ExercisePayloads {
    static final int YEAR = 2026, MONTH = 3, DAY = 10;
    static final int BEGIN = 0xF1, END = 0xF2, POINT = 0xF3, HRP = 0xF4, SPORT_INFO = 0xF5;

    private ExercisePayloads() {
    }

    static byte[] payload(int code, int type, byte[]... items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(((YEAR - 2000) << 1) | ((MONTH >> 3) & 1));
        out.write(((MONTH & 7) << 5) | DAY);
        out.write(code >> 8);
        out.write(code);
        out.write(type);
        out.write(0x01);
        out.write(items.length);
        for (byte[] item : items) {
            out.write(item, 0, item.length);
        }
        return out.toByteArray();
    }

    /** Begin and end items: minutes since midnight, second. */
    static byte[] time(int minute, int second) {
        return new byte[]{(byte) (minute >> 8), (byte) minute, (byte) second};
    }

    static byte[] sportInfo(int minute, int second, int flag, int steps, int distance, int calories) {
        return new byte[]{(byte) (minute >> 8), (byte) minute, (byte) second, (byte) flag,
                (byte) steps, (byte) distance, (byte) (calories >> 8), (byte) calories};
    }

    static byte[] hrp(int minute, int second, int flag, int hr) {
        return new byte[]{(byte) (minute >> 8), (byte) minute, (byte) second, (byte) flag, (byte) hr};
    }

    /** North/east decimal degrees, altitude in metres, speed as the band's one byte. */
    static byte[] point(int minute, int second, int flag, double lat, double lon, int altitude, int speed) {
        byte[] item = new byte[15];
        item[0] = (byte) (minute >> 8);
        item[1] = (byte) minute;
        item[2] = (byte) second;
        item[3] = (byte) flag;
        coordinate(lat, item, 4);
        coordinate(lon, item, 8);
        item[12] = (byte) (altitude >> 8);
        item[13] = (byte) altitude;
        item[14] = (byte) speed;
        return item;
    }

    /** degrees byte; minutes in bits 6-1; 17-bit fraction of a minute in 1e-5 (top bit in bit 0). */
    private static void coordinate(double value, byte[] item, int at) {
        int degrees = (int) value;
        double minutes = (value - degrees) * 60;
        int wholeMinutes = (int) minutes;
        int fraction = (int) Math.round((minutes - wholeMinutes) * 100000);
        item[at] = (byte) degrees;
        item[at + 1] = (byte) ((wholeMinutes << 1) | ((fraction >> 16) & 1));
        item[at + 2] = (byte) (fraction >> 8);
        item[at + 3] = (byte) fraction;
    }
}

/*
 * Reads a three-byte exercise parameter message: byte 0 is the code and bytes 1 and 2 are the type
 * and state. Shorter input returns false and keeps earlier values.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

public class ApplicationLayerExerciseParamPacket {

    private int exerciseCode;
    private byte exerciseType;
    private byte exericseState;

    public boolean parseData(byte[] data) {
        boolean isTrue = false;
        if (data.length >= 3) {
            // The code is read unsigned (0 to 255), while type and state stay signed bytes.
            exerciseCode = data[0] & 0xFF;
            exerciseType = data[1];
            exericseState = data[2];
            isTrue = true;
        }
        return isTrue;
    }

    public int getExerciseCode() {
        return exerciseCode;
    }

    public byte getExerciseType() {
        return exerciseType;
    }

    public byte getExericseState() {
        return exericseState;
    }

}

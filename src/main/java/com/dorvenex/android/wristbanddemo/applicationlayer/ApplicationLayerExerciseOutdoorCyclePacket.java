/*
 * Decodes one outdoor-cycle exercise packet into lists of begin, end, GPS point and heart-rate
 * records. parseData reads the 7-byte header into fields, then picks a fixed record size from the
 * data type and hands each record to a helper. Point records are turned into signed decimal-degree
 * latitude and longitude plus height and speed. Every helper stamps its bean with the header date
 * fields, so the header must be decoded first within the same call.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

import android.util.Log;

import com.dorvenex.android.wristbanddemo.exercise.bean.BeginBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.EndBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.PointBean;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerExerciseOutdoorCyclePacket {

    private static final String TAG = "ApplicationLayerExerciseOutdoorRunPacket";
    /**
     * Always true, so the header log and both coordinate logs of each point record are written.
     */
    private static final boolean D = true;

    //运动记录对应的内容字节长度
    private static final int EXERCISE_ITEM_BEGIN_LENGTH = 3;
    private static final int EXERCISE_ITEM_END_LENGTH = 3;
    /**
     * A point record holds minute (2), second (1), flag (1), latitude (4), longitude (4), height
     * (2) and speed (1).
     */
    private static final int EXERCISE_ITEM_POINT_LENGTH = 15;
    private static final int EXERCISE_ITEM_HRP_LENGTH = 5;

    //运动数据头长度
    private static final int EXERCISE_HEADER_LENGTH = 7;

    //data type
    private byte mDataType = (byte)0;
    //protocol version
    private byte mProtocolVersion;

    //运动code
    private int mExerciseCode = 0;
    //年月日
    private int mYear = 0;
    private int mMonth = 0;
    /**
     * Month and day are only set from the header bit fields in parseData or through the setters.
     */
    private int mDay = 0;

    //运动内容条目数量
    private int mItemCount = 0;

    //运动详细内容
    private List<BeginBean> beginBeans = new ArrayList<BeginBean>();
    private List<EndBean> endBeans = new ArrayList<EndBean>();
    private List<PointBean> pointBeans = new ArrayList<PointBean>();
    /**
     * These lists are filled only by the helpers and never cleared here, so later parseData calls
     * append to earlier results.
     */
    private List<HrpBean> hrpBeans = new ArrayList<HrpBean>();

    /**
     * Returns true only for a known data type, protocol version 1 and a payload length equal to
     * item count times record size. In any other case, nothing is added. Input under 7 bytes
     * throws during the header reads.
     */
    public boolean parseData(byte[] keyData) {
        boolean result = false;
        byte[] lengthBuffer;
        byte[] itemBuffer;
        // Year offset from bits 7..1 of byte 0, added to 2000.
        mYear = ((keyData[0] >> 1) & 0x7F) + 2000;
        // Month bit 3 comes from bit 0 of byte 0, and bits 2..0 come from the top three bits of
        // byte 1; the day is the low 5 bits of byte 1.
        mMonth = (((keyData[0] << 3) & 0x08) | ((keyData[1]>>5) & 0x07)) & 0x0F;
        mDay = keyData[1] & 0x1F;
        mExerciseCode = ((keyData[2] << 8) & 0xFFFF) | ((keyData[3]) & 0xFF) & 0xFFFF;

        mDataType = keyData[4];

        mProtocolVersion = keyData[5];

        // Signed byte: a count of 0x80 or more is negative, so the length test fails and parseData
        // returns false.
        mItemCount = keyData[6];

        if (D) {
            Log.d(TAG, "mYear = " + mYear + ",mMonth = " + mMonth + "mDay = " + mDay + "mExerciseCode = " + mExerciseCode
                    + "mDataType = " + mDataType + "mProtocolVersion" + mProtocolVersion + "mItemCount = " + mItemCount);
        }


        // Unknown types fall through to default, which leaves result false.
        switch (mDataType) {
            case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    // Allocated only for its length, the number of payload bytes after the header.
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    if (lengthBuffer.length == EXERCISE_ITEM_BEGIN_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_BEGIN_LENGTH];
                            System.arraycopy(keyData, EXERCISE_HEADER_LENGTH + i * EXERCISE_ITEM_BEGIN_LENGTH, itemBuffer, 0, EXERCISE_ITEM_BEGIN_LENGTH);
                            parseBeginData(itemBuffer);
                        }
                        result = true;
                    }
                } else {
                    if (D) {
                        Log.e(TAG, "PARAM_EXERCISE_DATA_BEGIN,protocol version is error,protocol = " + mProtocolVersion);
                    }
                }

                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_END:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    if (lengthBuffer.length == EXERCISE_ITEM_END_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_END_LENGTH];
                            System.arraycopy(keyData, EXERCISE_HEADER_LENGTH + i * EXERCISE_ITEM_END_LENGTH, itemBuffer, 0, EXERCISE_ITEM_END_LENGTH);
                            parseEndData(itemBuffer);
                        }
                        result = true;
                    }
                } else {
                    if (D) {
                        Log.e(TAG, "PARAM_EXERCISE_DATA_END,protocol version is error,protocol = " + mProtocolVersion);
                    }
                }
                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_POINT:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    // Two points need 30 payload bytes, so keyData must be exactly 37 bytes long.
                    if (lengthBuffer.length == EXERCISE_ITEM_POINT_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_POINT_LENGTH];
                            // Point i starts at 7 + i * 15; the second point (i = 1) starts at
                            // byte 22.
                            System.arraycopy(keyData, EXERCISE_HEADER_LENGTH + i * EXERCISE_ITEM_POINT_LENGTH, itemBuffer, 0, EXERCISE_ITEM_POINT_LENGTH);
                            parsePointData(itemBuffer);
                        }
                        result = true;
                    }

                } else {
                    if (D) {
                        Log.e(TAG, "PARAM_EXERCISE_DATA_POINT,protocol version is error,protocol = " + mProtocolVersion);
                    }
                }
                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_HRP:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    if (lengthBuffer.length == EXERCISE_ITEM_HRP_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_HRP_LENGTH];
                            System.arraycopy(keyData, EXERCISE_HEADER_LENGTH + i * EXERCISE_ITEM_HRP_LENGTH, itemBuffer, 0, EXERCISE_ITEM_HRP_LENGTH);
                            parseHrpData(itemBuffer);
                        }
                        result = true;
                    }

                } else {
                    if (D) {
                        Log.e(TAG, "PARAM_EXERCISE_DATA_HRP,protocol version is error,protocol = " + mProtocolVersion);
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    private void parseBeginData(byte[] itemData) {
        int mMinute;
        int mSecond;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        BeginBean beginBean = new BeginBean(mYear, mMonth, mDay, mMinute, mSecond);
        beginBeans.add(beginBean);
    }

    private void parseEndData(byte[] itemData) {
        int mMinute;
        int mSecond;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        EndBean endBean = new EndBean(mYear, mMonth, mDay, mMinute, mSecond);
        endBeans.add(endBean);
    }

    /**
     * Each coordinate uses 4 bytes: whole degrees, then a byte whose bit 7 is the hemisphere, bits
     * 6..1 are whole minutes (0..63), and bit 0 joins the next two bytes to form a 17-bit count of
     * 1/100000 minute.
     */
    private void parsePointData(byte[] itemData) {
        int mMinute;
        int mSecond;
        byte mFlag;
        double mLAT;
        int mLatDirection;
        double mLatDegrees;
        double mLatMinuteHigh;
        double mLatMinuteLow;
        double mLatMinute;
        double mLatValue;
        double mLON;
        int mLonDirection;
        double mLonDegrees;
        double mLonMinuteHigh;
        double mLonMinuteLow;
        double mLonMinute;
        double mLonValue;
        int mHeight;
        int mSpeed;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        mFlag = itemData[3];
        mLatDegrees = itemData[4] & 0xFF;  //纬度
        // A clear bit 7 means north, a set bit means south; the direction is stored as the char's
        // int value.
        if ((itemData[5] & 0x80) == 0) {
            mLatDirection = 'N';
        } else {
            mLatDirection = 'S';
        }
        mLatMinuteHigh = (itemData[5] & 0x7E) >> 1;
        // The 17-bit fraction reaches at most 131071, which is 1.31071 minutes.
        mLatMinuteLow = ((itemData[5] & 0x01) << 16 | (itemData[6] & 0xFF) << 8 | itemData[7] & 0xFF);
        mLatMinute = mLatMinuteLow / 100000.0;
        mLatMinute += mLatMinuteHigh;
        // Example: degrees 0x1F = 31, byte 5 = 0x5A gives 45 minutes, and bytes 6-7 = 0x30, 0x00
        // give 12288, so the minutes are 45.12288, and 31 + 45.12288 / 60 = 31.752048.
        mLatValue = mLatDegrees + (mLatMinute / 60.0);
        // Rounds half-up to 6 decimal places; BigDecimal(double) starts from the double's exact
        // binary value.
        BigDecimal mLatBigDecimal = new BigDecimal(mLatValue).setScale(6, BigDecimal.ROUND_HALF_UP);
        mLatValue = mLatBigDecimal.doubleValue();
        if (mLatDirection == 'N') {
            mLAT = mLatValue;
        } else {
            // Southern latitudes are returned as negative degrees.
            mLAT = mLatValue * -1;
        }
        if (D) {
            Log.e(TAG, "MapLocaion:"
                    + "LatDirection = " + mLatDirection
                    + ",LatDegree = " + mLatDegrees
                    + ",LatMinHig = " + mLatMinuteHigh
                    + ",LatMinLow = " + mLatMinuteLow);
        }
        // Longitude uses bytes 8..11 with the same layout; a clear bit 7 of byte 9 means east, and
        // west values become negative.
        mLonDegrees = itemData[8] & 0xFF;  //经度
        if ((itemData[9] & 0x80) == 0) {
            mLonDirection = 'E';
        } else {
            mLonDirection = 'W';
        }
        mLonMinuteHigh = (itemData[9] & 0x7E) >> 1;
        mLonMinuteLow = ((itemData[9] & 0x01) << 16 | (itemData[10] & 0xFF) << 8 | itemData[11] & 0xFF);
        mLonMinute = mLonMinuteLow / 100000.0;
        mLonMinute += mLonMinuteHigh;
        mLonValue = mLonDegrees + (mLonMinute / 60.0);
        BigDecimal mLonBigDecimal = new BigDecimal(mLonValue).setScale(6, BigDecimal.ROUND_HALF_UP);
        mLonValue = mLonBigDecimal.doubleValue();
        if (mLonDirection == 'E') {
            mLON = mLonValue;
        } else {
            mLON = mLonValue * -1;
        }
        if (D) {
            Log.e(TAG, "MapLocation:"
                    + "LonDirection = " + mLonDirection
                    + ",LonDegree = " + mLonDegrees
                    + ",LonMinHig = " + mLonMinuteHigh
                    + ",LonMinLow = " + mLonMinuteLow);
        }
        // The signed shift of byte 12 spreads sign bits into the upper half, so the following
        // 0xFFFF mask is needed to keep the height unsigned: 0xFF, 0x10 gives 65296.
        mHeight = (itemData[12] << 8) | (itemData[13] & 0xFF);
        mHeight = mHeight & 0xFFFF;
        // Speed is one unsigned byte, 0..255.
        mSpeed = itemData[14] & 0xFF;
        // Longitude is passed before latitude in this constructor call.
        PointBean pointBean = new PointBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag, mLON, mLAT, mHeight, mSpeed);
        pointBeans.add(pointBean);
    }

    /**
     * Layout of the 5-byte record: minute (2, big-endian), second (1), raw flag (1), unsigned
     * heart-rate value (1).
     */
    private void parseHrpData(byte[] itemData) {
        int mMinute;
        int mSecond;
        byte mFlag;

        int mHrpValue;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        mFlag = itemData[3];
        mHrpValue = itemData[4] & 0xFF;
        HrpBean hrpBean = new HrpBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag, mHrpValue);
        hrpBeans.add(hrpBean);
    }

    public byte getmDataType() {
        return mDataType;
    }

    /**
     * The setters change only the header fields, not beans already added to the lists.
     */
    public void setmDataType(byte mDataType) {
        this.mDataType = mDataType;
    }

    public int getmExerciseCode() {
        return mExerciseCode;
    }

    public void setmExerciseCode(int mExerciseCode) {
        this.mExerciseCode = mExerciseCode;
    }

    public int getmYear() {
        return mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public List<BeginBean> getBeginBeans() {
        return beginBeans;
    }

    public List<EndBean> getEndBeans() {
        return endBeans;
    }

    /**
     * Returns the list object itself, not a copy.
     */
    public List<PointBean> getPointBeans() {
        return pointBeans;
    }

    public List<HrpBean> getHrpBeans() {
        return hrpBeans;
    }
}

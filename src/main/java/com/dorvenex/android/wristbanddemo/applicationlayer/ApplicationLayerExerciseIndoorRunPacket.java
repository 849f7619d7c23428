/*
 * Decodes one indoor-run exercise packet into lists of begin, end, sport-info and heart-rate
 * records. parseData first reads a 7-byte header and stores the date, exercise code, data type,
 * protocol version and item count in fields. The data type then selects a fixed record size, and
 * each record is cut out and handed to the matching parse helper. Every helper builds its bean
 * from the header date fields, so those fields must be set before any record is parsed. Callers
 * read the results through the getters afterwards.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

import android.util.Log;

import com.dorvenex.android.wristbanddemo.exercise.bean.BeginBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.EndBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.SportInfoBean;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.StringByteTrans;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerExerciseIndoorRunPacket {

    private static final String TAG = "ApplicationLayerExerciseIndoorRunPacket";
    /**
     * Because this is true, every guarded Log call runs, including a hex dump of each begin item.
     */
    private static final boolean D = true;

    //运动记录对应的内容字节长度
    private static final int EXERCISE_ITEM_BEGIN_LENGTH = 3;
    /**
     * Fixed payload size of each record type. parseData accepts a packet only when the bytes after
     * the header are an exact multiple of the chosen size: for example, 4 begin items need 12
     * bytes.
     */
    private static final int EXERCISE_ITEM_END_LENGTH = 3;
    private static final int EXERCISE_ITEM_SPORT_INFO_LENGTH = 8;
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
    /**
     * The four lists are filled only by the parse helpers and are never cleared here, so a second
     * parseData call on the same object appends to what earlier calls added.
     */
    private List<EndBean> endBeans = new ArrayList<EndBean>();
    private List<SportInfoBean> sportInfoBeans = new ArrayList<SportInfoBean>();
    private List<HrpBean> hrpBeans = new ArrayList<HrpBean>();

    /**
     * Returns true only when the data type is known, the protocol version is 1 and the payload
     * length matches item count times record size; on false, no records were added. Input shorter
     * than 7 bytes throws while the header is read.
     */
    public boolean parseData(byte[] keyData) {
        boolean result = false;
        byte[] lengthBuffer;
        byte[] itemBuffer;
        // Bits 7..1 of byte 0 give a year offset of 0..127 from 2000; the 0x7F mask drops the sign
        // bits that >> copies in for negative bytes.
        mYear = ((keyData[0] >> 1) & 0x7F) + 2000;
        // Bit 0 of byte 0 becomes the month's bit 3, and the top three bits of byte 1 fill bits
        // 2..0: byte 0 bit 0 = 1 with byte 1 = 0x40 gives 8 | 2 = 10.
        mMonth = (((keyData[0] << 3) & 0x08) | ((keyData[1]>>5) & 0x07)) & 0x0F;
        // Day is the low 5 bits of byte 1, range 0..31.
        mDay = keyData[1] & 0x1F;
        // Big-endian unsigned 16-bit value from bytes 2 and 3: 0x01, 0x2C gives 300.
        mExerciseCode = ((keyData[2] << 8) & 0xFFFF) | ((keyData[3]) & 0xFF) & 0xFFFF;

        mDataType = keyData[4];

        mProtocolVersion = keyData[5];

        // Read as a signed byte, so values 0x80 and above become negative; the length check can
        // then never match, and parseData returns false.
        mItemCount = keyData[6];

        if (D) {
            Log.d(TAG, "mYear = " + mYear + ",mMonth = " + mMonth + "mDay = " + mDay + "mExerciseCode = " + mExerciseCode
                    + "mDataType = " + mDataType + "mProtocolVersion" + mProtocolVersion + "mItemCount = " + mItemCount);
        }

        // Each case shares the same steps and differs only in record size and helper; an unknown
        // type falls to default and returns false.
        switch (mDataType) {
            case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    // The array is allocated only for its length, which equals the payload byte
                    // count after the header.
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    // With a count of 0 and exactly 7 bytes, this holds, the loop is skipped, and
                    // the call still returns true.
                    if (lengthBuffer.length == EXERCISE_ITEM_BEGIN_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_BEGIN_LENGTH];
                            // Record i starts right after the header at 7 + i * size: the third
                            // begin item (i = 2) starts at byte 13.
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
            case ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO:
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    lengthBuffer = new byte[keyData.length - EXERCISE_HEADER_LENGTH];
                    if (lengthBuffer.length == EXERCISE_ITEM_SPORT_INFO_LENGTH * mItemCount) {
                        for (int i = 0; i < mItemCount; i++) {
                            itemBuffer = new byte[EXERCISE_ITEM_SPORT_INFO_LENGTH];
                            System.arraycopy(keyData, EXERCISE_HEADER_LENGTH + i * EXERCISE_ITEM_SPORT_INFO_LENGTH, itemBuffer, 0, EXERCISE_ITEM_SPORT_INFO_LENGTH);
                            parseExerciseParamData(itemBuffer);
                        }
                        result = true;
                    }
                } else {
                    if (D) {
                        Log.e(TAG, "PARAM_EXERCISE_DATA_SPORT_INFO,protocol version is error,protocol = " + mProtocolVersion);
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

    /**
     * Uses the date fields set by the current parseData call, so each bean carries the header's
     * year, month and day.
     */
    private void parseBeginData(byte[] itemData) {
        if (D) {
            Log.d(TAG, "itemData = " + StringByteTrans.byte2HexStr(itemData));
        }
        int mMinute;
        int mSecond;
        // Minute is a big-endian unsigned 16-bit value, not limited to 59 here: 0x00, 0x5A gives
        // 90. Second is one unsigned byte.
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        BeginBean beginBean = new BeginBean(mYear, mMonth, mDay, mMinute, mSecond);
        beginBeans.add(beginBean);
        if (D) {
            Log.d(TAG, "mMinute = " + mMinute + ",mSecond = " + mSecond);
        }
    }

    /**
     * Same 3-byte layout as the begin record, but the bean goes to the end list.
     */
    private void parseEndData(byte[] itemData) {
        int mMinute;
        int mSecond;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        EndBean endBean = new EndBean(mYear, mMonth, mDay, mMinute, mSecond);
        endBeans.add(endBean);
        if (D) {
            Log.d(TAG, "mMinute = " + mMinute + ",mSecond = " + mSecond);
        }
    }

    /**
     * Layout of the 8-byte record: minute (2), second (1), flag (1), step (1), distance (1),
     * calories (2).
     */
    private void parseExerciseParamData(byte[] itemData) {
        int mMinute;
        int mSecond;
        byte mFlag;
        int mStep;
        int mDistance;
        int mCalories;

        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        mFlag = itemData[3];
        // Step and distance each fit in one unsigned byte, so they range from 0 to 255.
        mStep = itemData[4] & 0xFF;
        mDistance = itemData[5] & 0xFF;
        // Big-endian unsigned 16-bit value: 0x01, 0xF4 gives 500.
        mCalories = (itemData[6] << 8 & 0xFFFF | itemData[7] & 0xFF) & 0xFFFF;
        SportInfoBean sportInfoBean = new SportInfoBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag, mStep, mDistance, mCalories);
        sportInfoBeans.add(sportInfoBean);
        if (D) {
            Log.d(TAG, "mMinute = " + mMinute + ",mSecond = " + mSecond + ",mFlag = " + mFlag
                    + ",mStep = " + mStep + ",mDistance = " + mDistance + ",mCalories = " + mCalories);
        }
    }

    /**
     * Layout of the 5-byte record: minute (2), second (1), flag (1), heart-rate value (1, unsigned
     * 0..255).
     */
    private void parseHrpData(byte[] itemData) {
        int mMinute;
        int mSecond;
        byte mFlag;

        int mHrpValue;
        mMinute = (itemData[0] << 8 & 0xFFFF | itemData[1] & 0xFF) & 0xFFFF;
        mSecond = itemData[2] & 0xFF;
        // The flag is kept as a raw signed byte with no masking.
        mFlag = itemData[3];
        mHrpValue = itemData[4] & 0xFF;
        HrpBean hrpBean = new HrpBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag, mHrpValue);
        hrpBeans.add(hrpBean);
        if (D) {
            Log.d(TAG, "mMinute = " + mMinute + ",mSecond = " + mSecond + ",mFlag = " + mFlag + ",mHrpValue = " + mHrpValue);
        }
    }

    public byte getmDataType() {
        return mDataType;
    }

    /**
     * The setters change only these fields; beans already built keep the date values copied into
     * them at parse time.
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

    /**
     * Returns the list object itself, not a copy, so callers see and can change the parser's
     * contents.
     */
    public List<BeginBean> getBeginBeans() {
        return beginBeans;
    }

    public List<EndBean> getEndBeans() {
        return endBeans;
    }

    public List<SportInfoBean> getSportInfoBeans() {
        return sportInfoBeans;
    }

    public List<HrpBean> getHrpBeans() {
        return hrpBeans;
    }
}

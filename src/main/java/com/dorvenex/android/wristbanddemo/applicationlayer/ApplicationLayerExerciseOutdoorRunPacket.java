/*
 * Decodes one outdoor-run record packet from the wristband into lists of begin, end, position,
 * heart-rate and sport-info beans. parseData reads a 7-byte header holding a packed date, a
 * channel, a data type, a protocol version and an item count. For a known type with protocol
 * version 1 and a body of exactly item count times that type's fixed item size, it copies each
 * item slice and passes it to the matching private parser. Each parser stamps its bean with the
 * header's year, month and day and appends it to a list that is never cleared, so repeated
 * parseData calls on one instance accumulate items. Callers read the results through the list
 * getters after parsing.
 */
package com.dorvenex.android.wristbanddemo.applicationlayer;

import android.util.Log;

import com.dorvenex.android.wristbanddemo.exercise.bean.BeginBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.EndBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.HrpBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.PointBean;
import com.dorvenex.android.wristbanddemo.exercise.bean.SportInfoBean;
import com.dorvenex.android.wristbanddemo.utility.ConstantUtils;
import com.dorvenex.android.wristbanddemo.utility.StringByteTrans;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 户外运动数据包
 */

public class ApplicationLayerExerciseOutdoorRunPacket {

    private static final String TAG = ApplicationLayerExerciseOutdoorRunPacket.class.getSimpleName();
    /**
     * Gates only the debug logging; the Log.e calls for version errors, positions and sport info
     * log regardless of it.
     */
    private static final boolean D = true;

    /**
     * These header fields are overwritten by every parseData call, even one that then returns
     * false, and the date fields are copied into each bean built during that call.
     */
    private byte mDataType = 0; //运动数据类型
    private int mExerciseCode = 0;//运动通道
    private int mYear = 0;//年
    private int mMonth = 0; //月
    private int mDay = 0;//日
    private int mItemCount = 0; //当前运动的个数
    /**
     * Items start after this header: item i begins at byte 7 + i * item length.
     */
    private static final int EXERCISE_HEADER_LENGTH = 7;//包头长度
    private static final int EXERCISE_ITEM_BEGIN_LENGTH = 3; //数据：开始
    private static final int EXERCISE_ITEM_END_LENGTH = 3; //数据：结束
    /**
     * Position item layout: time (3 bytes), flag (1), latitude (4), longitude (4), altitude (2),
     * speed (1).
     */
    private static final int EXERCISE_ITEM_POINT_LENGTH = 15; //数据：位置
    /**
     * Sport-info item layout: time (3), flag (1), steps (1), distance (1), calories (2).
     */
    private static final int EXERCISE_ITEM_SPORT_INFO_LENGTH = 8; //数据：运动数据
    /**
     * Heart-rate item layout: time (3), flag (1), value (1).
     */
    private static final int EXERCISE_ITEM_HRP_LENGTH = 5; //数据：心率

    /**
     * These lists are only ever appended to, and the getters return them as they are, so a caller
     * holding one sees items added by later parseData calls.
     */
    private List<BeginBean> beginBeans = new ArrayList<>(); //开始
    private List<EndBean> endBeans = new ArrayList<>(); //结束
    private List<PointBean> pointBeans = new ArrayList<>();//位置
    private List<SportInfoBean> sportInfoBeans = new ArrayList<>();//运动数据
    private List<HrpBean> hrpBeans = new ArrayList<>();//心率

    private byte mProtocolVersion;//协议版本

    /**
     * 开始解析数据包
     */
    public boolean parseData(byte[] keyData) {
        // Stays false unless the type is known, the version is 1 and the body length matches
        // exactly.
        boolean isTrue = false;

        // The top seven bits of byte 0 count years after 2000, giving a range of 2000 to 2127.
        mYear = (((keyData[0] >> 1) & 0x7F) + 2000); //年
        // Month spans two bytes: bit 0 of byte 0 becomes bit 3, and the top three bits of byte 1
        // fill bits 2..0. For example, byte 0 ending in 1 with byte 1 = 0x45 gives 8 | 2 = 10, and
        // the day below is 0x45 & 0x1F = 5.
        mMonth = (((keyData[0] << 3) & 0x8) | ((keyData[1] >> 5) & 7)) & 0xF;//月份
        mDay = (keyData[1] & 0x1F);//日
        // Bytes 2 and 3 form a big-endian unsigned 16-bit value.
        mExerciseCode = (((keyData[2] << 8) & 0xFFFF) | (keyData[3] & 0xFF)) & 0xFFFF;//运动通道
        mDataType = (keyData[4]); //运动数据类型
        mProtocolVersion = (keyData[5]);//协议版本
        // The count byte is sign-extended, so a value of 0x80 or more becomes negative and none of
        // the length checks below can then match.
        mItemCount = (keyData[6]); //当前运动的个数

        if (D) {
            Log.d(TAG, "mYear = " + mYear + ",mMonth = " + mMonth + ",mDay = " + mDay +
                    ",mExerciseCode = " + mExerciseCode + ",mDataType = " + mDataType + ",mProtocolVersion" + mProtocolVersion +
                    ",mItemCount = " + mItemCount);
        }

        switch (mDataType) {
            case ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN:
                //开始
                if (D) {
                    Log.d(TAG, "mDataType == ApplicationLayer.PARAM_EXERCISE_DATA_BEGIN");
                }
                if(mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1){
                    // The body must be exactly mItemCount begin items, or the whole packet is
                    // rejected with nothing parsed; two items need 7 + 2 * 3 = 13 bytes.
                    if ((keyData.length - EXERCISE_HEADER_LENGTH) == (mItemCount * EXERCISE_ITEM_BEGIN_LENGTH)) {
                        for (int i = 0; i < mItemCount; i++) {
                            byte[] itemData = new byte[EXERCISE_ITEM_BEGIN_LENGTH];
                            // Each item is copied into its own array so that the parsers can index
                            // it from 0.
                            System.arraycopy(keyData, (i * EXERCISE_ITEM_BEGIN_LENGTH) + EXERCISE_HEADER_LENGTH,
                                    itemData, 0, EXERCISE_ITEM_BEGIN_LENGTH);
                            parseBeginData(itemData);
                        }
                        // Set only after every item has been appended.
                        isTrue = true;
                    }
                }else{
                    // A version other than 1 logs this error and leaves isTrue false without
                    // parsing any item.
                    Log.e(TAG,"PARAM_EXERCISE_DATA_BEGIN,protocol version is error,protocol = "+mProtocolVersion);
                }

                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_END:
                //结束
                if (D) {
                    Log.d(TAG, "mDataType == ApplicationLayer.PARAM_EXERCISE_DATA_END");
                }
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    if ((keyData.length - EXERCISE_HEADER_LENGTH) == (mItemCount * EXERCISE_ITEM_END_LENGTH)) {
                        for (int i = 0; i < mItemCount; i++) {
                            byte[] itemData = new byte[EXERCISE_ITEM_END_LENGTH];
                            System.arraycopy(keyData, (i * EXERCISE_ITEM_END_LENGTH) + EXERCISE_HEADER_LENGTH,
                                    itemData, 0, EXERCISE_ITEM_END_LENGTH);
                            parseEndData(itemData);
                        }
                        isTrue = true;
                    }
                }else{
                    Log.e(TAG,"PARAM_EXERCISE_DATA_END,protocol version is error,protocol = "+mProtocolVersion);
                }

                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_POINT:
                //位置
                if (D) {
                    Log.d(TAG, "mDataType == ApplicationLayer.PARAM_EXERCISE_DATA_POINT");
                }
                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    // Two position items need 7 + 2 * 15 = 37 bytes in total.
                    if ((keyData.length - EXERCISE_HEADER_LENGTH) == (mItemCount * EXERCISE_ITEM_POINT_LENGTH)) {
                        for (int i = 0; i < mItemCount; i++) {
                            byte[] itemData = new byte[EXERCISE_ITEM_POINT_LENGTH];
                            System.arraycopy(keyData, (i * EXERCISE_ITEM_POINT_LENGTH) + EXERCISE_HEADER_LENGTH,
                                    itemData, 0, EXERCISE_ITEM_POINT_LENGTH);
                            parsePointData(itemData);
                        }
                        isTrue = true;
                    }
                }else{
                    Log.e(TAG,"PARAM_EXERCISE_DATA_POINT,protocol version is error,protocol = "+mProtocolVersion);
                }

                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_HRP:
                //心率
                if (D) {
                    Log.d(TAG, "mDataType == ApplicationLayer.PARAM_EXERCISE_DATA_HRP");
                }

                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    // Three heart-rate items need 7 + 3 * 5 = 22 bytes.
                    if ((keyData.length - EXERCISE_HEADER_LENGTH) == (mItemCount * EXERCISE_ITEM_HRP_LENGTH)) {
                        for (int i = 0; i < mItemCount; i++) {
                            byte[] itemData = new byte[EXERCISE_ITEM_HRP_LENGTH];
                            System.arraycopy(keyData, (i * EXERCISE_ITEM_HRP_LENGTH) + EXERCISE_HEADER_LENGTH,
                                    itemData, 0, EXERCISE_ITEM_HRP_LENGTH);
                            parseHrpData(itemData);
                        }
                        isTrue = true;
                    }
                } else {
                    Log.e(TAG, "PARAM_EXERCISE_DATA_HRP,protocol version is error,protocol = " + mProtocolVersion);
                }
                break;
            case ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO:
                //运动信息
                if (D) {
                    Log.d(TAG, "mDataType == ApplicationLayer.PARAM_EXERCISE_DATA_SPORT_INFO");
                }

                if (mProtocolVersion == ConstantUtils.EXERCISE_PROTOCOL_VERSION_1) {
                    // One sport-info item needs 7 + 8 = 15 bytes.
                    if ((keyData.length - EXERCISE_HEADER_LENGTH) == (mItemCount * EXERCISE_ITEM_SPORT_INFO_LENGTH)) {
                        for (int i = 0; i < mItemCount; i++) {
                            byte[] itemData = new byte[EXERCISE_ITEM_SPORT_INFO_LENGTH];
                            System.arraycopy(keyData, (i * EXERCISE_ITEM_SPORT_INFO_LENGTH) + EXERCISE_HEADER_LENGTH,
                                    itemData, 0, EXERCISE_ITEM_SPORT_INFO_LENGTH);
                            parseExerciseParamData(itemData);
                        }
                        isTrue = true;
                    }
                } else {
                    Log.e(TAG, "PARAM_EXERCISE_DATA_SPORT_INFO,protocol version is error,protocol = " + mProtocolVersion);
                }

                break;
            // An unknown type parses nothing, and parseData returns false.
            default:
                if (D) {
                    Log.d(TAG, "mDataType != all");
                }
                break;
        }
        return isTrue;
    }


    /**
     * 解析开始数据
     */
    private void parseBeginData(byte[] itemData) {
        // Bytes 0 and 1 form a big-endian unsigned minute value (0 to 65535), and byte 2 holds the
        // seconds.
        int mMinute = 0;//分钟
        int mSecond = 0; //秒
        //数据解析
        mMinute = ((((itemData[0] << 8) & 0xFFFF) | (itemData[1] & 0xFF)) & 0xFFFF); //分钟
        mSecond = ((itemData[2]) & 0xFF);//秒
        if (D)
            Log.d(TAG, "parseBeginData,mMinute = " + mMinute + ",mSecond = " + mSecond);

        // The bean takes the date decoded from the header of the current packet.
        BeginBean beginBean = new BeginBean(mYear, mMonth, mDay, mMinute, mSecond);
        beginBeans.add(beginBean);
    }

    /**
     * 解析结束数据
     */
    private void parseEndData(byte[] itemData) {
        // Uses the same 3-byte time layout as parseBeginData.
        int mMinute = 0;//分钟
        int mSecond = 0; //秒
        //数据解析
        mMinute = ((((itemData[0] << 8) & 0xFFFF) | (itemData[1] & 0xFF)) & 0xFFFF); //分钟
        mSecond = ((itemData[2]) & 0xFF);//秒
        if (D)
            Log.d(TAG, "parseEndData,mMinute = " + mMinute + ",mSecond = " + mSecond);

        EndBean endBean = new EndBean(mYear, mMonth, mDay, mMinute, mSecond);
        endBeans.add(endBean);
    }

    /**
     * 解析位置数据
     */
    private void parsePointData(byte[] itemData) {
        //参数
        int mMinute = 0;//分钟
        int mSecond = 0; //秒
        byte mFlag = 0; //标记
        double mLAT; //纬度
        double mLON; //经度
        //间接GPS计算参数，最终其实是上面的经纬度
        int LatDirection; //纬度方向，ASCLL(N/S)
        double LatDegree; //纬度，度数
        double LatMinHig;
        double LatMinLow; //纬度，分数
        int LonDirection; //经度方向，ASCILL(E/W)
        double LonDegree; //经度，度数
        double LonMinHig;
        double LonMinLow; //经度，分数
        int mAltitude = 0; //海拔
        int mSpeed = 0;//速度
        //数据解析
        mMinute = ((((itemData[0] << 8) & 0xFFFF) | (itemData[1] & 0xFF)) & 0xFFFF); //分钟
        mSecond = ((itemData[2]) & 0xFF);//秒
        // The flag is kept as a raw signed byte.
        mFlag = itemData[3];//标志
        //以下为GPS坐标转换
        LatDegree = (itemData[4] & 0xFF);
        // Bit 7 of byte 5 picks the hemisphere: 0 gives 'N' (78) and 1 gives 'S' (83); later only
        // the N code keeps the value positive.
        if ((itemData[5] & 0x80) == 0) {
            LatDirection = 78;//N
        } else {
            LatDirection = 83;//S
        }
        // Bits 6..1 of byte 5 hold whole minutes from 0 to 63. Bit 0 together with bytes 6 and 7
        // forms a 17-bit minute fraction in units of 1/100000 minute, up to 131071.
        LatMinHig = ((itemData[5] & 0x7E) >> 1);
        LatMinLow = ((itemData[5] & 0x01) << 16) | ((itemData[6] & 0xFF) << 8) | (itemData[7] & 0xFF);
        // Longitude uses the same layout in bytes 8 to 11, with bit 7 of byte 9 choosing 'E' (69)
        // or 'W' (87).
        LonDegree = itemData[8] & 0xFF;
        if ((itemData[9] & 0x80) == 0) {
            LonDirection = 69;//E
        } else {
            LonDirection = 87;//W
        }
        LonMinHig = ((itemData[9] & 0x7E) >> 1);
        LonMinLow = ((itemData[9] & 0x01) << 16) | ((itemData[10] & 0xFF) << 8) | (itemData[11] & 0xFF);

        /**
         * 纬度
         */
        double LatValue = LatDegree + (((LatMinHig + ((LatMinLow) / 100000.0)) / 60.0));
        // The value is degrees plus minutes / 60: LatDegree 31, LatMinHig 14 and LatMinLow 25000
        // give 31 + 14.25 / 60 = 31.2375. The BigDecimal then rounds half-up to six decimal places
        // before converting back to double.
        BigDecimal b1 = new BigDecimal(LatValue);
        b1 = b1.setScale(6, BigDecimal.ROUND_HALF_UP);
        LatValue = b1.doubleValue();
        // Any direction code other than N (78) makes the latitude negative.
        if (LatDirection == 78) {
            //正方向
            mLAT = LatValue;
        } else {
            //负方向
            mLAT = -LatValue;
        }

        // Logs at error level on every position item, whatever D is.
        Log.e(TAG, "MapLocaion:LatDirection = " + LatDirection + ",LatDegree = " + LatDegree +
                ",LatMinHig = " + LatMinHig + ",LatMinLow = " + LatMinLow + ",mLat = " + mLAT);

        /**
         * 经度
         */
        double LonValue = LonDegree + (((LonMinHig + ((LonMinLow) / 100000.0)) / 60.0));
        // Rounded to six decimal places exactly as the latitude is.
        b1 = new BigDecimal(LonValue);
        b1 = b1.setScale(6, BigDecimal.ROUND_HALF_UP);
        LonValue = b1.doubleValue();

        // Any direction code other than E (69) makes the longitude negative.
        if (LonDirection == 69) {
            //正方向
            mLON = LonValue;
        } else {
            //负方向
            mLON = -LonValue;
        }

        Log.e(TAG, "MapLocation:LonDirection = " + LonDirection + ",LonDegree = " + LonDegree +
                ",LonMinHig = " + LonMinHig + ",LonMinLow = " + LonMinLow + ",mLon = " + mLON);

        /**
         * 海拔
         */
        mAltitude = (((itemData[12] & 0xFF)) << 8 | ((itemData[13] & 0xFF))) & 0xFFFF;
        /**
         * 速度
         */
        mSpeed = (itemData[14] & 0xFF);

        if (D) {
            Log.d(TAG, "parsePointData,mMinute = " + mMinute + ",mSecond = " + mSecond + "mAltitude = " +
                    mAltitude + ",mSpeed = " + mSpeed);
        }

        // Altitude is bytes 12 and 13 as an unsigned big-endian 16-bit value, and speed is byte 14
        // unsigned. PointBean takes longitude before latitude.
        PointBean pointBean = new PointBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag,
                mLON, mLAT, mAltitude, mSpeed);
        pointBeans.add(pointBean);
    }

    /**
     * 解析心率数据
     */
    private void parseHrpData(byte[] itemData) {
        // Bytes 0 to 2 give the time as in parseBeginData, byte 3 is a raw signed flag, and byte 4
        // is the unsigned heart-rate value from 0 to 255.
        int mMinute = 0;//分钟
        int mSecond = 0; //秒
        byte mFlag = 0;//标记
        int mHrpValue = 0;//心率值

        //数据解析
        mMinute = ((((itemData[0] << 8) & 0xFFFF) | (itemData[1] & 0xFF)) & 0xFFFF); //分钟
        mSecond = ((itemData[2]) & 0xFF);//秒
        mFlag = itemData[3];//标志
        mHrpValue = itemData[4] & 0xFF;//心率值

        HrpBean hrpBean = new HrpBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag, mHrpValue);
        hrpBeans.add(hrpBean);
    }

    /**
     * 解析运动信息数据
     */
    private void parseExerciseParamData(byte[] itemData) {
        // Dumps the raw 8 item bytes as hex on every call, regardless of D.
        Log.d(TAG, "itemData = " + StringByteTrans.byte2HexStr(itemData));
        int mMinute = 0;//分钟
        int mSecond = 0; //秒
        byte mFlag = 0;//标记
        int mStep = 0; //步数
        int mDistance = 0; //距离
        int mCalories = 0; //卡路里

        //数据解析
        mMinute = ((((itemData[0] << 8) & 0xFFFF) | (itemData[1] & 0xFF)) & 0xFFFF); //分钟
        mSecond = ((itemData[2]) & 0xFF);//秒
        mFlag = itemData[3];//标志
        // Steps and distance are single unsigned bytes (0 to 255), while calories in bytes 6 and 7
        // is an unsigned big-endian 16-bit value up to 65535.
        mStep = (itemData[4]) & 0xFF;//步数
        mDistance = (itemData[5] & 0xFF);//距离
        mCalories = ((((itemData[6] << 8) & 0xFFFF) | (itemData[7] & 0xFF)) & 0xFFFF); //卡路里


        // Logs at error level on every sport-info item, whatever D is.
        Log.e(TAG, "mMinute = " + mMinute + ",mSecond = " + mSecond + ",mFlag = " + mFlag + ",mStep = " + mStep
                + "mDistance = " + mDistance + ",mCalories = " + mCalories);

        SportInfoBean sportInfoBean = new SportInfoBean(mYear, mMonth, mDay, mMinute, mSecond, mFlag,
                mStep, mDistance, mCalories);
        sportInfoBeans.add(sportInfoBean);
    }

    public byte getmDataType() {
        return mDataType;
    }

    /**
     * The header setters only change what the getters report; the next parseData overwrites these
     * values, and beans already built keep their own copied date.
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

    //************************************************供外部使用

    public List<BeginBean> getBeginBeans() {
        return beginBeans;
    }


    public List<EndBean> getEndBeans() {
        return endBeans;
    }


    public List<PointBean> getPointBeans() {
        return pointBeans;
    }

    public List<SportInfoBean> getSportInfoBeans() {
        return sportInfoBeans;
    }

    public List<HrpBean> getHrpBeans() {
        return hrpBeans;
    }


}

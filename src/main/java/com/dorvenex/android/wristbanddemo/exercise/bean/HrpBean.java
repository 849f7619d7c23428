package com.dorvenex.android.wristbanddemo.exercise.bean;

/**
 * Description: 运动过程中的心率.<br>
 */
public class HrpBean {
    /**
     * Plain holder for one heart-rate record of an exercise; values are stored as given.
     */
    private int mYear;	//年
    private int mMonth;	//月
    private int mDay;	//日
    private int mMinute;	//分，当天零点起的分钟数
    private int mSecond;	//秒
    private byte mFlag;	//标志
    private int mHrpValue;	//心率值

    public HrpBean(int mYear, int mMonth, int mDay, int mMinute, int mSecond, byte mFlag, int mHrpValue) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mMinute = mMinute;
        this.mSecond = mSecond;
        this.mFlag = mFlag;
        this.mHrpValue = mHrpValue;
    }

    public int getmYear() {
        return mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public int getmMinute() {
        return mMinute;
    }

    public int getmSecond() {
        return mSecond;
    }

    public byte getmFlag() {
        return mFlag;
    }

    public int getmHrpValue() {
        return mHrpValue;
    }
}

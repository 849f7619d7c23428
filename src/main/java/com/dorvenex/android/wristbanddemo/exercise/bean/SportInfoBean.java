/*
 * Immutable holder for one step, distance and calorie record of an exercise. The constructor sets
 * every field once, and the getters only read them. Like HrpBean, it also carries a date, a minute
 * of the day, a second and a flag byte.
 */
package com.dorvenex.android.wristbanddemo.exercise.bean;

/**
 * Description: 运动过程中的步数、距离、卡路里.<br>
 */
public class SportInfoBean {
    /**
     * Plain holder for one sport record of an exercise; values are stored as given.
     */
    private int mYear;	//年
    private int mMonth;	//月
    private int mDay;	//日
    private int mMinute;	//分，当天零点起的分钟数
    private int mSecond;	//秒
    /**
     * The flag is kept as the raw byte; no meaning is assigned to it here.
     */
    private byte mFlag;	//标志
    private int mStep;	//步数
    private int mDistance;	//距离
    private int mCalories;	//卡路里

    /**
     * Arguments run year, month, day, minute, second, flag, step, distance, calories. The last
     * three are all int, so swapping them still compiles.
     */
    public SportInfoBean(int mYear, int mMonth, int mDay, int mMinute, int mSecond, byte mFlag, int mStep, int mDistance, int mCalories) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mMinute = mMinute;
        this.mSecond = mSecond;
        this.mFlag = mFlag;
        this.mStep = mStep;
        this.mDistance = mDistance;
        this.mCalories = mCalories;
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

    public int getmStep() {
        return mStep;
    }

    public int getmDistance() {
        return mDistance;
    }

    public int getmCalories() {
        return mCalories;
    }
}

package com.dorvenex.android.wristbanddemo.exercise.bean;

/**
 * Description: 运动开始时间.<br>
 */
public class BeginBean {
    /**
     * Plain holder for the start time of one exercise, as the band sent it.
     */
    private int mYear;	//年
    private int mMonth;	//月
    private int mDay;	//日
    private int mMinute;	//分，当天零点起的分钟数
    private int mSecond;	//秒

    public BeginBean(int mYear, int mMonth, int mDay, int mMinute, int mSecond) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mMinute = mMinute;
        this.mSecond = mSecond;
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
}

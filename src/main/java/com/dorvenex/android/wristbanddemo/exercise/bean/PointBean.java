/*
 * Holds one recorded exercise sample: its date and time fields, a reserved flag byte, a longitude
 * and latitude pair, altitude and speed. It is a plain mutable holder. The constructor takes every
 * field at once, and each getter and setter reads or writes one field with no validation,
 * conversion or units applied.
 */
package com.dorvenex.android.wristbanddemo.exercise.bean;

/**
 * Description: 记录运动数据.<br>
 */
public class PointBean {
    private int mYear;			//年
    private int mMonth;			//月
    private int mDay;			//日
    private int mMinute;		//分
    private int mSecond;		//秒
    private byte mFlag;			//拓展字段，保留
    private double mLON;		//经度
    private double mLAT;		//纬度
    private int mAltitude;		//海拔
    private int mSpeed;			//速度

    /**
     * Arguments go in field order, and longitude comes before latitude. Both are doubles, so
     * passing them swapped still compiles.
     */
    public PointBean(int mYear, int mMonth, int mDay, int mMinute, int mSecond, byte mFlag, double mLON, double mLAT, int mAltitude, int mSpeed) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mMinute = mMinute;
        this.mSecond = mSecond;
        this.mFlag = mFlag;
        this.mLON = mLON;
        this.mLAT = mLAT;
        this.mAltitude = mAltitude;
        this.mSpeed = mSpeed;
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

    public int getmMinute() {
        return mMinute;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public int getmSecond() {
        return mSecond;
    }

    public void setmSecond(int mSecond) {
        this.mSecond = mSecond;
    }

    public byte getmFlag() {
        return mFlag;
    }

    /**
     * Any byte value is stored as given, because nothing here interprets the flag.
     */
    public void setmFlag(byte mFlag) {
        this.mFlag = mFlag;
    }

    public double getmLON() {
        return mLON;
    }

    public void setmLON(double mLON) {
        this.mLON = mLON;
    }

    public double getmLAT() {
        return mLAT;
    }

    public void setmLAT(double mLAT) {
        this.mLAT = mLAT;
    }

    public int getmAltitude() {
        return mAltitude;
    }

    public void setmAltitude(int mAltitude) {
        this.mAltitude = mAltitude;
    }

    public int getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(int mSpeed) {
        this.mSpeed = mSpeed;
    }
}

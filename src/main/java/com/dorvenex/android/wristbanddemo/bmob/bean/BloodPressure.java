/*
 * Cloud record of one blood-pressure reading. It extends BmobObject, so the Bmob SDK saves each
 * private field as a column of the class's table. It only holds values: nothing here checks that
 * lowValue is below highValue, or that date and minute are in range.
 */
package com.dorvenex.android.wristbanddemo.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 云端血压数据，date 为 yyyyMMdd，minute 为当天的分钟数
 */
public class BloodPressure extends BmobObject {
    private Integer date;
    private Integer minute;
    /**
     * Boxed Integer, so a value never set stays null rather than 0.
     */
    private Integer lowValue;
    private Integer highValue;
    private String uid;

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public Integer getLowValue() {
        return lowValue;
    }

    public void setLowValue(Integer lowValue) {
        this.lowValue = lowValue;
    }

    public Integer getHighValue() {
        return highValue;
    }

    public void setHighValue(Integer highValue) {
        this.highValue = highValue;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Cloud record of one sleep entry, saved through the Bmob SDK. It pairs a day and a minute with a
 * mode and a uid string, and checks none of them.
 */
package com.dorvenex.android.wristbanddemo.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 云端睡眠数据，date 为 yyyyMMdd，minute 为当天的分钟数
 */
public class Sleep extends BmobObject {
    private Integer date;
    private Integer minute;
    /**
     * The mode code is kept as given; no values for it are defined here.
     */
    private Integer mode;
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

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

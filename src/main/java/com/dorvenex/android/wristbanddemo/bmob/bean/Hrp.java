/*
 * Cloud record of one heart-rate sample, saved through the Bmob SDK like the other BmobObject
 * beans. Its fields are boxed, so one that was never set stays null instead of 0.
 */
package com.dorvenex.android.wristbanddemo.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 云端心率数据，time 为采样时间（秒），date 为 yyyyMMdd
 */
public class Hrp extends BmobObject {
    /**
     * Long rather than Integer, unlike date. It is stored as given and never checked against date.
     */
    private Long time;
    private Integer value;
    private Integer date;
    private String uid;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Cloud record of one sport entry, saved through the Bmob SDK, holding step, distance and calory
 * counts for a day. Unlike the blood-pressure and sleep beans it has no minute field. No field is
 * checked.
 */
package com.dorvenex.android.wristbanddemo.bmob.bean;

import cn.bmob.v3.BmobObject;

/**
 * 云端运动数据，date 为 yyyyMMdd
 */
public class Sports extends BmobObject {
    private Integer date;
    /**
     * Offset is stored as given; no unit or range is set for it here.
     */
    private Integer offset;
    private Integer steps;
    private Integer distance;
    private Integer calory;
    private String uid;

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getCalory() {
        return calory;
    }

    public void setCalory(Integer calory) {
        this.calory = calory;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

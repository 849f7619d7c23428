/*
 * Holds one heart-rate sample as a greenDAO entity stored in HRP_DATA, placed in the day by year,
 * month, day and minutes. Unlike the other sample classes, it also has an empty constructor, so
 * fields can be set one by one.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * One heart-rate sample: minute of the day (0-1439), value in bpm, the sample time in epoch
 * seconds (0 when unknown) and the time the row was written.
 */
@Entity(
        nameInDb = "HRP_DATA",
        createInDb = true
)
public class HrpData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    @Property(nameInDb = "YEAR")
    private int year;
    @NotNull
    @Property(nameInDb = "MONTH")
    private int month;
    @NotNull
    @Property(nameInDb = "DAY")
    private int day;
    /**
     * Range 0-1439: 23:59 is 23 * 60 + 59 = 1439, and 00:00 is 0.
     */
    @NotNull
    @Property(nameInDb = "MINUTES")
    private int minutes;
    @NotNull
    @Property(nameInDb = "VALUE")
    private int value;
    /**
     * Test for 0 before turning this into a Date: new Date(0 * 1000) is the 1970 epoch, not a real
     * sample time.
     */
    @NotNull
    @Property(nameInDb = "DATE_STAMP_BY_REAL_SAMPLE")
    private long dateStampByRealSample;
    @NotNull
    @Property(nameInDb = "DATE")
    private Date date;

    public HrpData(Long id, int year, int month, int day, int minutes, int value, long dateStampByRealSample, @NotNull Date date) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.value = value;
        this.dateStampByRealSample = dateStampByRealSample;
        this.date = date;
    }

    /**
     * Leaves id null, the ints at 0 and date null; set date before storing, because its column is
     * NOT NULL.
     */
    public HrpData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public long getDateStampByRealSample() {
        return this.dateStampByRealSample;
    }

    public void setDateStampByRealSample(long dateStampByRealSample) {
        this.dateStampByRealSample = dateStampByRealSample;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

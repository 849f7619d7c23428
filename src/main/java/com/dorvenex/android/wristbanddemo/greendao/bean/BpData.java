/*
 * Holds one blood-pressure reading as a greenDAO entity stored in BP_DATA, with the reading's
 * place in the day split into year, month, day and minutes. Fields hold values as given and
 * nothing is checked.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * One blood-pressure sample: minute of the day, low and high value, the sample time in epoch
 * seconds (0 when unknown) and the time the row was written.
 */
@Entity(
        nameInDb = "BP_DATA",
        createInDb = true
)
public class BpData {
    /**
     * Null until the row is inserted; the DAO then writes the generated _id into it.
     */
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
     * Minute of the day: a reading at 13:30 is stored as 13 * 60 + 30 = 810.
     */
    @NotNull
    @Property(nameInDb = "MINUTES")
    private int minutes;
    @NotNull
    @Property(nameInDb = "LOW_VALUE")
    private int lowValue;
    @NotNull
    @Property(nameInDb = "HIGH_VALUE")
    private int highValue;
    /**
     * Epoch seconds, while date holds a Date; multiply by 1000 before comparing the two, and test
     * for 0 first.
     */
    @NotNull
    @Property(nameInDb = "DATE_STAMP_BY_REAL_SAMPLE")
    private long dateStampByRealSample;
    @NotNull
    @Property(nameInDb = "DATE")
    private Date date;

    /**
     * Takes every column in table order and is the only constructor, so each instance has all
     * fields set; date must not be null because its column is NOT NULL.
     */
    public BpData(Long id, int year, int month, int day, int minutes, int lowValue, int highValue, long dateStampByRealSample, @NotNull Date date) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.dateStampByRealSample = dateStampByRealSample;
        this.date = date;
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

    public int getLowValue() {
        return this.lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public int getHighValue() {
        return this.highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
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

/*
 * Holds one sleep state change as a greenDAO entity stored in SLEEP_DATA. Each row gives the
 * minute of the day at which a new mode begins, so a phase lasts until the next row: mode 2 at
 * minute 60 followed by mode 3 at minute 150 gives 90 minutes of deep sleep.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * One sleep state change at a minute of the day: mode 1 = falls asleep (light), 2 = deep sleep,
 * 3 = awake; date is the time the row was written.
 */
@Entity(
        nameInDb = "SLEEP_DATA",
        createInDb = true
)
public class SleepData {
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
     * Minute of the day at which the mode begins, so rows must be read in order of this value to
     * rebuild the night.
     */
    @NotNull
    @Property(nameInDb = "MINUTES")
    private int minutes;
    /**
     * Any int is stored; only 1, 2 and 3 have a meaning given in the class comment.
     */
    @NotNull
    @Property(nameInDb = "MODE")
    private int mode;
    @NotNull
    @Property(nameInDb = "DATE")
    private Date date;

    /**
     * All values are stored as passed; date must not be null because its column is NOT NULL.
     */
    public SleepData(Long id, int year, int month, int day, int minutes, int mode, @NotNull Date date) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.minutes = minutes;
        this.mode = mode;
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

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

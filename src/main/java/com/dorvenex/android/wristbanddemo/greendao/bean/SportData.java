/*
 * Holds the activity of one quarter-hour slot of a day as a greenDAO entity stored in SPORT_DATA.
 * A day holds 96 slots, since 96 * 15 = 1440 minutes. Calibration rows share the table with slot
 * rows, and this class does not tell them apart.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * Steps of one quarter-hour slot (offset 0-95) of a day; a row with mode == -1 and
 * activeTime == -1 is a calibration row. date is the time the row was written.
 */
@Entity(
        nameInDb = "SPORT_DATA",
        createInDb = true
)
public class SportData {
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
     * Slot index: offset 34 covers minutes 34 * 15 = 510 to 524, that is 08:30 to 08:44.
     */
    @NotNull
    @Property(nameInDb = "OFFSET")
    private int offset;
    /**
     * Together with activeTime, a value of -1 marks a calibration row; callers must test both
     * fields themselves before treating a row as a slot.
     */
    @NotNull
    @Property(nameInDb = "MODE")
    private int mode;
    @NotNull
    @Property(nameInDb = "STEP_COUNT")
    private int stepCount;
    @NotNull
    @Property(nameInDb = "ACTIVE_TIME")
    private int activeTime;
    /**
     * Calories, distance and steps are stored as given; no unit is fixed by this class.
     */
    @NotNull
    @Property(nameInDb = "CALORY")
    private int calory;
    @NotNull
    @Property(nameInDb = "DISTANCE")
    private int distance;
    @NotNull
    @Property(nameInDb = "DATE")
    private Date date;

    /**
     * Ten of the values are ints in a fixed order (year, month, day, offset, mode, stepCount,
     * activeTime, calory, distance), so swapped arguments still compile; date must not be null.
     */
    public SportData(Long id, int year, int month, int day, int offset, int mode, int stepCount, int activeTime, int calory, int distance, @NotNull Date date) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.offset = offset;
        this.mode = mode;
        this.stepCount = stepCount;
        this.activeTime = activeTime;
        this.calory = calory;
        this.distance = distance;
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

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getActiveTime() {
        return this.activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getCalory() {
        return this.calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

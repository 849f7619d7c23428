/*
 * Holds one heart-rate value taken during an exercise, stored in EXERCISE_HRP_DATA and tied to its
 * exercise through exerciseId.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * A heart-rate value during an exercise (exerciseId = ExerciseStatisticData id); timeStamp in
 * epoch seconds.
 */
@Entity(
        nameInDb = "EXERCISE_HRP_DATA",
        createInDb = true
)
public class ExerciseHrpData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;
    /**
     * Rows of one exercise are found by this value; it is not a database foreign key, so nothing
     * stops an id with no matching exercise.
     */
    @NotNull
    @Property(nameInDb = "EXERCISE_ID")
    private long exerciseId;
    /**
     * Seconds, while obtainTime is a Date in milliseconds: a timeStamp of 1000000000 is the same
     * instant as a Date of 1000000000000 ms.
     */
    @NotNull
    @Property(nameInDb = "TIME_STAMP")
    private long timeStamp;
    @NotNull
    @Property(nameInDb = "FLAG")
    private int flag;
    @NotNull
    @Property(nameInDb = "HRP_VALUE")
    private int hrpValue;
    @NotNull
    @Property(nameInDb = "OBTAIN_TIME")
    private Date obtainTime;

    /**
     * All six values are stored as passed, with no range check on the value or the flag.
     */
    public ExerciseHrpData(Long id, long exerciseId, long timeStamp, int flag, int hrpValue, @NotNull Date obtainTime) {
        this.id = id;
        this.exerciseId = exerciseId;
        this.timeStamp = timeStamp;
        this.flag = flag;
        this.hrpValue = hrpValue;
        this.obtainTime = obtainTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getExerciseId() {
        return this.exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getHrpValue() {
        return this.hrpValue;
    }

    public void setHrpValue(int hrpValue) {
        this.hrpValue = hrpValue;
    }

    public Date getObtainTime() {
        return this.obtainTime;
    }

    public void setObtainTime(Date obtainTime) {
        this.obtainTime = obtainTime;
    }
}

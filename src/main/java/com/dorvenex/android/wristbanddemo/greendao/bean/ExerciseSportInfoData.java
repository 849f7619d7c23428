/*
 * Holds the steps, distance and calories counted in one interval of an exercise, stored in
 * EXERCISE_SPORT_INFO_DATA. exerciseId ties a row to its exercise and timeStamp places the
 * interval within it. The values are those of a single interval, so two rows of 500 and 700 steps
 * add up to 1200 steps for the exercise.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * Steps, distance and calories of one interval of an exercise; flag 4 = end/pause.
 */
@Entity(
        nameInDb = "EXERCISE_SPORT_INFO_DATA",
        createInDb = true
)
public class ExerciseSportInfoData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    @Property(nameInDb = "EXERCISE_ID")
    private long exerciseId;
    @NotNull
    @Property(nameInDb = "TIME_STAMP")
    private long timeStamp;
    /**
     * Any int is stored; the class comment gives meaning only to 4.
     */
    @NotNull
    @Property(nameInDb = "FLAG")
    private int flag;
    @NotNull
    @Property(nameInDb = "STEPS")
    private int steps;
    /**
     * An int with no unit given here; keep the unit the writer used when adding rows together.
     */
    @NotNull
    @Property(nameInDb = "DISTANCE")
    private int distance;
    @NotNull
    @Property(nameInDb = "CALORIES")
    private int calories;
    @NotNull
    @Property(nameInDb = "OBTAIN_TIME")
    private Date obtainTime;

    /**
     * Five of the arguments are ints in the order flag, steps, distance, calories, so a swapped
     * pair still compiles; check the order at each call.
     */
    public ExerciseSportInfoData(Long id, long exerciseId, long timeStamp, int flag, int steps, int distance, int calories, @NotNull Date obtainTime) {
        this.id = id;
        this.exerciseId = exerciseId;
        this.timeStamp = timeStamp;
        this.flag = flag;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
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

    public int getSteps() {
        return this.steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return this.calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public Date getObtainTime() {
        return this.obtainTime;
    }

    public void setObtainTime(Date obtainTime) {
        this.obtainTime = obtainTime;
    }
}

package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

@Entity(
        nameInDb = "EXERCISE_STATISTIC_DATA",
        createInDb = true
)
public class ExerciseStatisticData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    @Property(nameInDb = "USER_NAME")
    private String userName;
    @NotNull
    @Property(nameInDb = "EXERCISE_CODE")
    private int exerciseCode;
    @NotNull
    @Property(nameInDb = "EXERCISE_TYPE")
    private int exerciseType;
    @NotNull
    @Property(nameInDb = "EXERCISE_SOURCE")
    private int exerciseSource;
    @NotNull
    @Property(nameInDb = "START_TIME")
    private long startTime;
    @NotNull
    @Property(nameInDb = "END_TIME")
    private long endTime;
    @NotNull
    @Property(nameInDb = "TOTAL_DURATION")
    private int totalDuration;
    @NotNull
    @Property(nameInDb = "TOTAL_DISTANCE")
    private int totalDistance;
    @NotNull
    @Property(nameInDb = "TOTAL_STEP")
    private int totalStep;
    @NotNull
    @Property(nameInDb = "TOTAL_CALORIES")
    private int totalCalories;
    @NotNull
    @Property(nameInDb = "MAX_SPEED")
    private int maxSpeed;
    @NotNull
    @Property(nameInDb = "AVER_SPEED")
    private int averSpeed;
    @NotNull
    @Property(nameInDb = "STRIDE")
    private int stride;
    /**
     * max hrp
     */
    @NotNull
    @Property(nameInDb = "MAX_HRP")
    private int maxHrp;
    /**
     * aver hrp
     */
    @NotNull
    @Property(nameInDb = "AVER_HRP")
    private int averHrp;
    /**
     * total climb
     */
    @NotNull
    @Property(nameInDb = "TOTAL_CLIMB")
    private int totalClimb;
    @NotNull
    @Property(nameInDb = "OBTAIN_TIME")
    private Date obtainTime;

    @Generated(hash = 1754844265)
    public ExerciseStatisticData(Long id, @NotNull String userName, int exerciseCode, int exerciseType,
            int exerciseSource, long startTime, long endTime, int totalDuration, int totalDistance,
            int totalStep, int totalCalories, int maxSpeed, int averSpeed, int stride, int maxHrp, int averHrp,
            int totalClimb, @NotNull Date obtainTime) {
        this.id = id;
        this.userName = userName;
        this.exerciseCode = exerciseCode;
        this.exerciseType = exerciseType;
        this.exerciseSource = exerciseSource;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalDuration = totalDuration;
        this.totalDistance = totalDistance;
        this.totalStep = totalStep;
        this.totalCalories = totalCalories;
        this.maxSpeed = maxSpeed;
        this.averSpeed = averSpeed;
        this.stride = stride;
        this.maxHrp = maxHrp;
        this.averHrp = averHrp;
        this.totalClimb = totalClimb;
        this.obtainTime = obtainTime;
    }

    @Generated(hash = 67681246)
    public ExerciseStatisticData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getExerciseCode() {
        return this.exerciseCode;
    }

    public void setExerciseCode(int exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    public int getExerciseType() {
        return this.exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public int getExerciseSource() {
        return this.exerciseSource;
    }

    public void setExerciseSource(int exerciseSource) {
        this.exerciseSource = exerciseSource;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTotalDuration() {
        return this.totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalStep() {
        return this.totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getTotalCalories() {
        return this.totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getAverSpeed() {
        return this.averSpeed;
    }

    public void setAverSpeed(int averSpeed) {
        this.averSpeed = averSpeed;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getMaxHrp() {
        return this.maxHrp;
    }

    public void setMaxHrp(int maxHrp) {
        this.maxHrp = maxHrp;
    }

    public int getAverHrp() {
        return this.averHrp;
    }

    public void setAverHrp(int averHrp) {
        this.averHrp = averHrp;
    }

    public int getTotalClimb() {
        return this.totalClimb;
    }

    public void setTotalClimb(int totalClimb) {
        this.totalClimb = totalClimb;
    }

    public Date getObtainTime() {
        return this.obtainTime;
    }

    public void setObtainTime(Date obtainTime) {
        this.obtainTime = obtainTime;
    }
}

/*
 * Holds one GPS key point of an exercise, stored in EXERCISE_POINT_DATA. A point's exercise is
 * given by exerciseId, its place on the track by longitude and latitude, and its kind by
 * specialPoint. Values are stored as given, with no checks.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

/**
 * A GPS key point of an exercise (exerciseId = ExerciseStatisticData id); timeStamp in epoch
 * seconds; specialPoint 0 normal, 1 heart-rate jump, 2 altitude jump, 3 speed jump, 4 pause, 5 resume.
 */
@Entity(
        nameInDb = "EXERCISE_POINT_DATA",
        createInDb = true
)
public class ExercisePointData {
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
     * Stored as a double, so a coordinate is kept to full precision rather than rounded like
     * altitude and speed.
     */
    @NotNull
    @Property(nameInDb = "LONGITUDE")
    private double longitude;
    @NotNull
    @Property(nameInDb = "LATITUDE")
    private double latitude;
    /**
     * Altitude and speed are whole numbers; any fraction is lost before they reach this class.
     */
    @NotNull
    @Property(nameInDb = "ALTITUDE")
    private int altitude;
    @NotNull
    @Property(nameInDb = "SPEED")
    private int speed;
    /**
     * Any int is accepted here; only the values listed in the class comment have a meaning.
     */
    @NotNull
    @Property(nameInDb = "SPECIAL_POINT")
    private int specialPoint;
    @NotNull
    @Property(nameInDb = "OBTAIN_TIME")
    private Date obtainTime;

    /**
     * longitude comes before latitude in this argument list, and both are doubles, so swapping
     * them compiles but moves the point; the int arguments altitude, speed and specialPoint can
     * likewise be swapped without an error.
     */
    public ExercisePointData(Long id, long exerciseId, long timeStamp, double longitude, double latitude, int altitude, int speed, int specialPoint, @NotNull Date obtainTime) {
        this.id = id;
        this.exerciseId = exerciseId;
        this.timeStamp = timeStamp;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.speed = speed;
        this.specialPoint = specialPoint;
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

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAltitude() {
        return this.altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpecialPoint() {
        return this.specialPoint;
    }

    public void setSpecialPoint(int specialPoint) {
        this.specialPoint = specialPoint;
    }

    public Date getObtainTime() {
        return this.obtainTime;
    }

    public void setObtainTime(Date obtainTime) {
        this.obtainTime = obtainTime;
    }
}

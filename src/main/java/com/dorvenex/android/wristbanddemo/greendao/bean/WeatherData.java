/*
 * Holds a weather row as a greenDAO entity whose only column is the auto-increment _id.
 */
package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * Weather row; only its id is used.
 */
@Entity(
        nameInDb = "WEATHER_DATA",
        createInDb = true
)
public class WeatherData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;

    /**
     * Pass null to let the database assign the id on insert.
     */
    public WeatherData(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

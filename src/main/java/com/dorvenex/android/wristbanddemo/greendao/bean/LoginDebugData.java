package com.dorvenex.android.wristbanddemo.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

import java.util.Date;

@Entity(
        nameInDb = "LOGIN_DEBUG_DATA",
        createInDb = true
)
public class LoginDebugData {
    @Property(nameInDb = "_id")
    @Id(autoincrement = true)
    private Long id;
    @NotNull
    @Property(nameInDb = "PHONE_ANDROID_VERSION")
    private String phoneAndroidVersion;
    @NotNull
    @Property(nameInDb = "PHONE_TYPE")
    private String phoneType;
    @NotNull
    @Property(nameInDb = "APK_VERSION")
    private String apkVersion;
    @NotNull
    @Property(nameInDb = "APK_BUILD_TYPE")
    private String apkBuildType;
    @NotNull
    @Property(nameInDb = "TARGET_APP_VERSION")
    private int targetAppVersion;
    @NotNull
    @Property(nameInDb = "TARGET_PATCH_VERSION")
    private int targetPatchVersion;
    @NotNull
    @Property(nameInDb = "DATA")
    private Date date;

    @Generated(hash = 221345565)
    public LoginDebugData(Long id, @NotNull String phoneAndroidVersion,
                          @NotNull String phoneType, @NotNull String apkVersion,
                          @NotNull String apkBuildType, int targetAppVersion,
                          int targetPatchVersion, @NotNull Date date) {
        this.id = id;
        this.phoneAndroidVersion = phoneAndroidVersion;
        this.phoneType = phoneType;
        this.apkVersion = apkVersion;
        this.apkBuildType = apkBuildType;
        this.targetAppVersion = targetAppVersion;
        this.targetPatchVersion = targetPatchVersion;
        this.date = date;
    }

    @Generated(hash = 1222412062)
    public LoginDebugData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneAndroidVersion() {
        return this.phoneAndroidVersion;
    }

    public void setPhoneAndroidVersion(String phoneAndroidVersion) {
        this.phoneAndroidVersion = phoneAndroidVersion;
    }

    public String getPhoneType() {
        return this.phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getApkVersion() {
        return this.apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkBuildType() {
        return this.apkBuildType;
    }

    public void setApkBuildType(String apkBuildType) {
        this.apkBuildType = apkBuildType;
    }

    public int getTargetAppVersion() {
        return this.targetAppVersion;
    }

    public void setTargetAppVersion(int targetAppVersion) {
        this.targetAppVersion = targetAppVersion;
    }

    public int getTargetPatchVersion() {
        return this.targetPatchVersion;
    }

    public void setTargetPatchVersion(int targetPatchVersion) {
        this.targetPatchVersion = targetPatchVersion;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

package com.dorvenex.android.wristbanddemo;

/**
 * The cloud work type's BuildConfig (Maven profile `cloud`, compiled in place of
 * src/main/java's): every field as given, with the cloud log-in on.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dorvenex.android.wristbanddemo";
  public static final String BUILD_TYPE = "local";
  public static final String FLAVOR = "BLP";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "3.7.0";
  // Fields from build type: local
  public static final boolean APP_WORK_TYPE = true;
}

package com.xh.mistakenotebook;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xh.mistakenotebook";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME_MILLIS_FORMATTED = "20260813/15:46:40.491";
  public static final int VERSION_CODE = 66;
  public static final String VERSION_NAME = "v2.1.33.20260813";
  // Field from default config.
  public static final boolean TINKER_ENABLE = true;
}

package com.soldatix.dashysmash;

/**
 * Automatically generated file. DO NOT EDIT.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.soldatix.dashysmash";
  public static final String BUILD_TYPE = "release";
  public static final String GPS_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.0";
}

package com.lannora.golfguide;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.lannora.golfguide";
  public final static String BUILD_TYPE = "release";
  public final static int VERSION_CODE = 65;
  public final static String VERSION_NAME = "37.7";
}

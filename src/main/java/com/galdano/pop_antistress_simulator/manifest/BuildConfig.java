package com.galdano.pop_antistress_simulator.manifest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galdano.pop_antistress_simulator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10091;
  public static final String VERSION_NAME = "5.0.91";
}

package com.galdano.pop_antistress_simulator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdano.pop_antistress_simulator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10288;
  public static final String VERSION_NAME = "5.2.88";
}

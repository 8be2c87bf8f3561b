package com.ls.skiresort;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.appstem.mammoth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mammoth_summer";
  public static final int VERSION_CODE = 143;
  public static final String VERSION_NAME = "5.12.5";
}

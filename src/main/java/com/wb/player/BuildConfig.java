package com.wb.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fy.tkdld.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "v34";
  public static final int VERSION_CODE = 1040;
  public static final String VERSION_NAME = "0.0.0";
}

package com.cysatia.SephiruthTaiwan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cysatia.SephiruthTaiwan";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10054";
  public static final int VERSION_CODE = 1054;
}

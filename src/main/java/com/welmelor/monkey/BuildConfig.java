package com.welmelor.monkey;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welmelor.monkey";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BAIDU";
  public static final int VERSION_CODE = 3530;
  public static final String VERSION_NAME = "3.53";
  public static final boolean ISDEBUG = true;
}

package com.sylario.tutuenglish;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylario.tutuenglish";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offical";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "2.5.7";
  public static final boolean DEV_DEBUG = false;
  public static final boolean IS_JENKINS = false;
}

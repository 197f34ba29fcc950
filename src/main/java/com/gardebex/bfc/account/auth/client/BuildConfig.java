package com.gardebex.bfc.account.auth.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gardebex.bfc.account.auth.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 319;
  public static final String VERSION_NAME = "6.0.19-beta";
  public static final String LIBRARY_NAME = "bfc-account-auth-client";
  public static final String BUILD_TIME = "2019-06-14T09:56:41Z";
  public static final String GIT_HEAD = "6ee574e";
  public static final String GIT_TAG = "v4_0_0_20170531-378-g6ee574e";
}

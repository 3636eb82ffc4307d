package com.yandex.appmetrica.push.firebase;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yandex.appmetrica.push.firebase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "public";
  public static final int VERSION_CODE = 1010000;
  public static final String VERSION_NAME = "1.10.0";
}

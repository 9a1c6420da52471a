package ru.zennebex.zennebex_clientapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.zennebex.zennebex_clientapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.1";
  public static final int VERSION_CODE = 45;
}

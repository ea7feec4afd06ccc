package com.LorsaVik.NoodleRestaurantad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.youqu.bbdmg.mi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.10";
  public static final int VERSION_CODE = 540;
}

/*
 * Holds the app's fixed build and endpoint settings as static final constants, so any code reads
 * the same values with no instance needed. Primitive and string values are compile-time constants.
 */
package com.midanor.publictransport;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.transitapp.chuxing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CloudMarket";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BUILD_ID = "2018010402";
  public static final int API_LEVEL = 3;
  public static final String BASE_URL = "https://m.transitapp.example/v2/";
  public static final String WEB_APP_NAME = "transitapppublictransitweb";
}

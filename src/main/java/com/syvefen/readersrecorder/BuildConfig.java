package com.syvefen.readersrecorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syvefen.readersrecorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publique";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.12.0";
  // Field from product flavor: publique
  public static final boolean PRIVATE = false;
}

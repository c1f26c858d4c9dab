package com.raltedor.pdf.loader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.raltedor.pdf.loader";
  @Deprecated
  public static final String APPLICATION_ID = "com.raltedor.pdf.loader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
}

package com.vellarex.voicesystem.auto;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vellarex.voicesystem.auto";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vellarex";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.8";
  public static final String beta_download_suffix = "afmauto_beta";
  public static final String release_download_suffix = "afmauto_rls";
  public static final String PROJECT_DOWNLOAD_TAG = "afmauto";
  public static final int VERSION_TAG = 0;
  public static final String URL = "https://www.vendor.example";
}

package com.zx.pjzs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zx.pjzs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app";
  public static final int VERSION_CODE = 178;
  public static final String VERSION_NAME = "7.0.8";
  public static final String UMENG_APPID = "YOUR_UMENG_APPID";
  public static final String WX_APPID = "YOUR_WX_APPID";
  public static final String APP_NAME = "派件助手";
  public static final String PROTOCOL_URl = "/web/protocol.html";
  public static final boolean IS_VEST_BAG = false;
}

package com.zenvivel.hgame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvivel.hgame.dghz.guopan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: 
  public static final String THIRD_PT = "thirdbase";
  public static final String ORIENTATION = "portrait";
  public static final String GAME = "djtx";
  public static final String GAME_NAME = "东宫皇子";
  public static final String APP_ID = "100802";
  public static final String GAME_ID = "100490";
  public static final String INDEX_URL = "http://portal.example/hdpt/guopan/appid/100802/gameid/100490";
  public static final String PT = "";
  // Third SDK Params from product flavor: 
  public static final String HGAME_THIRD_BASE_CONFIG = "{\"APP_ID\":\"YOUR_APP_ID\",\"APP_KEY\":\"YOUR_APP_KEY\"}";
}

package com.zenvivel.hgame.thirdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvivel.hgame.thirdsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final String APP_ID = "APP_ID";
  public static final String APP_KEY = "APP_KEY";
  public static final String LOGIN_FROM = "from";
  public static final String LOGIN_TOKEN = "token";
  public static final String LOGIN_UID = "uid";
  public static final String PAY_ITEMCOUNT = "itemCount";
  public static final String PAY_ITEMID = "itemId";
  public static final String PAY_ITEMNAME = "itemName";
  public static final String PAY_ITEMORIGPRICE = "itemOrigPrice";
  public static final String PAY_ITEMPRICE = "itemPrice";
  public static final String PAY_PAYMENTDES = "paymentDes";
  public static final String PAY_SERIALNUMBER = "serialNumber";
}

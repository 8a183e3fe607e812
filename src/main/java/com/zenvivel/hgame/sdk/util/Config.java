/*
 * Global switches and endpoint strings read across the SDK, plus the user agent builder. DEBUG and
 * DEBUG_LOG are mutable statics, and CommonUtils.logv reads DEBUG_LOG on every call.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;

public class Config {
    public static boolean DEBUG = true;
    public static boolean DEBUG_LOG = true;

    public static String APP_WEIXIN_PAY_API = "http://pay.dev.gamecenter.example/preparepay";
    public static String BASE_H5_GAME_URL = "http://gamecenter.example/home/index/appid/100000/";
    public static String HGAME_NEW_GAME = "http://gamecenter.example/public/newgame";
    public static String APP_WEIXIN_CALLBACK_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final String SDK_VERSION = "1.0.0";
    public Config(){
        // Construction requests the EXTERNAL mode only when DEBUG is false.
        if (!DEBUG) {
            setNetMode(NetMode.EXTERNAL);
        }
    }

    public static String getUserAgent(Context context){
        // This fallback is used when SystemSettings.getInstance returns null. Otherwise fields are
        // written as semicolon-terminated pairs:
        // Hgame:appVersion/;os:Android/systemVersion;hardware:brand/model;net:operator/netType;e:equipmentId;
        String userAgent = "Strong:Android";
        SystemSettings sysSettings = SystemSettings.getInstance(context);
        if (sysSettings != null) {
            userAgent = String.format("Hgame:%s/;os:%s/%s;hardware:%s/%s;net:%s/%s;e:%s;",
                    sysSettings.getAppVersion(), "Android", sysSettings.getSystemVersion(),
                    sysSettings.getCellBrand(), sysSettings.getCellModel(),
                    sysSettings.getSimOperatorName(), sysSettings.getCurrentNetType(), sysSettings.getEquipmentId());
        }
        return userAgent;
    }

    public static enum NetMode {
        /**
         * 内网环境
         */
		INTERNAL,
        /**
         * 外网环境
         */
		EXTERNAL,
    }

    private static void setNetMode(NetMode netMode) {
    }
}

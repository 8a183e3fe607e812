/*
 * Base factory whose view creation methods return null, plus a user agent builder that uses client
 * details from HGameSDKAndroid's static getters.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.text.TextUtils;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;

public class HGameBaseFactory {

    /**
     * Engine kinds a caller can pass; the create methods here ignore the value.
     */
    public static enum HGameCoreType {
        SYSTEM_WEB_VIEW,
        XWALK_WEB_VIEW,
        X5_WEB_VIEW
    }

    public HGameWebView createWebView(HGameCoreType coreType, boolean showsTitleBar) {
        return null;
    }

    public HGameWebView createSubView(HGameCoreType coreType) {
        return null;
    }

    /**
     * Null or empty input falls back to a fixed default string; then input X becomes "X HGAME/v
     * (t, a, g )", filled from version, core type, app id and game id.
     */
    public String getCustomUserAgent(String originalUserAgent) {
        String userAgent = originalUserAgent;
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.14 Mobile Crosswalk/3.32.53.0 Mobile Safari/537.36";
        }
        userAgent += " HGAME";
        userAgent += "/" + HGameSDKAndroid.gethGameMicroClientVersion();
        userAgent += " (" + HGameSDKAndroid.gethGameMicroClientCoreType() + ", " + HGameSDKAndroid.gethGameMicroClientAppId() + ", " + HGameSDKAndroid.gethGameMicroClientGameId() + " )";
        return userAgent;
    }

}

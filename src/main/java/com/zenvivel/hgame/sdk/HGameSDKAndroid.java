/*
 * Static entry point for host apps. The init and set methods store keys and client info in static
 * fields, which the rest of the SDK reads back through the getters, and openGameView starts the
 * game activity. No value is validated, and each getter returns null, or 0 for the icon id, until
 * its setter has run. The core type is the one exception: it falls back to a default. mInterface
 * links static result delivery to the activity that last registered from onCreate.
 */
package com.zenvivel.hgame.sdk;

import android.content.Context;
import android.content.Intent;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Const;

/**
 * 提供给外部引用并封装的类
 */
public class HGameSDKAndroid {
	private static String hGameAppKey;
	/**
	 * Set by HGameBaseActivity.onCreate; each new activity replaces the previous one, and nothing
	 * here clears it.
	 */
	private static HGameInterface mInterface;

	private static String hGameWXAppKey;
	private static String hGameWXAppSecret;

	private static String hGameWeiboAppKey;
	private static String hGameWeiboCallbackUrl;
	private static String hGameWeiboScope;

	private static String hGameQQAppId;
	private static String hGameQQScope;

	private static String hGameMicroClientName;
	private static String hGameMicroClientVersion;
	private static String hGameMicroClientGameId;
	private static String hGameMicroClientAppId;
	private static String hGameMicroClientCoreType;
    private static String hGameMicroClientOpenType;

	/**
	 * Stays 0 until setIcon is called.
	 */
	private static int hGameIconResId;

	/**
	 * 設置hgameAppKey
	 */
	public static void init(String key) {
		hGameAppKey = key;
	}

	/**
	 * 微信初始化,需要传入wxAppKey和wxAppSecret
	 */
	public static void initWX(String appKey, String appSecret) {
		hGameWXAppKey = appKey;
		hGameWXAppSecret = appSecret;
	}

	/**
	 * 微博初始化,需要传入wbAppKey和wbRedirectUrl和wbScope
	 */
	public static void initWeibo(String appKey, String redirectUrl, String scope) {
		hGameWeiboAppKey = appKey;
		hGameWeiboCallbackUrl = redirectUrl;
		hGameWeiboScope = scope;
	}

	/**
	 * QQ初始化,需要传入qqAppID和qqScope
	 */
	public static void initQQ(String appID, String scope) {
		hGameQQAppId = appID;
		hGameQQScope = scope;
	}

	/**
	 * 微客户端信息
	 */
	public static void setMicroClientInfo(String clientName,
			String clientVersion, String gameId, String microClientAppId,
			String coreType, String openType) {
		// Overwrites all six fields at once; a null coreType lets the getter apply its default
		// later.
		hGameMicroClientName = clientName;
		hGameMicroClientVersion = clientVersion;
		hGameMicroClientGameId = gameId;
		hGameMicroClientAppId = microClientAppId;
		hGameMicroClientCoreType = coreType;
        hGameMicroClientOpenType = openType;
	}

	/**
	 * 设置icon的id
	 */
	public static void setIcon(int id) {
		hGameIconResId = id;
	}

	public static String gethGameMicroClientName() {
		return hGameMicroClientName;
	}

	public static String gethGameMicroClientVersion() {
		return hGameMicroClientVersion;
	}

	public static String gethGameMicroClientGameId() {
		return hGameMicroClientGameId;
	}

	public static String gethGameMicroClientAppId() {
		return hGameMicroClientAppId;
	}

	public static String gethGameWXAppKey() {
		return hGameWXAppKey;
	}

	public static String gethGameWXAppSecret() {
		return hGameWXAppSecret;
	}

	public static String gethGameMicroClientCoreType() {
		// Replaces a null core type with Const.MC_CORE_TYPE_XWALK and stores it, so this getter
		// never returns null.
		if (hGameMicroClientCoreType == null) {
			hGameMicroClientCoreType = Const.MC_CORE_TYPE_XWALK;
		}
		return hGameMicroClientCoreType;
	}

	public static String gethGameWeiboAppKey() {
		return hGameWeiboAppKey;
	}

	public static String gethGameWeiboCallbackUrl() {
		return hGameWeiboCallbackUrl;
	}

	public static String gethGameWeiboScope() {
		return hGameWeiboScope;
	}

	public static String gethGameQQAppId() {
		return hGameQQAppId;
	}

	public static String gethGameQQScope() {
		return hGameQQScope;
	}

	public static int gethGameIconResId() {
		return hGameIconResId;
	}

    public static String gethGameMicroClientOpenType() {
        return hGameMicroClientOpenType;
    }

	public static void initWithHGameActivity(HGameInterface mActivityInterface) {
		mInterface = mActivityInterface;
	}

	public static void onPostResult(String name, HGamePluginResult result) {
		// Results posted before any activity has registered are dropped without notice.
		if (mInterface != null) {
			mInterface.onPostResult(name, result);
		}
	}

	/**
	 * 開始遊戲，直接傳入可訪問好網際網路中的url 等同於openGameView(context, url,0) 指定WEBVIEW_FLAG_NORMAL模式
	 */
	public static void openGameView(Context context, String url) {
		// Same as openGameView(context, url, 0, false), since WEBVIEW_FLAG_NORMAL is 0.
		openGameView(context, url, HGameConst.WEBVIEW_FLAG_NORMAL);
	}

	/**
	 * 開始遊戲，直接傳入可訪問好網際網路中的url 等同於openGameView(context, url,
	 * WEBVIEW_FLAG_XWALK/WEBVIEW_FLAG_X5) 指定WEBVIEW_FLAG_XWALK模式/WEBVIEW_FLAG_X5模式
	 */
	public static void openGameView(Context context, String url, int flag) {
		// showTitle defaults to false.
		openGameView(context, url, flag, false);
	}

	/**
	 * 開始遊戲，直接傳入可訪問好網際網路中的url 与openGameView(context, url, flag) 加便于开发者添加自己的title
	 * 指定WEBVIEW_FLAG_XWALK模式/WEBVIEW_FLAG_X5模式 showTitle true/false
	 */
	public static void openGameView(Context context, String url, int flag,
			boolean showTitle) {
		// Explicit intent to HGameActivity carrying the url as rewritten by
		// CommonUtils.getRealUrl, the flag as the core-type extra, and the title choice. The flag
		// is passed on unchecked, so values other than the WEBVIEW_FLAG_* constants reach the
		// activity unchanged.
		Intent intent = new Intent(context, HGameActivity.class);
		String realUrl = CommonUtils.getRealUrl(context, url);
		intent.putExtra(HGameActivity.EXTRA_URL, realUrl);
		intent.putExtra(HGameActivity.EXTRA_CORE_TYPE, flag);
		intent.putExtra(HGameActivity.EXTRA_SHOW_TITLE, showTitle);
		context.startActivity(intent);
	}

}

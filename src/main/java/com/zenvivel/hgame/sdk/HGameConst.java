/*
 * Holds the SDK's shared constants: the intent action and scheme, the version and core-type
 * strings, and the web view flags that openGameView passes as the core-type extra. It also holds
 * result codes for each callback family, where every family has a base code, with fail at base + 1
 * and cancel at base + 2.
 */
package com.zenvivel.hgame.sdk;

/**
 * 所有常量类，包含actionId等
 */
public class HGameConst {
	public final static String INTENT_ACTION_START_GAME = "com.zenvivel.hgame.sdk.START_GAME";
	public final static String INTENT_DATA_SCHEME = "hgame";
	
	public final static String HGAME_SDK_VERSION = "1";
	public final static String HGAME_CORE_TYPE = "webview";
	
	// webview类型
	public static final int WEBVIEW_FLAG_NORMAL = 0;
	/**
	 * Values of the flag argument to HGameSDKAndroid.openGameView.
	 */
	public static final int WEBVIEW_FLAG_XWALK = 1;
	public static final int WEBVIEW_FLAG_X5 = 2;
	
	// ticket回調招數
	public static final String TICKET_CALL_BACK = "ticket";
	/**
	 * Family bases are 0x100 apart (login 0x100, pay 0x200, share 0x300, ticket 0x400, SSO login
	 * 0x500), so the three codes of one family never overlap another family's.
	 */
	public static final int TICKET_CALLBACK_SUCCESS = 0x400;
	public static final int TICKET_CALLBACK_FAIL = TICKET_CALLBACK_SUCCESS + 1;
	public static final int TICKET_CALLBACK_CANCEL = TICKET_CALLBACK_SUCCESS + 2;
	
	// pay回调招数
	public static final String PAY_CALL_BACK = "pay";
	/**
	 * For example, pay success is 0x200 = 512, fail is 0x201 = 513, cancel is 0x202 = 514.
	 */
	public static final int PAY_CALLBACK_SUCCESS = 0x200;
	public static final int PAY_CALLBACK_FAIL = PAY_CALLBACK_SUCCESS + 1;
	public static final int PAY_CALLBACK_CANCEL = PAY_CALLBACK_SUCCESS + 2;
	
	// share回调招数
	public static final String SHARE_CALL_BACK = "share";
	public static final int SHARE_CALLBACK_SUCCESS = 0x300;
	public static final int SHARE_CALLBACK_FAIL = SHARE_CALLBACK_SUCCESS + 1;
	public static final int SHARE_CALLBACK_CANCEL = SHARE_CALLBACK_SUCCESS + 2;

	// login回调招数
	public static final String LOGIN_CALL_BACK = "login";
	public static final int LOGIN_CALLBACK_SUCCESS = 0x100;
	public static final int LOGIN_CALLBACK_FAIL = LOGIN_CALLBACK_SUCCESS + 1;
	public static final int LOGIN_CALLBACK_CANCEL = LOGIN_CALLBACK_SUCCESS + 2;

	// sso login回调招数
	public static final int SSO_LOGIN_CALLBACK_SUCCESS = 0x500;
	public static final int SSO_LOGIN_CALLBACK_FAIL = SSO_LOGIN_CALLBACK_SUCCESS + 1;
	public static final int SSO_LOGIN_CALLBACK_CANCEL = SSO_LOGIN_CALLBACK_SUCCESS + 2;
}

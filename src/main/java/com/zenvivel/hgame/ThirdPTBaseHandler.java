/*
 * Connects named actions from the game page to a third-party platform SDK and routes the SDK's
 * results back. init() registers the action handlers and starts the SDK, and onExecuteExtPlugin
 * later runs whichever handlers match an action name. The SDK object gets this handler as its
 * result callback, so each SDK result arrives here first. Each result is forwarded to the activity
 * callback, and pay results also go to the plugin context saved by the latest pay() call. The
 * lifecycle methods only pass their arguments on to the SDK.
 */
package com.zenvivel.hgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.pay.PayArguments;
import com.zenvivel.hgame.sdk.util.Const;
import com.zenvivel.hgame.thirdsdk.HGameResultCallback;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDK;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;

import java.util.ArrayList;

/**
 * 
 * 第三方统一接入基类
 * 
 */
public class ThirdPTBaseHandler implements HGameResultCallback {
	/**
	 * Filled only by init(), so onExecuteExtPlugin matches nothing before init() runs. Entries are
	 * never removed, so calling init() twice registers each handler twice and each one then runs
	 * twice per action.
	 */
	private ArrayList<PTAction> actionLocalList = new ArrayList<ThirdPTBaseHandler.PTAction>();
	private Activity mContext;
	// 当前pay回调的上下文
	private HGamePluginCallbackContext mCallbackContext;
	private HGameResultCallback mActivityResultCallback;
	private HGameThirdSDK mThirdSDK;
	/**
	 * Set by onRelogin and cleared only by onLoginSuccess. While it is true, each login cancel or
	 * failure starts login() again.
	 */
	private boolean isRelogin = false;

	/**
	 * Passes a null tag to the SDK implementation and registers this handler as the SDK's result
	 * callback.
	 */
	ThirdPTBaseHandler(Activity activity, HGameResultCallback callback) {
		this.mContext = activity;
		this.mActivityResultCallback = callback;
		// 初始化SDKHandler
		mThirdSDK = new HGameThirdSDKImpl(activity, this, null);
	}

	/**
	 * 增加tag传给各平台SDK实现
	 * 
	 * @param activity
	 * @param callback
	 * @param tag
	 */
	ThirdPTBaseHandler(Activity activity, HGameResultCallback callback,
			String tag) {
		this.mContext = activity;
		this.mActivityResultCallback = callback;
		// 初始化SDKHandler
		mThirdSDK = new HGameThirdSDKImpl(activity, this, tag);
	}

	/**
	 * Runs every registered handler whose name equals action, in registration order. If none
	 * match, nothing happens and callbackContext is not used. action must be non-null because
	 * equals is called on it.
	 */
	void onExecuteExtPlugin(String action, String arguments,
			HGamePluginCallbackContext callbackContext) {
		for (PTAction a : actionLocalList) {
			if (action.equals(a.actionName)) {
				a.handleAction(arguments, callbackContext);
			}
		}
	}

	/**
	 * Not static, so the anonymous handlers in init() can call the outer handler's pay, login and
	 * switchAccount.
	 */
	public abstract class PTAction {
		String actionName;

		PTAction(String name) {
			actionName = name;
		}

		public abstract void handleAction(String arguments,
				HGamePluginCallbackContext callbackContext);
	}

	private void registerAction(PTAction action) {
		actionLocalList.add(action);
	}

	@Override
	public void onInitSuccess() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onInitSuccess();
		}
	}

	@Override
	public void onInitFail() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onInitFail();
		}
	}

	@Override
	public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData loginData) {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onLoginSuccess(loginData);
		}
		// Clearing the flag here ends the retry loop started by onRelogin.
		if (isRelogin == true) {
			isRelogin = false;
		}
	}

	@Override
	public void onLoginCancel() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onLoginCancel();
		}
		// During a relogin, a cancelled login is retried at once.
		if (isRelogin == true) {
			login();
		}
	}

	@Override
	public void onLoginFail() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onLoginFail();
		}
		if (isRelogin == true) {
			login();
		}
	}

	@Override
	public void onRelogin() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onRelogin();
		}
		isRelogin = true;
		login();
	}

	@Override
	public void onPaySuccess() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onPaySuccess();
		}
		// 支付完成回调
		HGamePluginResult result = new HGamePluginResult(
				HGamePluginResult.Status.SUCCESS, "success",
				"支付成功,请耐心等待游戏发货", "");
		// Sent to the context saved by the most recent pay() call that had non-empty data.
		mCallbackContext.sendPluginResult(result);
	}

	@Override
	public void onPayCancel() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onPayCancel();
		}
		// 支付取消回调
		HGamePluginResult result = new HGamePluginResult(
				HGamePluginResult.Status.CANCEL, "cancel", "支付取消", "");
		mCallbackContext.sendPluginResult(result);
	}

	@Override
	public void onPayFail() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onPayFail();
		}
		// 支付失败回调
		HGamePluginResult result = new HGamePluginResult(
				HGamePluginResult.Status.ERROR, "fail:", "支付失败", "");
		mCallbackContext.sendPluginResult(result);
	}

	@Override
	public void onExit() {
		if (null != mActivityResultCallback) {
			mActivityResultCallback.onExit();
		}
		// 退出应用并结束进程
		mContext.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Registers five handlers, for pay, role info, account switch, login and SSO login; the last
	 * two both call login(). After that it starts the SDK.
	 */
	void init() {
		// 注册SDK的Action响应
		registerAction(new PTAction(Const.PAY_CALLBACK) {
			@Override
			public void handleAction(String arguments,
					HGamePluginCallbackContext callbackContext) {
				// Names the page function hdJsConn.payCallback on this context before pay() stores
				// it.
				callbackContext.setCallbackName("hdJsConn.payCallback");
				Gson gson = new Gson();
				// The arguments are parsed as JSON into PayArguments, and only the payData field
				// is passed on.
				PayArguments payArguments = gson.fromJson(arguments,
						PayArguments.class);
				pay(payArguments.payData, callbackContext);
			}
		});
		registerAction(new PTAction("roleInfo") {
			@Override
			public void handleAction(String arguments,
					HGamePluginCallbackContext callbackContext) {
				reportRoleInfo(arguments);
			}
		});
		registerAction(new PTAction("switchAccount") {
			@Override
			public void handleAction(String arguments,
					HGamePluginCallbackContext callbackContext) {
				// 各平台SDK有可能需要切换账号操作
				switchAccount();
			}
		});
		registerAction(new PTAction(Const.LOGIN_CALLBACK) {
			@Override
			public void handleAction(String arguments,
					HGamePluginCallbackContext callbackContext) {
				login();
			}
		});
		registerAction(new PTAction(Const.SSO_LOGIN_CALLBACK) {
			@Override
			public void handleAction(String arguments,
					HGamePluginCallbackContext callbackContext) {
				login();
			}
		});
		mThirdSDK.init();
	}

	void login() {
		// SDK login is posted to the UI thread, so callers on other threads can use it.
		// runOnUiThread runs the task at once when the caller is already on that thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mThirdSDK.login();
			}
		});
	}

	/**
	 * Unlike login and switchAccount, this calls the SDK on the caller's thread.
	 */
	public void relogin() {
		mThirdSDK.relogin();
	}

	public void switchAccount() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mThirdSDK.switchAccount();
			}
		});
	}

	void initLogin() {
		mThirdSDK.initLogin();
	}

	void initPay() {
		mThirdSDK.initPay();
	}

	void onCreate(Activity activity, Bundle bundle) {
		mThirdSDK.onCreate(activity, bundle);
	}

	void onStart() {
		mThirdSDK.onStart();
	}

	void onResume() {
		mThirdSDK.onResume();
	}

	void onRestart() {
		mThirdSDK.onRestart();
	}

	void onPause() {
		mThirdSDK.onPause();
	}

	void onStop() {
		mThirdSDK.onStop();
	}

	void onDestroy() {
		mThirdSDK.onDestroy();
	}

	void onNewIntent(Intent intent) {
		mThirdSDK.onNewIntent(intent);
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		mThirdSDK.onActivityResult(requestCode, resultCode, data);
	}

	void onSaveInstanceState(Bundle bundle) {
		mThirdSDK.onSaveInstanceState(bundle);
	}

	void onConfigurationChanged(Configuration newConfig) {
		mThirdSDK.onConfigurationChanged(newConfig);
	}

	void onRestoreInstanceState(Bundle savedInstanceState) {
		mThirdSDK.onRestoreInstanceState(savedInstanceState);
	}

	void pay(final String payData, HGamePluginCallbackContext callbackContext) {
		// Null or empty payData returns before the context is stored, so the previous context
		// stays and nothing is sent for this call.
		if (TextUtils.isEmpty(payData)) {
			return;
		}
		this.mCallbackContext = callbackContext;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mThirdSDK.pay(payData);
			}
		});

	}

	String createIndexUrl(String indexUrl, HGameThirdSDKImpl.PTLoginData loginData) {
		// The two strings are joined with no separator added. For example, "index" with a toUrl()
		// result of "?a=1" gives "index?a=1".
		return new StringBuilder(indexUrl).append(loginData.toUrl()).toString();
	}

	void reportRoleInfo(String roleInfo) {
		// Null or empty role info is dropped without reaching the SDK.
		if (TextUtils.isEmpty(roleInfo)) {
			return;
		}
		mThirdSDK.reportRoleInfo(roleInfo);
	}

	void exitApplication() {
		mThirdSDK.exitApplication();
	}
}

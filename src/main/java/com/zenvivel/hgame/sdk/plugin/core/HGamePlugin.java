package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;
import android.content.res.Configuration;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.config.HGamePreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 核心
 * 
 */
public class HGamePlugin {
	public static String TAG = "HGamePlugin";

	// 仅设置字段，不触发初始化回调
	public final void privateInitialize(HGameWebView mWebView, HGameInterface mActivityInterface, HGamePreferences mPreferences) {
		this.mWebView = mWebView;
		this.mActivityInterface = mActivityInterface;
		this.mPreferences = mPreferences;
	}

	// 由 HGamePluginManager 调用，设置字段并触发初始化回调
	public final void privateInitialize(HGameWebView mWebView, HGameInterface mActivityInterface) {
		this.mWebView = mWebView;
		this.mActivityInterface = mActivityInterface;

		this.mPreferences = HGamePreferences.getInstance();

		this.initialize(mWebView, mActivityInterface);
		this.pluginInitialize();
	}

	public HGameWebView mWebView;
	public HGameInterface mActivityInterface;
	public HGamePreferences mPreferences;

	/**
	 * 子类实现, 初始化区域, 注册同名 methods
	 * 
	 * @see com.zenvivel.hgame.sdk.plugin.HGamePluginConfig#registerAction
	 */
	public void pluginInitialize() {

	}

	/**
	 * 初始化，access service
	 */
	public void initialize(HGameWebView mWebView, HGameInterface mActivityInterface) {

	}

	/**
	 * 重置
	 */
	public void onReset() {
	}

	public void onDestroy() {
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 * 
	 * @param multitasking
	 *            Flag indicating if multitasking is turned on for app
	 */
	public void onPause(boolean multitasking) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Called when the activity will start interacting with the user.
	 * 
	 * @param multitasking
	 *            Flag indicating if multitasking is turned on for app
	 */
	public void onResume(boolean multitasking) {
	}

	public void onStart(boolean isStarted) {
	}

	public void onStop(boolean isStoped) {
	}

	public void onConfigurationChanged(Configuration configuration) {
	}

	/**
	 * 异步操作结果处理，可做 Service 过滤
	 * 
	 * @param service
	 *            回调业务名，相当于 javascript.bridge.name
	 * @param pluginResult
	 *            回调结果对象
	 */
	public Object onPostResult(String service, HGamePluginResult pluginResult) {
		return null;
	}

	public Object onMessage(String id, Object data) {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setTAG(String mTAG) {
		TAG = mTAG;
	}

	// ///////////////////
	// ////////////////// CALLBACK EXECUTE
	// /////////////////
	// ///////////////////

	/**
	 * 异步执行方法，对应Class中的方法实现
	 * 
	 * @param action
	 *            异步回调方法名
	 * @param rawArgs
	 *            Json 对象或者 Json数组源字符
	 * @param callbackContext
	 *            回调
	 * @return 是否方法名对应的处理完成
	 * @throws JSONException
	 */
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
		return execute(action, new JSONArray(rawArgs), callbackContext);
	}

	public boolean execute(String action, JSONArray args, HGamePluginCallbackContext callbackContext) throws JSONException {
		return execute(action, new HGamePluginArgs(args), callbackContext);
	}

	/**
	 * 
	 * 同步执行方法，对应Class中的方法实现
	 * 
	 * @param action
	 *            同步回调方法名
	 * @param rawArgs
	 *            Json 对象或者 Json数组源字符
	 * @param callbackContext
	 *            回调
	 * @return RESULT 同步执行直接返回结果集(可String.valueOf())
	 * @throws JSONException
	 */
	public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
		return syncExecute(action, new JSONArray(rawArgs), callbackContext);
	}

	public Object syncExecute(String action, JSONArray args, HGamePluginCallbackContext callbackContext) throws JSONException {
		return syncExecute(action, new HGamePluginArgs(args), callbackContext);
	}

	public boolean execute(String action, HGamePluginArgs args, HGamePluginCallbackContext callbackContext) throws JSONException {
		return false;
	}

	public Object syncExecute(String action, HGamePluginArgs args, HGamePluginCallbackContext callbackContext) throws JSONException {
		return false;
	}
}

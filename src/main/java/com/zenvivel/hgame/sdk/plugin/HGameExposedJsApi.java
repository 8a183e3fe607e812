/*
 * Exposes methods that page JavaScript can call once this object is attached to a WebView, turning
 * each call into a bridge request named by service and action. Every call gets a fresh random
 * callback id. Calls whose value the page needs go through jsExecSync, which returns the reply
 * string; all others go through jsExec. Arguments travel as one string: passed as given, empty,
 * Gson-encoded, or built into a JSON object.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGameBridge;
import com.zenvivel.hgame.sdk.plugin.ext.shortcut.ShortCutData;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HGameExposedJsApi {

	/**
	 * The only state; every exposed method forwards to it.
	 */
	private HGameBridge mBridge;

	public HGameExposedJsApi(HGameBridge bridge) {
		mBridge = bridge;
	}

	// app api
	@android.webkit.JavascriptInterface
	public void backToApp() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("App", "backToApp", callbackId, "");
	}

	@android.webkit.JavascriptInterface
	public String checkInterface() throws JSONException {
		String callbackId = genRandomCallbackId();
		// Service App, action checkInterface matches the synchronous action that
		// HGameAppPlugin.syncExecute answers.
		return mBridge.jsExecSync("App", "checkInterface", callbackId,"");
	}

	@android.webkit.JavascriptInterface
	public String checkPay() throws JSONException {
		String callbackId = genRandomCallbackId();
		return mBridge.jsExecSync("Pay", "checkPay", callbackId, "");
	}

	@android.webkit.JavascriptInterface
	public void createShortCut(String name, String url, String logoUrl)
			throws JSONException {
		String callbackId = genRandomCallbackId();
		// This is the shortcut extension's ShortCutData, not the model class with the same name;
		// Gson omits null arguments from the JSON.
		ShortCutData shortCutData = new ShortCutData();
		shortCutData.name = name;
		shortCutData.logoUrl = logoUrl;
		shortCutData.url = url;
		String jsonString = new Gson().toJson(shortCutData);
		mBridge.jsExec("ShortCut", "createShortCut", callbackId, jsonString);
	}

	@android.webkit.JavascriptInterface
	public void gameInfo(String gameId)
			throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("Info", "gameInfo", callbackId, gameId);
	}

	@android.webkit.JavascriptInterface
	public void getTicket() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("Ticket", "getTicket", callbackId, "");
	}

	@android.webkit.JavascriptInterface
	public void goToUrl(String params) throws JSONException {
		String callbackId = genRandomCallbackId();
		// The App plugin parses the raw argument directly as a URI, so params must be a bare URL
		// string, not JSON.
		mBridge.jsExec("App", "goToUrl", callbackId, params);
	}

	@android.webkit.JavascriptInterface
	public void pageConfig(String params) throws JSONException {
		String callbackId = genRandomCallbackId();
		// The page-facing name differs from the action: pageConfig becomes Info/pageInfo, which
		// HGameInfoPlugin parses as page JSON and may use to change orientation.
		mBridge.jsExec("Info", "pageInfo", callbackId, params);
	}

	@android.webkit.JavascriptInterface
	public void showLoginView() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("Login", "showLoginView", callbackId, "");
	}

	@android.webkit.JavascriptInterface
	public void showSSOLoginView(String params) throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("SSOLogin", "showSSOLoginView", callbackId, params);
	}

	@android.webkit.JavascriptInterface
	public void showShareView(String params) throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("Share", "showShareView", callbackId, params);
	}
		
	@android.webkit.JavascriptInterface
	public void showPayView(String jsonArgs, String payType)
			throws JSONException {
		String callbackId = genRandomCallbackId();
		// payData stays a string inside the object, so it is quoted and escaped rather than
		// nested. For example, jsonArgs {"a":1} and payType x give
		// {"payData":"{\"a\":1}","payType":"x"}, in no fixed key order.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("payData", jsonArgs);
		map.put("payType", payType);
		JSONObject jsonObject = new JSONObject(map);
		String strArgs = jsonObject.toString();
		mBridge.jsExec("Pay", "showPayView", callbackId, strArgs);
	}

	//micro client api
	@android.webkit.JavascriptInterface
	public String getMicroClientInfo() throws JSONException {
		String callbackId = genRandomCallbackId();
		return mBridge.jsExecSync("MC", "getMicroClientInfo", callbackId, "");
	}

	@android.webkit.JavascriptInterface
	public void onUpdateMicroClient(String jsonArgs) throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("MC", "onUpdateMicroClient", callbackId, jsonArgs);
	}

	@android.webkit.JavascriptInterface
	public void onClearMicroClientCache(boolean isForce) throws JSONException {
		String callbackId = genRandomCallbackId();
		String isForceString = String.valueOf(isForce);
		mBridge.jsExec("MC", "onClearMicroClientCache", callbackId, isForceString);
	}
	
	@android.webkit.JavascriptInterface
	public void onInstallMicroClient() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("MC", "onInstallMicroClient", callbackId, "");
	}
	
	@android.webkit.JavascriptInterface
	public void isMicroClientXWalkCore() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("MC", "isMicroClientXWalkCore", callbackId, "");
	}
	
	@android.webkit.JavascriptInterface
	public String getUmengToken() throws JSONException {
		String callbackId = genRandomCallbackId();
		return mBridge.jsExecSync("MC", "getUmengToken", callbackId, "");
	}
	
	@android.webkit.JavascriptInterface
	public boolean isSupportForceLogin() throws JSONException {
		String callbackId = genRandomCallbackId();
		// Boolean.parseBoolean is true only for "true" in any letter case; null or any other reply
		// gives false.
		String isSupport = mBridge.jsExecSync("MC", "isSupportForceLogin", callbackId, "");
		return Boolean.parseBoolean(isSupport);
	}
	
	@android.webkit.JavascriptInterface
	public void reportGameRoleInfo(String result) throws JSONException {
		String callbackId = genRandomCallbackId();
		// Goes to Info/roleInfo, where HGameInfoPlugin stores it and also forwards it to the
		// activity's extension hook.
		mBridge.jsExec("Info", "roleInfo", callbackId, result);
	}
		
	@android.webkit.JavascriptInterface
	public void switchAccount() throws JSONException {
		String callbackId = genRandomCallbackId();
		mBridge.jsExec("SSOLogin", "switchAccount", callbackId, "");
	}
	
	private String genRandomCallbackId()
	{
		// Ten characters from a 36-symbol alphabet give 36^10, about 3.7e15, possible ids; a new
		// Random is created per call.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
}

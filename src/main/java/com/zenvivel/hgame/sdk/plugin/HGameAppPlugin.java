/*
 * Carries app-level events to the page and page requests to the app. pluginInitialize registers
 * the App actions with HGamePluginConfig and registers phone-state and connectivity receivers,
 * which onDestroy unregisters, so initialization must come before destroy. Page calls arrive
 * through execute (goToUrl, backToApp) or syncExecute (checkInterface). Key, rotation, lifecycle,
 * call and network events arrive through onMessage, onResume, onPause and the receivers. They are
 * pushed to page callbacks as SUCCESS AppResults via mWebView.sendPluginResult.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.app.AppResult;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameAppPlugin extends HGamePlugin {

	/**
	 * Each value is also appended to "hdJsConn." to form the page callback name, so changing one
	 * renames the callback the page must define.
	 */
	public static final String POST_ACTION_BACK_BUTTON = "backButton";
	public static final String POST_ACTION_MENU_BUTTON = "menuButton";
	public static final String POST_ACTION_KEYBOARD = "keyboard";
	public static final String POST_ACTION_ROTATION = "ratation";
	public static final String POST_ACTION_SEARCH = "searchButton";
	public static final String POST_ACTION_VOLUME_BUTTON = "volumeButton";
	
	private BroadcastReceiver telephonyReceiver;
	
	/**
	 * Fetched in initNetworkReceiver and queried by the network receiver on every broadcast.
	 */
	private ConnectivityManager connectivityManager;
	private BroadcastReceiver networkReceiver;
	
	@Override
	public void pluginInitialize() {
		// These three names are what the App service registers; checkInterface later reads the
		// registry back through HGamePluginConfig.
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("backToApp");
		actions.add("checkInterface");
		actions.add("goToUrl");
		HGamePluginConfig.registerAction("App", actions);
	    initTelephonyReceiver();
	    initNetworkReceiver();
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		
		// Handled actions return true without using callbackContext; every other action is left to
		// the superclass's execute.
		if (action.equals("goToUrl")) {
			goToUrl(rawArgs);
			return true;
		} else if (action.equals("backToApp")) {
			backToApp();
			return true;
		}
		
		return super.execute(action, rawArgs, callbackContext);
	}
	
	@Override
	public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException
	{
		// checkInterface is the only synchronous action here; any other returns null.
		if (action.equals("checkInterface")) {
			return checkInterface();
		}
		
		return null;
	}
	
	@Override
	public Object onPostResult(String action, HGamePluginResult result) {
		// The back button is pushed with the caller's result. The menu branch pushes its own empty
		// result and then still returns the superclass's answer.
		if (action.equals(POST_ACTION_BACK_BUTTON)) {
			mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
			return true;
		} else if (action.equals(POST_ACTION_MENU_BUTTON)) {
			sendMenuButton();
		}
		
		return super.onPostResult(action, result);
	}

	@Override
	public Object onMessage(String action, Object result) {
		// Back and menu stop here with true. Keyboard, ratation, search and volume push their
		// event and then return whatever super.onMessage gives. The String casts mean keyboard,
		// ratation and volume senders must pass a String or null, or a ClassCastException is
		// thrown.
		if (action.equals(POST_ACTION_BACK_BUTTON)) {
			sendBackButtonResult();
			return true;
		} else if (action.equals(POST_ACTION_MENU_BUTTON))
		{
			sendMenuButton();
			return true;
		} else if (action.equals(POST_ACTION_KEYBOARD))
		{
			sendKeyboard((String)result);
		} else if (action.equals(POST_ACTION_ROTATION))
		{
			sendRotation((String)result);
		}  else if (action.equals(POST_ACTION_SEARCH))
		{
			sendSearchButton();
		}  else if (action.equals(POST_ACTION_VOLUME_BUTTON))
		{
			sendVolumeButton((String)result);
		}
		return super.onMessage(action, result);
	}

	@Override
	public void onResume(boolean multitasking) {
		// The superclass handles the event first, then the page is told through hdJsConn.resume;
		// onPause mirrors this with hdJsConn.pause.
		super.onResume(multitasking);
		sendResumeResult();
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		sendPauseResult();
	}

	
	@Override
	public void onDestroy() {
		// Both receivers must have been registered by pluginInitialize; Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		Log.d("Test", "onDestroy");
		mActivityInterface.getActivity().unregisterReceiver(telephonyReceiver);
		mActivityInterface.getActivity().unregisterReceiver(networkReceiver);
	}
	
	public String checkInterface() {
		return HGamePluginConfig.getActiveActions();
	}

	public void goToUrl(String url) {
		// Null or empty URLs are ignored. With component and selector cleared, the system picks
		// the handler from the view action, browsable category and URI; if none exists,
		// startActivity throws ActivityNotFoundException.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			mActivityInterface.getActivity().startActivity(intent);
		}

	}

	public void backToApp() {
		mActivityInterface.onCloseApp();
	}
	
	private void initTelephonyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		telephonyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without a state extra are ignored. Ringing and off-hook both map to
				// startCall, idle maps to endCall, and any other state sends nothing.
				if (intent == null
						|| !intent.getAction().equals(
								TelephonyManager.ACTION_PHONE_STATE_CHANGED)
								|| !intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
					return;
				} else {
					String extraData = intent
							.getStringExtra(TelephonyManager.EXTRA_STATE);
					if (extraData.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						sendStartCallButton();
					} else if (extraData
							.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						sendStartCallButton();
					} else if (extraData
							.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						sendEndCallButton();
					}
				}
			}
		};
		mActivityInterface.getActivity().registerReceiver(telephonyReceiver, intentFilter);
	}
	
	private void initNetworkReceiver()
	{
		connectivityManager = (ConnectivityManager)mActivityInterface.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The null guard means a repeated call does not register a second receiver.
		if (networkReceiver == null)
		{
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast re-reads the active network instead of using the intent's
					// extras; a null network counts as offline.
					updateConnectionInfo(connectivityManager.getActiveNetworkInfo());
				}
			};
			mActivityInterface.getActivity().registerReceiver(networkReceiver, intentFilter);
		}
	}
	
	private void updateConnectionInfo(NetworkInfo info) {
        String result = getConnectionInfo(info);
        // Only the exact string "none" reports offline; any other value is sent to hdJsConn.online
        // as the message.
        if (result.equals("none"))
        {
        	sendOffline();
        } else {
        	sendOnline(result);
        }
    }
    
    private String getConnectionInfo(NetworkInfo info) {
        // A missing or disconnected network yields "none"; only a connected network is described
        // by CommonUtils.getType.
        String type = "none";
        if (info != null) {
            if (!info.isConnected()) {
                type = "none";
            }
            else {
            	type = CommonUtils.getType(info);
            }
        }
        return type;
    }
    
	/**
	 * Each send helper below follows this pattern: a SUCCESS AppResult whose message is the event
	 * data, or empty when there is none, delivered to the named page callback with the same third
	 * argument "1".
	 */
	private void sendBackButtonResult() {
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_BACK_BUTTON, "1");
	}
	
	private void sendResumeResult()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn.resume", "1");
	}
	
	private void sendPauseResult()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn.pause", "1");
	}
	
	private void sendEndCallButton()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn.endCall", "1");
	}
	
	private void sendStartCallButton()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn.startCall", "1");
	}
	
	private void sendMenuButton()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_MENU_BUTTON, "1");
	}
	
	private void sendOffline()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn.offline", "1");
	}
	
	private void sendOnline(String result)
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, result);
		mWebView.sendPluginResult(pluginResult, "hdJsConn.online", "1");
	}
	
	private void sendKeyboard(String result)
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, result);
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_KEYBOARD, "1");
	}
	
	private void sendRotation(String result)
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, result);
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_ROTATION, "1");
	}
	
	private void sendSearchButton()
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, "");
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_SEARCH, "1");
	}
	
	private void sendVolumeButton(String result)
	{
		AppResult pluginResult = new AppResult(
				HGamePluginResult.Status.SUCCESS, result);
		mWebView.sendPluginResult(pluginResult, "hdJsConn." + POST_ACTION_VOLUME_BUTTON, "1");
	}
}

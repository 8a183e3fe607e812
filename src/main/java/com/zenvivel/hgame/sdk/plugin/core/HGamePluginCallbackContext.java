/*
 * Carries one asynchronous call's callback id and optional callback name to the web view.
 * sendPluginResult forwards each result together with both values while holding this object's
 * lock, and drops it once isFinished is true.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

/**
 * One HGamePluginCallbackContext is created for each exec() call.
 *
 * sendPluginResult can be called from any thread.
 */
public class HGamePluginCallbackContext {
    private static final String TAG = "HGamePluginCallbackContext";
	/**
	 * Checked under the lock in sendPluginResult; while it is false, every result is forwarded.
	 */
	private boolean isFinished;
    private String mCallbackId;
    /**
     * Null unless passed to the constructor or set by a plugin, as HGameShortCutPlugin does.
     */
    private String mCallbackName;
    private HGameWebView mWebView;

    private int changeThreads;

	public HGamePluginCallbackContext(String callbackId, HGameWebView webView) {
        this.mCallbackId = callbackId;
		this.mWebView = webView;
    }

    public HGamePluginCallbackContext(String callbackId, HGameWebView webView, String callbackName) {
        this(callbackId, webView);
		this.mCallbackName = callbackName;
    }

	public String getCallbackName() {
		return mCallbackName;
	}

	public void setCallbackName(String callbackName) {
		this.mCallbackName = callbackName;
	}

	public boolean isFinished() {
		return isFinished;
    }

    public boolean isChangingThreads() {
        return changeThreads > 0;
    }

    public String getCallbackId() {
        return mCallbackId;
    }
    
    public void sendPluginResult(HGamePluginResult pluginResult) {
        // Locking on the context makes the finished check and the send atomic when a background
        // task and the main thread report for the same call.
        synchronized(this) {
            if (isFinished) {
                return;
            }
			mWebView.sendPluginResult(pluginResult, mCallbackName, mCallbackId);
		}
    }
}

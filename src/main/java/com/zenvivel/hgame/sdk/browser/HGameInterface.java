package com.zenvivel.hgame.sdk.browser;

import android.app.Activity;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * This interface is used by WebView.
 */
public interface HGameInterface {

    /**
     * Action string naming a request to close the app; onCloseApp is the matching callback.
     */
    public static final String ACTION_CLOSE_APP = "close_app";

    /**
     * Execute callbackContext HGamePlugin method
     */
    void onExecuteExtPlugin(final String action, final String args, final HGamePluginCallbackContext callbackContext);

    /**
     * Send Message to activity or plugin.
     */
    public Object onMessage(String id, Object data);

    /**
     * Post the result.
     */
    void onPostResult(String action, HGamePluginResult result);

    /**
     * Asks the host to reload its web content.
     */
    void onReload();

    void onCloseApp();

    /**
     * Returns the Activity object associated with the interface.
     */
    Activity getActivity();

}

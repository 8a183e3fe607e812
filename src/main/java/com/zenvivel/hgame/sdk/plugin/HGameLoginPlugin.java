/*
 * Registers the Login service with a single action and passes that action, with its raw arguments
 * and callback context, to the hosting activity. Every other action falls through to the base
 * plugin.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.util.Const;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 登录：showLoginView 交给 Activity 由平台登录
 */
public class HGameLoginPlugin extends HGamePlugin {

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(Const.LOGIN_CALLBACK);
		// Registering makes the action visible to the page's interface query; registering the same
		// service again replaces its list.
		HGamePluginConfig.registerAction("Login", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals(Const.LOGIN_CALLBACK)) {
			mActivityInterface.onExecuteExtPlugin(action, rawArgs, callbackContext);
			return true;
		}
		return super.execute(action, rawArgs, callbackContext);
	}
}

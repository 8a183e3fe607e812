/*
 * Registers the SSOLogin service with the third-party login action and switchAccount. Both are
 * handed, with their raw arguments and callback context, to the hosting activity; any other action
 * goes to the base plugin.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.util.Const;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 第三方登录与切换账号：交给 Activity，由平台完成
 */
public class HGameSSOLoginPlugin extends HGamePlugin {
	private static final String ACTION_SWITCH_ACCOUNT = "switchAccount";

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(Const.SSO_LOGIN_CALLBACK);
		actions.add(ACTION_SWITCH_ACCOUNT);
		HGamePluginConfig.registerAction("SSOLogin", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		// Both actions take the same path; only the action name passed on differs.
		if (action.equals(Const.SSO_LOGIN_CALLBACK) || action.equals(ACTION_SWITCH_ACCOUNT)) {
			mActivityInterface.onExecuteExtPlugin(action, rawArgs, callbackContext);
			return true;
		}
		return super.execute(action, rawArgs, callbackContext);
	}
}

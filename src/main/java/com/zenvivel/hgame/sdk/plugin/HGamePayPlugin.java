/*
 * Registers the Pay service with two actions. The pay action is handed, with its arguments, to the
 * hosting activity. checkPay is answered synchronously with whatever CommonUtils reports as the
 * implemented payment methods. Other asynchronous actions go to the base plugin, and other
 * synchronous ones return null.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Const;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 支付：showPayView 交给 Activity 由平台支付，checkPay 同步返回支持的支付方式
 */
public class HGamePayPlugin extends HGamePlugin {

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(Const.PAY_CALLBACK);
		actions.add("checkPay");
		HGamePluginConfig.registerAction("Pay", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals(Const.PAY_CALLBACK)) {
			mActivityInterface.onExecuteExtPlugin(action, rawArgs, callbackContext);
			return true;
		}
		return super.execute(action, rawArgs, callbackContext);
	}

	@Override
	public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals("checkPay")) {
			// The value from CommonUtils goes back to the page unchanged.
			return CommonUtils.getCurrentImplPay();
		}
		return null;
	}
}

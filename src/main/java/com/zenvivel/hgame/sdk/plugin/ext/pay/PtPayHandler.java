/*
 * Takes a JSON argument string, maps it with Gson onto PtPayData and passes the result to
 * sendMessageToPt. Three result senders each build an HGamePluginResult with ERROR, CANCEL or
 * SUCCESS status and send it through the callback context given at construction. Each one skips
 * sending when that context is null.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.app.Activity;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class PtPayHandler {
	private Activity mContext;
	private HGamePluginCallbackContext mCallbackContext;

	public PtPayHandler(HGamePluginCallbackContext callbackContext,
			Activity context) {
		this.mContext = context;
		this.mCallbackContext = callbackContext;
	}

	public void init() {

	}

	/**
	 * Protected, unlike the other two senders, so subclasses can report a failure; the code
	 * follows the "fail:" prefix, so E1 gives fail:E1.
	 */
	protected void sendPayFailResult(String errCode) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.ERROR, "fail:" + errCode, "支付失败", "");
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}

	private void sendPayCancelResult(String errCode) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.CANCEL, "cancel", "支付取消", "");
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}

	private void sendPaySuccessResult(String msg) {
		if (mCallbackContext != null) {
			HGamePluginResult pluginResult = new HGamePluginResult(
					HGamePluginResult.Status.SUCCESS, "success",
					"支付成功,请耐心等待游戏发货", "");
			mCallbackContext.sendPluginResult(pluginResult);
		}
	}

	/**
	 * With no fields in PtPayData, only whether the string is valid JSON affects the mapping step.
	 */
	public void pay(String arguments) {
		// 将传入的数据转换成 PtPayData
		PtPayData ptpayData = new Gson().fromJson(arguments, PtPayData.class);
		// 给PT 发送支付消息
		sendMessageToPt(ptpayData);
	}

	private void sendMessageToPt(final PtPayData data) {
	}
}

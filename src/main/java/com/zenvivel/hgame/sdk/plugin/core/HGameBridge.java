package com.zenvivel.hgame.sdk.plugin.core;

import android.os.Looper;

import org.json.JSONException;

/**
 * HDBridge是一个类接口对应到页面端HDJsConn的本地实现，请参考HDJsConn的修改添加本地业务接口
 * 
 */
public class HGameBridge {
	private static final String TAG = "HGameBridge";

	private String mLoadUrl;
	private HGamePluginManager mPluginManager;
	private NativeToJsMessageQueue mJsMessageQueue;

	public HGameBridge(HGamePluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
		this.mPluginManager = pluginManager;
		this.mJsMessageQueue = jsMessageQueue;
	}

	/**
	 * 异步插件执行
	 * @param service 对应HDJsConn.js定义的 interface name
	 * @param action 对应HDJsConn.js定义的 interface name中 callbackName 对应的 methodName
	 * @param callbackId 对应HDJsConn.js定义的 callbackName 对应的 callbackID，用于页面端回调
	 * @param jsonArgs 数据 args
	 * @throws JSONException
	 * 
	 * @see com.zenvivel.hgame.sdk.plugin.HGamePluginConfig 若定义新增本地业务接口，需要配置name，使HDJsConn调用后，最终能找到对应的处理逻辑
	 */
	public String jsExec(String service, String action, String callbackId, String jsonArgs) throws JSONException {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		mJsMessageQueue.setPaused(true);
		try {
			mPluginManager.exec(service, action, callbackId, jsonArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			mJsMessageQueue.setPaused(false);
		}
		return null;
	}

	/**
	 * 同步插件执行
	 * @param service 对应HDJsConn.js定义的 interface name
	 * @param action 对应HDJsConn.js定义的 interface name中 callbackName 对应的 methodName
	 * @param callbackId 对应HDJsConn.js定义的 callbackName 对应的 callbackID，用于页面端回调
	 * @param jsonArgs 数据 args
	 * @throws JSONException
	 * 
	 * @see com.zenvivel.hgame.sdk.plugin.HGamePluginConfig 若定义新增本地业务接口，需要配置name，使HDJsConn调用后，最终能找到对应的处理逻辑
	 */
	public String jsExecSync(String service, String action, String callbackId, String jsonArgs) throws JSONException {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		mJsMessageQueue.setPaused(true);
		try {
			return mPluginManager.execSync(service, action, callbackId, jsonArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			mJsMessageQueue.setPaused(false);
		}
	}

	public String jsRetrieveJsMessage() {
		return mJsMessageQueue.popAndEncode();
	}

	public void reset(String callbackTo) {
		mJsMessageQueue.reset();
		mLoadUrl = callbackTo;
	}

	public NativeToJsMessageQueue getMessageQueue() {
		return mJsMessageQueue;
	}
}

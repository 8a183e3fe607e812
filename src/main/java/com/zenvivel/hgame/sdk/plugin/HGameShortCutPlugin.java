/*
 * Handles the page's "createShortCut" action by parsing JSON arguments, downloading a logo in the
 * background, then asking the launcher to install a home-screen shortcut that reopens the game.
 * createShortCutPrepare validates the input and puts the name and url into a Bundle inside a
 * Message bound to shortCutHandler. The DownloadTouchIcon task adds the decoded bitmap to that
 * same Bundle and always sends the message once the request ends. The handler then broadcasts the
 * install intent and reports success through the callback context the task attached to the
 * message.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.shortcut.ShortCutData;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.json.JSONException;

/**
 * 创建保存到桌面的shortcut
 * 
 */
public class HGameShortCutPlugin extends HGamePlugin {
	/** 创建shortcut消息码 */
	private static final int CREATE_SHORT_CUT = 1;
	/**
	 * Bundle key for the downloaded Bitmap; the task adds it only after a 200 response with a
	 * body, so on a failed download getParcelable returns null.
	 */
	private static final String DOWNLOAD_ICON = "bundle_download_icon";
	private static final String BUNDLE_NAME = "bundle_name";
	private static final String BUNDLE_URL = "bundle_url";
	private static final String CREATE_SUCCESS_TOAST = "已添加游戏至桌面";

	public static final String INTENT_ACTION_START_GAME = "com.zenvivel.hgame.sdk.START_GAME";
	public static final String INTENT_DATA_SCHEME = "hgame";

	/**
	 * Created without an explicit Looper, so messages run on the looper of the thread that
	 * constructs the plugin, not the AsyncTask's worker thread. Only CREATE_SHORT_CUT is handled;
	 * msg.obj is the callback context that DownloadTouchIcon sets before sending.
	 */
	private Handler shortCutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CREATE_SHORT_CUT) {
				Bundle bundle = msg.getData();
				createShortCut(bundle);
				// Success is reported as soon as the broadcast and toast are issued; no reply from
				// the launcher is awaited.
				sendCreateShortCutSuccessResult((HGamePluginCallbackContext) msg.obj);
			}
		}
	};

	@Override
	public void pluginInitialize() {
		// Registers "createShortCut" under the "ShortCut" service so the page can route calls to
		// this plugin.
		ArrayList<String> methods = new ArrayList<String>();
		methods.add("createShortCut"); // name对应处理逻辑，根据页面端具体 interface 修改
		// 注册为异步方法
		HGamePluginConfig.registerAction("ShortCut", methods); // service 对应页面端HDJsConn interface业务名,
																// methods注册新增方法名
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
		if (action.equals("createShortCut")) {
			// 重写回调名
			callbackContext.setCallbackName("hdJsConn.createShortCutCallback");
			try {
				// 查找创建所需数据
				createShortCutPrepare(rawArgs, callbackContext);
			} catch (IllegalArgumentException e) {
				// Only empty arguments or a missing url reach here; other exceptions, such as Gson
				// parse errors, propagate to the caller.
				sendCreateShortCutFailResult(callbackContext);
			}
			// Returns true even after a failure, because returning false would make
			// HGamePluginManager.exec send a second INVALID_ACTION result.
			return true;
		}
		// Other actions go to the base class, which parses rawArgs as a JSON array.
		return super.execute(action, rawArgs, callbackContext);
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @param rawArgs
	 * @throws IllegalArgumentException url参数缺失
	 */
	private void createShortCutPrepare(String rawArgs, HGamePluginCallbackContext callbackContext) throws IllegalArgumentException {
		if (TextUtils.isEmpty(rawArgs)) {
			throw new IllegalArgumentException();
		}
		Gson gson = new Gson();
		// rawArgs must be a JSON object; only its name, url and logoUrl fields are read in this
		// class.
		ShortCutData shortCutData = gson.fromJson(rawArgs, ShortCutData.class);

		// Only the url is required; a null name is placed in the Bundle as it is.
		if (shortCutData == null || TextUtils.isEmpty(shortCutData.url)) {
			throw new IllegalArgumentException();
		}

		// 将创建需要数据保存至message, 供异步callbackContext回调
		android.os.Message message = android.os.Message.obtain(shortCutHandler, CREATE_SHORT_CUT);

		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_NAME, shortCutData.name);
		bundle.putString(BUNDLE_URL, shortCutData.url);
		message.setData(bundle);

		// 开启下载图标任务
		new DownloadTouchIcon(message, null, callbackContext).execute(shortCutData.logoUrl);
	}

	/**
	 * 创建shortcut
	 */
	private void createShortCut(Bundle bundle) {
		String name = bundle.getString(BUNDLE_NAME);
		String url = bundle.getString(BUNDLE_URL);
		url += (url.contains("?") ? "&" : "?") + "from=shortcut"; // 用于区分shortcut进入游戏

		// 构建 Intent
		Intent shortcutIntent = new Intent();
		shortcutIntent.setAction(INTENT_ACTION_START_GAME);
		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		shortcutIntent.setData(Uri.parse(INTENT_DATA_SCHEME + "://" + url));

		// 创建shortcut
		int iconSize = (int) mActivityInterface.getActivity().getResources().getDimension(android.R.dimen.app_icon_size);
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Asks the launcher not to add a second shortcut for the same entry.
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, CommonUtils.createScaleIconBitmap((Bitmap) bundle.getParcelable(DOWNLOAD_ICON), iconSize, iconSize));
		mActivityInterface.getActivity().sendBroadcast(intent);
		
		Toast.makeText(mActivityInterface.getActivity(), CREATE_SUCCESS_TOAST, Toast.LENGTH_LONG).show();
	}

	private void sendCreateShortCutFailResult(HGamePluginCallbackContext callbackContext) {
		callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.ERROR, "fail", "创建失败"));
	}

	private void sendCreateShortCutSuccessResult(HGamePluginCallbackContext callbackContext) {
		callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.SUCCESS, "success", "创建成功"));
	}

	/**
	 * 下载图标
	 * 
	 */
	class DownloadTouchIcon extends AsyncTask<String, Void, Void> {
		/**
		 * The message prepared in createShortCutPrepare; this task adds the icon to its Bundle and
		 * then sends it.
		 */
		private Message iconMessage;
		private String iconUserAgent;
		private HGamePluginCallbackContext shortCutCallbackContext;

		public DownloadTouchIcon(Message iconMessage, String iconUserAgent, HGamePluginCallbackContext shortCutCallbackContext) {
			this.iconMessage = iconMessage;
			this.iconUserAgent = iconUserAgent;
			this.shortCutCallbackContext = shortCutCallbackContext;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Only the first argument is used as the icon url.
			String url = params[0];
			if (iconMessage != null) {
				AndroidHttpClient client = null;
				HttpGet getter = null;
				try {
					client = AndroidHttpClient.newInstance(iconUserAgent);
					getter = new HttpGet(url);
					// Redirects are followed so that a moved icon url still yields the image.
					HttpClientParams.setRedirecting(client.getParams(), true);
					HttpResponse response = client.execute(getter);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream content = entity.getContent();
							if (content != null) {
								// decodeStream returns null for data it cannot decode, and that
								// null is then stored under DOWNLOAD_ICON.
								Bitmap icon = BitmapFactory.decodeStream(content, null, null);
								if (iconMessage != null) {
									iconMessage.getData().putParcelable(DOWNLOAD_ICON, icon);
								}
							}
						}
					}
				} catch (Exception e) {
					// Aborting releases the connection of a request that failed partway.
					if (getter != null) {
						getter.abort();
					}
				} finally {
					if (client != null) {
						// The client is closed on every path, including success.
						client.close();
					}
				}
			}
			// 图标下载结束后（无论成功与否）发送创建消息
			if (iconMessage != null) {
				// Attaches the callback context so the handler can report the result; sendToTarget
				// hands the message to shortCutHandler's thread.
				iconMessage.obj = shortCutCallbackContext;
				iconMessage.sendToTarget();
			}
			return null;
		}
	}
}

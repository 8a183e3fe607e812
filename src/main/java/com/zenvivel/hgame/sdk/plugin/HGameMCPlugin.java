/*
 * Serves the micro client actions the page calls: fire-and-forget ones through execute and
 * value-returning ones through syncExecute. An update parses the page's JSON, stores the target
 * URL, the local path and a downloading status through CommonUtils, and then downloads on a
 * background thread that sets the status to success or fail. An install reads those values back
 * and opens the saved file with a view intent, but only after a successful download. So a forced
 * update installs as soon as its download ends, and a later install request uses the same stored
 * record.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.download.DownloadBaseInfo;
import com.zenvivel.hgame.sdk.download.DownloadListener;
import com.zenvivel.hgame.sdk.download.DownloadThread;
import com.zenvivel.hgame.sdk.download.DownloadUtils;
import com.zenvivel.hgame.sdk.model.UpdateMicroClientInfo;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.mc.MicroClientInfo;
import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.sdk.util.Const;
import com.zenvivel.hgame.sdk.util.FileHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 微客户端：信息、更新下载与安装、清除缓存、内核类型
 */
public class HGameMCPlugin extends HGamePlugin {
	/**
	 * These are the status values stored through CommonUtils; installMicroClient only checks for
	 * the success value.
	 */
	private static final String UPDATE_STATUS_DOWNLOADING = "downloading";
	private static final String UPDATE_STATUS_SUCCESS = "success";
	private static final String UPDATE_STATUS_FAIL = "fail";

	@Override
	public void pluginInitialize() {
		ArrayList<String> actions = new ArrayList<String>();
		actions.add(Const.GET_MICRO_CLIENT_INFO);
		actions.add("onUpdateMicroClient");
		actions.add("onInstallMicroClient");
		actions.add("onClearMicroClientCache");
		actions.add("isMicroClientXWalkCore");
		actions.add("getUmengToken");
		actions.add("isSupportForceLogin");
		// All seven actions are registered so the page can discover them, including the three
		// answered synchronously.
		HGamePluginConfig.registerAction("MC", actions);
	}

	@Override
	public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals("onUpdateMicroClient")) {
			updateMicroClient(rawArgs);
			return true;
		} else if (action.equals("onInstallMicroClient")) {
			installMicroClient();
			return true;
		} else if (action.equals("onClearMicroClientCache")) {
			// The raw argument should be the string true or false; Boolean.parseBoolean treats any
			// other text, or null, as false.
			mWebView.clearCache(Boolean.parseBoolean(rawArgs));
			return true;
		} else if (action.equals("isMicroClientXWalkCore")) {
			// The result goes to this fixed page function rather than to a name chosen by the
			// caller.
			callbackContext.setCallbackName("hdJsConn.isMicroClientXWalkCoreCallback");
			// Compares the configured core type with the XWalk constant; a null core type gives
			// false.
			boolean isXWalk = Const.MC_CORE_TYPE_XWALK.equals(HGameSDKAndroid.gethGameMicroClientCoreType());
			callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.SUCCESS,
					"success", "success", String.valueOf(isXWalk)));
			return true;
		}
		return super.execute(action, rawArgs, callbackContext);
	}

	@Override
	public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext)
			throws JSONException {
		if (action.equals(Const.GET_MICRO_CLIENT_INFO)) {
			return getMicroClientInfo();
		} else if (action.equals("getUmengToken")) {
			// 本版本未接入友盟推送，没有 token
			return "";
		} else if (action.equals("isSupportForceLogin")) {
			// 强制重新登录由 onRelogin 处理
			return "true";
		}
		// An unknown synchronous action returns null here instead of going to the base class.
		return null;
	}

	private String getMicroClientInfo() {
		MicroClientInfo info = new MicroClientInfo();
		info.mc_game_id = HGameSDKAndroid.gethGameMicroClientGameId();
		info.mc_version = HGameSDKAndroid.gethGameMicroClientVersion();
		info.sdk_version = Config.SDK_VERSION;
		info.mc_name = HGameSDKAndroid.gethGameMicroClientName();
		info.mc_core_type = HGameSDKAndroid.gethGameMicroClientCoreType();
		info.mc_app_id = HGameSDKAndroid.gethGameMicroClientAppId();
		info.mc_cpu = CommonUtils.getArchTypeOfPhone(mActivityInterface.getActivity());
		// Gson turns the filled record into the JSON string returned to the page.
		return new Gson().toJson(info);
	}

	private void updateMicroClient(String rawArgs) {
		// Parsed from the page's JSON; only mcUrl and isForce are read from it.
		final UpdateMicroClientInfo updateInfo = new Gson().fromJson(rawArgs, UpdateMicroClientInfo.class);
		final Activity activity = mActivityInterface.getActivity();

		DownloadBaseInfo downloadInfo = new DownloadBaseInfo();
		downloadInfo.baseUrl = updateInfo.mcUrl;
		downloadInfo.baseFilePath = DownloadUtils.getLocalPathRoot(activity);
		// The file name is the URL's last path segment. For example, a URL ending in /mc/game.apk
		// is saved as game.apk in the local root.
		downloadInfo.baseFileName = Uri.parse(updateInfo.mcUrl).getLastPathSegment();

		// All three values are written before the download starts. Until the thread reports back,
		// installMicroClient sees downloading rather than an older success.
		CommonUtils.setLastUpdateMCUrl(activity, downloadInfo.baseUrl);
		CommonUtils.setLastUpdateLocalFilePath(activity, downloadInfo.baseFilePath + downloadInfo.baseFileName);
		CommonUtils.setLastUpdateStatus(activity, UPDATE_STATUS_DOWNLOADING);

		new DownloadThread(downloadInfo, new DownloadListener() {
			@Override
			public void onSuccess(DownloadBaseInfo info) {
				// Runs on the download thread. Installing starts an activity, so for a forced
				// update that step is posted to the UI thread.
				CommonUtils.setLastUpdateStatus(activity, UPDATE_STATUS_SUCCESS);
				if (updateInfo.isForce) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							installMicroClient();
						}
					});
				}
			}

			@Override
			public void onError(String errorMsg) {
				// On failure only the stored status changes.
				CommonUtils.setLastUpdateStatus(activity, UPDATE_STATUS_FAIL);
			}

			// Progress is not passed on anywhere.
			@Override
			public void onProgress(long currentBytes, long totalBytes) {
			}
		}, activity).start();
	}

	/**
	 * 只安装上次成功下载的文件
	 */
	private void installMicroClient() {
		Activity activity = mActivityInterface.getActivity();
		String localFile = CommonUtils.getLastUpdateLocalFilePath(activity);
		// Both the success status and the file must be present. A status still at downloading or
		// fail, or a deleted file, returns here without installing.
		if (!UPDATE_STATUS_SUCCESS.equals(CommonUtils.getLastUpdateStatus(activity))
				|| !new File(localFile).exists()) {
			return;
		}
		// A file URI; its MIME type comes from the path, so the system can pick a matching
		// installer or viewer.
		Uri uri = Uri.fromFile(new File(localFile));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, FileHelper.getMimeType(uri.toString(), activity));
		// The viewer is launched in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}

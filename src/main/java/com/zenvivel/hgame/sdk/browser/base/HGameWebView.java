/*
 * Abstract base for a web view wrapper that owns a full-screen vertical LinearLayout, tracks the
 * current page's URL, title, favicon and load progress, and forwards lifecycle calls, activity
 * results, intents and messages to an HGamePluginManager. initPlugins builds that manager and the
 * JavaScript bridge, then has the subclass expose its JavaScript interface; until then the
 * forwarding methods do nothing. A load runs from onPageStarted or loadUrl through
 * onProgressChanged and ends when progress reaches 100. Cache clearing is queued on a Handler and
 * done by the subclass.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.utils.UrlHandler;
import com.zenvivel.hgame.sdk.plugin.core.HGameBridge;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginManager;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.core.NativeToJsMessageQueue;
import com.zenvivel.hgame.sdk.plugin.ext.info.PageInfo;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.List;
import java.util.Map;

public abstract class HGameWebView implements HGameWebViewDelegate {

	/**
	 * Snapshot of the shown page; each load start creates a fresh instance instead of editing the
	 * old one.
	 */
	public static class PageState {
		public String mUrl;
		public String mOriginalUrl;
		public String mTitle;
		public Bitmap mFavicon;

		PageState(Context context) {
			mUrl = "";
			mOriginalUrl = "";
			mTitle = "新建标签";
		}
		/**
		 * Leaves mTitle null, so getTitle gives the loading placeholder while a load runs and null
		 * afterwards.
		 */
		PageState(Context context, String url, Bitmap favicon) {
			mUrl = url;
			mOriginalUrl = mUrl;
			mFavicon = favicon;
		}
	}

	protected Activity mContext;
	protected LinearLayout mMainContentView;
	/**
	 * Null until onPageStarted or a ready loadUrl(url, params) runs, and the URL, title and
	 * favicon getters need it set.
	 */
	protected PageState mCurrentState;

	public HGamePluginManager mPluginManager;
	protected HGameBridge mBridge;
	/**
	 * Starts at 5 on each load and then takes whatever onProgressChanged reports; read only while
	 * mInPageLoad is true.
	 */
	protected int mPageLoadProgress;
	protected boolean mInPageLoad;
	protected long mLoadStartTime;

	protected static final LinearLayout.LayoutParams COVER_SCREEN_PARAMS =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	protected static final String JAVASCRIPT_OBJECT_NAME = "AppExt";
	protected boolean mCloseOnBack;
	protected HGameInterface mActivityInterface;
	private boolean mDisableOverrideUrlLoading;

	private static final int INITIAL_PROGRESS = 5;
	private static final int FINISH_PROGRESS = 100;

	/** Values of arg1 for a CLEAR_WEBVIEW_CACHE message.
	 */
	private static final int CLEAR_CACHE_WITH_NORMAL = 0;
	private static final int CLEAR_CACHE_WITH_RELOAD_WEBVIEW = 1;
	private static final int CLEAR_CACHE_WITH_CLOSE_APP = 2;
	private static final int CLEAR_WEBVIEW_CACHE = 4;

	/**
	 * Only stored and returned here; showTitleBar and hideTitleBar change no view in this class.
	 */
	private boolean shouldShowTitleBar;

	private PageInfo mCurrentPageInfo;
	private UrlHandler mUrlHandler;

	// Handles cache clearing requests
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 picks the mode: 1 reloads, 2 closes the app, 0 (Message.obtain's default)
			// leaves both false, and one value can never make both true.
			if (msg.what == CLEAR_WEBVIEW_CACHE) {
				boolean reloadWebView = msg.arg1 == CLEAR_CACHE_WITH_RELOAD_WEBVIEW;
				boolean closeApp = msg.arg1 == CLEAR_CACHE_WITH_CLOSE_APP;
				onHandleClearCache(reloadWebView, closeApp);
			}
		}
	};

	/**
	 * Called from mHandler, which is bound to the Looper of the thread that constructed this
	 * object, so it runs there after clearCache returns.
	 */
	public abstract void onHandleClearCache(boolean reloadWebView, boolean closeApp);

	public HGameWebView(Activity activity, boolean showsTitle) {
		mContext = activity;
		shouldShowTitleBar = showsTitle;
		initBaseUi(shouldShowTitleBar);
	}

	/**
	 * 用于插件之间的通信
	 *
	 * @param result         插件返回的结果
	 * @param jsCallbackName 页面端回调方法名
	 * @param callbackId     包含本次通信的ID信息
	 */
	public void sendPluginResult(HGamePluginResult result, String jsCallbackName, String callbackId) {
		// Needs initPlugins to have run first, since mBridge is created there.
		mBridge.getMessageQueue().addPluginResult(result, jsCallbackName, callbackId);
	}

	private void initBaseUi(boolean initTitle) {
		mMainContentView = new LinearLayout(mContext);
		// Initialize content for cover screen
		mMainContentView.setLayoutParams(COVER_SCREEN_PARAMS);
		mMainContentView.setOrientation(LinearLayout.VERTICAL);
	}

	public LinearLayout getMainContentView() {
		return mMainContentView;
	}


	public boolean isWebViewInitComplete() {
		return false;
	}

	public void loadUrl(String url) {

	}

	public abstract void initWebView();

	/**
	 * Reports 100 whenever no load is running, including before the first one.
	 */
	public int getLoadProgress() {
		if (mInPageLoad) {
			return mPageLoadProgress;
		}
		return FINISH_PROGRESS;
	}

	public boolean inPageLoad() {
		return mInPageLoad;
	}

	public void loadUrl(String url, Map<String, String> params) {
		// The base isWebViewInitComplete returns false, so this does nothing unless a subclass
		// overrides that check.
		if (!isWebViewInitComplete()) {
			return;
		}

		mPageLoadProgress = INITIAL_PROGRESS;
		mInPageLoad = true;
		mCurrentState = new PageState(mContext, url, null);

	}

	public void destroy() {
		if (mPluginManager != null) {
			mPluginManager.onDestroy();
		}
	}

	public void resume() {
		if (mPluginManager != null) {
			mPluginManager.onResume(true);
		}
	}

	public void pause() {
		if (mPluginManager != null) {
			mPluginManager.onPause(true);
		}
	}

	public void clearCache(boolean refreshWebView) {
		// arg1 stays 0, the normal mode, unless refreshWebView sets the reload mode; clearing
		// happens later when mHandler processes the message.
		Message clearMsg = Message.obtain(mHandler, CLEAR_WEBVIEW_CACHE);
		if (refreshWebView) {
			clearMsg.arg1 = CLEAR_CACHE_WITH_RELOAD_WEBVIEW;
		}
		mHandler.sendMessage(clearMsg);
	}

	public void onPostResult(String action, HGamePluginResult result) {
		if (mPluginManager != null) {
			mPluginManager.onPostResult(action, result);
		}
	}

	public void onReload() {
	}

	public void setCloseOnBack(boolean closeOnBack) {
		mCloseOnBack = closeOnBack;
	}

	public boolean isCloseOnBack() {
		return mCloseOnBack;
	}

	public String getUrl() {
		return mCurrentState.mUrl;
	}

	public String getOriginalUrl() {
		// Falls back to the current URL when no original was recorded; the three-argument
		// PageState sets both alike.
		if (mCurrentState.mOriginalUrl == null) {
			return getUrl();
		} else {
			return mCurrentState.mOriginalUrl;
		}
	}

	public String getTitle() {
		// Right after onPageStarted mTitle is null and mInPageLoad true, so the placeholder is
		// returned instead of null.
		if (mCurrentState.mTitle == null && mInPageLoad) {
			return "加载中";
		} else {
			return mCurrentState.mTitle;
		}
	}

	public Bitmap getFavicon() {
		if (mCurrentState.mFavicon != null) {
			return mCurrentState.mFavicon;
		}
		return null;
	}

	public void createWindow(boolean dialog, Message resultMsg) {

	}

	public boolean onCreateWindow(boolean dialog, boolean userGesture, Message resultMsg) {
		return false;
	}

	public void onPageStarted(String url, Bitmap favicon) {
		mInPageLoad = true;
		mPageLoadProgress = INITIAL_PROGRESS;
		mCurrentState = new PageState(mContext, url, favicon);
		// Also stamps mLoadStartTime with uptimeMillis, which does not count deep sleep.
		mLoadStartTime = SystemClock.uptimeMillis();
	}

	public boolean onRequestFocus() {
		return false;
	}

	public boolean onConsoleMessage(ConsoleMessage csm) {
		return false;
	}

	public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) { return false; }

	public boolean onJsAlert(String url, String message, JsResult result) {
		return false;
	}

	public void onPageFinished(String url) {
		// Leaves mInPageLoad alone; only onProgressChanged reaching 100 ends a load, and
		// syncCurrentState is an empty hook here.
		mDisableOverrideUrlLoading = false;
		syncCurrentState();
	}

	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}

	public void onReceivedIcon(Bitmap icon) {
	}

	public void onReceivedTitle(String title) {
	}

	public void onProgressChanged(int progress) {
		mPageLoadProgress = progress;
		// Only exactly 100 ends the load: 99 keeps mInPageLoad true and getLoadProgress returning
		// 99.
		if (mPageLoadProgress == FINISH_PROGRESS) {
			mInPageLoad = false;
		}
	}

	public void onCloseWindow() {

	}

	public void goBack() {
	}

	public void goForward() {
	}

	public boolean canGoBack() {
		return false;
	}

	public boolean canGoForward() {
		return false;
	}

	public void onStopLoading() {
	}

	public void initPlugins(HGameInterface activityInterface, List<HGamePluginEntry> builtinPlugins) {
		mActivityInterface = activityInterface;
		// The manager comes first because the bridge wraps it, and exposeJsInterface runs last so
		// subclasses find mBridge set.
		mPluginManager =
				new HGamePluginManager(this, mActivityInterface, builtinPlugins);
		mBridge =
				new HGameBridge(mPluginManager, new NativeToJsMessageQueue(mActivityInterface, this));
		exposeJsInterface();
	}

	protected void syncCurrentState() {

	}

	public abstract void exposeJsInterface();

	/**
	 * Returns the plugin manager's answer, or null before initPlugins.
	 */
	public Object postMessage(String id, Object data) {
		if (mPluginManager != null) {
			return mPluginManager.postMessage(id, data);
		}
		return null;
	}

	public Activity getActivity() {
		return mContext;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mPluginManager != null) {
			mPluginManager.onActivityResult(requestCode, resultCode, intent);
		}
	}

	public void onNewIntent(Intent intent) {
		if (mPluginManager != null) {
			mPluginManager.onNewIntent(intent);
		}
	}

	public void showTitleBar() {
		shouldShowTitleBar = true;
	}

	public void hideTitleBar() {
		shouldShowTitleBar = false;
	}

	public boolean isTitleShowing() {
		return shouldShowTitleBar;
	}

	public boolean shouldOverrideUrlLoading(String url) {
		return false;
	}

	public boolean shouldOverrideKeyEvent(KeyEvent event) {
		return false;
	}
}

/*
 * Wraps an X5 WebView inside the base game view. The constructor stores the factory and then
 * builds the inner view, whose page-start, page-finish and progress callbacks are passed on to the
 * matching HGameWebView methods. Loading, reloading, destroying, clearing the cache and exposing
 * the JavaScript bridge all act on that one inner view, so it must exist before any of them runs.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseSettings;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核的游戏 WebView，页面回调转给 HGameWebView
 */
public class HGameX5WebView extends HGameWebView {
	private WebView mWebView;
	private HGameBaseFactory mFactory;

	public HGameX5WebView(Activity activity, boolean showsTitle, HGameBaseFactory factory) {
		super(activity, showsTitle);
		// The factory has to be stored before initWebView runs, because initWebView asks it for
		// the user agent.
		mFactory = factory;
		initWebView();
	}

	@Override
	public void initWebView() {
		mWebView = new WebView(mContext);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		// The app cache goes under the context's cache directory, followed by the shared directory
		// name from the base settings.
		settings.setAppCachePath(mContext.getCacheDir().getPath() + HGameBaseSettings.APP_CACHE_DIRNAME);
		// The engine's default user agent is handed to the factory, and the string it returns is
		// the one actually used.
		settings.setUserAgentString(mFactory.getCustomUserAgent(settings.getUserAgentString()));

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				HGameX5WebView.this.onPageStarted(url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				HGameX5WebView.this.onPageFinished(url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				HGameX5WebView.this.onProgressChanged(newProgress);
			}
		});
		// Without this the web view would never appear; it is added to the main content container
		// with the base class's cover-screen layout.
		mMainContentView.addView(mWebView, COVER_SCREEN_PARAMS);
	}

	@Override
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onReload() {
		mWebView.reload();
	}

	@Override
	public void destroy() {
		// The base teardown runs first, and then the engine view is released.
		super.destroy();
		mWebView.destroy();
	}

	@Override
	public void exposeJsInterface() {
		mWebView.addJavascriptInterface(new HGameExposedJsApi(mBridge), JAVASCRIPT_OBJECT_NAME);
	}

	@Override
	public void onHandleClearCache(boolean reloadWebView, boolean closeApp) {
		// Passing true also drops cached files on disk. When both flags are set, the reload wins
		// and the app is not closed.
		mWebView.clearCache(true);
		if (reloadWebView) {
			mWebView.reload();
		} else if (closeApp) {
			mActivityInterface.onCloseApp();
		}
	}

	@Override
	public boolean onJsConfirm(String url, String message, String defaultValue, JsResult result) {
		// Returning false means the confirm is not handled here.
		return false;
	}
}

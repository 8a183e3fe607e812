/*
 * Builds the X5-based game view for one activity; coreType is not consulted, so each call returns
 * a new HGameX5WebView that holds this factory so it can ask it for the user agent.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.app.Activity;

import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

/**
 * 创建基于腾讯 X5 内核的游戏 WebView
 */
public class HGameX5ViewFactory extends HGameBaseFactory {
	private Activity mActivity;

	public HGameX5ViewFactory(Activity activity) {
		mActivity = activity;
	}

	@Override
	public HGameWebView createWebView(HGameCoreType coreType, boolean showsTitleBar) {
		return new HGameX5WebView(mActivity, showsTitleBar, this);
	}
}

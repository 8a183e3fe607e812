/*
 * Holds one process-wide instance: initialize replaces it with a new object each time, and
 * getInstance returns null until initialize has been called.
 */
package com.zenvivel.hgame.sdk.config;

import android.content.Context;

/**
 * 本地配置，由 Activity 在加载插件前初始化，插件通过 getInstance 取得
 */
public class HGamePreferences {
	private static HGamePreferences sInstance;

	public static void initialize(Context context) {
		sInstance = new HGamePreferences();
	}

	public static HGamePreferences getInstance() {
		return sInstance;
	}
}

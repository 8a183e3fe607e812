/*
 * Keeps a static map from each service name to its action list. Each plugin's pluginInitialize
 * fills it, and it is read back as one JSON object. Both methods are synchronized on the class, so
 * registering and reading never interleave.
 */
package com.zenvivel.hgame.sdk.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录各插件注册的 service 与其 action，供页面通过 checkInterface 查询
 */
public class HGamePluginConfig {
	private static final Map<String, List<String>> sActions = new HashMap<String, List<String>>();

	/**
	 * 再次注册同一 service 时替换其 action 列表
	 */
	public static synchronized void registerAction(String service, List<String> actions) {
		sActions.put(service, actions);
	}

	/**
	 * 例如 {"App":["backToApp","checkInterface","goToUrl"],"Info":["gameInfo","pageInfo"]}
	 */
	public static synchronized String getActiveActions() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, List<String>> entry : sActions.entrySet()) {
			// Each list becomes a JSON array. Key order in the output follows HashMap iteration,
			// not the order of registration.
			map.put(entry.getKey(), new JSONArray(entry.getValue()));
		}
		return new JSONObject(map).toString();
	}
}

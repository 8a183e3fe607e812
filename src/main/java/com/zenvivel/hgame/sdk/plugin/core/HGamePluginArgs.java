/*
 * Wraps a plugin call's JSON array arguments and forwards each typed lookup by index to org.json,
 * so a missing index or a value that cannot be converted throws JSONException.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 对插件调用参数 {@link JSONArray} 的封装
 * 
 */
public class HGamePluginArgs {
	/**
	 * Array of call arguments; each getter reads from it by position.
	 */
	private JSONArray baseArgs;

	public HGamePluginArgs(JSONArray baseArgs) {
		this.baseArgs = baseArgs;
	}

	public Object get(int index) throws JSONException {
		return baseArgs.get(index);
	}

	public boolean getBoolean(int index) throws JSONException {
		return baseArgs.getBoolean(index);
	}

	public int getInt(int index) throws JSONException {
		return baseArgs.getInt(index);
	}

	public String getString(int index) throws JSONException {
		return baseArgs.getString(index);
	}

	public double getDouble(int index) throws JSONException {
		return baseArgs.getDouble(index);
	}
	
	public JSONArray getJSONArray(int i) throws JSONException {
		return baseArgs.getJSONArray(i);
	}
	
	public JSONObject getJSONObject(int i) throws JSONException {
		return baseArgs.getJSONObject(i);
	}
}

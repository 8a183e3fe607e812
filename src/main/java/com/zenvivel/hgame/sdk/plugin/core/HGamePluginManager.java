/*
 * Registers plugins by service name and routes page calls to them. entryMap holds every
 * registration, and pluginMap caches instances that are already initialized. getPlugin fills that
 * cache lazily from an entry's instance or by reflection. exec runs a plugin's asynchronous
 * execute with a fresh callback context and turns false, JSONException or other exceptions into
 * error results. execSync returns syncExecute's value as a string. Lifecycle, message and result
 * events go only to instances already in pluginMap.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.util.LOG;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 调用web端控制插件
 * 
 */
public class HGamePluginManager {
	private static String TAG = "HGamePluginManager";

	private HGameWebView mWebView;
	private HGameInterface mActivityInterface;

	/**
	 * Keyed by service; registering the same service again replaces the earlier entry.
	 */
	private final HashMap<String, HGamePluginEntry> entryMap = new HashMap<String, HGamePluginEntry>();
	/**
	 * Holds only created plugins, so plugins that have not been loaded yet get no lifecycle
	 * callbacks.
	 */
	private final HashMap<String, HGamePlugin> pluginMap = new HashMap<String, HGamePlugin>();

	public HGamePluginManager(HGameWebView webView, HGameInterface activityInterface, List<HGamePluginEntry> entries) {
		this.mWebView = webView;
		this.mActivityInterface = activityInterface;

		this.setPluginEntries(entries);
	}

	/**
	 * Pauses and destroys the cached instances, empties the cache, then re-creates the onLoad
	 * plugins. Entries are kept, so preset instances are reused and initialized again.
	 */
	public void init() {
		onPause(false);
		onDestroy();

		pluginMap.clear();

		startupPlugins();
	}

	/**
	 * entryMap is not cleared, so new entries are added to or replace existing ones. When called
	 * from the constructor, pluginMap is empty and the pause and destroy loops do nothing.
	 */
	public void setPluginEntries(List<HGamePluginEntry> entries) {
		onPause(false);
		onDestroy();

		pluginMap.clear();

		for (HGamePluginEntry entry : entries) {
			addService(entry);
		}
	}

	public void addService(String service, String className) {
		HGamePluginEntry entry = new HGamePluginEntry(service, className, true);
		this.addService(entry);
	}

	public void addService(HGamePluginEntry entry) {
		entryMap.put(entry.service, entry);
		// A preset instance is initialized and cached at once, whatever its onLoad flag.
		if (entry.plugin != null) {
			entry.plugin.privateInitialize(mWebView, mActivityInterface);
			pluginMap.put(entry.service, entry.plugin);
		}
	}

	/**
	 * On a cache miss this returns null for an unknown service or a class that cannot be
	 * instantiated. Otherwise it initializes the plugin once and caches it, so later calls skip
	 * initialization.
	 */
	public HGamePlugin getPlugin(String service) {
		HGamePlugin cacheInstance = pluginMap.get(service);
		if (cacheInstance == null) {
			HGamePluginEntry entry = entryMap.get(service);
			if (entry == null) {
				return null;
			}
			if (entry.plugin != null) {
				cacheInstance = entry.plugin;
			} else {
				cacheInstance = instantiatePlugin(entry.pluginClass);
			}
			if (cacheInstance == null) {
				return null;
			}
			cacheInstance.privateInitialize(mWebView, mActivityInterface);
			pluginMap.put(service, cacheInstance);
		}
		return cacheInstance;
	}

	/**
	 * HashMap iteration order is unspecified, so startup order across plugins is not fixed.
	 */
	public void startupPlugins() {
		for (HGamePluginEntry entry : entryMap.values()) {
			if (entry.onLoad) {
				getPlugin(entry.service);
			}
		}
	}

	/**
	 * 通过上层传递的名称加载插件，
	 * 
	 * @param service
	 * @param action
	 * @param callbackId
	 * @param rawArgs
	 */
	public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
		HGamePlugin plugin = this.getPlugin(service);
		// An unknown service is only logged, and the method returns without creating a callback
		// context.
		if (plugin == null) {
			LOG.d(TAG, "exec() call to unknown plugin:" + service);
			HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
			return;
		}

		// A new context is made for each call with no callback name; a plugin may set one before
		// sending results.
		HGamePluginCallbackContext callbackContext = new HGamePluginCallbackContext(callbackId, mWebView);
		try {
			boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);
			// False means the plugin did not recognize the action.
			if (!wasValidAction) {
				HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.INVALID_ACTION);
				callbackContext.sendPluginResult(cr);
			}
		} catch (JSONException e) {
			HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.JSON_EXCEPTION);
			callbackContext.sendPluginResult(cr);
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.ERROR));
		}
	}

	/**
	 * 同步执行
	 * 
	 */
	public String execSync(final String service, final String action, final String callbackId, final String rawArgs) {
		HGamePlugin plugin = this.getPlugin(service);
		if (plugin == null) {
			LOG.d(TAG, "exec() call to unknown plugin:" + service);
			HGamePluginResult cr = new HGamePluginResult(HGamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
			return "";
		}
		String resultString = null;
		try {
			long pluginStartTime = System.currentTimeMillis();
			// A null callback context is passed, so synchronous handlers have no callback to
			// report through.
			Object resultObject = plugin.syncExecute(action, rawArgs, null);
			long duration = System.currentTimeMillis() - pluginStartTime;
			LOG.d(TAG, "exec sync duration:" + duration);
			// A null result stays null. For example, the base syncExecute returns Boolean false,
			// which becomes "false".
			resultString = resultObject == null ? null : String.valueOf(resultObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	public void onResume(boolean multitasking) {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onResume(multitasking);
		}
	}

	public void onPause(boolean multitasking) {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onPause(multitasking);
		}
	}

	public void onDestroy() {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onDestroy();
		}
	}

	/**
	 * 消息广播，onMessage
	 * 
	 * @param id
	 * @param data
	 */
	public Object postMessage(String id, Object data) {
		// The activity gets the message first. Plugins are then asked in map order, and the first
		// non-null reply is returned.
		Object obj = mActivityInterface.onMessage(id, data);
		if (obj != null) {
			return obj;
		}
		for (HGamePlugin plugin : pluginMap.values()) {
			obj = plugin.onMessage(id, data);
			if (obj != null) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 异步结果广播，onPostResult
	 */
	public Object onPostResult(String action, HGamePluginResult pluginResult) {
		// Stops at the first plugin that returns a non-null value.
		for (HGamePlugin plugin : pluginMap.values()) {
			Object obj = plugin.onPostResult(action, pluginResult);
			if (obj != null) {
				return obj;
			}
		}
		return null;
	}

	public void onNewIntent(Intent intent) {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onActivityResult(requestCode, resultCode, intent);
		}
	}

	public void onReset() {
		for (HGamePlugin plugin : pluginMap.values()) {
			plugin.onReset();
		}
	}

	/**
	 * Returns null for an empty name, a class that is not an HGamePlugin, or a class that is
	 * missing or cannot be constructed. The class needs an accessible no-argument constructor.
	 */
	private HGamePlugin instantiatePlugin(String className) {
		HGamePlugin ret = null;
		try {
			Class<?> c = null;
			if (!TextUtils.isEmpty(className)) {
				c = Class.forName(className);
			}
			// The subclass check keeps the cast below from throwing ClassCastException.
			if ((c != null) && HGamePlugin.class.isAssignableFrom(c)) {
				ret = (HGamePlugin) c.newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}
}

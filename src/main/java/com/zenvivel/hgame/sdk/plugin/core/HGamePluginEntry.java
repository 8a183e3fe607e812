/*
 * Registration record linking a service name to either a ready plugin instance or a class name,
 * plus a flag telling startupPlugins to create it early. HGamePluginManager uses the instance when
 * present and otherwise instantiates pluginClass by reflection.
 */
package com.zenvivel.hgame.sdk.plugin.core;

/**
 * link service with class
 *
 */
public class HGamePluginEntry {
    /**
     * 插件名称，用于区分插件，用于创建插件与插件方法映射
     */
    public String service;

    /**
     * 插件Class,用于创建插件实例
     */
    public String pluginClass;

    /**
     * 是否默认加载,即是否在 startupPlugins 时创建此插件
     */
    public boolean onLoad;

    /**
     * The plugin object.
     */
    public HGamePlugin plugin;

    /**
     * Takes the class name from the instance and marks the entry for startup loading.
     */
    public HGamePluginEntry(String service, HGamePlugin plugin) {
        this(service, plugin.getClass().getName(), true, plugin);
    }

    /**
     * No instance is given, so the plugin is created reflectively from pluginClass on first use.
     */
    public HGamePluginEntry(String service, String pluginClass, boolean onLoad) {
        this(service, pluginClass, onLoad, null);
    }

    public HGamePluginEntry(String service, String pluginClass, boolean onLoad, HGamePlugin plugin) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onLoad = onLoad;
        this.plugin = plugin;
    }
}

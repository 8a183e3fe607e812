/*
 * Holds a cache directory name and four sync hooks whose bodies are all empty.
 */
package com.zenvivel.hgame.sdk.browser.base;

public class HGameBaseSettings {
  public static final String APP_CACHE_DIRNAME = "/webcache";
  public void syncSharedSettings() {}
  public void syncStaticSettings() {}
  public void onSettingsChanged() {}
  public void syncSettings() {}
}

/*
 * Gson holder for a page's type, whether it takes over the back button, and its display setting.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PageConfig {

	@SerializedName("pageType")
	public String pageType = "";

	@SerializedName("overBackButton")
	public boolean overBackButton = false;

	@SerializedName("display")
	public String display = "";

	public PageConfig() {

	}
}

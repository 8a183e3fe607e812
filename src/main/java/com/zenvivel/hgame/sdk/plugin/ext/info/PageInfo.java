/*
 * Gson-mapped page settings; absent keys keep empty strings and false for overBackButton.
 */
package com.zenvivel.hgame.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
	@SerializedName("pageType")  		public String pageType = "";
	@SerializedName("overBackButton") 	public boolean overBackButton = false;
	@SerializedName("display")  		public String display = "";
}

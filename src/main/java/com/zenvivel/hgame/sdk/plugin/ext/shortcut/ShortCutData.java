/*
 * Gson data holder for a shortcut's name, url and logoUrl; each field starts as an empty string
 * rather than null.
 */
package com.zenvivel.hgame.sdk.plugin.ext.shortcut;

import com.google.gson.annotations.SerializedName;

public class ShortCutData {
	@SerializedName("name")
	public String name = "";

	@SerializedName("url")
	public String url = "";

	@SerializedName("logoUrl")
	public String logoUrl = "";
}

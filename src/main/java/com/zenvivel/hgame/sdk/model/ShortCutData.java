/*
 * Gson holder for a shortcut's name, URL and logo URL, each defaulting to empty.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ShortCutData {
	
	@SerializedName("name")
	public String name = "";
	
	@SerializedName("url")
	public String url = "";
	
	@SerializedName("logoUrl")
	public String logoUrl = "";

	public ShortCutData()
	{
		
	}
}

/*
 * Gson holder for a game's id, URL, display, name and logo; keys absent from the JSON keep these
 * field defaults.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class GameInfo {

	@SerializedName("gameId")
	public int gameId = 0;

	@SerializedName("gameUrl")
	public String gameUrl = "";

	@SerializedName("gameDisplay")
	public String gameDisplay = "";

	@SerializedName("gameName")
	public String gameName = "";
	
	@SerializedName("gameLogo")
	public String gameLogo = "";

	public GameInfo()
	{
		
	}
}

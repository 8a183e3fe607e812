/*
 * Gson-mapped game details under the annotated keys; when a key is absent from input, the field
 * keeps its default.
 */
package com.zenvivel.hgame.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class GameInfo {
	@SerializedName("gameId")			public int gameId = 0;
	@SerializedName("gameUrl")			public String gameUrl = "";
	@SerializedName("gameDisplay")		public String gameDisplay = "";
	@SerializedName("gameName")			public String gameName = "";
	@SerializedName("gameLogo")			public String gameLogo = "";
}

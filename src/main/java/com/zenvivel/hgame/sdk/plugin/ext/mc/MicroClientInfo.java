/*
 * Plain Gson data holder: seven public String fields, each bound by @SerializedName to a JSON key
 * spelled the same as the field, and null until set.
 */
package com.zenvivel.hgame.sdk.plugin.ext.mc;

import com.google.gson.annotations.SerializedName;

public class MicroClientInfo {
	@SerializedName("mc_game_id")
	public String mc_game_id;

	@SerializedName("mc_version")
	public String mc_version;

	@SerializedName("sdk_version")
	public String sdk_version;

	@SerializedName("mc_name")
	public String mc_name;

	@SerializedName("mc_core_type")
	public String mc_core_type;

	@SerializedName("mc_app_id")
	public String mc_app_id;

	@SerializedName("mc_cpu")
	public String mc_cpu;
}

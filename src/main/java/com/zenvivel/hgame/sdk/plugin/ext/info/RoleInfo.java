/*
 * Gson-mapped role and server details under lowercase keys; absent keys keep empty strings, and
 * zero for rolelevel and type.
 */
package com.zenvivel.hgame.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class RoleInfo {
	@SerializedName("serverid")		public String serverid = "";
	@SerializedName("servername")	public String servername = "";
	@SerializedName("roleid") 		public String roleid = "";
	@SerializedName("rolename") 	public String rolename = "";
	@SerializedName("rolelevel")	public int rolelevel = 0;
	@SerializedName("type")			public int type=0;
}

/*
 * Gson holder for the micro client's version, SDK version, core type, name, game id and app id.
 * All are strings defaulting to empty, so keys absent from the JSON read as empty rather than
 * null.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class MicroClientInfo {
	
	@SerializedName("mcVersion")
    public String mcVersion = "";
    
	@SerializedName("sdkVersion")
    public String sdkVersion = "";
    
	@SerializedName("mcCoreType")
    public String mcCoreType = "";
    
	@SerializedName("mcName")
    public String mcName = "";
    
	@SerializedName("mcGameId")
    public String mcGameId = "";

    @SerializedName("mcAppId")
    public String mcAppId = "";
	    
	public MicroClientInfo()
	{
		
	}
}

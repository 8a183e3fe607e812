/*
 * Gson holder for a micro client update's version, URL, force flag and core type; isForce defaults
 * to false and mcCoreType to null.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class UpdateMicroClientInfo {

	@SerializedName("mcVersion")
    public String mcVersion = "";
    
	@SerializedName("mcUrl")
    public String mcUrl = "";
    
	@SerializedName("isForce")
    public boolean isForce;

	@SerializedName("mcCoreType")
    public String mcCoreType;
	
	public UpdateMicroClientInfo()
	{
		
	}
}

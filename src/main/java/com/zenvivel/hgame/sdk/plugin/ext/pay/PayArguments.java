/*
 * Gson-mapped pair of strings under the JSON keys payType and payData.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import com.google.gson.annotations.SerializedName;

public class PayArguments {
	@SerializedName("payType")
	public String payType;

	@SerializedName("payData")
	public String payData;
}

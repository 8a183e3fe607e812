/*
 * Gson holder for a payment's description, subject, fee, order number, timestamp, signature, open
 * id and app key. signature, open_id and app_key default to null, so Gson leaves them out when
 * serializing unless they are set.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

public class PayData {

	@SerializedName("description")
	public String description = "";

	@SerializedName("subject")
	public String subject = "";

	@SerializedName("total_fee")
	public double total_fee;

	@SerializedName("orderno")
	public String orderno = "";

	@SerializedName("timestamp")
	public long timestamp;

	@SerializedName("signature")
	public String signature;

	@SerializedName("open_id")
	public String open_id;

	@SerializedName("app_key")
	public String app_key;
	
	public PayData() {

	}
}

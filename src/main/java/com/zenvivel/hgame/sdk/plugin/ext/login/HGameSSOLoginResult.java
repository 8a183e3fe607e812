/*
 * Wraps SSO login outcomes as plugin results whose payload is the JSON string from one of two
 * nested data types. Success data can carry a prebuilt JSON string, or fields set one by one and
 * serialized with Gson. Failure data holds a code and the action it came from. The string sent to
 * JavaScript is that JSON text alone, without the code and message envelope.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class HGameSSOLoginResult extends HGamePluginResult {

	/**
	 * d must be non-null since toJsonString is called on it; message and show stay null while the
	 * JSON becomes string data for getEncodeData.
	 */
	public HGameSSOLoginResult(Status status, HGameSSOLoginResultData d) {
		super(status, null, null, d.toJsonString());
	}

	public HGameSSOLoginResult(Status status, HGameSSOLoginFailData d) {
		super(status, null, null, d.toJsonString());
	}

	@Override
	public String getPackageResultStr() {
		return getEncodeData();
	}

	public static class HGameSSOLoginResultData {
		@SerializedName("code")  		int code;
		@SerializedName("accesstoken") 	String accesstoken;
		@SerializedName("expiretime")  	String expiretime;
		@SerializedName("platform")  	String platform;
		@SerializedName("uid")  		String uid;
		@SerializedName("unionid")  	String unionid;

		String jsonStr;

		public HGameSSOLoginResultData(String jsonStr) {
			this.jsonStr = jsonStr;
		}

		public HGameSSOLoginResultData(){

		}

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public void setExpiretime(String expiretime) {
			this.expiretime = expiretime;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setUnionid(String unionid) {
			this.unionid = unionid;
		}

		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * A non-empty jsonStr from the constructor is returned verbatim and the setters are
		 * ignored; otherwise Gson serializes the fields under their SerializedName keys.
		 */
		public String toJsonString(){
			if(!TextUtils.isEmpty(jsonStr)){
				return jsonStr;
			}
			return new Gson().toJson(this,getClass());
		}
	}

	public static class HGameSSOLoginFailData {
		@SerializedName("code")    	int code;
		@SerializedName("_from")  	String _from;

		public HGameSSOLoginFailData(String action, int code) {
			this.code = code;
			this._from = action;
		}

		public String toJsonString(){
			return new Gson().toJson(this,getClass());
		}
	}



}

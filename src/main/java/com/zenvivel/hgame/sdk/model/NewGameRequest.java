/*
 * Models a server reply holding a numeric code, a message and a nested game record, and, in Input,
 * the form request that asks for it. Input records which fields were set through its setters. When
 * building the body it sends only those, then any extra pairs, as a UTF-8 URL-encoded form.
 */
package com.zenvivel.hgame.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NewGameRequest {

	public static class NewGameData {

		@SerializedName("id")
		public int id = 0;

		@SerializedName("name")
		public String name = "";

		@SerializedName("url")
		public String url = "";

		@SerializedName("logo")
		public String logo = "";

		@SerializedName("summary")
		public String summary = "";

		public NewGameData() {

		}
	}

	@SerializedName("code")
	public int code = 0;

	@SerializedName("message")
	public String message = "";

	/**
	 * Starts as an empty record, so getNewGameData is non-null unless the JSON carries an explicit
	 * null or the setter stores one.
	 */
	@SerializedName("data")
	public NewGameData data = new NewGameData();

	public NewGameRequest() {

	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public NewGameData getNewGameData() {
		return data;
	}

	public void setNewGameData(NewGameData newGameData) {
		this.data = newGameData;
	}

	public static class Input implements InputBuilder {

		/**
		 * Keys of fields set through setters; buildEntity only tests membership, and the stored 1
		 * is not read.
		 */
		HashMap<String, Integer> inputSet = new HashMap<String, Integer>();

		@SerializedName("appkey")
		public String appkey = "";

		public Input() {

		}

		public void setAppKey(String appKey) {
			this.appkey = appKey;
			inputSet.put("appkey", 1);
		}

		public String getAppkey() {
			return appkey;
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValueObj> otherValues)
				throws UnsupportedEncodingException {
			List<NameValuePair> nameValuePairList = new LinkedList<NameValuePair>();

			// Assigning the public appkey field directly does not mark it, so the value is left
			// out of the body until setAppKey runs.
			if (inputSet.containsKey("appkey")) {
				nameValuePairList.add(new BasicNameValuePair("appkey", appkey));
			}

			// Extras follow appkey in list order, and a key repeated in the list is sent
			// repeatedly. Example: setAppKey("k") with extras [("a","b")] gives the body
			// appkey=k&a=b.
			if (otherValues != null) {
				for (NameValueObj value : otherValues) {
					nameValuePairList.add(new BasicNameValuePair(value.key,
							value.value));
				}
			}

			return new UrlEncodedFormEntity(nameValuePairList, "utf-8");
		}

	}
}

/*
 * Builds the result a plugin hands back to JavaScript. The constructors record a Status, a log
 * message, display text and either string data or a JSONObject serialized on the spot. getStatus
 * turns the status into a numeric code. getPackageResultJSON and getPackageResultStr pack code,
 * message, showMessage and data into one JSON envelope. Subclasses override getPackageResultStr to
 * send their data without that envelope.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HGamePluginResult {
	public enum Status { SUCCESS , CANCEL, ERROR, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION };
	public static int RESULT_CODE_SUCCESS = 0;
	public static int RESULT_CODE_CANCEL  = -1;
	public static int RESULT_CODE_FAIL 	  = -2;
	/**
	 * Indexed by Status ordinal in the one-argument constructor, so its order must match the enum;
	 * e.g. INVALID_ACTION, ordinal 4, yields "Invalid action".
	 */
	public static String[] StatusMessages = new String[] {"Success", "Cancel", "Error", "Class not found", "Invalid action", "JSON error",};

	public static final int MESSAGE_TYPE_STRING = 1;
	public static final int MESSAGE_TYPE_JSON = 2;
	public static final int MESSAGE_TYPE_NULL = 3;

	/**
	 * Holds the Status ordinal, not a result code; getStatus does that translation.
	 */
	protected int status;
	protected String message;
	protected String showMessage;
	protected String strDataMessage;
	protected String encodeDataMessage;
	protected int dataType;

	public HGamePluginResult(Status status) {
		this(status, StatusMessages[status.ordinal()]);
	}
	public HGamePluginResult(Status status, String message) {
		this(status, message, message);
	}
	public HGamePluginResult(Status status, String message, String show) {
		this(status, message, show, "");
	}
	public HGamePluginResult(Status status, String message, String show, String strData) {
		this.status = status.ordinal();
		this.message = message;
		this.showMessage = show;
		this.strDataMessage = strData;
		// The three-argument constructor passes an empty string here, so it lands on
		// MESSAGE_TYPE_STRING; only an explicit null strData gives MESSAGE_TYPE_NULL.
		this.dataType = (this.strDataMessage == null) ? MESSAGE_TYPE_NULL : MESSAGE_TYPE_STRING;
	}
	public HGamePluginResult(Status status, String message, String show, JSONObject json) {
		this.status = status.ordinal();
		this.message = message;
		this.showMessage = show;
		this.dataType = MESSAGE_TYPE_JSON;
		// json must be non-null, since toString() is called on it here.
		this.encodeDataMessage = json.toString();
	}


	/**
	 * Collapses six statuses into three codes: CANCEL gives -1 and SUCCESS gives 0. ERROR,
	 * CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION and JSON_EXCEPTION all give -2.
	 */
	public int getStatus() {
		if (this.status == Status.CANCEL.ordinal()) {
			return RESULT_CODE_CANCEL;
		}
		else if (this.status == Status.SUCCESS.ordinal()) {
			return RESULT_CODE_SUCCESS;
		}
		else {
			return RESULT_CODE_FAIL;
		}
	}
	public int getDataType() {
		return this.dataType;
	}
	public String getStrData() {
		return strDataMessage;
	}
	public String getShowMessage() {
		return showMessage;
	}
	/**
	 * Prefers the JSON text set by the JSONObject constructor and otherwise falls back to the
	 * string data.
	 */
	public String getEncodeData() {
		return encodeDataMessage == null ? strDataMessage : encodeDataMessage;
	}
	public String getMessage() {
		return message;
	}

	public String getPackageResultStr(){
		JSONObject jsonObject = getPackageResultJSON();
		return jsonObject.toString();
	}

	/**
	 * Every value is a string, so JSON data appears under "data" as an encoded string, not a
	 * nested object; e.g. Status.CANCEL alone packs code "-1" with message and showMessage
	 * "Cancel".
	 */
	public JSONObject getPackageResultJSON() {
		Map<String, String> mapMessage = new HashMap<String, String>();

		mapMessage.put("code", String.valueOf(getStatus()));
		mapMessage.put("message", getMessage());
		mapMessage.put("showMessage", getShowMessage());
		mapMessage.put("data", getEncodeData());
		return new JSONObject(mapMessage);
	}

}

/*
 * Contract for request inputs that turn their set fields into an HTTP body, optionally followed by
 * extra key/value pairs given as NameValueObj entries.
 */
package com.zenvivel.hgame.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

public interface InputBuilder {
	public static class NameValueObj {
		public NameValueObj(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String key;
		public String value;
	}
	
	public HttpEntity buildEntity() throws UnsupportedEncodingException;

	public HttpEntity buildEntity(ArrayList<NameValueObj> otherValues)
			throws UnsupportedEncodingException;
}

/*
 * Buffers script statements and plugin results going from native code to a web view and delivers
 * them as JavaScript. Callers enqueue through addJavaScript or addPluginResult. Unless paused,
 * each enqueue posts toJsRunnable to the activity's UI thread. That runnable drains the whole
 * queue under the object lock, chains the messages into one script and runs it through loadUrl
 * with a javascript: prefix. The queue and the paused flag are shared between calling threads and
 * the UI thread.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.util.LOG;

import java.util.LinkedList;

public class NativeToJsMessageQueue {
	private static final String TAG = "NativeToJsMessageQueue";
	private static final boolean DISABLE_EXEC_CHAINING = false;

	/**
	 * Guarded by this object's monitor; each add, drain and clear synchronizes on it.
	 */
	private final LinkedList<JsMessage> queue = new LinkedList<JsMessage>();
	private final HGameInterface mInterface;
	private final HGameWebView mWebView;
	private boolean paused=false;

	/**
	 * One batch can trigger several posts; the first run drains everything, and later runs get
	 * null and skip loadUrl.
	 */
	final Runnable toJsRunnable = new Runnable(){
		@Override
		public void run() {
			String js = popAndEncodeAsJs();
			if(!TextUtils.isEmpty(js)){
				Log.d(TAG, "loadUrl:"+js);
				mWebView.loadUrl("javascript:"+js);
			}
		}
	};

	public NativeToJsMessageQueue(HGameInterface _interface,HGameWebView webView) {
		mInterface = _interface;
		mWebView = webView;
	}

	public void reset() {
		synchronized (this) {
			queue.clear();
		}
	}

	/**
	 * Holds either a raw statement, with pluginResult null, or a result to pass to a named
	 * JavaScript callback.
	 */
	private static class JsMessage {
		final String jsPayloadOrCallbackId;
		final HGamePluginResult pluginResult;
		final String jsCallbackName;

		public JsMessage(String js, String jscallback) {
			if (js == null) {
				throw new NullPointerException();
			}
			this.jsPayloadOrCallbackId = js;
			this.pluginResult = null;
			this.jsCallbackName = jscallback;
		}

		public JsMessage(String callbackId, HGamePluginResult pluginResult,String jscallback) {
			if ((callbackId == null) || (pluginResult == null) || (jscallback == null)) {
				throw new NullPointerException();
			}

			this.jsPayloadOrCallbackId = callbackId;
			this.pluginResult = pluginResult;
			this.jsCallbackName = jscallback;
		}

		/**
		 * A result becomes callbackName('...') with the packaged string quoted; an empty packaged
		 * string gives callbackName() with no argument.
		 */
		protected void encodeAsJsMessage(StringBuilder message) {
			if (pluginResult == null) {
				message.append(jsPayloadOrCallbackId);
			}
			else {
				if(TextUtils.isEmpty(pluginResult.getPackageResultStr())){
					message.append(jsCallbackName+"()");
				}else{
					message.append(jsCallbackName+"(");
					message.append(quoteJsString(pluginResult.getPackageResultStr()));
					message.append(")");
				}
			}
		}

		private void encodeAsMessage(StringBuilder message) {
		}
	}

	private void packMessage(JsMessage message, StringBuilder sb) {
		message.encodeAsMessage(sb);
	}

	/**
	 * Builds a single-quoted JavaScript literal. Any character outside letters, digits and the
	 * listed punctuation becomes a backslash-u escape with four hex digits, so a quote or
	 * backslash in the payload cannot end the literal. E.g. a double quote, hex 22, becomes u0022
	 * after the backslash.
	 */
	private static String quoteJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| ",:._-{}[] ".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	public String popAndEncode() {
		synchronized (this) {
			if (queue.isEmpty()) {
				return null;
			}
			int size = 0;
			for(JsMessage msg:queue){
				size += 1;
			}
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<size;i++){
				JsMessage msg = queue.removeFirst();
				packMessage(msg,sb);
			}
			return null;
		}
	}

	/**
	 * Each message but the last is wrapped in try{...}finally{ so later messages still run if an
	 * earlier one throws; for messages a, b, c the output is try{a}finally{try{b}finally{c}}.
	 */
	private String popAndEncodeAsJs() {
		synchronized (this) {
			int size = queue.size();
			if (size == 0) {
				return null;
			}

			int pendingMessages = 0;
			for(JsMessage msg:queue){
				pendingMessages += 1;
			}

			StringBuilder sb = new StringBuilder();
			boolean willSendAllMessages = (pendingMessages == queue.size());
			for (int i = 0; i < pendingMessages; ++i) {
				JsMessage msg = queue.removeFirst();
				if (willSendAllMessages && (i + 1 == pendingMessages)) {
					msg.encodeAsJsMessage(sb);
				} else {
					sb.append("try{");
					msg.encodeAsJsMessage(sb);
					sb.append("}finally{");
				}
			}

			// Starting at 1 when the last message was left unwrapped gives exactly one closing
			// brace per try block.
			for (int i = (willSendAllMessages ? 1 : 0); i < pendingMessages; ++i) {
				sb.append("}");
			}

			return sb.toString();
		}
	}

	public void addJavaScript(String statement,String callbackName) {
		enqueueMessage(new JsMessage(statement,callbackName));
	}

	/**
	 * Results without a callback id are logged and dropped; a null result or callback name makes
	 * the JsMessage constructor throw NullPointerException.
	 */
	public void addPluginResult(HGamePluginResult pluginResult, String jsCallbackName, String callbackId) {
		if (callbackId == null) {
			LOG.d(TAG, "got plugin result with no callback id");
			return;
		}
		enqueueMessage(new JsMessage(callbackId, pluginResult,jsCallbackName));
	}

	private void enqueueMessage(JsMessage message) {
		synchronized (this) {
			queue.add(message);
			if (!paused) {
				onNativeToJsMessageAvailable();
			}
		}
	}

	/**
	 * The flag is written outside the lock; on unpause, anything queued while paused is flushed by
	 * a single post.
	 */
	public void setPaused(boolean value) {
		paused = value;
		if (paused == false) {
			synchronized (this) {
				if (!queue.isEmpty()) {
					onNativeToJsMessageAvailable();
				}
			}
		}
	}

	/**
	 * Needs the interface to return a live activity, because loadUrl is run on that activity's UI
	 * thread.
	 */
	private void onNativeToJsMessageAvailable() {
		mInterface.getActivity().runOnUiThread(toJsRunnable);
	}
}

/*
 * Runs one HTTP POST on an AsyncTask. callApi builds the body from an InputBuilder and starts the
 * task. doInBackground sends the request and hands a 200 response to a pluggable Parser.
 * onPostExecute then reports on the UI thread through the overridable onSuccess or onFail. Each
 * instance builds its own HttpClient, which asks for gzip and unpacks gzip replies, and shuts it
 * down after its single request. Cookies saved in the static sCookieStore after a successful call
 * are installed into every client built later.
 */
package com.zenvivel.hgame.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivel.hgame.sdk.model.InputBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * T is the result type handed to onSuccess; the task's input is the target Class and its result is
 * one of the status codes below.
 */
public class ApiRequest<T> extends AsyncTask<Class, Integer, Integer> {
	/**
	 * Shared by all instances: replaced with the finishing client's store after each successful
	 * parse, and installed into each new client by init, so cookies carry from one request to the
	 * next.
	 */
	public static CookieStore sCookieStore;

	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String ENCODING_GZIP = "gzip";
	/**
	 * Milliseconds, used for the connection-manager wait, the socket read timeout and the connect
	 * timeout.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 10000;

	/**
	 * Status codes returned by doInBackground; only HTTP_NETWORK_SUCCESS makes onPostExecute
	 * consult the parser, and every other value ends in onFail with code -1.
	 */
	private static final int UNKNOWN_ERROR = -1;
	private static final int HTTP_NETWORK_FAIL = -2;
	private static final int PARSE_EXCEPTION_ERROR = -3;
	private static final int IO_EXCEPTION_ERROR = -4;
	private static final int HTTP_NETWORK_SUCCESS = 0;

	private DefaultHttpClient mHttpClient;
	/**
	 * Set by callApi only when the request body was built without an exception.
	 */
	private HttpRequestBase mHttpRequest;
	/**
	 * Keeps the state of its last parse: onPostExecute reads isSuccess, getCode, getMessage and
	 * getErrorData from it after doInBackground returns.
	 */
	private Parser mParser;
	/**
	 * Written on the background thread and read in onPostExecute; null whenever the parser reports
	 * an error code.
	 */
	private T mResponseData;
	private ProgressDialog mProgressDialog;
	/**
	 * Weak, so a pending request does not keep an Activity alive; it stays null when no owner is
	 * given, which turns off both the dialog and the finishing check.
	 */
	private WeakReference<Context> mOwner = null;
	private String mProgressMessage;

	/**
	 * parse reads the body of a 200 response and returns the result object; the other four methods
	 * report on that same parse afterwards, so one parser serves one request.
	 */
	public interface Parser {
		public <T> T parse(InputStreamReader responseReader, Class cls)
				throws IOException;

		public int getCode();

		public String getErrorData();

		public String getMessage();

		public boolean isSuccess();

	}

	/**
	 * NormalParser expects a JSON object with code, message and optional data keys.
	 */
	public ApiRequest(Context owner) {
		Parser parser = new NormalParser();
		init(owner, parser);
	}

	public ApiRequest(Context owner, Parser parser) {
		init(owner, parser);

	}

	/**
	 * mOwner is set before the client is built because getHttpClientParams reads it for the user
	 * agent.
	 */
	private void init(Context owner, Parser parser) {
		mParser = parser;
		if (owner != null) {
			mOwner = new WeakReference<Context>(owner);
		}
		if (Config.DEBUG) {
			// The cast holds because both paths inside getApiHttpsClient produce a
			// DefaultHttpClient.
			mHttpClient = (DefaultHttpClient) getApiHttpsClient();
		} else {
			mHttpClient = getApiHttpClient();
		}

		if (sCookieStore != null) {
			mHttpClient.setCookieStore(sCookieStore);
		}
	}

	public void callApi(String api, InputBuilder inputBuilder, Class cls) {
		callApi(api, inputBuilder, cls, null);
	}

	/**
	 * Call at most once per instance: AsyncTask.execute throws on a second run, and the client is
	 * shut down after the first request.
	 */
	public void callApi(String api, InputBuilder inputBuilder, Class cls,
			String loadingMessage) {
		mProgressMessage = loadingMessage;
		HttpPost httpRequest = new HttpPost(api);
		try {
			// If encoding fails, the exception is only printed and mHttpRequest keeps its previous
			// value.
			httpRequest.setEntity(inputBuilder.buildEntity());
			mHttpRequest = httpRequest;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// cls reaches doInBackground as params[0] and tells the parser which type to build.
		this.execute(new Class[] { cls });
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without a live owner there is no context to show a dialog in.
		if (mOwner == null || mOwner.get() == null) {
			return;
		}
		// A null or empty message means no dialog; the three-argument callApi passes null.
		if (!TextUtils.isEmpty(mProgressMessage)) {
			mProgressDialog = new ProgressDialog(mOwner.get());
			mProgressDialog.setMessage(mProgressMessage);
			// Not cancelable, so it stays up until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Class... params) {
		try {
			HttpResponse resp = mHttpClient.execute(mHttpRequest);
			// Any other status returns HTTP_NETWORK_FAIL without reading the body.
			if (resp != null && resp.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseEntity = resp.getEntity();
				InputStream inputStream = responseEntity.getContent();
				// The entity may already be wrapped by the response interceptor, so this reader
				// decodes the decompressed bytes as UTF-8.
				InputStreamReader inputReader = new InputStreamReader(
						inputStream, "utf-8");
				mResponseData = mParser.parse(inputReader, params[0]);
				// Cookies are saved only after the parser returns without throwing.
				sCookieStore = mHttpClient.getCookieStore();
				return HTTP_NETWORK_SUCCESS;
			} else {
				return HTTP_NETWORK_FAIL;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
			return PARSE_EXCEPTION_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return IO_EXCEPTION_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return UNKNOWN_ERROR;
		} finally {
			// each request has its own client, so its connections are closed with it
			mHttpClient.getConnectionManager().shutdown();
		}
		// Reached only from the two catch branches above that do not return.
		return UNKNOWN_ERROR;
	}

	@Override
	protected void onPostExecute(Integer code) {
		// The dialog is cleared first so it disappears even when the result is dropped below.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mProgressDialog = null;
			}

		}
		// Results are dropped when an owner was given but has been collected or its Activity is
		// finishing; with no owner at all the callbacks still run.
		if (mOwner != null) {
			Context c = mOwner.get();
			if (c == null) {
				return;
			}
			if (c instanceof Activity) {
				if (((Activity) c).isFinishing()) {
					return;
				}
			}
		}
		// For example, a 200 reply with code 0 calls onSuccess with the parsed object, and a 200
		// reply with code 5 calls onFail(5, message, errorData).
		if (code.intValue() == HTTP_NETWORK_SUCCESS) {
			if (mParser.isSuccess()) {
				onSuccess(mResponseData);
			} else {
				onFail(mParser.getCode(), mParser.getMessage(),
						mParser.getErrorData());
			}
		} else {
			// Every transport failure reports code -1; only the message text depends on whether
			// the owner context sees a network connection.
			if (mOwner != null && mOwner.get() != null
					&& !CommonUtils.isNetworkConnected(mOwner.get())) {
				onFail(-1, "当前网络不可用，请稍后再试一下吧", null);
				return;
			}
			onFail(-1, "网络访问错误，请稍后重试", null);
		}
	}

	/**
	 * Hooks for subclasses, run on the UI thread; both do nothing by default.
	 */
	protected void onSuccess(T result) {
	}

	protected void onFail(int code, String message, String errorData) {
	}

	/**
	 * Registers plain http on port 80 and https through SSLSocketFactoryEx on port 443 under a
	 * thread-safe connection manager. Any exception during setup falls back to getApiHttpClient.
	 */
	private HttpClient getApiHttpsClient() {
		HttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// A KeyStore must be loaded before use; load(null, null) initializes it empty.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			// SSLSocketFactoryEx.createSocket calls this verifier on every layered socket it
			// creates.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = getHttpClientParams();

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
			addHttpClientInterceptor((DefaultHttpClient) client);
		} catch (Exception e) {
			e.printStackTrace();
			client = getApiHttpClient();
		}
		return client;
	}

	private DefaultHttpClient getApiHttpClient() {
		HttpParams params = getHttpClientParams();
		DefaultHttpClient client = new DefaultHttpClient(params);
		addHttpClientInterceptor(client);
		return client;
	}

	/**
	 * Shared by both client builders; the user agent comes from Config, given the owner context or
	 * null when there is none or it has been collected.
	 */
	private HttpParams getHttpClientParams() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params,
				DEFAULT_SOCKET_TIMEOUT);
		HttpProtocolParams.setUserAgent(params,
				Config.getUserAgent(mOwner != null ? mOwner.get() : null));
		return params;
	}

	/**
	 * The request side adds Accept-Encoding: gzip unless a caller already set that header. The
	 * response side wraps the entity so that getContent decompresses when Content-Encoding lists
	 * gzip, in any letter case.
	 */
	private void addHttpClientInterceptor(DefaultHttpClient client) {
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context)
					throws HttpException, IOException {
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});
		client.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				final Header encoding = entity.getContentEncoding();
				if (encoding != null) {
					for (HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
							response.setEntity(new HttpEntityWrapper(entity) {
								@Override
								public InputStream getContent()
										throws IOException {
									return new GZIPInputStream(wrappedEntity
											.getContent());
								}
							});
							// Stops at the first gzip element so the entity is wrapped only once.
							return;
						}
					}
				}
			}
		});

	}

	/**
	 * Reads the whole body as one JSON object, and a body that is not an object throws, which
	 * doInBackground turns into UNKNOWN_ERROR. With code 0, Gson maps the full object, not just
	 * data, onto cls. With {"code":3,"data":{"x":1}}, parse returns null, code becomes 3 and
	 * errorData becomes {"x":1}.
	 */
	public static class NormalParser implements Parser {
		int code;
		String message;
		String errorData;

		@Override
		public <T> T parse(InputStreamReader responseReader, Class cls) {
			JsonObject jObj = new JsonParser().parse(responseReader)
					.getAsJsonObject();
			// An absent code counts as -1, so isSuccess is false.
			code = getAsInt(jObj.get("code"), -1);
			message = getAsString(jObj.get("message"), "");

			if (code == 0) {
				return (T) new Gson().fromJson(jObj, cls);
			} else {
				// 错误情况
				JsonElement data = jObj.get("data");

				if (data != null) {
					String strData = data.toString();

					// An empty object counts as no error data, so errorData keeps its previous
					// value.
					if (strData != null && !strData.equals("{}")) {
						errorData = strData;
					}
				}
			}
			return null;
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public String getMessage() {
			return message;
		}

		@Override
		public boolean isSuccess() {
			return code == 0;
		}

		@Override
		public String getErrorData() {
			return errorData;
		}
	}

	/**
	 * Follows the same rules as NormalParser, but reads the body as text first and strips an outer
	 * prepayCallback( ... ) wrapper, so prepayCallback({"code":0}) parses as {"code":0}.
	 */
	public static class WXPrePayParser implements Parser {
		int code;
		String message;
		String errorData;

		@Override
		public <T> T parse(InputStreamReader responseReader, Class cls)
				throws IOException {
			String str = readFully(responseReader);
			str = removePrefix(str, "prepayCallback(", ")");
			JsonObject jObj = new JsonParser().parse(str).getAsJsonObject();
			code = getAsInt(jObj.get("code"), -1);
			message = getAsString(jObj.get("message"), "");

			if (code == 0) {
				return (T) new Gson().fromJson(jObj, cls);
			} else {
				// 错误情况
				JsonElement data = jObj.get("data");

				if (data != null) {
					String strData = data.toString();

					if (strData != null && !strData.equals("{}")) {
						errorData = strData;
					}
				}
			}
			return null;
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public String getMessage() {
			return message;
		}

		@Override
		public boolean isSuccess() {
			return code == 0;
		}

		@Override
		public String getErrorData() {
			return errorData;
		}

		private String readFully(InputStreamReader responseReader)
				throws IOException {
			StringBuilder stringBuilder = new StringBuilder();
			char[] buf = new char[1024];
			int numRead = 0;
			// read returns -1 at end of stream; a zero count appends nothing and the loop reads
			// again.
			while ((numRead = responseReader.read(buf, 0, buf.length)) >= 0) {
				stringBuilder.append(buf, 0, numRead);
			}
			return stringBuilder.toString();
		}

		/**
		 * The suffix is checked only when the prefix is present, and the cut drops one character
		 * from the end, matching the one-character suffix passed in; text without the prefix comes
		 * back unchanged.
		 */
		private String removePrefix(String str, String prefix, String suffix) {
			if (str.startsWith(prefix)) {
				str = str.substring(prefix.length(), str.length());
				// 去后缀
				if (str.endsWith(suffix)) {
					str = str.substring(0, str.length() - 1);
				}
			}
			return str;
		}
	}
	
	
	/**
	 * Maps the whole JSON object onto cls and sets errorCode to 0 after each parse that returns,
	 * so isSuccess is then true; getMessage and getErrorData both return errorMessage, which
	 * nothing here changes from empty.
	 */
	public static class WXTokenParser implements Parser {
		String errorCode = "";
		String errorMessage = "";

		@Override
		public <T> T parse(InputStreamReader responseReader, Class cls) {
			JsonObject jObj = new JsonParser().parse(responseReader)
					.getAsJsonObject();
			Object obj = new Gson().fromJson(jObj, cls);
			errorCode = String.valueOf(0);
			return (T) obj;
		}

		@Override
		public int getCode() {
			return Integer.parseInt(errorCode);
		}

		@Override
		public String getMessage() {
			return errorMessage;
		}

		@Override
		public boolean isSuccess() {
			return errorCode.equals("0");
		}

		@Override
		public String getErrorData() {
			return errorMessage;
		}

	}

	/**
	 * Creates sockets from its own TLS SSLContext instead of the parent's; init with three nulls
	 * makes that context use the platform's default key and trust managers.
	 */
	private static class SSLSocketFactoryEx extends org.apache.http.conn.ssl.SSLSocketFactory {

		/**
		 * This initializer runs after super(truststore) and before sslContext.init, and its
		 * NoSuchAlgorithmException is covered by the constructor's throws clause.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			Socket sslSocket = sslContext.getSocketFactory().createSocket(
					socket, host, port, autoClose);
			// Throws an IOException if the host does not match the certificate, so a socket is
			// never returned unverified.
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Only an absent key, seen as Java null, yields def; an explicit JSON null arrives as a
	 * JsonNull element and goes on to getAsInt.
	 */
	public static int getAsInt(JsonElement elem, int def) {
		if (elem != null)
			return elem.getAsInt();
		return def;
	}

	/**
	 * Uses the same absent-key rule as getAsInt; a number or boolean comes back as its text form.
	 */
	public static String getAsString(JsonElement elem, String def) {
		if (elem != null)
			return elem.getAsString();
		return def;
	}

}

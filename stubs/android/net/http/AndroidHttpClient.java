/*
 * Stand-in for android.net.http.AndroidHttpClient, Android's legacy HTTP client, which no registry
 * serves: only the members the app calls, handing on to httpclient's DefaultHttpClient with the
 * given user agent. Like Android's, it follows no redirects unless the caller turns them on.
 */
package android.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient mDelegate;

    private AndroidHttpClient(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpClientParams.setRedirecting(params, false);
        mDelegate = new DefaultHttpClient(params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return mDelegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mDelegate.execute(request);
    }

    public void close() {
        mDelegate.getConnectionManager().shutdown();
    }
}

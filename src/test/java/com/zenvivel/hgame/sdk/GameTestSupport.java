package com.zenvivel.hgame.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.hgame.MainActivity;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Helpers for tests that drive the app as the player and the page would. */
public class GameTestSupport {

    /** Sets the platform account the stand-in signs in; a null uin means the player cancels. */
    public static void platformAccount(String uin, String token) {
        setOrClear("gp.uin", uin);
        setOrClear("gp.token", token);
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    public static MainActivity startMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The system web view inside the X5 game view, or null when no game view is shown. */
    public static WebView gameWebView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String lastUrl(Activity activity) {
        return shadowOf(gameWebView(activity)).getLastLoadedUrl();
    }

    /** The bridge object the page reaches as window.AppExt. */
    public static HGameExposedJsApi page(Activity activity) {
        return (HGameExposedJsApi) shadowOf(gameWebView(activity)).getJavascriptInterface("AppExt");
    }

    public static String query(String url, String key) {
        return Uri.parse(url).getQueryParameter(key);
    }

    /** The argument of the last javascript:name('...') call the page received, unquoted. */
    public static String callbackArgument(Activity activity, String name) {
        String url = lastUrl(activity);
        Matcher call = Pattern.compile(Pattern.quote(name) + "\\('(.*?)'\\)").matcher(url);
        if (!call.find()) {
            throw new AssertionError("no " + name + " in " + url);
        }
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(call.group(1));
        StringBuffer text = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(text, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        escape.appendTail(text);
        return text.toString();
    }

    public static JSONObject callbackResult(Activity activity, String name) throws JSONException {
        return new JSONObject(callbackArgument(activity, name));
    }

    /** A connected network as Android reports it, with its type and subtype names. */
    public static NetworkInfo connectedNetwork(int type, String typeName, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    /** An HTTP server on 127.0.0.1 that answers path with the body. */
    public static HttpServer serve(String path, String contentType, byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String address(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}

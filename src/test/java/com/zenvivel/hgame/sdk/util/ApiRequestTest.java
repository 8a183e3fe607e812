/*
 * Drives ApiRequest against a local JDK HttpServer whose contexts each return one fixed body,
 * optionally gzip-compressed. Every response also carries a Set-Cookie header. Each call builds an
 * anonymous ApiRequest whose onSuccess and onFail store into fields, posts a NewGameRequest.Input
 * with only the app key set, and polls with waitFor until one callback has fired. The handlers
 * record the last request body and Cookie header, so the tests can check the form encoding and
 * that a cookie from one response is sent with the next request.
 */
package com.zenvivel.hgame.sdk.util;

import static com.zenvivel.hgame.sdk.GameTestSupport.waitFor;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvivel.hgame.sdk.model.NewGameRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiRequest against a local server (job 15). */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private HttpServer server;
    /**
     * Written on the server thread and read on the test thread, hence volatile.
     */
    private volatile String lastBody;
    private volatile String lastCookie;

    /**
     * Results stored by the request's callbacks; success and failCode are the two values the wait
     * watches.
     */
    private Object success;
    private Integer failCode;
    private String failMessage;
    private String failData;

    @Before
    public void startServer() throws IOException {
        // The cookie store is static and outlives a request, so it is reset; otherwise a cookie
        // from an earlier test would reach the first request.
        ApiRequest.sCookieStore = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/newgame", 200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":3,\"name\":\"Dragon\",\"url\":\"http://g/3\"}}", false);
        answer("/fail", 200, "{\"code\":5,\"message\":\"bad key\",\"data\":{\"reason\":\"x\"}}", false);
        answer("/prepay", 200, "prepayCallback({\"code\":0,\"message\":\"ok\",\"data\":{\"id\":4}})", false);
        answer("/token", 200, "{\"code\":9,\"message\":\"token\"}", false);
        answer("/gzip", 200, "{\"code\":0,\"message\":\"zipped\",\"data\":{\"id\":5}}", true);
        answer("/error", 500, "oops", false);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, int status, String body, boolean gzip) {
        server.createContext(path, (HttpExchange exchange) -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body is compressed and Content-Encoding is set, so the client has to decompress
            // before parsing.
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(bytes);
                }
                bytes = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            // The length is taken after compression, so it matches the bytes actually written.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private void call(String path, ApiRequest.Parser parser) throws InterruptedException {
        // Both are reset so the wait cannot pass on the previous call's result. failMessage and
        // failData are not reset and are only meaningful after a failure.
        success = null;
        failCode = null;
        ApiRequest<Object> request = new ApiRequest<Object>(RuntimeEnvironment.getApplication(), parser) {
            @Override
            protected void onSuccess(Object result) {
                success = result;
            }

            @Override
            protected void onFail(int code, String message, String errorData) {
                failCode = code;
                failMessage = message;
                failData = errorData;
            }
        };
        NewGameRequest.Input input = new NewGameRequest.Input();
        input.setAppKey("k1");
        request.callApi("http://127.0.0.1:" + server.getAddress().getPort() + path, input, NewGameRequest.class);
        waitFor(() -> success != null || failCode != null);
    }

    @Test
    public void postsTheInputAndParsesTheAnswer() throws Exception {
        call("/newgame", new ApiRequest.NormalParser());
        // The input is sent form-encoded, with the key named appkey.
        assertEquals("appkey=k1", lastBody);
        NewGameRequest result = (NewGameRequest) success;
        assertEquals(3, result.getNewGameData().id);
        assertEquals("Dragon", result.getNewGameData().name);
        assertEquals("http://g/3", result.getNewGameData().url);
    }

    @Test
    public void aServerCodeOtherThanZeroFails() throws Exception {
        call("/fail", new ApiRequest.NormalParser());
        assertNull(success);
        // A non-zero server code goes to onFail with that code, the message and the data object as
        // a raw JSON string.
        assertEquals(Integer.valueOf(5), failCode);
        assertEquals("bad key", failMessage);
        assertEquals("{\"reason\":\"x\"}", failData);
    }

    @Test
    public void theOtherParsersAndGzip() throws Exception {
        // WXPrePayParser reads JSON wrapped in prepayCallback(...). WXTokenParser passes the code
        // 9 answer to onSuccess instead of failing.
        call("/prepay", new ApiRequest.WXPrePayParser());
        assertEquals(4, ((NewGameRequest) success).getNewGameData().id);
        call("/token", new ApiRequest.WXTokenParser());
        assertEquals(9, ((NewGameRequest) success).getCode());
        call("/gzip", new ApiRequest.NormalParser());
        assertEquals("zipped", ((NewGameRequest) success).getMessage());
    }

    @Test
    public void anHttpErrorFailsWithMinusOne() throws Exception {
        call("/error", new ApiRequest.NormalParser());
        // An HTTP 500 reaches onFail with code -1 and a fixed network-error message instead of the
        // body.
        assertEquals(Integer.valueOf(-1), failCode);
        assertEquals("网络访问错误，请稍后重试", failMessage);
    }

    @Test
    public void cookiesAreKeptForTheNextRequest() throws Exception {
        call("/newgame", new ApiRequest.NormalParser());
        // The first request carries no cookie; the second sends sid=abc without the Path
        // attribute.
        assertNull(lastCookie);
        call("/fail", new ApiRequest.NormalParser());
        assertEquals("sid=abc", lastCookie);
    }
}

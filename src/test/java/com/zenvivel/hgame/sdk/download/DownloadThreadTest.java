/*
 * Runs DownloadThread synchronously on the test thread against a JDK HttpServer on a random
 * loopback port. The test records what the thread asks for and what its listener receives. The
 * /file.bin handler serves 10000 seeded random bytes and honours a Range header by sending the
 * tail with status 206; /moved redirects there with 302. The download helper points a fresh
 * DownloadBaseInfo at a temporary folder and returns the resulting file, which is compared with
 * the served bytes. Whole downloads, a resumed partial file, a redirect and a 404 are covered.
 */
package com.zenvivel.hgame.sdk.download;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DownloadThread against a local server (job 16). */
@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Seed 1 makes the content identical on every run.
     */
    private final byte[] content = new byte[10000];
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String lastRange;
    private volatile String lastIfMatch;
    /**
     * Set by the listener while run() executes on the test thread, so plain fields suffice.
     */
    private DownloadBaseInfo success;
    private String error;

    @Before
    public void startServer() throws IOException {
        new Random(1).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            lastRange = exchange.getRequestHeaders().getFirst("Range");
            lastIfMatch = exchange.getRequestHeaders().getFirst("If-Match");
            // Every non-digit is stripped from the range, so "bytes=4000-" gives 4000, and the
            // remaining 6000 bytes go out with status 206.
            int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content, from, content.length - from);
            }
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/file.bin");
            // A length of -1 sends the redirect without a body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File download(String path) {
        DownloadBaseInfo info = new DownloadBaseInfo();
        info.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The trailing slash matters because the path and the name are joined by plain
        // concatenation.
        info.baseFilePath = folder.getRoot().getPath() + "/dl/";
        info.baseFileName = "file.bin";
        new DownloadThread(info, new DownloadListener() {
            @Override
            public void onSuccess(DownloadBaseInfo downloadInfo) {
                success = downloadInfo;
            }

            @Override
            public void onError(String errorMsg) {
                error = errorMsg;
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }
        }, RuntimeEnvironment.getApplication()).run();
        return new File(info.baseFilePath + info.baseFileName);
    }

    @Test
    public void downloadsTheWholeFile() throws Exception {
        File file = download("/file.bin");
        assertNotNull(success);
        assertNull(lastRange);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumesAPartialFile() throws Exception {
        File partial = new File(folder.getRoot(), "dl/file.bin");
        partial.getParentFile().mkdirs();
        // The first 4000 bytes are already on disk. The thread should request only the rest with
        // Range bytes=4000-, send no If-Match, and end with the full 10000 bytes.
        Files.write(partial.toPath(), Arrays.copyOf(content, 4000));
        File file = download("/file.bin");
        assertNotNull(success);
        assertEquals("bytes=4000-", lastRange);
        assertNull(lastIfMatch);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void followsARedirect() throws Exception {
        File file = download("/moved");
        assertNotNull(success);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingFileEndsInAnError() {
        download("/missing.bin");
        assertNull(success);
        // The server has no context for this path and answers 404, which reaches the listener as
        // this message.
        assertEquals("http error 404", error);
    }
}

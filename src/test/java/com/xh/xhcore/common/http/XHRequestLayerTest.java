/*
 * Runs the request layer against a JDK HttpServer on a free local port. Each test first points the
 * service id SA201008 at that server through XHMicroServer's service-list source, so requests
 * built with setServerType resolve to it. Handlers echo the method and query, return a 500 with a
 * JSON message, accept an upload and serve a 100,000-byte file, and the echo and upload handlers
 * record the last request body and content type in fields the tests read afterwards. Asynchronous
 * callbacks are waited for by idling the main looper in Result.await, while setIsAsync(false)
 * calls have completed before request() returns.
 */
package com.xh.xhcore.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The request layer against a local HTTP server: the service id resolves through the service
 * list to the server's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XHRequestLayerTest {
    private HttpServer server;
    private String root;
    /**
     * Written on the server's handler thread; tests read it only after a synchronous request or a
     * callback.
     */
    private String lastBody;
    private String lastContentType;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back after start() to build root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            lastBody = read(ex.getRequestBody());
            lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
            // Replying with the method and the raw query lets the tests see which parameters
            // reached the URL.
            reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
        });
        // The JSON body carries msg "boom", which failed() is expected to receive.
        server.createContext("/broken", ex -> reply(ex, 500, "{\"code\":500,\"msg\":\"boom\"}"));
        server.createContext("/upload", ex -> {
            lastBody = read(ex.getRequestBody());
            // Answers with a URL under root, which the upload callback must hand back unchanged.
            reply(ex, 200, root + "/files/a.png");
        });
        server.createContext("/files/big.bin", ex -> {
            // 100,000 bytes of the pattern i mod 256, with the length declared so the download
            // knows the total size.
            byte[] data = new byte[100_000];
            for (int i = 0; i < data.length; i++) data[i] = (byte) i;
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        server.start();
        // Built after start() because the port is only known once the server is bound.
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        // Only SA201008 is listed, so any other service id has no address.
        XHMicroServer.setServiceListSource(() -> Collections.singletonMap("SA201008", root));
    }

    @After
    public void tearDown() {
        // Clears the source so the local address does not outlive this test.
        XHMicroServer.setServiceListSource(null);
        server.stop(0);
    }

    @Test
    public void serviceListThenGetWithQueryParamsOnMainThread() {
        Result list = new Result();
        // Fetches the list through the source set in setUp; the test then checks that SA201008
        // resolves to root.
        XHMicroServer.getInstance().getMicroServiceIPList(list);
        list.await();
        assertTrue(list.success.contains(root));
        assertEquals(root, XHMicroServer.getInstance().getServerUrl("SA201008").getUrl());

        Map<String, String> query = new HashMap<>();
        query.put("userId", "7");
        Result result = new Result();
        // GET with both query params and body data: the echoed query must hold userId=7 and
        // page=2, so body data ends up in the URL for GET.
        XHRequestProxy.createOkHttp().setServerType("SA201008").setUrl("/echo").setMethod("GET")
                .setQueryParams_2(query).setBodyData(Collections.singletonMap("page", 2))
                .setExchangeToMainThread(true).setCallback(result).request();
        result.await();
        // setExchangeToMainThread(true) must deliver the callback on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), result.thread);
        assertTrue(result.success, result.success.startsWith("GET "));
        assertTrue(result.success.contains("userId=7") && result.success.contains("page=2"));
    }

    @Test
    public void postSendsJsonBody() {
        Result result = new Result();
        // The URL has no leading slash and still reaches /echo.
        XHRequestProxy.createOkHttp().setServerType("SA201008").setUrl("echo").setMethod("POST")
                .setBodyData(Collections.singletonMap("notebookId", 3)).setIsAsync(false)
                .setCallback(result).request();
        // The query is null because a POST sends its data in the body, which arrives as JSON.
        assertEquals("POST null", result.success);
        assertEquals("{\"notebookId\":3}", lastBody);
        assertTrue(lastContentType.startsWith("application/json"));
    }

    @Test
    public void non200AndUnknownServiceReachFailed() {
        Result result = new Result();
        // A 500 reply reaches failed() with the status as code and the server's body in the
        // message.
        XHRequestProxy.createOkHttp().setServerType("SA201008").setUrl("/broken").setIsAsync(false)
                .setCallback(result).request();
        assertEquals(500, result.code);
        assertTrue(result.failMsg.contains("boom"));

        Result unknown = new Result();
        // SB999999 is not in the service list, so the request fails with CODE_NO_SERVER_URL.
        XHRequestProxy.createOkHttp().setServerType("SB999999").setUrl("/echo").setIsAsync(false)
                .setCallback(unknown).request();
        assertEquals(XHRequestCallBack.CODE_NO_SERVER_URL, unknown.code);
    }

    @Test
    public void uploadReturnsServerUrlAndDownloadSavesFile() throws IOException {
        File local = File.createTempFile("note", ".png");
        Files.write(local.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        final String[] uploaded = new String[1];
        // The assertions below expect this property to send the files.example upload to the local
        // server, whose /upload handler records the body.
        System.setProperty("platform.host.files.example", root);
        XHUploadProxy.createOkHttp().setUrl("https://files.example/upload").setLocalPath(local.getAbsolutePath())
                .setAliyunExtraPath(java.util.Arrays.asList("mistakenotebook", "1"))
                .setIsAsync(false).setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(int status, String resData) {
                        uploaded[0] = resData;
                    }

                    @Override
                    public void failed(int code, String msg) {
                        uploaded[0] = "failed " + code;
                    }
                }).request();
        assertEquals(root + "/files/a.png", uploaded[0]);
        // The multipart body must carry the file's name, its bytes and the extra path joined with
        // '/'.
        assertTrue(lastBody.contains(local.getName()) && lastBody.contains("PNGDATA")
                && lastBody.contains("mistakenotebook/1"));

        // The dl folder does not exist yet, so the download has to create it.
        File target = new File(local.getParentFile(), "dl/big.bin");
        final String[] saved = new String[1];
        final int[] progress = new int[1];
        XHDownloadProxy.createOkHttp().setUrl(root + "/files/big.bin").setSavePath_2(target.getAbsolutePath())
                .setIsAsync(false).setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String path) {
                        saved[0] = path;
                    }

                    @Override
                    public void failed(int code, String msg) {
                        saved[0] = "failed " + code;
                    }

                    @Override
                    public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
                        progress[0] = transferredBytes;
                    }
                }).request();
        assertEquals(target.getAbsolutePath(), saved[0]);
        assertEquals(100_000, target.length());
        // The last progress report must equal the full 100,000 bytes.
        assertEquals(100_000, progress[0]);
    }

    /**
     * Reads until end of stream and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Declares the exact length before writing; closing the body stream ends the exchange.
     */
    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The fields are volatile because callbacks may run on a network thread while the test thread
     * polls them.
     */
    private static class Result extends XHRequestCallBack.HttpCallBack<String> {
        volatile String success;
        volatile String failMsg;
        volatile int code;
        volatile Thread thread;
        volatile boolean done;

        @Override
        public void success(String s) {
            success = s;
            thread = Thread.currentThread();
            done = true;
        }

        @Override
        public void failed(int c, String msg) {
            code = c;
            failMsg = msg;
            thread = Thread.currentThread();
            done = true;
        }

        /** Runs the main looper until a callback arrived (at most 5 s). */
        void await() {
            // Idles the main looper every 10 ms so callbacks posted there run, and stops after 5 s
            // or as soon as either callback has set done.
            long end = System.currentTimeMillis() + 5000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            assertTrue("no callback", done);
        }
    }
}

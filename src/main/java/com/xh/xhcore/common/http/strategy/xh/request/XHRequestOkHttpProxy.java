/*
 * Builds one HTTP call from chained setters, then request() turns it into an OkHttp call: fullUrl
 * joins the service root from XHMicroServer with the relative url, buildRequest adds query params,
 * the body (or for GET and HEAD the body's fields as query params) and headers, and a client
 * derived from the shared one adds this proxy's timeout and interceptors. XHOkHttp.run sends the
 * response to handle or a network error to fail, and both pass results through XHOkHttp.deliver.
 * cancel() may come from any thread; it stops the call and drops any callback not yet run.
 */
package com.xh.xhcore.common.http.strategy.xh.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: a service id ({@link #setServerType}) resolved to a root URL by
 * {@link XHMicroServer}, a relative url, a method, query params, headers and a body sent as JSON
 * (for GET the body's fields go into the query string). A 2xx response hands its body text to
 * the callback's success; anything else reaches failed with the HTTP status and the body text (or
 * a negative code when no response came).
 */
public class XHRequestOkHttpProxy extends XHRequestProxy {
    private static final String TAG = "XHRequestOkHttpProxy";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances, so each proxy gets a distinct, increasing id starting at 1.
     */
    private static final AtomicInteger ID = new AtomicInteger();
    private static final Gson GSON = new Gson();

    private final int id = ID.incrementAndGet();
    private String serverType;
    private String method = "GET";
    private String url;
    private String bodyData;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String requestJsonParams;
    private boolean exchangeToMainThread;
    private boolean isAsync = true;
    private int classId;
    private long timeout = XHOkHttp.DEFAULT_TIMEOUT_MS;
    /**
     * Null means no extra interceptors; the list is kept as passed, not copied.
     */
    private List<Interceptor> interceptors;
    private XHRequestCallBack.HttpCallBack<Object> callback;
    /**
     * Volatile so a cancel() on one thread is seen by the callback checks on another.
     */
    private volatile boolean canceled;
    /**
     * Set by request() and read by cancel(); null until request() builds the call, so a cancel()
     * before that only sets the flag, and request() does not look at the flag, so the call is
     * still sent but reports nothing.
     */
    private volatile Call call;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        // Upper-casing lets buildRequest compare against "GET" and "HEAD"; null resets to GET.
        this.method = method == null ? "GET" : method.toUpperCase();
        return this;
    }

    public XHRequestOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The body as JSON: a String is taken as JSON text already, anything else goes through Gson.
     */
    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        if (bodyData == null) {
            this.bodyData = null;
        } else if (bodyData instanceof String) {
            this.bodyData = (String) bodyData;
        } else {
            // Example: a Map holding a=1 is stored as {"a":1}.
            this.bodyData = GSON.toJson(bodyData);
        }
        return this;
    }

    public XHRequestOkHttpProxy setQueryParams_2(Map<String, String> params) {
        // Replaces rather than merges, so earlier params are dropped; the LinkedHashMap keeps the
        // given map's order in the query string.
        queryParams.clear();
        if (params != null) {
            queryParams.putAll(params);
        }
        return this;
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, Object> headers) {
        this.headers.clear();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // Entries with a null key or value are skipped; the rest become text through
                // String.valueOf, e.g. 42 becomes "42".
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    /**
     * Extra settings as JSON; "timeout" (ms) is read from it.
     */
    public XHRequestOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHRequestOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    /**
     * false makes request() block until the callback has run.
     */
    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHRequestOkHttpProxy setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    /**
     * Connect, read and write timeout in ms.
     */
    public XHRequestOkHttpProxy setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public XHRequestOkHttpProxy setTimeout_2(long timeout) {
        return setTimeout(timeout);
    }

    public XHRequestOkHttpProxy setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    public XHRequestOkHttpProxy setInterceptors_2(List<Interceptor> interceptors) {
        return setInterceptors(interceptors);
    }

    /**
     * Any callback type: success always receives the response body text (a typed callback parses
     * it itself).
     */
    @SuppressWarnings("unchecked")
    public XHRequestOkHttpProxy setCallback(XHRequestCallBack.HttpCallBack<?> callback) {
        this.callback = (XHRequestCallBack.HttpCallBack<Object>) callback;
        return this;
    }

    public int getId() {
        return id;
    }

    /**
     * The url as set (relative to the service root).
     */
    public String getBusinessUrl() {
        return url;
    }

    /**
     * The body as JSON text (null when none).
     */
    public String getBodyData() {
        return bodyData;
    }

    public String getRequestJsonParams() {
        return requestJsonParams;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        // The flag is set first, so callbacks already posted but not yet run see it and are
        // dropped.
        canceled = true;
        // Copied to a local so the null check and the cancel act on the same reference.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public XHRequestOkHttpProxy request() {
        // A null fullUrl means no root was found, and HttpUrl.parse gives null for text it cannot
        // parse, e.g. a root without a scheme; both become CODE_NO_SERVER_URL.
        String fullUrl = fullUrl();
        HttpUrl httpUrl = fullUrl == null ? null : HttpUrl.parse(fullUrl);
        if (httpUrl == null) {
            fail(XHRequestCallBack.CODE_NO_SERVER_URL, "未获取到服务地址: " + serverType + " " + url);
            return this;
        }
        Request request;
        try {
            request = buildRequest(httpUrl);
        } catch (IllegalArgumentException e) {
            fail(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return this;
        }
        // One value drives all three timeouts: a numeric "timeout" in requestJsonParams wins over
        // setTimeout, e.g. {"timeout":3000} gives 3 s even after setTimeout(30000).
        long ms = XHOkHttp.timeoutOf(requestJsonParams, timeout);
        OkHttpClient.Builder builder = XHOkHttp.client().newBuilder()
                .connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS)
                .writeTimeout(ms, TimeUnit.MILLISECONDS);
        // Added in list order after any interceptors the shared client already has.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Stored before running so cancel() can reach the call while it is in flight.
        call = builder.build().newCall(request);
        XHLog.d(TAG, method + " " + request.url());
        // With isAsync false, run executes on this thread and handle or fail has finished before
        // request() returns.
        XHOkHttp.run(call, isAsync, this::handle, this::fail);
        return this;
    }

    /**
     * Root URL of the service joined to the relative url; an absolute url is used as it is.
     */
    private String fullUrl() {
        // Joins root and url with exactly one slash; an empty url gives the root alone.
        String path = url == null ? "" : url;
        // An absolute url bypasses the registry, so serverType is not needed then.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // The first lookup may load the service list on this thread, through
        // XHMicroServer.loadedUrl.
        String root = XHMicroServer.getInstance().getRootUrl(serverType);
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        if (root.endsWith("/") && path.startsWith("/")) {
            return root + path.substring(1);
        }
        if (!root.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return root + "/" + path;
        }
        return root + path;
    }

    private Request buildRequest(HttpUrl httpUrl) {
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // OkHttp rejects a body on GET and HEAD, so for them the body's fields move to the query
        // string.
        boolean bodyless = "GET".equals(method) || "HEAD".equals(method);
        RequestBody body = null;
        if (bodyless) {
            // When bodyData parses to a JSON object, each non-null field becomes a query param:
            // {"a":1,"b":[1,2],"c":null} adds a=1 and b=[1,2] and leaves c out.
            JsonObject fields = JsonUtil.stringToJsonObject(bodyData);
            if (fields != null) {
                for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) {
                        continue;
                    }
                    urlBuilder.addQueryParameter(entry.getKey(),
                            value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } else {
            // Other methods always send a JSON body, an empty one when none was set, since OkHttp
            // requires a body for methods such as POST and PUT.
            body = RequestBody.create(JSON, bodyData == null ? "" : bodyData);
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any earlier value of the same name, so each header name is sent
            // once.
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * The whole body is read into a string before the status is judged, so success and failure
     * both carry the body text; try-with-resources closes the body.
     */
    private void handle(Response response) {
        String text;
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            fail(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        final int code = response.code();
        if (response.isSuccessful()) {
            final String result = text;
            XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
                @Override
                public void run() {
                    // The flag is checked when the runnable runs, not when it is posted, so a
                    // cancel() in between still drops the result.
                    if (callback != null && !canceled) {
                        callback.success(result);
                    }
                }
            });
        } else {
            // An empty error body falls back to the status line's reason phrase, e.g. "Not Found"
            // for a 404 when the server sends one.
            fail(code, TextUtils.isEmpty(text) ? response.message() : text);
        }
    }

    /**
     * Every failure path ends here: no service root, a rejected request, a network error or a
     * non-2xx status; it logs with serverType and url before delivering.
     */
    private void fail(final int code, final String msg) {
        XHLog.e(TAG, "failed: " + code + " " + msg + " (" + serverType + " " + url + ")");
        XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
            @Override
            public void run() {
                if (callback != null && !canceled) {
                    callback.failed(code, msg);
                }
            }
        });
    }
}

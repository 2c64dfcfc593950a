/*
 * Builds one multipart POST from the state the setters store, then runs it through XHOkHttp on a
 * per-call client whose connect, read and write timeouts all take a single value. Every setter
 * returns this for chaining, and request() reads everything at once, so all setters must come
 * before it. Each outcome ends in handle or fail, including rejections found before any network
 * call. Both hand the callback's success or failed call to XHOkHttp.deliver.
 */
package com.xh.xhcore.common.http.strategy.xh.upload;

import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads local files to a file server in one multipart/form-data POST: one part "file" per
 * file, and the remote folder (the extra path segments joined by "/") in the field "path". A 2xx
 * response's body (the stored file's URL, or the server's list for several files) goes to
 * success.
 */
public class XHUploadOkHttpProxy {
    private static final String TAG = "XHUploadOkHttpProxy";
    /**
     * Every file part is sent with this generic binary type, whatever the file's extension.
     */
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private String url;
    /**
     * The order is kept: parts go out in the order the paths were given.
     */
    private final List<String> localPaths = new ArrayList<>();
    private String requestJsonParams;
    private boolean exchangeToMainThread;
    /**
     * Defaults to true, so a proxy that is never told otherwise runs asynchronously.
     */
    private boolean isAsync = true;
    /**
     * Passed together with the JSON params to XHOkHttp.timeoutOf, which yields the value actually
     * used.
     */
    private long timeout = XHOkHttp.DEFAULT_TIMEOUT_MS;
    private List<String> aliyunExtraPath;
    private XHRequestCallBack.XHUploadCallBack callback;

    public XHUploadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Replaces any paths set before, so a second call does not add a second file.
     */
    public XHUploadOkHttpProxy setLocalPath(String localPath) {
        localPaths.clear();
        localPaths.add(localPath);
        return this;
    }

    /**
     * A null array leaves the list empty, which request() rejects as a local-file error; null or
     * empty entries inside it are rejected there too.
     */
    public XHUploadOkHttpProxy setLocalPaths(String[] paths) {
        localPaths.clear();
        if (paths != null) {
            for (String path : paths) {
                localPaths.add(path);
            }
        }
        return this;
    }

    /**
     * Extra settings as JSON; "timeout" (ms) is read from it.
     */
    public XHUploadOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHUploadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHUploadOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHUploadOkHttpProxy setTimeout_2(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Remote folder segments, e.g. ["mistakenotebook", "1700000000000"].
     */
    public XHUploadOkHttpProxy setAliyunExtraPath(List<String> extraPath) {
        this.aliyunExtraPath = extraPath;
        return this;
    }

    public XHUploadOkHttpProxy setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        this.callback = callback;
        return this;
    }

    public XHUploadOkHttpProxy request() {
        // Checks run in order: the URL, then the path list, then each file. The first failure
        // calls fail and returns before anything is sent.
        if (TextUtils.isEmpty(url)) {
            fail(XHRequestCallBack.CODE_NO_SERVER_URL, "上传地址为空");
            return this;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (localPaths.isEmpty()) {
            fail(XHRequestCallBack.CODE_LOCAL_FILE_ERROR, "本地文件为空");
            return this;
        }
        // A single missing or non-regular file aborts the whole upload, so no part is sent for the
        // others.
        for (String path : localPaths) {
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file == null || !file.isFile()) {
                fail(XHRequestCallBack.CODE_LOCAL_FILE_ERROR, "本地文件不存在: " + path);
                return this;
            }
            body.addFormDataPart("file", file.getName(), RequestBody.create(OCTET, file));
        }
        // With no extra path the "path" field is left out rather than sent empty; for example,
        // ["a", "b"] becomes "a/b".
        if (aliyunExtraPath != null && !aliyunExtraPath.isEmpty()) {
            body.addFormDataPart("path", TextUtils.join("/", aliyunExtraPath));
        }
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a string it cannot parse as an
        // http or https URL, including one that pointed returned unchanged; this is reported as a
        // missing server URL.
        try {
            request = new Request.Builder().url(pointed(url)).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            fail(XHRequestCallBack.CODE_NO_SERVER_URL, String.valueOf(e.getMessage()));
            return this;
        }
        long ms = XHOkHttp.timeoutOf(requestJsonParams, timeout);
        // newBuilder keeps the shared client's connection pool and dispatcher and only overrides
        // the timeouts for this call.
        Call call = XHOkHttp.client().newBuilder()
                .connectTimeout(ms, TimeUnit.MILLISECONDS)
                .readTimeout(ms, TimeUnit.MILLISECONDS)
                .writeTimeout(ms, TimeUnit.MILLISECONDS)
                .build().newCall(request);
        // isAsync is passed through to XHOkHttp.run; responses reach handle and transport errors
        // reach fail.
        XHOkHttp.run(call, isAsync, this::handle, this::fail);
        return this;
    }

    private void handle(Response response) {
        String text;
        // try-with-resources closes the body even when reading it fails, and a missing body counts
        // as empty text.
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            fail(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        final int code = response.code();
        // isSuccessful covers codes 200 to 299; otherwise the HTTP code itself becomes the failure
        // code. The message is the body, or the status line's reason when the body is empty: a 413
        // with no body reports response.message().
        if (!response.isSuccessful()) {
            fail(code, TextUtils.isEmpty(text) ? response.message() : text);
            return;
        }
        // Trimmed so that surrounding whitespace such as a trailing newline does not reach the
        // caller.
        final String result = text.trim();
        // A main-thread hop is requested only for asynchronous calls, so a synchronous request's
        // callback is never redirected.
        XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
            @Override
            public void run() {
                // callback is read when the Runnable runs, so a null callback drops the result.
                if (callback != null) {
                    callback.success(code, result);
                }
            }
        });
    }

    private void fail(final int code, final String msg) {
        // Every failure is logged with its target URL, even when no callback is set.
        XHLog.e(TAG, "failed: " + code + " " + msg + " (" + url + ")");
        XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failed(code, msg);
                }
            }
        });
    }

    /** The setting platform.host.HOST (a base URL) points a file host the app names at another server. */
    private static String pointed(String url) {
        // An unparsable url or a missing property returns url unchanged. Otherwise scheme, host
        // and port are replaced by the base: a base "B//" with path "/up" and query "k=v" gives
        // "B/up?k=v".
        HttpUrl u = HttpUrl.parse(url);
        String base = u == null ? null : System.getProperty("platform.host." + u.host());
        if (base == null) {
            return url;
        }
        return base.replaceAll("/+$", "") + u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
    }
}

/*
 * Builds one GET download from chained setters and runs it through the shared OkHttp client,
 * synchronously or not. request() checks the save path and URL, derives a call with this proxy's
 * timeouts, and XHOkHttp.run sends the response to handle or a network error to fail. handle turns
 * a non-2xx status into a failure, passes the response to successInner, then for file downloads
 * streams the body to savePath with throttled progress before success. Every callback goes through
 * XHOkHttp.deliver, so callbacks reach the main thread only when both exchangeToMainThread and
 * isAsync are set.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file (parent folders made as needed), reporting progress. With download
 * type {@link #DOWNLOAD_TYPE_STREAM} nothing is saved: the open response goes to successInner and
 * the callback reads the body itself.
 */
public class XHDownloadOkHttpProxy {
    private static final String TAG = "XHDownloadOkHttpProxy";
    public static final int DOWNLOAD_TYPE_FILE = 0;
    public static final int DOWNLOAD_TYPE_STREAM = 1;
    /**
     * Minimum gap between progress callbacks while streaming; one more report still comes after
     * the copy ends.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private String url;
    private String savePath;
    private String requestJsonParams;
    private boolean exchangeToMainThread;
    /**
     * Defaults to async, so OkHttp's own thread runs the call and, unless moved to the main
     * thread, the callbacks.
     */
    private boolean isAsync = true;
    private int downloadType = DOWNLOAD_TYPE_FILE;
    private long connectTimeout = XHOkHttp.DEFAULT_TIMEOUT_MS;
    private long readTimeout = XHOkHttp.DEFAULT_TIMEOUT_MS;
    private long writeTimeout = XHOkHttp.DEFAULT_TIMEOUT_MS;
    private XHRequestCallBack.XHDownloadCallBack callback;

    public XHDownloadOkHttpProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHDownloadOkHttpProxy setSavePath_2(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * Extra settings as JSON; "timeout" (ms) sets the read timeout.
     */
    public XHDownloadOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    public XHDownloadOkHttpProxy setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return this;
    }

    public XHDownloadOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHDownloadOkHttpProxy setDownloadType(int downloadType) {
        this.downloadType = downloadType;
        return this;
    }

    /** Timeouts in ms. */
    public XHDownloadOkHttpProxy setConnectTimeout_2(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public XHDownloadOkHttpProxy setReadTimeout_2(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public XHDownloadOkHttpProxy setWriteTimeout_2(int timeout) {
        this.writeTimeout = timeout;
        return this;
    }

    public XHDownloadOkHttpProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        this.callback = callback;
        return this;
    }

    public XHDownloadOkHttpProxy request() {
        // Only file downloads need a save path; a stream download may leave it empty. This failure
        // reaches the callback before any network work.
        if (downloadType == DOWNLOAD_TYPE_FILE && TextUtils.isEmpty(savePath)) {
            fail(XHRequestCallBack.CODE_LOCAL_FILE_ERROR, "保存路径为空");
            return this;
        }
        Request request;
        // Request.Builder.url throws on a null or malformed URL, e.g. one with no http or https
        // scheme; that becomes CODE_NO_SERVER_URL instead of an exception out of request().
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            fail(XHRequestCallBack.CODE_NO_SERVER_URL, "下载地址无效: " + url);
            return this;
        }
        // A derived client shares the base client's pool but takes these timeouts; a numeric
        // "timeout" in requestJsonParams overrides only the read timeout, e.g. {"timeout":60000}
        // gives a 60 s read while connect and write stay as set.
        Call call = XHOkHttp.client().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(XHOkHttp.timeoutOf(requestJsonParams, readTimeout), TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build().newCall(request);
        XHOkHttp.run(call, isAsync, this::handle, this::fail);
        return this;
    }

    /**
     * Runs on OkHttp's thread for async calls, or on the caller's thread for sync ones.
     */
    private void handle(Response response) {
        if (!response.isSuccessful()) {
            String text = "";
            // A failed response's body is read as the error text and closed; if reading fails the
            // text stays empty and the status message is used instead.
            try (ResponseBody body = response.body()) {
                text = body == null ? "" : body.string();
            } catch (IOException ignored) {
            }
            fail(response.code(), TextUtils.isEmpty(text) ? response.message() : text);
            return;
        }
        // successInner gets the still-open response before anything is read, so it can look at
        // headers; for a stream download this method then returns without closing the response.
        if (callback != null) {
            callback.successInner(response);
        }
        if (downloadType == DOWNLOAD_TYPE_STREAM) {
            return;
        }
        ResponseBody body = response.body();
        final File file = new File(savePath);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; a folder that could not be made shows up when
        // FileOutputStream opens the file, and that is caught below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length, and a null body also gives -1;
        // either way the remaining time is reported as "".
        final double total = body == null ? -1 : body.contentLength();
        long start = System.currentTimeMillis();
        // Starting at 0 means the first chunk always triggers a progress report.
        long lastReport = 0;
        long done = 0;
        // With a null body the input is null, which try-with-resources skips closing, and the file
        // is still created empty.
        try (InputStream in = body == null ? null : body.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    long now = System.currentTimeMillis();
                    // Example: chunks arriving every 50 ms produce a report about every fourth
                    // chunk.
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(done, total, now - start);
                    }
                }
            }
        } catch (IOException e) {
            // A partial file is removed on a read or write error, so no truncated file is left at
            // savePath.
            file.delete();
            fail(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        } finally {
            // The response is closed whether the copy succeeded or failed, including after the
            // catch returns.
            response.close();
        }
        // Final report with the full count, since the throttle may have skipped the last chunks.
        progress(done, total, System.currentTimeMillis() - start);
        // success carries the absolute path of the saved file.
        XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.success(file.getAbsolutePath());
                }
            }
        });
    }

    private void progress(final long done, final double total, long elapsedMs) {
        // Bytes per second over the whole download so far; with no elapsed time the raw byte count
        // is used. Example: 500000 bytes after 2000 ms gives 250000.
        final double bps = elapsedMs <= 0 ? done : done * 1000d / elapsedMs;
        // Whole seconds left, truncated: total 1000000, done 500000 at 250000 bps gives "2"; blank
        // when the length is unknown or the rate is zero.
        final String remain = total > 0 && bps > 0 ? String.valueOf((long) ((total - done) / bps)) : "";
        XHOkHttp.deliver(exchangeToMainThread && isAsync, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress((int) done, total, bps, remain);
                }
            }
        });
    }

    /**
     * Logs with the URL and delivers the failure like the other callbacks; it is also the
     * onFailure handler passed to XHOkHttp.run.
     */
    private void fail(final int code, final String msg) {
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
}

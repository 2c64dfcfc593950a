package com.xh.xhcore.common.http.strategy.xh;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.JsonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * What the request, upload and download proxies share: one OkHttp client (each request derives
 * its own timeouts and interceptors from it) and the hand-over of callbacks to the main thread.
 */
public final class XHOkHttp {
    public static final long DEFAULT_TIMEOUT_MS = 15000;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private XHOkHttp() {
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    /**
     * Runs the callback on the main thread when asked and this is not it; otherwise at once.
     */
    public static void deliver(boolean toMainThread, Runnable runnable) {
        if (toMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The "timeout" (ms) of a request's JSON params, or the fallback.
     */
    public static long timeoutOf(String requestJsonParams, long fallback) {
        JsonObject params = JsonUtil.stringToJsonObject(requestJsonParams);
        JsonElement timeout = params == null ? null : params.get("timeout");
        if (timeout != null && timeout.isJsonPrimitive() && timeout.getAsJsonPrimitive().isNumber()) {
            return timeout.getAsLong();
        }
        return fallback;
    }

    /** Runs the call on OkHttp's thread or on this one; the response goes to onResponse, a network error to onFailure. */
    public static void run(Call call, boolean isAsync, Consumer<Response> onResponse, BiConsumer<Integer, String> onFailure) {
        if (isAsync) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    onFailure.accept(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    onResponse.accept(response);
                }
            });
        } else {
            try {
                onResponse.accept(call.execute());
            } catch (IOException e) {
                onFailure.accept(XHRequestCallBack.CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }
}

/*
 * Sends JSON POST and plain GET requests asynchronously through one shared OkHttpClient with
 * 10-second timeouts. The result goes to an OnNetWorkListener on OkHttp's worker thread. success
 * is true whenever a response body arrives, whatever the HTTP status, so the listener must check
 * httpCode as well. Transport errors report success false with httpCode -1, and a response with no
 * body reports false with the real status code.
 */
package com.xh.common.http;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.log.HLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Shared by performPost and performGet; connect, read and write each time out after 10000 ms.
     */
    private static OkHttpClient client =
            new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();

    /**
     * 执行一个post请求
     *
     * @param URL
     * @param jsonStr
     */
    public static void performPost(String URL, String jsonStr, final String requestType, final OnNetWorkListener netWorkListener) {
        AppMethodBeat.i(53395);
        // The body is sent as UTF-8 JSON with jsonStr used exactly as given; nothing here checks
        // that it is valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonStr);
        final Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppMethodBeat.i(53382);
                HLog.e(TAG, "onFailure: e = " + e);
                if (netWorkListener != null) {
                    // -1 marks a transport failure, such as a timeout or an unreachable host,
                    // where no HTTP status exists.
                    netWorkListener.onResult(false, -1, e.getMessage());
                }
                AppMethodBeat.o(53382);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                AppMethodBeat.i(53384);
                HLog.d(TAG, "onResponse: response = " + response);
                ResponseBody body1 = response.body();
                if (body1 != null) {
                    // string() reads the whole body into memory and closes it; a status such as
                    // 500 with an error page still arrives as onResult(true, 500, page).
                    final String result = body1.string();
                    if (netWorkListener != null) {
                        netWorkListener.onResult(true, response.code(), result);
                    }
                } else {
                    if (netWorkListener != null) {
                        // A missing body is reported as a failure that still carries the
                        // response's status code.
                        netWorkListener.onResult(false, response.code(), "内容为null");
                    }
                }
                AppMethodBeat.o(53384);
            }
        });
        AppMethodBeat.o(53395);
    }




    /**
     * 通过url地址执行一个get请求
     *
     * @param url
     * @param requestType
     */
    public static void performGet(String url, final String requestType, final OnNetWorkListener netWorkListener) {
        AppMethodBeat.i(53399);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // The response handling below matches performPost exactly: -1 on transport failure, and
        // success true whenever a body is present.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppMethodBeat.i(53388);
                HLog.e(TAG, "onFailure: e = " + e);
                if (netWorkListener != null) {
                    netWorkListener.onResult(false, -1, e.getMessage());
                }
                AppMethodBeat.o(53388);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(53389);
                HLog.d(TAG, "onResponse: response = " + response);
                ResponseBody body1 = response.body();
                if (body1 != null) {
                    final String result = body1.string();
                    if (netWorkListener != null) {
                        netWorkListener.onResult(true, response.code(), result);
                    }
                } else {
                    if (netWorkListener != null) {
                        netWorkListener.onResult(false, response.code(), "内容为null");
                    }
                }
                AppMethodBeat.o(53389);
            }
        });
        AppMethodBeat.o(53399);
    }


    /**
     * @brief:网络请求监听
     */
    public interface OnNetWorkListener {
        /**
         * @param success  是否请求成功
         * @param httpCode http状态码
         * @param result   正文内容
         */
        void onResult(boolean success, int httpCode, String result);
    }
}

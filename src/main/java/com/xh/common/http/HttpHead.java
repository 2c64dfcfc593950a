/*
 * Sends HTTP HEAD requests through one shared OkHttpClient with 3-second timeouts and reports the
 * outcome to an OkHttpCallBack. An empty URL, or an exception thrown while the request is built or
 * enqueued, is reported through onFailure on the calling thread. Network results arrive later on
 * OkHttp's dispatcher threads, not the Android main thread.
 */
package com.xh.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHead {

    private  static  final String TAG = "HttpHead";
    /**
     * One client serves all HEAD calls, so they share its connection pool; connect, read and write
     * each time out after 3000 ms.
     */
    private static OkHttpClient client =
            new OkHttpClient.Builder().connectTimeout(3000, TimeUnit.MILLISECONDS)
            .readTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(3000, TimeUnit.MILLISECONDS)
            .build();

    /***
     * OkHttpCallBack 网络请求回调
     */
    public interface OkHttpCallBack{

        //请求成功
        void onResponse(Response response);

        //请求失败
        void onFailure(String errorMessage);

    }


    /***
     * 发送Head的请求
     * @param requestUrl url
     */
    public static void requestHead(String requestUrl, final OkHttpCallBack callBack) {
        AppMethodBeat.i(53151);
        try {
            // A null or empty URL is rejected before any request is built, so no network call
            // happens.
            if (TextUtils.isEmpty(requestUrl)) {
                callBack.onFailure("地址不能为空！");
                AppMethodBeat.o(53151);
                return;
            }
            Request request = new Request.Builder().url(requestUrl).head().build();
            // enqueue returns at once; both overrides below run on an OkHttp worker thread, so UI
            // work in callBack must be posted to the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppMethodBeat.i(53142);
                    // e.getMessage() may be null, so receivers of onFailure should allow a null
                    // message.
                    callBack.onFailure(e.getMessage());
                    AppMethodBeat.o(53142);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    AppMethodBeat.i(53143);
                    if (callBack != null){
                        // The Response is handed over without being closed here, so the receiver
                        // must close it.
                        callBack.onResponse(response);
                    }
                    AppMethodBeat.o(53143);
                }
            });
        } catch (Exception e) {
            // A malformed URL makes Request.Builder.url throw. The exception lands here, is
            // logged and is reported to callBack through onFailure.
            Log.e(TAG, "requestHead: e = "+e);
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
        }
        AppMethodBeat.o(53151);
    }
}

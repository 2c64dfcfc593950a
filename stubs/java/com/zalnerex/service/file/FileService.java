// Stand-in for the platform SDK's school-box file service: no box here, so a download runs as a plain HTTP download.
package com.zalnerex.service.file;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;

import okhttp3.Response;

public class FileService {

    /**
     * Downloads the URL over plain HTTP (fromBox false), letting the caller set up the proxy first; as the app's own
     * plain download, the result reaches the callback on the main thread unless beforeStart changes that.
     */
    public void download(FileServiceStatus.DownRequest request, final FileServiceCallback.Download callback) {
        XHDownloadOkHttpProxy proxy = XHDownloadProxy.createOkHttp()
                .setUrl(request.getUrl())
                .setSavePath_2(request.getSavePath())
                .setExchangeToMainThread(true);
        proxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
            @Override
            public void success(String path) {
                callback.success(path);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(code, msg);
            }

            @Override
            public void successInner(Response response) {
                callback.successInner(response);
            }

            @Override
            public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
                callback.onProgress(transferredBytes, totalSize, bps, remainTime);
            }
        });
        callback.beforeStart(false, proxy);
        proxy.request();
    }
}

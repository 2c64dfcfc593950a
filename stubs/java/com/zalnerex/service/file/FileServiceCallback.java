// Stand-in for the platform SDK's school file-server callbacks (FileServiceCallback).
package com.zalnerex.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import okhttp3.Response;

public class FileServiceCallback {

    public abstract static class Download {

        /** Called with the proxy before the transfer starts; fromBox is false for a plain HTTP download. */
        public void beforeStart(boolean fromBox, XHDownloadOkHttpProxy okHttpProxy) {
        }

        public abstract void success(String path);

        public abstract void failed(int code, String msg);

        public void successInner(Response response) {
        }

        public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
        }
    }

    public abstract static class Upload {

        public abstract void failed(int code, String msg);

        /** Stored on the box, but the box could not pass it on to the remote server. */
        public abstract void remoteFailed(FileServiceStatus.UploadResponse response);

        public abstract void success(FileServiceStatus.UploadResponse response);
    }
}

package com.xh.xhcore.common.http;

import okhttp3.Response;

/**
 * Callbacks of the request, upload and download proxies. A failure carries the HTTP status (or a
 * negative code when no response came: {@link #CODE_NETWORK_ERROR}, {@link #CODE_NO_SERVER_URL},
 * {@link #CODE_LOCAL_FILE_ERROR}) and the response body or error text.
 */
public class XHRequestCallBack {
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_NO_SERVER_URL = -2;
    public static final int CODE_LOCAL_FILE_ERROR = -3;

    public abstract static class HttpCallBack<T> {
        public abstract void success(T t);

        public abstract void failed(int code, String msg);
    }

    public abstract static class XHUploadCallBack {
        /**
         * @param status  HTTP status of the upload response
         * @param resData the response body: the uploaded file's URL (or the server's list of them)
         */
        public abstract void success(int status, String resData);

        public abstract void failed(int code, String msg);
    }

    public abstract static class XHDownloadCallBack {
        public abstract void success(String path);

        public abstract void failed(int code, String msg);

        /**
         * The response, before its body is saved; lets a caller read the headers.
         */
        public void successInner(Response response) {
        }

        /**
         * @param transferredBytes bytes saved so far
         * @param totalSize        content length (-1 when unknown)
         * @param bps              bytes per second so far
         * @param remainTime       seconds left, as text ("" when unknown)
         */
        public void onProgress(int transferredBytes, double totalSize, double bps, String remainTime) {
        }
    }
}

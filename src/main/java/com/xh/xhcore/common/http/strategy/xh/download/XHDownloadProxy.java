/*
 * Hands out a new download proxy on each call; none is shared.
 */
package com.xh.xhcore.common.http.strategy.xh.download;

public class XHDownloadProxy {
    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }
}

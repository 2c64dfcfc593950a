package com.xh.xhcore.common.http.strategy.xh.request;

/**
 * Creates request proxies; the OkHttp one is the only strategy.
 */
public abstract class XHRequestProxy {

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    /**
     * Sends the request (asynchronously unless setIsAsync(false)) and returns this proxy.
     */
    public abstract XHRequestProxy request();
}

/*
 * A factory whose createOkHttp returns a new, unconfigured upload proxy on each call.
 */
package com.xh.xhcore.common.http.strategy.xh.upload;

public class XHUploadProxy {
    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy();
    }
}

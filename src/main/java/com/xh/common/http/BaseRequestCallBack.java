package com.xh.common.http;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

/**
 * Callback of the Q&A-room requests (HttpBaseReq): success reaches successCallBack, failure
 * failedCallBack. OfflineIntercept reads T from the subclass's generic superclass.
 */
public abstract class BaseRequestCallBack<T> extends XHRequestCallBack.HttpCallBack<T> {

    public abstract void successCallBack(T t);

    public abstract void failedCallBack(int code, String message);

    /**
     * Called with the proxy before the request is sent.
     */
    public void onRequestStart(XHRequestOkHttpProxy proxy) {
    }

    @Override
    public void success(T t) {
        successCallBack(t);
    }

    @Override
    public void failed(int code, String msg) {
        failedCallBack(code, msg);
    }
}

/*
 * Builds and sends HTTP requests through an OkHttp-backed request proxy and unwraps a JSON
 * envelope that carries a business code, a message and data. Each public entry point creates a
 * fresh proxy, sets a 30-second timeout, lets the caller's callback see the proxy through
 * onRequestStart, and then attaches an internal String callback. Before sending, each entry point
 * asks OfflineIntercept whether the request is intercepted; an intercepted request is not sent.
 * Successful responses go through dealSuccess, which turns a non-200 business code into a failure
 * and hands 200 responses to OfflineIntercept, storing GET results under the cache key.
 */
package com.xh.common.http;

import com.google.gson.Gson;
import com.xh.common.base.BaseResBean;
import com.xh.networkclient.HttpRequest.RequestMethod;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.zalnerex.provider.core.db.CPVDUserData;

import java.util.Map;

public class HttpBaseReq {
    /**
     * 1000 * 30 = 30000, which is 30 seconds when read as milliseconds, and is applied to every
     * proxy created here.
     */
    private final static long TIME_OUT = 1000 * 30;
    /**
     * One Gson instance is shared by all static methods, since Gson is safe to reuse across
     * threads.
     */
    private static Gson gson = new Gson();

    /**
     *  封装集团的请求结果  msg code data
     * @param method
     * @param url
     * @param serverType
     * @param postData
     * @param httpBaseCallBack
     * @param <E>
     * @param <T>
     */
    public static <E, T> void baseHttpRequest(String serverType , RequestMethod method, int classId, String url, E postData, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack) {
        // Callbacks are always switched to the main thread and no JSON params are set; with a null
        // cacheKey, OfflineIntercept receives no key for this request.
        baseHttpRequestImp(serverType, method, classId, url, postData, true,headers, null, httpBaseCallBack, null);
    }


    public static <E, T> void baseHttpRequest(String serverType ,RequestMethod method, int classId, String url, E postData, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        // Same as the overload above, but GET results that succeed are stored under cacheKey by
        // dealSuccess.
        baseHttpRequestImp(serverType, method, classId, url, postData, true,headers, null, httpBaseCallBack, cacheKey);
    }

    public static <E, T> void baseHttpSyncRequest(String serverType, RequestMethod method, int classId, String url, E postData, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack) {
        // Unlike the overloads above, this path runs the request with setIsAsync(false) and skips
        // dealSuccess entirely.
        baseHttpSyncRequestImp(serverType,method, classId, url, postData, true,headers,null, httpBaseCallBack, null);
    }

    private static <E, T> int baseHttpRequestImp(String serverType,final RequestMethod requestMethod, int classId, String url, E bodyData,
                                                 boolean isCallBackToMainThread, Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout_2(TIME_OUT);
        // -1 means "no class id", so the proxy keeps whatever default it has.
        if(classId != -1)xhRequestOkHttpProxy.setClassId(classId);
        // onRequestStart runs before the method, URL and body are set, so the callback sees a
        // proxy that only has its timeout and class id.
        if (httpBaseCallBack != null) httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        boolean exchangeToMainThread = isCallBackToMainThread;

        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(bodyData).setExchangeToMainThread(exchangeToMainThread).setHeaders(headers).setRequestJsonParams(requestJsonParams)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        dealSuccess(result, requestMethod, httpBaseCallBack, xhRequestOkHttpProxy, cacheKey);
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        // A transport-level failure reaches the caller with the proxy's own code
                        // and message, unchanged.
                        if (httpBaseCallBack != null)
                            httpBaseCallBack.failedCallBack(code, message);
                        reportHttpError(code, message, xhRequestOkHttpProxy);
                    }

                });

        // An intercepted request is never sent and 0 stands in for a request id; otherwise
        // request() fires the call and its id is returned.
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack)) {
            return 0;
        } else {
            return xhRequestOkHttpProxy.request().getId();
        }
    }

    private static <T> void dealSuccess(String result, RequestMethod requestMethod, BaseRequestCallBack<T> httpBaseCallBack, XHRequestOkHttpProxy xhRequestOkHttpProxy, String cacheKey) {
        // The raw body is parsed only into the envelope type; the caller's callback never receives
        // a typed object from this method.
        BaseResBean baseResBean = gson.fromJson(result, BaseResBean.class);
        // An HTTP success can still be a business failure. For example, a body with code 401
        // reaches failedCallBack(401, msg), and a missing msg becomes "".
        if (baseResBean.getCode() != 200) {
            if (httpBaseCallBack != null) {
                String message = baseResBean.getMsg()==null ? "" : baseResBean.getMsg();
                httpBaseCallBack.failedCallBack(baseResBean.getCode(), message);
            }
        } else {
            //保存请求成功的数据
            OfflineIntercept.printSuccessFile(httpBaseCallBack, result);
            // Only GET responses are cached, so the offline copy is built from reads and never
            // from writes.
            if (requestMethod == RequestMethod.GET) {
                OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, result);
            }
        }
        // This runs for every parsed envelope, whatever its code, after the callback has been
        // dispatched.
        reportBusinessError(baseResBean, xhRequestOkHttpProxy);
    }


    private static void reportBusinessError(BaseResBean baseResBean, XHRequestOkHttpProxy xhRequestOkHttpProxy) {
        String businessUrl = xhRequestOkHttpProxy.getBusinessUrl(); // 接口的url
        // URLs that fail the include and exclude rules in ReportConfig are skipped before any code
        // is checked.
        if (!needReport(businessUrl))
            return;

        try {
            // Only codes from 300 to 599 qualify. For example, 404 and 500 pass this check, while
            // 200 and 600 do not.
            if (baseResBean.getCode() >= 300 && baseResBean.getCode() < 600) {
                if (xhRequestOkHttpProxy.getRequestJsonParams() != null) {
                    xhRequestOkHttpProxy.getRequestJsonParams();
                }
                try {
                    CPVDUserData.getUser(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean needReport(String url) {
        //先判断exclude
        for (String s : ReportConfig.INSTANCE.getExcludeReportUrl()) {
            if (url.contains(s)) {
                return false;
            }
        }

        // Each report key entry is a semicolon-separated list of substrings that must all occur in
        // the URL. For example, "user;login" matches "/api/user/login" but not "/api/user/info",
        // because the loop breaks on "login" with b still false.
        for (String s : ReportConfig.INSTANCE.getReportUrlKey()) {
            String[] keys = s.split(";");
            boolean b = false;
            for (String key : keys) {
                b = url.contains(key);
                if (!b) {
                    break;
                }
            }
            // The first entry whose substrings all match decides; if no entry matches, false is
            // returned.
            if (b) {
                return true;
            }
        }
        return false;
    }

    private static void reportHttpError(int errorCode, String message, XHRequestOkHttpProxy xhRequestOkHttpProxy) {
    }

    /**
     * 自定义业务
     */
    public static <E, T> XHRequestOkHttpProxy baseHttpRequestWithReturn(boolean isSyncRequest, String serverType,
                                                                        final RequestMethod requestMethod, int classId, String url, E postData, boolean isCallBackToMainThread, Map<String, Object> headers,
                                                                        String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout_2(TIME_OUT);
        if(classId != -1)xhRequestOkHttpProxy.setClassId(classId);
        if (httpBaseCallBack != null) httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        boolean exchangeToMainThread = isCallBackToMainThread;

        // isSyncRequest is inverted into setIsAsync, so true runs the request synchronously.
        // Unlike the other entry points, this one returns the proxy itself.
        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setIsAsync(!isSyncRequest).setUrl(url).setBodyData(postData).setExchangeToMainThread(exchangeToMainThread).setHeaders(headers).setRequestJsonParams(requestJsonParams)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        dealSuccess(result, requestMethod, httpBaseCallBack, xhRequestOkHttpProxy, cacheKey);
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        if (httpBaseCallBack != null)
                            httpBaseCallBack.failedCallBack(code, message);
                        reportHttpError(code, message, xhRequestOkHttpProxy);
                    }
                });
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack)) {
            // When intercepted, the caller gets null rather than a proxy and must check for it
            // before use.
            return null;
        } else {
            return xhRequestOkHttpProxy.request();
        }
    }

    private static <E, T> int baseHttpSyncRequestImp(String serverType, final RequestMethod requestMethod, int classId,String url, E bodyData,
                                                     boolean isCallBackToMainThread, Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout_2(TIME_OUT);
        if(classId != -1)xhRequestOkHttpProxy.setClassId(classId);
        if (httpBaseCallBack != null) httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        boolean exchangeToMainThread = isCallBackToMainThread;

        // setIsAsync(false) makes this a blocking request. With isCallBackToMainThread still true
        // from baseHttpSyncRequest, the exchange-to-main-thread flag is set as well.
        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(bodyData).setExchangeToMainThread(exchangeToMainThread).setIsAsync(false).setHeaders(headers).setRequestJsonParams(requestJsonParams)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        // The envelope is not parsed here, so a body with a non-200 business code
                        // is still handed to printSuccessFile and, for GET, cached.
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, result);
                        if (requestMethod == RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, result);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        // Failures go to the caller, but unlike the other paths reportHttpError is
                        // not called.
                        if (httpBaseCallBack != null)
                            httpBaseCallBack.failedCallBack(code, message);
                    }
                });
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack)) {
            return 0;
        } else {
            return xhRequestOkHttpProxy.request().getId();
        }
    }

    /**
     * 支持map数据格式的request
     */
    public static <T> int baseHttpMapRequest(String serverType, final RequestMethod requestMethod, int classId, String url, Map<String, Object> bodyData,
                                             boolean isCallBackToMainThread, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack, String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout_2(TIME_OUT);
        if (classId != -1) xhRequestOkHttpProxy.setClassId(classId);
        if (httpBaseCallBack != null) httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        boolean exchangeToMainThread = isCallBackToMainThread;

        // The Map body goes straight to setBodyData, and no setRequestJsonParams call is made on
        // this path.
        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(bodyData).setExchangeToMainThread(exchangeToMainThread).setHeaders(headers)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        dealSuccess(result, requestMethod, httpBaseCallBack, xhRequestOkHttpProxy, cacheKey);
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        if (httpBaseCallBack != null)
                            httpBaseCallBack.failedCallBack(code, message);
                        reportHttpError(code, message, xhRequestOkHttpProxy);
                    }
                });
        if (OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack)) {
            // As in the other entry points, 0 marks a request that OfflineIntercept handled
            // instead of sending.
            return 0;
        } else {
            return xhRequestOkHttpProxy.request().getId();
        }
    }

}

/*
 * Sends HTTP requests, file uploads and downloads through the request, upload and download proxy
 * factories, and reports results to AbstractOnApiListener callers. Each asynchronous request
 * method creates a new OkHttp-backed proxy and sets the server type, URL, method and the
 * interceptor list from InterceptorUtils. It then attaches either a body object or query
 * parameters, installs a String callback, and calls request() before returning the proxy as a
 * handle. Success strings go, together with the caller's listener, to
 * OfflineIntercept.printSuccessFile; errors go straight to the listener when it is non-null.
 * requestSync and one upload overload instead return a result bean that the callback fills, and
 * the class keeps no fields between calls.
 */
package com.xh.common.networkapi;

import android.text.TextUtils;

import com.xh.android.bean.RequestFailBean;
import com.xh.common.interceptors.InterceptorUtils;
import com.xh.common.manager.UserManager;
import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.response.ResponseBean;
import com.xh.common.networkapi.response.UploadResBean;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy;
import com.xh.xhcore.common.util.JsonUtil;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseBrushApiImpl implements BaseBrushApi {

    /**
     * Shared path for body-carrying requests: obj, when non-null, becomes the body via
     * setBodyData, and no query parameters are set. isMainThread goes to setExchangeToMainThread,
     * and every caller in this class passes true. The callback is typed to String whatever T is,
     * so the raw response is not parsed here; it is handed on with the listener to
     * printSuccessFile. A null listener is skipped on the error path.
     */
    private <T> XHRequestOkHttpProxy brushRequest(String serverType,
                                                  String url,
                                                  Object obj,
                                                  String method,
                                                  boolean isMainThread,
                                                  final AbstractOnApiListener<T> listener) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod(method);
        // The interceptor list is looked up on every call rather than stored in this class.
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        // A null obj sends the request with no body set.
        if (obj != null) {
            apiProxy.setBodyData(obj);
        }
        apiProxy.setExchangeToMainThread(isMainThread);
        apiProxy.setCallback(new AbstractOnApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                OfflineIntercept.printSuccessFile(listener, data);
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
        // request() runs before the proxy is returned, so the caller's handle refers to a call
        // that has already started.
        apiProxy.request();
        return apiProxy;
    }

    @Override
    public <T> XHRequestOkHttpProxy getRequest(String serverType,
                                               String url,
                                               Object obj,
                                               AbstractOnApiListener<T> listener) {
        // Object-body GET: unlike the Map overloads, obj goes into the request body, not the query
        // string.
        return brushRequest(serverType, url, obj, "GET", true, listener);
    }

    /**
     * Same setup as brushRequest, except that params go into the query string through
     * setQueryParams_2 and no body is set; callbacks are always switched to the main thread.
     */
    @Override
    public <T> XHRequestOkHttpProxy getRequest(String serverType,
                                               String url,
                                               Map<String, String> params,
                                               AbstractOnApiListener<T> listener) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod("GET");
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        if (params != null) {
            apiProxy.setQueryParams_2(params);
        }
        apiProxy.setExchangeToMainThread(true);
        apiProxy.setCallback(new AbstractOnApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                OfflineIntercept.printSuccessFile(listener, data);
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
         apiProxy.request();
        return apiProxy;
    }

    /**
     * Identical to the overload above, except that the caller decides whether callbacks are
     * switched to the main thread.
     */
    @Override
    public <T> XHRequestOkHttpProxy getRequest(String serverType,
                                               String url,
                                               Map<String, String> params,
                                               boolean isMainThread,
                                               AbstractOnApiListener<T> listener) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod("GET");
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        if (params != null) {
            apiProxy.setQueryParams_2(params);
        }
        apiProxy.setExchangeToMainThread(isMainThread);
        apiProxy.setCallback(new AbstractOnApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                OfflineIntercept.printSuccessFile(listener, data);
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
        apiProxy.request();
        return apiProxy;
    }

    /**
     * POST whose params are sent as query parameters, not in the body; for a body, use the Object
     * overload, which routes through brushRequest.
     */
    @Override
    public <T> XHRequestOkHttpProxy postRequest(String serverType,
                                                String url,
                                                Map<String, String> params,
                                                AbstractOnApiListener<T> listener) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod("POST");
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        if (params != null) {
            apiProxy.setQueryParams_2(params);
        }
        apiProxy.setExchangeToMainThread(true);
        apiProxy.setCallback(new AbstractOnApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                OfflineIntercept.printSuccessFile(listener, data);
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
        apiProxy.request();
        return apiProxy;
    }

    @Override
    public <T> XHRequestOkHttpProxy postRequest(String serverType, String url, Object obj, AbstractOnApiListener<T> listener) {
        return brushRequest(serverType, url, obj, "POST", true, listener);
    }

    @Override
    public <T> XHRequestOkHttpProxy putRequest(String serverType, String url, Object obj, AbstractOnApiListener<T> listener) {
        return brushRequest(serverType, url, obj, "PUT", true, listener);
    }

    @Override
    public <T> XHRequestOkHttpProxy patchRequest(String serverType, String url, Object obj, AbstractOnApiListener<T> listener) {
       return brushRequest(serverType, url, obj, "PATCH", true, listener);
    }

    /**
     * Blocking request that returns its result instead of using a listener. setIsAsync(false) is
     * what lets the bean hold a result on return; if the callback ran after request() returned,
     * the caller would get an unfilled bean. On success the JSON string is parsed into resultClazz
     * with JsonUtil.parseObject, and code and msg are left unset. On failure, success is false and
     * the code and business message come from the RequestFailBean. obj and params may both be
     * given, so one call can carry a body and a query string.
     */
    @Override
    public <T> ResponseBean<T> requestSync(String method, String serverType, String url,
                                           Map<String, String> params, Object obj, final Class<T> resultClazz) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod(method);
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        apiProxy.setIsAsync(false);

        if (obj != null) {
            apiProxy.setBodyData(obj);
        }
        if (params != null) {
            apiProxy.setQueryParams_2(params);
        }

        final ResponseBean<T> bean = new ResponseBean<>();
        apiProxy.setCallback(new AbstractOnApiListener<String>() {
            @Override
            public void onSuccess(String jsonString) {
                bean.setSuccess(true);
                bean.setData(JsonUtil.parseObject(jsonString, resultClazz));
            }

            @Override
            public void onError(RequestFailBean err) {
                bean.setSuccess(false);
                bean.setCode(err.getErrorCode());
                bean.setMsg(err.getBusinessErrorMsg());
            }
        });
        apiProxy.request();
        return bean;
    }

    @Override
    public <T> XHRequestOkHttpProxy deleteRequest(String serverType, String url, Object obj, AbstractOnApiListener<T> listener) {
        return brushRequest(serverType, url, obj, "DELETE", true, listener);
    }

    /**
     * DELETE with params in the query string and no body; the Object overload above sends obj as
     * the body instead.
     */
    @Override
    public <T> XHRequestOkHttpProxy deleteRequest(String serverType,
                                                  String url,
                                                  Map<String, String> params,
                                                  AbstractOnApiListener<T> listener) {
        XHRequestOkHttpProxy apiProxy = XHRequestProxy.createOkHttp();
        apiProxy.setServerType(serverType);
        apiProxy.setUrl(url);
        apiProxy.setMethod("DELETE");
        apiProxy.setInterceptors_2(InterceptorUtils.getInterceptors());
        if (params != null) {
            apiProxy.setQueryParams_2(params);
        }
        apiProxy.setExchangeToMainThread(true);
        apiProxy.setCallback(new AbstractOnApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                OfflineIntercept.printSuccessFile(listener, data);
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
        apiProxy.request();
        return apiProxy;
    }

    /**
     * Wraps the caller's listener so a successful POST is always reported as true, whatever value
     * reached the inner onSuccess. Errors are forwarded unchanged, and a null listener is skipped
     * on both paths.
     */
    public XHRequestOkHttpProxy postBooleanRequest(String serverType,
                                                String url,
                                                Object obj,
                                                AbstractOnApiListener<Boolean> listener) {
        XHRequestOkHttpProxy xhRequestOkHttpProxy = brushRequest(serverType, url, obj, "POST", true, new AbstractOnApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if(listener != null){
                    listener.onSuccess(true);
                }
            }

            @Override
            public void onError(RequestFailBean err) {
                if(listener != null){
                    listener.onError(err);
                }
            }
        });
        return xhRequestOkHttpProxy;
    }

    /**
     * Single-file upload. The extra storage path has two segments: the fixed "mistakenotebook" and
     * the current time in milliseconds as a string. The request JSON sets timeout to 10000.
     * Results go to listener.success and listener.failed rather than onSuccess and onError, and
     * the upload status code is not passed on.
     */
    @Override
    public XHUploadOkHttpProxy postFileRequest(String url, String filePath, AbstractOnApiListener<String> listener) {
        List<String> aliyunExtraPath = new ArrayList<>(2);
        aliyunExtraPath.add("mistakenotebook");
        aliyunExtraPath.add(System.currentTimeMillis() + "");
        XHUploadOkHttpProxy xhHUploadOkHttpProxy = XHUploadProxy.createOkHttp()
                .setUrl(url)
                .setLocalPath(filePath)
                .setRequestJsonParams("{\"timeout\":10000}")
                .setExchangeToMainThread(true)
                .setAliyunExtraPath(aliyunExtraPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(int status, String resData) {
                        if (listener != null) {
                            listener.success(resData);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        if (listener != null) {
                            listener.failed(errorCode, message);
                        }
                    }
                }).request();

        return xhHUploadOkHttpProxy;
    }

    /**
     * Upload that returns an UploadResBean filled by the callback. The path segments are
     * "mistakenotebook", then aliyunExtraFileName unless it is null or empty, then the millisecond
     * timestamp; for example the name "img" gives three segments and no name gives two. With
     * isAsync true the returned bean may still be unfilled when the method returns, so the
     * listener is the reliable result. Unlike the other uploads, this one does not call
     * setExchangeToMainThread.
     */
    @Override
    public UploadResBean postFileRequest(String url, String filePath, String aliyunExtraFileName, boolean isAsync,
                                         final AbstractOnApiListener<UploadResBean> listener) {
        List<String> aliyunExtraPath = new ArrayList<>(2);
        aliyunExtraPath.add("mistakenotebook");
        if (!TextUtils.isEmpty(aliyunExtraFileName)) {
            aliyunExtraPath.add(aliyunExtraFileName);
        }
        aliyunExtraPath.add(System.currentTimeMillis() + "");

        final UploadResBean result = new UploadResBean();
        XHUploadProxy.createOkHttp()
                .setUrl(url)
                .setLocalPath(filePath)
                .setRequestJsonParams("{\"timeout\":10000}")
                .setIsAsync(isAsync)
                .setAliyunExtraPath(aliyunExtraPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(int status, String resData) {

                        result.setSuccess(true);
                        // Code is set to 200 on every success; the status argument from the upload
                        // layer is not copied into the bean.
                        result.setCode(200);
                        result.setMsg(resData);
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message) {

                        // On failure the bean records the error, but the listener receives
                        // failed(errorCode, message), not the bean itself.
                        result.setSuccess(false);
                        result.setCode(errorCode);
                        result.setMsg(message);
                        if (listener != null) {
                            listener.failed(errorCode, message);
                        }
                    }
                }).request();

        return result;
    }

    /**
     * Multi-file form of the first upload: all paths are copied into one array for setLocalPaths
     * and share a single timestamp segment. filePaths must be non-null because toArray is called
     * on it directly; an empty list yields an empty array.
     */
    @Override
    public XHUploadOkHttpProxy postFileRequest(String url, List<String> filePaths, AbstractOnApiListener<String> listener) {
        List<String> aliyunExtraPath = new ArrayList<>(2);
        aliyunExtraPath.add("mistakenotebook");
        aliyunExtraPath.add(System.currentTimeMillis() + "");
        String[] fileArray = filePaths.toArray(new String[filePaths.size()]);
        XHUploadOkHttpProxy xhHUploadOkHttpProxy = XHUploadProxy.createOkHttp()
                .setUrl(url)
                .setLocalPaths(fileArray)
                .setRequestJsonParams("{\"timeout\":10000}")
                .setExchangeToMainThread(true)
                .setAliyunExtraPath(aliyunExtraPath)
                .setCallback(new XHRequestCallBack.XHUploadCallBack() {
                    @Override
                    public void success(int status, String resData) {
                        if (listener != null) {
                            listener.success(resData);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        if (listener != null) {
                            listener.failed(errorCode, message);
                        }
                    }
                }).request();

        return xhHUploadOkHttpProxy;
    }

    /**
     * 下载文件
     */
    @Override
    public XHDownloadOkHttpProxy downloadFileRequest(String url, String savePath, AbstractOnApiListener<String> listener) {
        // setRequestJsonParams(null) passes no extra request options, unlike the timeout JSON the
        // uploads send. listener.success receives the path reported by the download layer, not the
        // savePath argument.
        XHDownloadOkHttpProxy xhHDownloadOkHttpProxy = XHDownloadProxy.createOkHttp()
                .setUrl(url)
                .setSavePath_2(savePath)
                .setRequestJsonParams(null)
                .setExchangeToMainThread(true)
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String path) {
                        if (listener != null) {
                            listener.success(path);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String message) {
                        if (listener != null) {
                            listener.failed(errorCode, message);
                        }
                    }
                }).request();
        return xhHDownloadOkHttpProxy;
    }

    /**
     * 通过 BoxServer 下载文件，失败时改用普通下载
     */
    @Override
    public void downloadFileRequestWithBox(String url, String savePath, AbstractOnApiListener<String> listener) {
        FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, savePath);
        // beforeStart does nothing, so the proxy handed to it is not kept.
        BoxServer.getInstance().download(request, new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean isHttpRequest, XHDownloadOkHttpProxy proxy) {

            }

            @Override
            public void success(String path) {
                if (listener != null) {
                    listener.success(path);
                }
            }

            // Any BoxServer failure triggers one retry through plain downloadFileRequest with the
            // same url, savePath and listener. The BoxServer error code and message are discarded,
            // so the listener only ever sees a failure from that second attempt.
            @Override
            public void failed(int errorCode, String message) {
                downloadFileRequest(url, savePath, listener);
            }
        });
    }

    /**
     * Reads the user id from the UserManager singleton on every call; nothing is cached here.
     */
    public String getUserId() {
        return UserManager.getInstance().getUserId();
    }

    /**
     * Returns true unconditionally, without consulting UserManager.
     */
    @Override
    public boolean checkUserNotEmpty() {
        return true;
    }
}

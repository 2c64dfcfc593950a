/*
 * Declares the network contract used by callers: one synchronous call plus a set of asynchronous
 * HTTP, upload and download calls. requestSync takes the HTTP method as a string and a Class<T> to
 * decode into, and returns a ResponseBean<T> directly to the caller. The asynchronous methods hand
 * their results to an AbstractOnApiListener and return a request, upload or download proxy object,
 * except downloadFileRequestWithBox, which returns nothing. Overloads of one verb differ by
 * whether their parameters arrive as a String map or as an arbitrary body object, and one
 * getRequest adds a cache flag. checkUserNotEmpty is a separate query with no request attached.
 */
package com.xh.common.networkapi;

import com.xh.common.networkapi.listener.AbstractOnApiListener;
import com.xh.common.networkapi.response.ResponseBean;
import com.xh.common.networkapi.response.UploadResBean;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy;

import java.util.List;
import java.util.Map;

/**
 * Overloads are resolved at compile time from the argument's static type: for getRequest,
 * postRequest and deleteRequest, a Map typed as Object selects the body variant, and
 * postFileRequest picks the single-path or list form the same way. The sts form of postFileRequest
 * both returns an UploadResBean and takes a listener for the same type, so implementers must
 * decide what each of the two delivers.
 */
public interface BaseBrushApi {

    /**
     * 检测当前用户是否不为空
     */
    boolean checkUserNotEmpty();

    /**
     * 同步请求
     */
    <T> ResponseBean<T> requestSync(String url, String requestType, String curClassName,
                                    Map<String, String> urlVariable, Object sendHttpBody,
                                    Class<T> cls);

    /**
     * get请求
     */
    <T> XHRequestOkHttpProxy getRequest(String url, String curClassName, Map<String, String> params,
                                        AbstractOnApiListener<T> listener);

    /**
     * get请求-需要缓存
     */
    <T> XHRequestOkHttpProxy getRequest(String url, String className, Map<String, String> params, boolean isShouldGetCache, AbstractOnApiListener<T> listener);

    /**
     * get请求
     */
    <T> XHRequestOkHttpProxy getRequest(String url, String curClassName, Object params,
                                        AbstractOnApiListener<T> listener);

    /**
     * post请求
     */
    <T> XHRequestOkHttpProxy postRequest(String url, String curClassName, Map<String, String> urlVariable,
                                         AbstractOnApiListener<T> listener);

    /**
     * post请求
     */
    <T> XHRequestOkHttpProxy postRequest(String url, String curClassName, Object sendHttpBody,
                                         AbstractOnApiListener<T> listener);

    /**
     * put请求
     */
    <T> XHRequestOkHttpProxy putRequest(String url, String curClassName, Object sendHttpBody,
                                        AbstractOnApiListener<T> listener);

    /**
     * patch请求
     */
    <T> XHRequestOkHttpProxy patchRequest(String url,  String curClassName, Object sendHttpBody,
                                          AbstractOnApiListener<T> listener);

    /**
     * delete请求
     */
    <T> XHRequestOkHttpProxy deleteRequest(String url, String curClassName,
                                           Map<String, String> sendHttpParams,
                                           AbstractOnApiListener<T> listener);

    /**
     * delete请求
     */
    <T> XHRequestOkHttpProxy deleteRequest(String url, String curClassName, Object sendHttpBody,
                                           AbstractOnApiListener<T> listener);

    /**
     * 上传文件
     */
    XHUploadOkHttpProxy postFileRequest(String picUrl, String sendFilePath,
                                        AbstractOnApiListener<String> listener);

    /**
     * 上传多个文件
     */
    XHUploadOkHttpProxy postFileRequest(String url, List<String> sendFilePath,
                                        AbstractOnApiListener<String> listener);

    /**
     * 切块下载文件
     */
    void downloadFileRequestWithBox(String url, String filePath,
                                    AbstractOnApiListener<String> listener);

    /**
     * 下载文件
     */
    XHDownloadOkHttpProxy downloadFileRequest(String url, String filePath,
                                              AbstractOnApiListener<String> listener);

    /**
     * 上传图片-sts
     */
    UploadResBean postFileRequest(String url, String curClassName, String sendFilePath,
                                  boolean isStsPost, AbstractOnApiListener<UploadResBean> listener);


}

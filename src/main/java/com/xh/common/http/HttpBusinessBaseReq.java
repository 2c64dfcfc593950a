/*
 * Adds common request headers and forwards business HTTP calls to HttpBaseReq. getHeadMap builds
 * the headers on every call: organization id, package name, version code and version name, with
 * fixed fallbacks when a value is empty. Each request overload then passes HttpBaseReq a service
 * identifier, a class id, the URL, the body bean, those headers and the callback; the overloads
 * differ only in which identifier and class id they use. request and requestSync first turn a
 * method name into a RequestMethod. An unknown name is reported through the callback and the
 * method returns null. Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o
 * using the same number, on every return path.
 */
package com.xh.common.http;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.constants.CommonConstant;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.ztkt.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief:多媒体资源 业务 请求
 */

public class HttpBusinessBaseReq {
     
    /**
     * Returns a new HashMap on each call, so a caller can change its copy without touching other
     * requests; it holds exactly four keys.
     */
    public static Map<String,Object> getHeadMap(){
        AppMethodBeat.i(53107);
        Map<String,Object> headMap = new HashMap<>();

        //机构id
        Integer orgIDCode = XHSPUtil.get("organizationId",0);

        HLog.d("HttpBusinessBaseReq","机构id： organizationId： "+orgIDCode);
        // The id is read from XHSPUtil under "organizationId" with 0 passed as the fallback
        // argument, so the header is sent even when nothing was ever stored.
        headMap.put("organizationId",orgIDCode);
        // The three getters below never return an empty string, because each swaps in a fixed
        // fallback.
        headMap.put("PackageName",getSafePackageName());
        headMap.put("VersionCode",getSafeVersionCode());
        headMap.put("VersionName",getSafeVersionName());

        AppMethodBeat.o(53107);
        return headMap;
    }

    /**
     * 获取包名（安全获取，避免空指针）
     */
    private static String getSafePackageName() {
        AppMethodBeat.i(53108);
        // TextUtils.isEmpty is true for both null and "", so either one leads to the hard-coded
        // package name.
        String packageName = Utils.getContext().getPackageName();
        if (TextUtils.isEmpty(packageName)){
            packageName = "com.xh.wronganswer";
        }
        AppMethodBeat.o(53108);
        return packageName;
    }

    /**
     * 获取版本号（安全获取，避免空指针）
     */
    private static String getSafeVersionCode() {
        AppMethodBeat.i(53110);
        String versionCode = Utils.getAppVersionCode();
        if (TextUtils.isEmpty(versionCode)){
            // version_code is an object type here (toString is called on it), so the build-time
            // value is turned into the same String form as the runtime one.
            versionCode = BuildConfig.version_code.toString();
        }
        AppMethodBeat.o(53110);
        return versionCode;
    }

    /**
     * 获取版本名称（安全获取，避免空指针）
     */
    private static String getSafeVersionName() {
        AppMethodBeat.i(53112);
        String versionName = XHAppUtil.getVersionName();
        // An empty runtime version name falls back to a fixed literal, so the VersionName header
        // can go stale if that literal is not updated with releases.
        if (TextUtils.isEmpty(versionName)){
            versionName = "v1.2.5.20230103";
        }
        AppMethodBeat.o(53112);
        return versionName;
    }


    /**
     * 单独请求
     * @param businessSuccessCode 未使用
     * @param requestMethod 请求方式1
     * @param url url地址全路径
     * @param dataBean 实体，转json传输
     * @param httpBaseCallBack 回调，这里只是转换一个回调而已
     */
    public static <E,T> void baseHttpBusinessRequestOnly(String businessSuccessCode, HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53115);
        // businessSuccessCode is ignored; this overload alone sends a fixed service identifier
        // literal and class id 0 rather than CommonConstant.CLASS_ID.
        HttpBaseReq.baseHttpRequest("SA104021", requestMethod, 0, url, dataBean, getHeadMap(), httpBaseCallBack);
        AppMethodBeat.o(53115);
    }

    /**
     * 单独请求
     * @param requestMethod 请求方式1
     * @param url url地址全路径
     * @param dataBean 实体，转json传输
     * @param httpBaseCallBack 回调，这里只是转换一个回调而已
     * @param curneSource 接口路径对应的标识
     */
    public static <E,T> void baseHttpBusinessRequest(HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack, String curneSource) {
        AppMethodBeat.i(53118);
        //单独这样处理
        HttpBaseReq.baseHttpRequest(curneSource, requestMethod, CommonConstant.CLASS_ID, url, dataBean, getHeadMap(), httpBaseCallBack);
        AppMethodBeat.o(53118);
    }

    /**
     * 单独请求
     * @param businessSuccessCode 未使用
     * @param requestMethod 请求方式1
     * @param url url地址全路径
     * @param dataBean 实体，转json传输
     * @param httpBaseCallBack 回调
     */

    public static <E,T> void baseHttpBusinessRequest(String businessSuccessCode,HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack) {
        AppMethodBeat.i(53119);
        // businessSuccessCode is not forwarded; the service id and class id always come from
        // CommonConstant.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, requestMethod, CommonConstant.CLASS_ID, url, dataBean, getHeadMap(), httpBaseCallBack);
        AppMethodBeat.o(53119);
    }

    /**
     * 多媒体业务请求
     * @param businessSuccessCode 未使用
     * @param requestMethod 请求方式1
     * @param url url地址全路径
     * @param dataBean 实体，转json传输
     * @param httpBaseCallBack 回调，这里只是转换一个回调而已
     * @param curneSource 接口标志
     */
    public static <E,T> void baseHttpBusinessRequest(String businessSuccessCode,HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack,String curneSource) {
        AppMethodBeat.i(53121);
        // Unlike the overload at 105, the service id stays APP_SERVICE_ID and curneSource goes to
        // the eight-argument baseHttpRequest as a trailing argument.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, requestMethod, CommonConstant.CLASS_ID, url, dataBean, getHeadMap(), httpBaseCallBack,curneSource);
        AppMethodBeat.o(53121);
    }


    public static <E,T> void baseHttpBusinessSyncRequest(String businessSuccessCode,HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack){
        AppMethodBeat.i(53123);
        // Same arguments as the five-parameter overload, but routed to
        // HttpBaseReq.baseHttpSyncRequest.
        HttpBaseReq.baseHttpSyncRequest(CommonConstant.APP_SERVICE_ID, requestMethod, CommonConstant.CLASS_ID, url, dataBean, getHeadMap(), httpBaseCallBack);
        AppMethodBeat.o(53123);

    }

    /**
     * 异步请求
     * @param method 请求方式：get/post/put/delete/patch
     * @param url url地址全路径
     * @param dataBean 实体，json传输
     * @param callback 回调
     */
    public static <E,T> XHRequestOkHttpProxy request(String method, String url, final E dataBean, final BaseRequestCallBack<T> callback) {
        AppMethodBeat.i(53130);
        //1.转化方式
        HttpRequest.RequestMethod requestMethod;
        // Matching ignores case, so "POST", "Post" and "post" all give POST; a null method throws
        // before any callback runs.
        switch (method.toLowerCase()){
            case "post":
                requestMethod = HttpRequest.RequestMethod.POST;
                break;
            case "put":
                requestMethod = HttpRequest.RequestMethod.PUT;
                break;
            case "delete":
                requestMethod = HttpRequest.RequestMethod.DELETE;
                break;
            case "patch":
                requestMethod = HttpRequest.RequestMethod.PATCH;
                break;
            case "get":
                requestMethod = HttpRequest.RequestMethod.GET;
                break;
            default:
                requestMethod = null;
                break;
        }
        // For an unsupported name such as "head", the failure is delivered synchronously with code
        // -1 and null is returned, so callers must null-check the proxy.
        if (requestMethod == null){
            HLog.e("ggg","请求方法错误 "+method);
            callback.failedCallBack(-1,"请求方法错误 "+method);
            AppMethodBeat.o(53130);
            return null;
        }
        // The first argument, false, is the only difference from the call in requestSync.
        XHRequestOkHttpProxy xhRequestOkHttpProxy = HttpBaseReq.baseHttpRequestWithReturn(false,CommonConstant.APP_SERVICE_ID, requestMethod, CommonConstant.CLASS_ID, url, dataBean, true,getHeadMap(), null, callback, null);
        AppMethodBeat.o(53130);
        return xhRequestOkHttpProxy;
    }

    /**
     * 同步请求
     * @param method 请求方式：get/post/put/delete/patch
     * @param url url地址全路径
     * @param dataBean 实体，json传输
     * @param callback 回调
     */
    public static <E,T> XHRequestOkHttpProxy requestSync(String method, String url, final E dataBean, final BaseRequestCallBack<T> callback) {
        AppMethodBeat.i(53134);
        //1.转化方式
        HttpRequest.RequestMethod requestMethod;
        // Same name-to-enum mapping as in request.
        switch (method.toLowerCase()){
            case "post":
                requestMethod = HttpRequest.RequestMethod.POST;
                break;
            case "put":
                requestMethod = HttpRequest.RequestMethod.PUT;
                break;
            case "delete":
                requestMethod = HttpRequest.RequestMethod.DELETE;
                break;
            case "patch":
                requestMethod = HttpRequest.RequestMethod.PATCH;
                break;
            case "get":
                requestMethod = HttpRequest.RequestMethod.GET;
                break;
            default:
                requestMethod = null;
                break;
        }
        // Fails with -1 and returns null for an unsupported name, just as request does.
        if (requestMethod == null){
            HLog.e("ggg","请求方法错误 "+method);
            callback.failedCallBack(-1,"请求方法错误 "+method);
            AppMethodBeat.o(53134);
            return null;
        }
        // Identical to the call in request except that the first argument is true.
        XHRequestOkHttpProxy xhRequestOkHttpProxy = HttpBaseReq.baseHttpRequestWithReturn(true,CommonConstant.APP_SERVICE_ID, requestMethod, CommonConstant.CLASS_ID, url, dataBean, true,getHeadMap(), null, callback, null);
        AppMethodBeat.o(53134);
        return xhRequestOkHttpProxy;
    }

    /**
     *
     * @param businessSuccessCode 接口标识
     * @param requestMethod 请求方式1
     * @param url url地址全路径
     * @param dataBean 实体，转json传输
     * @param httpBaseCallBack 回调
     * @param classId 班级id
     */
    public static <E,T> void baseHttpBusinessRequestSchoolMode(String businessSuccessCode, HttpRequest.RequestMethod requestMethod, String url, E dataBean, BaseRequestCallBack<T> httpBaseCallBack, int classId) {
        AppMethodBeat.i(53135);
        // Here businessSuccessCode really is forwarded, as the service identifier, and the class
        // id comes from the caller rather than CommonConstant.
        HttpBaseReq.baseHttpRequest(businessSuccessCode, requestMethod,classId, url, dataBean, getHeadMap(), httpBaseCallBack);
        AppMethodBeat.o(53135);
    }

    public static <T> int baseHttpMapRequest(String businessSuccessCode,HttpRequest.RequestMethod requestMethod, String url, Map<String,Object>params, boolean isJson, BaseRequestCallBack<T> callback){
        AppMethodBeat.i(53136);
        // Returns the int id produced by HttpBaseReq.baseHttpMapRequest; businessSuccessCode is
        // not passed on.
        int id = HttpBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID,
                requestMethod, CommonConstant.CLASS_ID, url, params, isJson, getHeadMap(),
                callback,null);
        AppMethodBeat.o(53136);
        return id;
    }
    public static <T> int baseHttpMapRequestOutSchoolMode(String businessSuccessCode,
                                                          HttpRequest.RequestMethod requestMethod, String url,
                                                          Map<String,Object>params, boolean isJson,
                                                          BaseRequestCallBack<T> callback){
        AppMethodBeat.i(53137);
        // Unlike baseHttpMapRequest, this one forwards businessSuccessCode as the service
        // identifier and uses -1 as the class id.
        int id = HttpBaseReq.baseHttpMapRequest(
                businessSuccessCode,
                requestMethod, -1, url, params, isJson, getHeadMap(),
                callback,null);
        AppMethodBeat.o(53137);
        return id;
    }

}

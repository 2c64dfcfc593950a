/*
 * Builds HTTP requests step by step and sends them as RxJava2 Singles. A static factory fixes the
 * method and the URL, and optional setters change the server type, the timeout and the body.
 * create() copies that state into a new XHRequestOkHttpProxy along with the shared interceptors.
 * Each setter returns the same instance, so settings must be made before create() or send. send
 * passes the proxy to RxNetHelper together with a Type that decides how the reply is parsed into
 * T. sendTest skips the proxy and hands mock data to RxNetHelper instead.
 */
package com.xh.common.networkapi.rx

import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.interceptors.InterceptorUtils
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import io.reactivex.Single
import java.lang.reflect.Type
import java.util.Locale

/**
 * 发起网络请求
 */
class HTTPRequest private constructor(
    private val method: String,
    private val url: String
) {
    companion object {
        @JvmStatic
        fun sendGet(urlOrFormat: String, vararg args: Any): HTTPRequest {
            AppMethodBeat.i(7872)
            // The five factories differ only in the method string they pass.
            val httpRequest = HTTPRequest("GET", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(7872)
            return httpRequest
        }

        @JvmStatic
        fun sendPost(urlOrFormat: String, vararg args: Any): HTTPRequest {
            AppMethodBeat.i(7873)
            val httpRequest = HTTPRequest("POST", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(7873)
            return httpRequest
        }

        @JvmStatic
        fun sendPut(urlOrFormat: String, vararg args: Any): HTTPRequest {
            AppMethodBeat.i(7874)
            val httpRequest = HTTPRequest("PUT", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(7874)
            return httpRequest
        }

        @JvmStatic
        fun sendPatch(urlOrFormat: String, vararg args: Any): HTTPRequest {
            AppMethodBeat.i(7875)
            val httpRequest = HTTPRequest("PATCH", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(7875)
            return httpRequest
        }

        @JvmStatic
        fun sendDelete(urlOrFormat: String, vararg args: Any): HTTPRequest {
            AppMethodBeat.i(7879)
            val httpRequest = HTTPRequest("DELETE", autoUrl(urlOrFormat, *args))
            AppMethodBeat.o(7879)
            return httpRequest
        }

        /**
         * 有参数时按格式化字符串处理，否则原样返回
         */
        private fun autoUrl(urlOrFormat: String, vararg args: Any): String {
            AppMethodBeat.i(7882)
            // For example, sendGet("/user/%d", 42) gives "/user/42". With no arguments the text is
            // used as written, so a literal '%' is only a problem when arguments are given; then
            // it must be written as "%%". Arguments that do not fit the pattern make String.format
            // throw.
            val url = if (args.isEmpty()) urlOrFormat else {
                // The root locale keeps numbers in ASCII digits whatever the device settings.
                String.format(Locale.ROOT, urlOrFormat, *args)
            }
            AppMethodBeat.o(7882)
            return url
        }
    }

    /**
     * 服务器类型
     */
    private var serverType = "SA201008"

    /**
     * 超时时间
     */
    private var timeout: Long? = null

    /**
     * 传递的数据
     */
    private var data: Any? = null

    /**
     * 设置服务器
     */
    fun setServerType(serverType: String) = apply {
        AppMethodBeat.i(30735)
        this.serverType = serverType
        AppMethodBeat.o(30735)
    }

    /**
     * 设置超时时间
     */
    fun setTimeout(timeout: Long) = apply {
        AppMethodBeat.i(30736)
        this.timeout = timeout
        AppMethodBeat.o(30736)
    }

    /**
     * 设置数据
     */
    fun setData(data: Any) = apply {
        AppMethodBeat.i(30737)
        // The body is stored as given and passed to the proxy in create(); it stays null if
        // setData is never called.
        this.data = data
        AppMethodBeat.o(30737)
    }

    /**
     * 创建请求代理
     */
    fun create(): XHRequestOkHttpProxy {
        AppMethodBeat.i(30738)
        val proxy: XHRequestOkHttpProxy = XHRequestOkHttpProxy.createOkHttp()
                .setServerType(serverType)
                .setInterceptors(InterceptorUtils.getInterceptors())
                .setUrl(url).setMethod(method).setBodyData(data)
        // The timeout is only applied when setTimeout was called, so otherwise the proxy keeps its
        // own default.
        timeout?.let { proxy.setTimeout(it) }
        AppMethodBeat.o(30738)
        return proxy
    }

    /**
     * 发送 rxjava2 请求
     */
    inline fun <reified T> send(): Single<T> {
        AppMethodBeat.i(30739)
        // The anonymous TypeToken subclass keeps the full generic type, such as List<User>, which
        // erasure would otherwise lose. This only works because the function is inline with a
        // reified T.
        val single: Single<T> = RxNetHelper.convertRxRequest(create(), object : TypeToken<T>() {}.type)
        AppMethodBeat.o(30739)
        return single
    }

    /**
     * 发送 rxjava2 请求
     */
    fun <T : Any> send(type: Type): Single<T> {
        AppMethodBeat.i(30740)
        // Here T is not reified, so the result type comes only from the Type the caller passes.
        // That Type must match T, which also makes this overload usable from Java.
        val single: Single<T> = RxNetHelper.convertRxRequest(create(), type)
        AppMethodBeat.o(30740)
        return single
    }

    inline fun <reified T> sendTest(mockData:Any): Single<T> {
        AppMethodBeat.i(30741)
        // No proxy is created and no request is sent; the mock data and the captured type go to
        // RxNetHelper.test.
        val single: Single<T> = RxNetHelper.test(mockData, object :TypeToken<T>(){}.type)
        AppMethodBeat.o(30741)
        return single
    }
}

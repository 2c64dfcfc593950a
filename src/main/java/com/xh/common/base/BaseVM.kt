package com.xh.common.base

import androidx.lifecycle.ViewModel

import com.xh.common.interceptors.InterceptorUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy

/**
 * Every public helper here calls request() before returning and delivers results on the main
 * thread; none lets the caller change that.
 */
open class BaseVM : ViewModel() {


    /**
     * get 请求
     *
     * @param serviceType 服务类型（OAuth认证、Redis集群、OSS服务、ES服务、公共资源服务）
     * @param url         请求地址
     * @param requestData 请求参数
     * @param listener    结果监听和异常监听
     * @param <T>
     */
    fun <T> getRequest(serviceType: String = "SA201008", url: String, requestData: Any?, listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        // GET never sets a timeout; only postRequest can pass one.
        return brushRequest(serviceType, url, requestData, "GET", true, listener, null)
    }

    /**
     * post请求
     *
     * @param serviceType 服务类型（OAuth认证、Redis集群、OSS服务、ES服务、公共资源服务）
     * @param url         请求地址
     * @param requestData 请求参数
     * @param listener    结果监听和异常监听
     * @param timeout     超时时间
     * @param <T>
     */
    fun <T> postRequest(serviceType: String = "SA201008", url: String, requestData: Any?, listener: AbstractOnApiListener<T>, timeout: Long? = null): XHRequestOkHttpProxy {
        return brushRequest(serviceType, url, requestData, "POST", true, listener, timeout)
    }

    /**
     * patch提交
     */
    fun <T> patchRequest(serviceType: String?, url: String?, requestData: Any?, listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        // Despite the nullable parameters, a null serviceType or url throws NullPointerException
        // here, before any request is created.
        return brushRequest(serviceType!!, url!!, requestData, "PATCH", true, listener, null)
    }


    /**
     * 发起请求
     *
     * @param serviceType 服务类型（OAuth认证、Redis集群、OSS服务、ES服务、公共资源服务）
     * @param url         请求地址
     * @param requestData 请求参数
     * @param method      请求方式（POST、GET、PATCH、DELETE）
     * @param toMainThread  是否切换到主线程
     * @param onApiListener 结果监听和异常监听
     * @param timeout 超时时间
     * @param <T>
     */
    private fun <T> brushRequest(serviceType: String, url: String, requestData: Any?, method: String, toMainThread: Boolean, onApiListener: AbstractOnApiListener<T>, timeout: Long?): XHRequestOkHttpProxy {
        //创建OkHttp请求
        val request = XHRequestProxy.createOkHttp()
        request.setServerType(serviceType)
        request.setUrl(url)
        request.setMethod(method)
        if (timeout != null) request.setTimeout(timeout)
        request.setInterceptors(InterceptorUtils.getInterceptors())
        //判断数据不为空时，设置RequestBody
        requestData?.let { request.setBodyData(requestData) }
        //设置执行结果切换到主线程
        request.setExchangeToMainThread(toMainThread)
        //设置监听处理
        request.setCallback(onApiListener)
        //执行请求
        request.request()
        // The proxy is returned after request() has already been called on it.
        return request
    }
}

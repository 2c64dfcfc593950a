/*
 * Base class for request managers. Each protected helper forwards a GET, POST or PUT to the
 * matching BaseBrushApiImpl method, always with the same first argument "SA201008". Subclasses
 * therefore supply only the URL, the request data and a listener, and get back the request proxy.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy

open class CommonReqManager: BaseBrushApiImpl() {

    /**
     * Path prefix that subclasses can put in front of their endpoint URLs.
     */
    protected val VERSION_CODE_V1 = "/api/v1"

    protected fun <T> getRequest2(url: String, listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        return super.getRequest("SA201008", url, null, listener)
    }

    /**
     * The second argument is passed through unchanged as the request data.
     */
    protected fun <T> postRequest2(url: String, map: AbstractOnApiListener<CommonResBean<Any?>>, listener: AbstractOnApiListener<T>): XHRequestOkHttpProxy {
        return super.postRequest("SA201008", url, map, listener)
    }

    /**
     * The request data can be of any type and is handed to postRequest as is.
     */
    protected fun <T> postRequest2(
        url: String,
        requestData: Any,
        listener: AbstractOnApiListener<T>
    ): XHRequestOkHttpProxy {
        return super.postRequest("SA201008", url, requestData, listener)
    }

    /**
     * Same as the POST helper, but sends a PUT.
     */
    protected fun <T> putRequest2(
        url: String,
        requestData: Any,
        listener: AbstractOnApiListener<T>
    ): XHRequestOkHttpProxy {
        return super.putRequest("SA201008", url, requestData, listener)
    }

}

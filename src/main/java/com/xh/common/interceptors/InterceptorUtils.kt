/*
 * Builds a fresh mutable list of OkHttp interceptors holding a single new HeaderInterceptor.
 */
package com.xh.common.interceptors

import okhttp3.Interceptor

object InterceptorUtils {

    @JvmStatic
    fun getInterceptors(): List<Interceptor> {
        val interceptors = ArrayList<Interceptor>()

        interceptors.add(HeaderInterceptor.getHeaderInterceptor())
        return interceptors
    }

}

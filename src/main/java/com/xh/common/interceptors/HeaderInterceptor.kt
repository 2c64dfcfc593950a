/*
 * Reads subscription headers from each HTTP response passing through an OkHttp chain and stores
 * them through SubscribeStatusUtil, returning the response unchanged. Values that fail to parse
 * are printed as a stack trace and never stop the call.
 */
package com.xh.common.interceptors

import com.xh.common.utils.SubscribeStatusUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    companion object {

        private const val TAG = "HeaderInterceptor"

        @JvmStatic
        fun getHeaderInterceptor(): HeaderInterceptor {
            return HeaderInterceptor()
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The rebuilt newResponse is used only to read headers; the original response is what gets
        // returned.
        val response = chain.proceed(originalRequest)
        val newBuilder = response.newBuilder()
        val newResponse = newBuilder.build()

        val headers = newResponse.headers()
        if (headers != null && headers.size() > 0) {
            val subscribeStatusStr = headers["subscribeStatus"]
            val expireTimeStr = headers["expireTime"]
            // Nothing is saved unless subscribeStatus is present; expireTime is optional.
            if (subscribeStatusStr != null) {
                try {
                    // A non-numeric value such as "abc" throws NumberFormatException, which the
                    // catch below swallows, so nothing is saved.
                    val subscribeStatus = subscribeStatusStr.toInt()
                    // A missing or blank expireTime is stored as null, while "1700" becomes 1700L.
                    val expireTime = if (expireTimeStr.isNullOrBlank()) {
                        null
                    } else {
                        expireTimeStr.toLong()
                    }
                    LogUtils.i(
                        TAG,
                        "订阅状态的值 : $subscribeStatus， 订阅过期时间：$expireTime"
                    )
                    SubscribeStatusUtil.saveSubscribeStatus(
                        subscribeStatus,
                        expireTime
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return response
    }
}

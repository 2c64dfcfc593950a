/*
 * Base callback for network requests that callers subclass by overriding the protected hooks. The
 * callback... methods run those hooks, posting them to the main thread through
 * XhBaseApplication.mMainHandler when mainThread is true and the caller is on another thread.
 * Success calls both onSuccess overloads, and failure calls all three onFail overloads. Both
 * outcomes end with onFinally, so cleanup can be put in one place. Failure details are also
 * flattened into a string array for display.
 */
package com.xh.common.networkapi

import android.os.Looper
import com.xh.xhcore.common.base.XhBaseApplication
import java.util.Locale

/**
 * 描述　网络请求回调基类
 */

open class RequestCallback<T>(private var mainThread: Boolean = true) {

    open fun callbackSuccess(data: T) {
        // Passes an empty tip, so subclasses overriding either onSuccess overload are served.
        callbackSuccess(data, "")
    }

    /**
     * 执行成功回调
     *
     * @param data 执行成功时返回的数据
     * @param tip  额外信息 默认为空
     */
    open fun callbackSuccess(data: T, tip: String = "") {
        // A posted call runs later, so the hooks may fire after this method returns.
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                onSuccess(data)
                onSuccess(data, tip)
                onFinally()
            }
        } else {
            onSuccess(data)
            onSuccess(data, tip)
            onFinally()
        }
    }

    open fun callbackShowProgress(message: String) {
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post { showInnerProgress(message) }
        } else {
            showInnerProgress(message)
        }
    }

    open fun callbackProgress(progress: Int, message: String) {
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post { onProgress(progress, message) }
        } else {
            onProgress(progress, message)
        }
    }

    open fun callbackHideProgress() {
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post { hideInnerProgress() }
        } else {
            hideInnerProgress()
        }
    }

    open fun callbackFail(code: Int) {
        // The short failure forms fill missing text with empty strings before reaching the full
        // version.
        callbackFail(code, "", "", "")
    }

    open fun callbackFail(code: Int, tip: String?) {
        callbackFail(code, "", "", tip)
    }

    /**
     * 执行失败回调
     *
     * @param code     错误代码
     * @param msg      服务器返回的错误异常信息
     * @param httpMsg  http协议错误信息
     * @param tip      额外信息 默认为空
     */

    open fun callbackFail(code: Int, msg: String? = "", httpMsg: String? = "", tip: String? = "") {
        // The message array is built on the calling thread before any post, so both paths pass the
        // same values.
        val messages = getFailedContent(code, msg, httpMsg, tip)
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                onFail(code, msg, httpMsg, tip)
                // A null tip is passed as an empty string to this overload, while the first
                // overload gets the raw nullable values.
                onFail(messages, tip ?: "")
                onFail(messages)
                onFinally()
            }
        } else {
            onFail(code, msg, httpMsg, tip)
            onFail(messages, tip ?: "")
            onFail(messages)
            onFinally()
        }
    }

    fun getFailedContent(code: Int, msg: String?, httpMsg: String?, tip: String?): Array<String> {
        // Exposes the companion's private formatting to callers that hold an instance.
        return Companion.getFailedContent(code, msg, httpMsg, tip)
    }

    protected open fun onSuccess(data: T) {}

    protected open fun onSuccess(data: T, tip: String) {}

    protected open fun showInnerProgress(message: String) {}

    protected open fun hideInnerProgress() {}

    protected open fun onProgress(progress: Int, message: String) {}

    protected open fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {}

    protected open fun onFail(messages: Array<String>, tip: String) {}

    protected open fun onFail(messages: Array<String>) {}

    protected open fun onFinally() {}

    companion object {
        private fun getFailedContent(code: Int, msg: String?, httpMsg: String?, tip: String?): Array<String> {
            val msg = msg ?: ""
            val httpMsg = httpMsg ?: ""
            val tip = tip ?: ""
            // Array order is code, tip, httpMsg, formatted text. For example, code 500, msg
            // "timeout", httpMsg null and tip "Load failed" give ["500", "Load failed", "", "Load
            // failed\r\ncode:500\r\nmessage:timeout"].
            return arrayOf(code.toString(), tip, httpMsg, messageFormat(tip, code, msg))
        }

        /**
         * 错误消息格式化
         */
        private fun messageFormat(tip: String?, code: Int, msg: String?): String {
            // Nulls become empty strings, so a call with only a code still formats to
            // "\r\ncode:N\r\nmessage:".
            val tip = tip ?: ""
            val msg = msg ?: ""
            return String.format(Locale.getDefault(),
                    "%s\r\ncode:%d\r\nmessage:%s",
                    tip,
                    code, msg)
        }

    }
}

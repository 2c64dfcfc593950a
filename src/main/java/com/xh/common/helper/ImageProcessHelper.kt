/*
 * Checks and records the current user's allowance for image recognition, erasing and rectifying on
 * the server. A GET to the per-user count URL returns a list of entries, and the entry whose type
 * matches decides the flag and message passed to the callback. The three check methods only choose
 * the type. submitImageProcessCount posts to the same URL with the type to record a use.
 */
package com.xh.common.helper

import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.RecognizeCountBean
import com.xh.common.bean.SubmitBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import java.util.Locale

/**
 * 图像处理（识别、擦写、矫正）
 */
class ImageProcessHelper : BaseBrushApiImpl() {

    /**
     * 请求 图像处理 次数
     */
    fun requestImageProcessCount(type: Int, callback: (enable: Boolean, msg: String) -> Unit) {
        // The user id fills the %s in URL_RECOGNIZE_COUNT, and type goes in the request
        // parameters.
        getRequest("SA201008", String.format(Locale.getDefault(), URL_RECOGNIZE_COUNT, UserManager.getInstance().userId), mapOf(
                "type" to type),
                object : AbstractOnApiListener<RecognizeCountBean?>() {
                    override fun onSuccess(data: RecognizeCountBean?) {
                        // A null body, an empty list or no entry of the asked type each yield
                        // (false, "网络错误").
                        data?.run {
                            if (!picOptimizationDtoList.isNullOrEmpty()) {
                                picOptimizationDtoList.firstOrNull { it.type == type }?.run {
                                    // For example, an entry of type 3 with enable false gives
                                    // (false, "今日次数已用完"), and enable true gives an empty message.
                                    callback.invoke(enable, if (!enable) "今日次数已用完" else "")
                                } ?: callback.invoke(false, "网络错误")
                            } else {
                                callback.invoke(false, "网络错误")
                            }
                        } ?: callback.invoke(false, "网络错误")
                    }

                    override fun onError(bean: RequestFailBean?) {
                        // A failed request reports false with the server's business error text, or
                        // an empty string if there is none.
                        callback.invoke(false, bean?.businessErrorMsg ?: "")
                    }
                })
    }

    /**
     * 提交 图像处理 次数
     */
    fun submitImageProcessCount(type: Int, callback: AbstractOnApiListener<RecognizeCountBean>? = null) {
        postRequest("SA201008", String.format(Locale.getDefault(), URL_RECOGNIZE_COUNT, UserManager.getInstance().userId), SubmitBean(type), callback)
    }

    /**
     * 检测是否可识别
     */
    fun checkRecognize(callback: (enable: Boolean, msg: String) -> Unit) {
        requestImageProcessCount(RECOGNIZE_TYPE, callback)
    }
    /**
     * 检测是否可矫正
     */
    fun checkRectify(callback: (enable: Boolean, msg: String) -> Unit) {
        requestImageProcessCount(RECTIFY_TYPE, callback)
    }
    /**
     * 检测是否可擦写
     */
    fun checkErase(callback: (enable: Boolean, msg: String) -> Unit) {
        requestImageProcessCount(ERASE_TYPE, callback)
    }

    companion object {

        val URL_RECOGNIZE_COUNT = "/api/v1/collect/user/%s/offline/pic/optimization/function"
        const val RECOGNIZE_TYPE = 1
        const val ERASE_TYPE = 2
        const val RECTIFY_TYPE = 3
    }
}

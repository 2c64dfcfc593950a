/*
 * Turns the base class's callback-style requests into RxJava2 Singles. checkUser returns an error
 * Single when no user is logged in, and otherwise returns the Single built by the supplied
 * factory. uploadFileRx checks the local path first, then bridges postFileRequest's listener
 * callbacks into the Single's emitter. Failures go through RxNetHelper.safeOnError, not straight
 * to the emitter.
 */
package com.xh.common.networkapi.rx

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.exception.CustomException
import com.xh.common.exception.UserEmptyException
import com.xh.common.exception.XHNetException
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.util.XHFileUtil
import io.reactivex.Single

/**
 * 基于 rxjava2 的聚合实现
 */
open class BaseBrushRxApiImpl : BaseBrushApiImpl() {
    /**
     * 检查用户是否存在，存在时执行请求逻辑，返回 rxjava2 类型
     * @param success 请求逻辑
     */
    fun <T> checkUser(success: () -> Single<T>): Single<T> {
        AppMethodBeat.i(9062)
        // The check runs when checkUser is called, not at subscription, and the success factory is
        // only invoked when a user exists.
        return if (UserManager.getInstance().isEmpty) {
            Single.error(UserEmptyException())
        } else {
            success()
        }.also {
            AppMethodBeat.o(9062)
        }
    }

    /**
     * 上传文件，返回 rxjava2 类型
     */
    fun uploadFileRx(filePath: String): Single<String> {
        AppMethodBeat.i(9064)
        // This check also runs at call time: an empty path or a missing file gives an error
        // Single, and no request is made.
        return if (filePath.isEmpty() || !XHFileUtil.isFileExists(filePath)) {
            Single.error(CustomException("本地地址为空或者不存在"))
        } else Single.create { emitter ->
            AppMethodBeat.i(9065)
            // Single.create runs this block on each subscription, so every subscriber starts its
            // own upload.
            postFileRequest("https://upload.example/XHFileServer/file/upload/CA201001", filePath, object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    AppMethodBeat.i(7896)
                    // A null or whitespace-only reply counts as a failure, so subscribers only
                    // receive a non-blank string.
                    if (data.isNullOrBlank()) {
                        RxNetHelper.safeOnError(emitter, CustomException("上传地址返回为空"))
                    } else {
                        emitter.onSuccess(data)
                    }
                    AppMethodBeat.o(7896)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(7899)
                    // The failure bean is wrapped in XHNetException so the error channel carries
                    // the server's failure details.
                    RxNetHelper.safeOnError(emitter, XHNetException(bean))
                    AppMethodBeat.o(7899)
                }
            })
            AppMethodBeat.o(9065)
        }.also {
            AppMethodBeat.o(9064)
        }
    }
}

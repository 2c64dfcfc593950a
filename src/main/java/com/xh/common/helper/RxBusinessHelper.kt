/*
 * Wraps RxJava Single requests with loading indication, error handling and subscription for
 * screens and dialogs. autoRequest composes a loading transformer that withLoading picks from the
 * runtime type of the context, then hands off to autoRequestNoLoading. That method applies
 * RxNetHelper.main(), runs the success, error and finally callbacks, and subscribes. By default,
 * errors go to defError, which maps exception types to user feedback and logs them. Failed
 * requests never reach subscribe() as errors, and the run helpers likewise swallow failures of
 * plain Runnables on a chosen scheduler.
 */
package com.xh.common.helper

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.xh.android.base.BaseDialogFragment
import com.xh.android.base.BaseView
import com.xh.android.utils.ToastUtils
import com.xh.android.utils.Utils
import com.xh.common.exception.CustomException
import com.xh.common.exception.UserEmptyException
import com.xh.common.exception.XHNetException
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.http.strategy.LogUtils

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object RxBusinessHelper {
    /**
     * Checks IBaseView before View and BaseDialogFragment, so an object matching several types
     * takes the first branch; null or any other type gets a pass-through transformer with no UI
     * effect.
     */
    fun <T> withLoading(view: Any? = null):
            SingleTransformer<T, T> {
        val withLoading: SingleTransformer<T, T> = when (view) {
            is IBaseView -> {
                RxNetHelper.loading(object : RxNetHelper.NetLoadingCallback {
                    override fun startRequest() {
                        view.showProgress()
                    }

                    override fun finishRequest() {
                        view.hideProgress()
                    }
                })
            }

            is View -> withLoadingByView(view)
            is BaseDialogFragment -> {
                RxNetHelper.loading(object : RxNetHelper.NetLoadingCallback {
                    override fun startRequest() {
                        view.showLoader()
                    }

                    override fun finishRequest() {
                        view.closeLoader()
                    }
                })
            }

            else -> SingleTransformer { upstream -> upstream }
        }
        return withLoading
    }


    /**
     * The view stays disabled from the start callback until the finish callback; with a null view
     * both callbacks do nothing.
     */
    fun createLoadingCallback(view: View?): RxNetHelper.NetLoadingCallback = object : RxNetHelper.NetLoadingCallback {
        override fun startRequest() {
            view?.isEnabled = false
        }

        override fun finishRequest() {
            view?.isEnabled = true
        }
    }

    fun <T> withLoadingByView(view: View?):
            SingleTransformer<T, T> {
        return RxNetHelper.loading(createLoadingCallback(view))
    }


    /**
     * Binds defError to view, so that view decides how an XHNetException is shown.
     */
    fun withError(view: Any? = null) =
        Consumer<Throwable> {
            defError(it, view)
        }


    /**
     * The first matching branch wins, so order matters for exceptions fitting several checks. A
     * CustomException with a null message shows an empty toast, and an XHNetException with a view
     * that is neither BaseView nor FragmentActivity shows nothing. In every case the error is then
     * logged and its stack trace printed.
     */
    fun defError(throwable: Throwable, view: Any? = null) {
        when {
            throwable is UserEmptyException -> {
                UserManager.getInstance().onGetUserInfoFailed()
            }

            throwable is XHNetException -> {
                when (view) {
                    is BaseView -> {
                        view.httpFailed(throwable.failBean)
                    }

                    is FragmentActivity -> {
                        Utils.httpFailed(view, throwable.failBean)
                    }

                    else -> {
                    }
                }

            }

            throwable is CustomException -> {
                ToastUtils.showShort(throwable.message ?: "")
            }

            throwable is NullPointerException -> {
                ToastUtils.showShort("当前操作出现未知错误，请稍候再试")
            }

            else -> {
                ToastUtils.showShort("网络异常，请稍候再试")
            }
        }
        LogUtils.e("RxBusinessHelper", "withError: ${throwable.message}")
        throwable.printStackTrace()
    }

    /**
     * 网络请求，无论成与败都会停止Loading
     *
     * @param context   通常为IBaseView
     * @param request   网络请求的Single
     * @param onSuccess 处理网络请求返回的结果
     * @param onError   处理网络请求异常的方法，即错误回调
     * @param doFinally 无论成功还是失败，在最后执行
     */
    fun <R> autoRequest(
        context: Context,
        request: Single<R>,
        onSuccess: Consumer<R> = Consumer { },
        onError: Consumer<Throwable> = withError(context),
        doFinally: Action = Action { }
    ): Disposable {
        // If context matches none of the types checked in withLoading, the request runs with no
        // loading shown.
        val withLoading = request.compose(withLoading<R>(context))
        return autoRequestNoLoading(context, withLoading, onSuccess, onError, doFinally)
    }

    fun <R> safeRun(
        request: Single<R>,
    ) {
        // Any error is replaced by a Single that never emits, so failures are dropped silently;
        // the Disposable is discarded, so this run cannot be cancelled.
        request.onErrorResumeNext(Single.never<R>())
            .subscribe()
    }

    @JvmStatic
    fun runIo(run: Runnable): Disposable {
        return run(Schedulers.io(), run)
    }

    @JvmStatic
    fun runMain(run: Runnable): Disposable {
        return run(AndroidSchedulers.mainThread(), run)
    }

    /**
     * The returned Disposable can cancel the task while it is still pending.
     */
    @JvmStatic
    fun run(scheduler: Scheduler, run: Runnable): Disposable {
        // Exceptions thrown by the task are swallowed
        return scheduler.scheduleDirect {
            runCatching {
                run.run()
            }
        }
    }

    /**
     * These fixed-arity overloads fill omitted parameters with the full version's defaults:
     * withError(context) for errors and empty success and finally callbacks.
     */
    fun <R> autoRequest(context: Context, request: Single<R>): Disposable {
        return autoRequest(context, request, onSuccess = Consumer { }, doFinally = Action { })
    }

    fun <R> autoRequest(context: Context, request: Single<R>, onSuccess: Consumer<R>): Disposable {
        return autoRequest(context, request, onSuccess, onError = withError(context), doFinally = Action { })
    }

    fun <R> autoRequest(context: Context, request: Single<R>, onSuccess: Consumer<R>, onError: Consumer<Throwable>): Disposable {
        return autoRequest(context, request, onSuccess, onError, doFinally = Action { })
    }

    /**
     * 网络请求，没有Loading
     *
     * @param context   通常为IBaseView
     * @param request   网络请求的Single
     * @param onSuccess 处理网络请求返回的结果
     * @param onError   处理网络请求异常的方法，即错误回调
     * @param doFinally 无论成功还是失败，在最后执行
     */
    fun <R> autoRequestNoLoading(
        context: Context? = null,
        request: Single<R>,
        onSuccess: Consumer<R> = Consumer { },
        onError: Consumer<Throwable> = withError(context),
        doFinally: Action = Action { }
    ): Disposable {
        // Order matters: the callbacks see the outcome first, and doFinally runs on success, error
        // or disposal. Only after that is the error swapped for a never-ending Single, so
        // subscribe() without an error handler never receives the failure.
        return request.compose(RxNetHelper.main())
            .doOnSuccess(onSuccess)
            .doOnError(onError)
            .doFinally(doFinally)
            .onErrorResumeNext(Single.never<R>())
            .subscribe()
    }

    fun <R> autoRequestNoLoading(context: Context?, request: Single<R>): Disposable {
        return autoRequestNoLoading(context, request, onSuccess = Consumer { }, doFinally = Action { })
    }

    fun <R> autoRequestNoLoading(context: Context?, request: Single<R>, onSuccess: Consumer<R>): Disposable {
        return autoRequestNoLoading(context, request, onSuccess, onError = withError(context), doFinally = Action { })
    }

    fun <R> autoRequestNoLoading(context: Context?, request: Single<R>, onSuccess: Consumer<R>, onError: Consumer<Throwable>): Disposable {
        return autoRequestNoLoading(context, request, onSuccess, onError, doFinally = Action { })
    }

    /**
     * With a null context, the default handler still toasts most errors but gives no UI feedback
     * for an XHNetException.
     */
    fun <R> autoRequestNoLoading(request: Single<R>): Disposable {
        return autoRequestNoLoading(null, request, onSuccess = Consumer { }, doFinally = Action { })
    }
}

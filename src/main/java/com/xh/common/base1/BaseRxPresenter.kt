/*
 * Presenter base that runs RxJava Single requests and tracks their subscriptions. autoRequest
 * composes the loading transformer and hands off to autoRequestNoLoading. That method switches
 * threads through RxNetHelper.main(), runs the success, error and finally callbacks, swallows the
 * error and stores the subscription. Subscriptions are kept in a lazily created DisposableHelper
 * and cleared in detach.
 */
package com.xh.common.base1

import com.xh.android.base.BasePresenter
import com.xh.android.base.BaseView
import com.xh.common.helper.DisposableHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.rx.RxNetHelper

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class BaseRxPresenter<TView : BaseView> : BasePresenter<TView>() {
    private val disposableHelper: DisposableHelper by lazy { DisposableHelper() }

    protected fun addDisposable(disposable: Disposable) {
        // A disposable that is already disposed is not stored, since there is nothing left to
        // cancel.
        if (!disposable.isDisposed) {
            disposableHelper.addDisposable(disposable)
        }
    }

    protected fun clearDisposable() {
        disposableHelper.removeAll()
    }

    //region 异步网络请求

    /**设置响应式网络请求的loading框*/
    protected fun <R : Any> withLoading(): SingleTransformer<R, R> {
        return RxBusinessHelper.withLoading(mView)
    }

    /**响应式网络请求的网络请求的加载不同错误的处理*/
    protected fun defError(throwable: Throwable, view: Any? = mView) {
        RxBusinessHelper.defError(throwable, view)
    }

    /**响应式网络请求的网络请求的默认处理错误方法*/
    protected fun withError(view: Any? = mView): Consumer<Throwable> {
        return RxBusinessHelper.withError(view)
    }

    /**
     * 自动搞定上述的逻辑
     * 统一处理了errorThrow和doFinally()和异常处理(除了主动丢弃的异常不做处理)
     * */
    @JvmOverloads
    protected fun <R : Any> autoRequest(
            request: Single<R>, //请求
            onSuccess: Consumer<R> = Consumer {}, //请求结果
            onError: Consumer<Throwable> = withError(),//请求异常
            doFinally: Action = Action {}, //请求操作
    ) {
        // Loading is composed onto the request before autoRequestNoLoading applies
        // RxNetHelper.main(), so the thread switch is applied after it.
        autoRequestNoLoading(request.compose(withLoading()), onSuccess, onError, doFinally)
    }

    /**
     * 自动搞定上述的逻辑
     * 统一处理了errorThrow和doFinally()和异常处理(除了主动丢弃的异常不做处理)
     * 不带loading
     * */
    @JvmOverloads
    protected fun <R : Any> autoRequestNoLoading(
            request: Single<R>, //请求
            onSuccess: Consumer<R> = Consumer<R> {}, //请求结果
            onError: Consumer<Throwable> = withError(),//请求异常
            doFinally: Action = Action {}, //请求操作
    ) {
        // The default onError is withError() built from mView at call time. Callbacks are attached
        // before onErrorResumeNext, so they still see the original result or error.
        val disposable = request
                .compose(RxNetHelper.main()) //请求执行和数据回调
                .doOnSuccess(onSuccess) //请求结果；要先执行doOnSuccess再doOnError
                .doOnError(onError) //请求异常
                .doFinally(doFinally) //请求完毕后的操作
                .onErrorResumeNext(Single.never()) //丢弃接口返回错误
                .subscribe()
        addDisposable(disposable)
    }

    //endregion

    override fun detach() {
        super.detach()
        // Disposes every stored subscription, so no callback runs against the view after
        // detaching.
        clearDisposable()
    }

}

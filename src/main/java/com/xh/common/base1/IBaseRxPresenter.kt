/*
 * Interface for presenters that keep their view in a mutable view property. It declares disposable
 * tracking, the loading and error helpers, and the autoRequest pair with the same signatures and
 * defaults as BaseRxPresenter.
 */
package com.xh.common.base1

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

interface IBaseRxPresenter {

    /**
     * Default view for defError and withError, read at each call. withError() is also the default
     * onError of both autoRequest methods, so reassigning this changes later defaults.
     */
    var view: Any?

    fun detachView()

    /**响应式网络请求的网络请求的抽象请求方法*/
    fun addDisposable(disposable: Disposable)

    /**响应式网络请求的网络请求的抽象请求方法*/
    fun clearDisposable()

    /**设置响应式网络请求的loading框*/
    fun <R : Any> withLoading(): SingleTransformer<R, R>

    /**响应式网络请求的网络请求的加载不同错误的处理*/
    fun defError(throwable: Throwable, view: Any? = this.view)

    /**响应式网络请求的网络请求的默认处理错误方法*/
    fun withError(view: Any? = this.view): Consumer<Throwable>

    /**
     * 自动搞定上述的逻辑
     * 统一处理了errorThrow和doFinally()和异常处理(除了主动丢弃的异常不做处理)
     * */
    fun <R : Any> autoRequest(
            request: Single<R>, //请求
            onSuccess: Consumer<R> = Consumer {}, //请求结果
            onError: Consumer<Throwable> = withError(),//请求异常
            doFinally: Action = Action {}, //请求操作
    )

    /**
     * 自动搞定上述的逻辑
     * 统一处理了errorThrow和doFinally()和异常处理(除了主动丢弃的异常不做处理)
     * 不带loading
     * */
    fun <R : Any> autoRequestNoLoading(
            request: Single<R>, //请求
            onSuccess: Consumer<R> = Consumer<R> {}, //请求结果
            onError: Consumer<Throwable> = withError(),//请求异常
            doFinally: Action = Action {}, //请求操作
    )

}

/*
 * Presenter that holds a view and collects Rx subscriptions so they can be cancelled together.
 * autoRequest adds the view-bound loading transformer and hands off to autoRequestNoLoading, which
 * attaches the callbacks, subscribes and stores the disposable. detachView disposes every stored
 * request before clearing the view.
 */
package com.xh.common.base1

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.helper.DisposableHelper
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class RxPresenterImpl : IBaseRxPresenter {
    override var view: Any? = null
    /**
     * Created on first add or clear, so detachView creates it even when no request has run.
     */
    private val disposableHelper: DisposableHelper by lazy { DisposableHelper() }

    /**
     * 添加对象
     *
     * @param disposable
     */
    override fun addDisposable(disposable: Disposable) {
        if (!disposable.isDisposed) {
            disposableHelper.addDisposable(disposable)
        }
    }

    /**
     * 清除所有对象
     */
    override fun clearDisposable() {
        disposableHelper.removeAll()
    }

    /**
     * 获取带loading的Transformer
     *
     * @param <R>
     * @return
     */
    override fun <R : Any> withLoading(): SingleTransformer<R, R> {
        return RxBusinessHelper.withLoading(view)
    }

    /**
     * 默认的错误处理
     */
    override fun defError(throwable: Throwable, view: Any?) {
        RxBusinessHelper.defError(throwable, view)
    }

    override fun withError(view: Any?): Consumer<Throwable> {
        return RxBusinessHelper.withError(view)
    }

    override fun detachView() {
        this.clearDisposable()
        this.view = null
    }

    override fun <R : Any> autoRequest(
        request: Single<R>,
        onSuccess: Consumer<R>,
        onError: Consumer<Throwable>,
        doFinally: Action
    ) {
        // withLoading reads view at this moment, so the view should be attached before calling
        // autoRequest.
        val single = request.compose(withLoading<R>())
        autoRequestNoLoading(single, onSuccess, onError, doFinally)
    }

    override fun <R : Any> autoRequestNoLoading(
        request: Single<R>,
        onSuccess: Consumer<R>,
        onError: Consumer<Throwable>,
        doFinally: Action
    ) {
        val disposable = request
            .compose(RxNetHelper.main())
            .doOnSuccess(onSuccess)
            .doOnError(onError)
            .doFinally(doFinally)
            .onErrorResumeNext(Single.never())
            .subscribe()
        addDisposable(disposable)
    }

}

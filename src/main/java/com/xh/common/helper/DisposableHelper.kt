/*
 * Groups RxJava subscriptions in one lazily built CompositeDisposable, and null arguments are
 * skipped.
 */
package com.xh.common.helper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DisposableHelper {
    private val compositeDisposable by lazy { CompositeDisposable() }

    fun addDisposable(disposable: Disposable?) {
        disposable?.run { compositeDisposable.add(this) }
    }

    fun removeDisposable(disposable: Disposable?) {
        disposable?.run { compositeDisposable.remove(this) }
    }

    fun removeAll() {
        // clear() disposes every held subscription but leaves the container usable for later
        // additions.
        compositeDisposable.clear()
    }
}

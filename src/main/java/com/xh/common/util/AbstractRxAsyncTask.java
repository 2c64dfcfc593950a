/*
 * Runs call() on RxJava's io scheduler and passes its value to onResult and then onCompleted on
 * the Android main thread, or passes the thrown exception to onError. execute() calls onPreExecute
 * synchronously on the calling thread before any work is scheduled, so setup done there happens
 * before call() starts. Subclasses supply call() and onResult, and the other hooks default to
 * no-ops.
 */
package com.xh.common.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class AbstractRxAsyncTask<Result> {

	private final void rxTask() {
		Flowable.create(new FlowableOnSubscribe<Result>() {
			@Override
			public void subscribe(FlowableEmitter<Result> e) throws Exception {
				// If call() throws, onNext and onComplete are skipped and the exception reaches
				// onError on the main thread instead.
				e.onNext(call());
				e.onComplete();
			}
		}, BackpressureStrategy.BUFFER).doOnCancel(new Action() {
			@Override
			public void run() throws Exception {

			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Result>() {
					@Override
					public void onSubscribe(Subscription s) {
						// Unbounded demand lets the single buffered value through at once.
						s.request(Long.MAX_VALUE);
					}

					@Override
					public void onNext(Result result) {
						onResult(result);
					}

					@Override
					public void onError(Throwable t) {

						AbstractRxAsyncTask.this.onError(t);
					}

					@Override
					public void onComplete() {
						onCompleted();
					}
				});
	}

	public final void execute() {
		onPreExecute();
		rxTask();
	}

	protected void onPreExecute() {
	}

	protected void onCompleted() {
	}

	protected void onError(Throwable throwable) {
	}

	protected abstract void onResult(Result result);

	protected abstract Result call();
}

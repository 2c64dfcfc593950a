/*
 * Wraps a callback-based OkHttp request proxy in an RxJava Single and adds helpers for threading
 * and loading callbacks around such Singles. convertRxRequest registers a listener and starts the
 * request. It then turns the returned text into either the raw string or a Gson-parsed model, and
 * sends parse and request failures to onError. main() and loading/composeLoading are transformers
 * meant to be applied with compose. The lazily created Gson instance is shared by the parsing
 * paths.
 */
package com.xh.common.networkapi.rx

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.exception.CustomException
import com.xh.common.exception.XHNetException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type

/**
 * @desc : 将 okhttp 网络请求 转换为 Rx 网络请求工具类。
 */
object RxNetHelper {

    private val TAG: String = RxNetHelper::class.java.simpleName

    /**
     * 网络加载 Dialog 回调接口
     */
    interface NetLoadingCallback {
        fun startRequest()
        fun finishRequest()
    }

    private val gson: Gson by lazy { Gson() }

    /**
     * The anonymous TypeToken subclass keeps generic arguments such as List<Foo> despite erasure;
     * pass the result as the type argument.
     */
    inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type

    /**
     * 将 okhttp 请求方式, 转换为 Rx 请求方式。
     *
     * @param isDisposeCancel 订阅被取消时，是否取消网络请求
     */
    fun <T> convertRxRequest(
        requestProxy: XHRequestOkHttpProxy,
        type: Type,
        isDisposeCancel: Boolean = false,
    ): Single<T> {
        // The create block runs once per subscription, so each subscriber starts its own request.
        return Single.create { emitter ->
            requestProxy.setExchangeToMainThread(false)
            requestProxy.setCallback(object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    try {
                        // A null body becomes "". For String that emits "". For other types Gson
                        // parses "" to null, which reaches the null check below.
                        val dataStr = data ?: ""
                        //如果要解析的是String类型，则自行不处理转换
                        if (isTypeString(type)) {
                            @Suppress("UNCHECKED_CAST")
                            emitter.onSuccess(dataStr as T)
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            val model: T? = gson.fromJson(dataStr, type)
                            if (null == model) {
                                //若model是null, 说明解析有问题, 可能是实体字段与服务端字段不匹配。
                                val dataState = if (data.isNullOrEmpty()) "数据为空" else "数据不为空"
                                LogUtils.e(
                                    TAG,
                                    "解析请求返回值出现了null（type=$type data={${dataState}}）"
                                )
                                // The catch below intercepts this, logs a second message and emits
                                // a new CustomException with the same text.
                                throw CustomException("服务器数据异常，请稍候再试")
                            }
                            emitter.onSuccess(model)
                        }
                    } catch (e: Exception) {
                        val dataState = if (data.isNullOrEmpty()) "数据为空" else "数据不为空"
                        //吃掉异常, 原因很多种.
                        LogUtils.e(
                            TAG,
                            "解析请求返回值 Gson 解析失败了（type=$type data={${dataState}}）",
                        )
                        e.printStackTrace()
                        // safeOnError skips emission once the subscriber has disposed.
                        safeOnError(emitter, CustomException("服务器数据异常，请稍候再试"))
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    // The request failure details travel to the subscriber inside XHNetException.
                    safeOnError(emitter, XHNetException(bean))
                }
            })
            requestProxy.request()

            // Without isDisposeCancel, disposing only drops the result and the request runs on to
            // completion.
            if (isDisposeCancel) {
                // 订阅被取消的响应回调
                emitter.setCancellable {
                    if (!requestProxy.isCanceled()) {
                        requestProxy.cancel()
                    }
                }
            }
        }
    }

    /**
     * 测试数据
     */
    fun <T> test(mockData: Any, type: Type): Single<T> {
        // The mock is serialized and then parsed back into type, so it goes through the same model
        // mapping. For String the JSON text itself is returned; for example, mockData "abc" yields
        // "\"abc\"".
        return Single.just(gson.toJson(mockData)) // 先转换为 Json 字符串
            .map { dataStr: String ->
                // 再转换为 Model
                return@map try {
                    //如果要解析的是String类型，则自行不处理转换
                    if (isTypeString(type)) {
                        dataStr
                    } else {
                        val model: Any? = gson.fromJson(dataStr, type)
                        if (null == model) {
                            //若model是null, 说明解析有问题, 可能是实体字段与服务端字段不匹配。
                            throw CustomException("服务器数据异常，请稍候再试")
                        } else {
                            model
                        }
                    }
                } catch (e: Exception) {
                    //吃掉异常, 原因很多种.
                    e.printStackTrace()
                    // Every failure, including the null-model one, is replaced by a fresh
                    // CustomException with the same message.
                    throw CustomException("服务器数据异常，请稍候再试")
                }
            } as Single<T>
    }

    /**
     * 安全抛出异常（避免 Single 已经被销毁时抛 OnError 事件，知识点：RxJava 事件发射机制）
     */
    fun safeOnError(emitter: SingleEmitter<*>, throwable: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }

    /**
     * 转化类型是否为字符串
     */
    fun isTypeString(type: Type): Boolean {
        // Only the exact String class matches; CharSequence or parameterized types still go
        // through Gson.
        return type is Class<*> && "java.lang.String" == type.canonicalName
    }

    /**
     * 切换为主线程
     */
    fun <T> main(): SingleTransformer<T, T> {
        // Only downstream delivery moves to the main thread; subscription, and so the request
        // start, stays on the subscribing thread.
        return SingleTransformer<T, T> { single -> single.observeOn(AndroidSchedulers.mainThread()) }
    }

    /**
     * 控制加载状态中的 Dialog
     */
    fun <T> composeLoading(loadingCallback: Any?): SingleTransformer<T, T> {
        // Any object is accepted. Null or anything that is not a NetLoadingCallback gives a
        // pass-through transformer.
        return (loadingCallback as? NetLoadingCallback)?.let { loading<T>(it) }
            ?: SingleTransformer { source -> source }
    }

    /**
     * 加载中显示
     */
    fun <T> loading(netLoadingCallback: NetLoadingCallback): SingleTransformer<T, T> {
        // doFinally fires on success, error or dispose, so each startRequest is followed by one
        // finishRequest.
        return SingleTransformer { single ->
            single.doOnSubscribe { runMainThread { netLoadingCallback.startRequest() } }
                .doFinally { runMainThread { netLoadingCallback.finishRequest() } }
        }
    }

    /**
     * 在主线程
     */
    fun isManThread(): Boolean {
        // myLooper() is null on threads without a Looper, so those report false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * 在主线程中执行
     */
    fun runMainThread(runnable: Runnable) {
        if (isManThread()) {
            runnable.run()
        }else{
            // Off the main thread the runnable is queued and runs after runMainThread has
            // returned.
            AndroidSchedulers.mainThread().scheduleDirect(runnable)
        }
    }

    /**
     * 在主线程中执行，执行中抛出的异常会被吞掉
     */
    fun runMainThreadSafe(runnable: Runnable) {
        runMainThread(Runnable {
            // runCatching's Result is discarded, so an exception from the runnable is dropped even
            // when it runs later on the main thread.
            kotlin.runCatching {
                runnable.run()
            }
        })
    }

}

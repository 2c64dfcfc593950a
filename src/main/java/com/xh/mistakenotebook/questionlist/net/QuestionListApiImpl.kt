/*
 * Sends a GET for the wrong-question list to a url the caller builds in full, and passes the raw
 * response string to the listener. Unlike the detail API, it adds no user or notebook parameters
 * of its own. Callers use the shared instance, which is created lazily.
 */
package com.xh.mistakenotebook.questionlist.net

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener

class QuestionListApiImpl : BaseBrushApiImpl() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppMethodBeat.i(1076)
            val api = QuestionListApiImpl()
            AppMethodBeat.o(1076)
            api
        }
    }

    fun getWrongQuestionList(url: String, listener: AbstractOnApiListener<String>) {
        AppMethodBeat.i(1068)

        getRequest("SA201008", url, null, listener)

        AppMethodBeat.o(1068)
    }
}

/*
 * Network failure exception that keeps the RequestFailBean as failBean and passes its tipInfo to
 * CustomException as the message.
 */
package com.xh.common.exception

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean

class XHNetException(val failBean: RequestFailBean) : CustomException(failBean.tipInfo) {
    init {
        AppMethodBeat.i(8382)
        AppMethodBeat.o(8382)
    }
}

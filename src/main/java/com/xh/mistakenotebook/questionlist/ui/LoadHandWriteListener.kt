/*
 * Download listener for a handwriting file. On success it loads the handwriting, and on error it
 * shows a long toast. Both progress callbacks do nothing beyond tracing.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.util.ToastUtils
import kotlin.jvm.internal.Ref

class LoadHandWriteListener(
    val activity: WrongQuestionDetailActivity,
    val localNotePath: Ref.ObjectRef<String>
) : ResourceDownloadManager.ResourceDownloadListener {
    override fun hideProgress() {}

    override fun onSuccess(path: String?) {
        AppMethodBeat.i(1073)
        // Reads the path from the shared Ref at completion time and ignores the path argument, so
        // the caller's value in the Ref is what gets loaded.
        activity.loadHandWrite(localNotePath.element)
        AppMethodBeat.o(1073)
    }

    override fun onError(e: Throwable?) {
        AppMethodBeat.i(1074)
        ToastUtils.showLong("下载笔迹文件出错")
        AppMethodBeat.o(1074)
    }

    override fun showProgress(vararg args: String?) {
        AppMethodBeat.i(1075)
        AppMethodBeat.o(1075)
    }
}

/*
 * Collects each saved image path: the latest path goes into summaryImgPath and is appended to the
 * shared list, while type and requestCode are ignored. The Ref holders let the caller read both
 * values after the callbacks have run.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.jvm.internal.Ref

internal class SaveStuNodeCallback(val summaryImgPath: Ref.ObjectRef<String>, val list: Ref.ObjectRef<MutableList<String>>):(String, Int, Int) -> Unit {
    override fun invoke(path: String, type: Int, requestCode: Int) {
        AppMethodBeat.i(1079)
        summaryImgPath.element = path
        list.element.add(path)
        AppMethodBeat.o(1079)
    }
}

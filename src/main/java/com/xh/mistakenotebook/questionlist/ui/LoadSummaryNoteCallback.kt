/*
 * Ignores its result string and loads the summary note from the path in the shared Ref, read when
 * the callback fires.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.jvm.internal.Ref

internal class LoadSummaryNoteCallback(
    val activity: WrongQuestionDetailActivity,
    val localSummaryPath: Ref.ObjectRef<String?>
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        AppMethodBeat.i(1065)
        activity.loadSummaryNote(localSummaryPath.element)
        AppMethodBeat.o(1065)
    }
}

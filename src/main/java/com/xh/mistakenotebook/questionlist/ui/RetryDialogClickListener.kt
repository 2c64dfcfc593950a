/*
 * Handles the buttons of the retry dialog. The first button retries whatever failed, either saving
 * strokes or reloading the question. The second button leaves the screen through
 * finishAndSaveStrokes.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.dialog.CommonCustomDialogHelper

class RetryDialogClickListener(val isSaveStrokes: Boolean?,val activity: WrongQuestionDetailActivity) : CommonCustomDialogHelper.IDialogButtonOnClickListener{
    override fun firstButtonClick() {
        AppMethodBeat.i(1132)
        // A null isSaveStrokes counts as false and leads to a reload.
        if (isSaveStrokes == true) {
            activity.saveAllStrokes()
        } else {
            // A non-empty imageUrl marks a picture question, so its picture detail is reloaded;
            // otherwise the ordinary detail is.
            if(!activity.imageUrl.isNullOrEmpty())
                activity.getPicQuestionDetail()
            else
                activity.getQuestionDetail()
        }
        AppMethodBeat.o(1132)
    }

    override fun secButtonClick() {
        AppMethodBeat.i(1133)
        activity.finishAndSaveStrokes()
        AppMethodBeat.o(1133)
    }
}

/*
 * Handles a tap on the item action menu by position: position 0 opens the send-question dialog
 * with the current question, and any other position asks for confirmation and then deletes the
 * question through the activity's view model. All state is read from the held
 * WrongQuestionDetailActivity, so its imageUrl, questionInfo, notebookId and questionId must
 * already be set.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.ToastUtils
import com.xh.common.widget.CommonDialog
import com.xh.android.utils.PermissionHelper.DialogCallback
import com.xh.mistakenotebook.sendquestion.SendQuestionDialogFragment
import java.io.Serializable

internal class ItemActionCallback(val activity: WrongQuestionDetailActivity):(Int) -> Unit {
    override fun invoke(position: Int) {
        AppMethodBeat.i(1142)
        // Only 0 means send; every other position, not just 1, falls into the delete branch.
        if (position == 0){
            if (activity.questionInfo==null &&activity.imageUrl.isNullOrEmpty()){
                ToastUtils.showShort("暂无题目信息")
            }else{
                // A non-empty imageUrl wins over questionInfo, so a picture question sends its URL
                // string even when questionInfo is also set.
                val content = if(activity.imageUrl.isNullOrEmpty()){
                    activity.questionInfo
                }else{
                    activity.imageUrl
                }
                // The shown question's id goes out as the shared resource's id.
                SendQuestionDialogFragment.newInstance(content as Serializable)
                    .apply { helper.questionId = this@ItemActionCallback.activity.questionId ?: "0" }
                    .show(activity.supportFragmentManager)
            }
        }else {
            CommonDialog.showDeleteStyleDialog(activity, "确认删除", "", object : DialogCallback() {
                override fun onConfirm() {
                    AppMethodBeat.i(1097)
                    activity.mViewModel.deleteQuestion(activity.notebookId,
                        activity.questionId) { success, _, message ->
                        AppMethodBeat.i(1098)
                        // The delete result arrives in a callback that can run after the user has
                        // left the screen; returning early skips the toast and the finish on a
                        // destroyed activity.
                        if (activity.isDestroyed) {
                            AppMethodBeat.o(1098)
                            return@deleteQuestion
                        }
                        if (success) {
                            ToastUtils.showShort("删除成功")
                            // On success the screen closes through finishAndSaveStrokes, the same
                            // exit the retry dialog's second button uses, rather than a plain
                            // finish.
                            activity.finishAndSaveStrokes()
                        } else {
                            ToastUtils.showShort("删除失败,$message")
                        }
                        AppMethodBeat.o(1098)
                    }
                    AppMethodBeat.o(1097)
                }
            })
        }
        AppMethodBeat.o(1142)
    }
}

/*
 * Opens the redo screen for the current question once a redo id arrives; a null id shows a toast
 * instead.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.content.Intent
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.CacheHelper
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.redoquestion.ui.SingleReDoQuestionActivity
import java.io.Serializable

internal class RedoCallback(val activity: WrongQuestionDetailActivity) : (Long?) -> Unit {
    override fun invoke(redoId: Long?) {
        AppMethodBeat.i(1168)
        if (redoId == null) {
            ToastUtils.showShort("获取redoId失败")
        } else {
            // The question bean goes into an in-memory cache under a generated key. Only that key
            // travels in the Intent, together with notebookId and redoId.
            val key: Long =
                CacheHelper.getInstance().generateKey()
            CacheHelper.getInstance().addDataToMemory(key, activity.questionResBean)
            val intent = Intent(activity, SingleReDoQuestionActivity::class.java)
            intent.putExtra("key", key)
            intent.putExtra("notebookId", activity.notebookId as Serializable?)
            intent.putExtra("redoId", redoId)
            activity.startActivity(intent)
        }
        AppMethodBeat.o(1168)
    }
}

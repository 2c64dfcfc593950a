package com.xh.mistakenotebook.questionlist.ui

import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.view.alpha.AlphaImageView
import com.xh.mistakenotebook.R

internal class SetEssenceCallback(val activity: WrongQuestionDetailActivity,val reqValue: Int): (String?) -> Unit {
    /**
     * Runs after the request. Label and icon follow the requested value, not the result string. 1
     * means essence is set. The shown detail takes the value too, so the next click toggles back.
     */
    override fun invoke(result: String?) {
        AppMethodBeat.i(1112)
        activity.questionResBean?.essence = reqValue
        activity.findViewById<TextView>(R.id.tv_essence).text =
            if (reqValue == 1) "取消精华" else "设为精华"
        activity.findViewById<AlphaImageView>(R.id.iv_essence).isSelected =
            reqValue == 1
        AppMethodBeat.o(1112)
    }
}

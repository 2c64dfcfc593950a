/*
 * Shows a focusable tooltip-style popup beside an anchor view, reporting how many times a question
 * was answered wrong.
 */
package com.xh.mistakenotebook.questionlist.pop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.util.DensityUtil

class DifficultQuestionPop : PopupWindow() {

    fun show(anchor: View, count: Int) {
        AppMethodBeat.i(1089)
        val tv = LayoutInflater.from(anchor.context).inflate(
            R.layout.pop_difficult_question,
            null
        ) as TextView
        tv.text =
            "累计错$count 次，建议抓错根，练透"
        tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        isFocusable = true
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = tv
        // The left edge sits 30dp past the anchor's right edge, and the popup is raised by a third
        // of the anchor's height; e.g. a 90 px anchor lifts it 30 px.
        showAsDropDown(
            anchor,
            anchor.width + DensityUtil.dp2px(30f),
            -anchor.height / 3
        )
        AppMethodBeat.o(1089)
    }

}

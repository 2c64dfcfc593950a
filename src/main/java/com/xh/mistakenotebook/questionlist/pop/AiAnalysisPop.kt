/*
 * Shows a dropdown popup that lists each Feature's name, then passes the tapped Feature to an
 * optional callback and closes. show builds the content view and fills the nested Adapter from the
 * current features. It sets that view on the window before placing the popup under the anchor.
 */
package com.xh.mistakenotebook.questionlist.pop

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.Feature
import com.xh.xhcore.common.util.DensityUtil

class AiAnalysisPop(var features: List<Feature>?) : PopupWindow() {

    fun show(anchor: View, onClick: ((Feature) -> Unit)? = null) {
        AppMethodBeat.i(1081)
        val contentView = View.inflate(anchor.context, R.layout.layout_ai_analysis_pop, null)
        // Fixed width, so the centering offset below is known before layout; e.g. a 540 px popup
        // under a 200 px anchor gives an x offset of -170.
        width = DensityUtil.dp2px(180f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it.
        isFocusable = true

        contentView.findViewById<RecyclerView>(R.id.rv).run {
            adapter = Adapter().apply {
                setList(features)
                addItemDecoration(
                    RecyclerViewDivider.Builder(anchor.context)
                        .setOrientation(1)
                        .setStyle(3)
                        .setColorRes(R.color.color_0f000000)
                        .setSize(1f)
                        .build()
                )
                setOnItemClickListener { adapter, view, position ->
                    AppMethodBeat.i(1083)
                    // The tapped item is read from the adapter's data by position; the popup
                    // closes after every tap, with or without a callback.
                    onClick?.invoke(adapter.data[position] as Feature)
                    this@AiAnalysisPop.dismiss()
                    AppMethodBeat.o(1083)
                }
            }
        }
        this.contentView = contentView
        // Center the popup horizontally under the anchor
        showAsDropDown(anchor, -(width - anchor.width) / 2, 0)
        AppMethodBeat.o(1081)
    }

    class Adapter : BaseQuickAdapter<Feature, BaseViewHolder>(
        R.layout.item_ai_analysis_pop
    ) {
        override fun convert(holder: BaseViewHolder, item: Feature) {
            AppMethodBeat.i(1087)
            holder.setText(
                R.id.tv,
                item.name
            )
            AppMethodBeat.o(1087)
        }
    }
}

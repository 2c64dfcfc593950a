/*
 * Binds the graph drawing types to rows, giving the row whose type equals the selected one a faint
 * highlight and every other row a transparent background. Each row's icon comes from
 * GraphResConfig.popupGraphDrawableArray at the row's adapter position, so that array must follow
 * the list's order and be at least as long. setSelectedGraphType replaces the selection and
 * rebinds every row.
 */
package com.xh.handwritingtool.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 选择画图的样式
 */
class ChoiceGraphDrawTypeAdapter(
    graphDrawTypeList: MutableList<DrawType>,
    selectedGraphDrawType: DrawType?,
    @LayoutRes layoutResId: Int = R.layout.layout_item_hand_writing_tool_graph_draw_type_view
) : BaseQuickAdapter<DrawType, BaseViewHolder>(layoutResId, graphDrawTypeList) {

    /**
     * While null, no row is highlighted, since no list item equals null.
     */
    private var selectedGraphDrawType: DrawType? = selectedGraphDrawType

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, graphDrawType: DrawType) {
        val adapterPosition = helper.adapterPosition
        helper.getView<FrameLayout>(R.id.fl_graph_draw_type_hand_writing_tool_view).setBackgroundColor(
            HandToolUtils.getColor(
                context,
                if (selectedGraphDrawType == graphDrawType) R.color.color_1AFFFFFF else R.color.color_00000000
            )
        )
        helper.getView<SelectorImageView>(R.id.iv_graph_draw_type_hand_writing_tool_view).setImageResource(
            GraphResConfig.popupGraphDrawableArray[adapterPosition]
        )
    }

    fun setSelectedGraphType(selectedGraphType: DrawType) {
        this.selectedGraphDrawType = selectedGraphType
        notifyDataSetChanged()
    }

}

/*
 * Binds the pen drawing types to rows, highlighting the row whose type equals the current
 * selection with a faint background and leaving the rest transparent. setSelectedPenType swaps the
 * selection and rebinds every row.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 选择画笔样式
 */
class ChoicePenDrawTypeAdapter(
    penDrawTypeList: MutableList<DrawType>,
    selectPenDrawType: DrawType,
    @LayoutRes layoutResId: Int = R.layout.layout_item_hand_writing_tool_pen_draw_type_view
) : BaseQuickAdapter<DrawType, BaseViewHolder>(layoutResId, penDrawTypeList) {

    private var mSelectedPenType = selectPenDrawType

    /**
     * Icons are picked by adapter position, not by DrawType, so the list must keep the order of
     * these five entries and hold at most five items, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private val mPopupPenDrawTypeDrawableArray = intArrayOf(
        R.drawable.hand_writing_tool_pen_line_shuxie,
        R.drawable.hand_writing_tool_pen_line_zhixian,
        R.drawable.hand_writing_tool_pen_line_xuxian,
        R.drawable.hand_writing_tool_pen_line_xuzhixian,
        R.drawable.hand_writing_tool_pen_mark
    )

    override fun convert(helper: BaseViewHolder, penDrawType: DrawType) {
        // Row 0 takes the first icon and row 4 the mark icon.
        val adapterPosition = helper.adapterPosition

        helper.getView<FrameLayout>(R.id.fl_pen_draw_type_hand_writing_tool_view).setBackgroundColor(
            HandToolUtils.getColor(
                context,
                if (mSelectedPenType == penDrawType) R.color.color_1AFFFFFF else R.color.color_00000000
            )
        )
        helper.getView<SelectorImageView>(R.id.iv_pen_draw_type_hand_writing_tool_view)
            .setImageResource(mPopupPenDrawTypeDrawableArray[adapterPosition])
    }

    fun setSelectedPenType(selectedPenType: DrawType) {
        mSelectedPenType = selectedPenType
        notifyDataSetChanged()
    }

}

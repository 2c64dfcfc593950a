/*
 * Binds pen colour options to rows: the row whose penColor equals the selected colour gets the
 * selection background drawable, the others a transparent background, and each icon is built by
 * PenResConfig from the bean's colour resource. setSelectPenColor stores a new colour and rebinds
 * all rows.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.SelectorImageView

class ChoicePenColorAdapter(
    penColorSelectBeanList: MutableList<PenColorSelectBean>,
    selectPenColor: Int,
    @LayoutRes layoutResId: Int = R.layout.layout_item_hand_writing_tool_pen_color_view
) : BaseQuickAdapter<PenColorSelectBean, BaseViewHolder>(layoutResId, penColorSelectBeanList) {

    /**
     * Matching is by colour value, so several beans sharing one penColor would all show as
     * selected.
     */
    private var mSelectPenColor: Int? = selectPenColor

    override fun convert(helper: BaseViewHolder, penColorSelectBean: PenColorSelectBean) {
        val view = helper.getView<FrameLayout>(R.id.fl_pen_color_hand_writing_tool_view)
        val selectPenColor = mSelectPenColor
        val colorVal = penColorSelectBean.penColor
        if (selectPenColor != null && selectPenColor == colorVal) {
            view.setBackgroundResource(R.drawable.shape_hand_writing_item_pen_select_background)
        } else {
            // setBackgroundColor replaces any selection drawable a recycled row still carries from
            // an earlier bind.
            view.setBackgroundColor(HandToolUtils.getColor(context, R.color.color_00000000))
        }
        helper.getView<SelectorImageView>(R.id.iv_pen_color_hand_writing_tool_view)
            .setImageDrawable(PenResConfig.penColorDrawable(context, penColorSelectBean.penColorResId))
    }

    fun setSelectPenColor(selectPenColor: Int) {
        mSelectPenColor = selectPenColor
        notifyDataSetChanged()
    }
}

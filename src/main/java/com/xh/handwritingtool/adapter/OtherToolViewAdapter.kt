/*
 * Binds the extra tool buttons of the handwriting tool view, picking the item layout from
 * layoutType, then setting each row's enabled state, selection look, width, icon and divider
 * lines. The last selected row gets a background drawable, tool type 5 shows selection through its
 * image's selected state, and other rows get a tinted or transparent colour. For layout types 0
 * and 2 the last row is widened unless the background is transparent.
 */
package com.xh.handwritingtool.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView

/**
 * 手写工具view其他功能选择adapter
 */
class OtherToolViewAdapter(backgroundIsTransparent: Boolean,
                           layoutType: Int,
                           data: MutableList<OtherToolViewParameterBean>) :
    BaseQuickAdapter<OtherToolViewParameterBean, BaseViewHolder>(if (layoutType == 0 || layoutType == 2)
        R.layout.layout_item_hand_writing_tool_other_tool_view_h
    else
        R.layout.layout_item_hand_writing_tool_other_tool_view_v, data) {

    private val backgroundIsTransparent: Boolean
    /**
     * Also picks the item layout: 0 or 2 gives the _h layout, any other value the _v one; the same
     * two values enable the width rules in convert.
     */
    private val layoutType: Int

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, otherToolType: OtherToolViewParameterBean) {
        val adapterPosition = helper.adapterPosition
        val itemCount = itemCount
        val toolType = otherToolType.toolType
        val isSelect = otherToolType.isSelect
        val isClickEnable = otherToolType.isClickEnable

        Log.d(TAG, "convert: toolType=$toolType clickEnable=$isClickEnable")
        val flItemOtherToolView = helper.getView<FrameLayout>(R.id.fl_item_other_tool_view)
        val ivItemOtherToolView = helper.getView<SelectorImageView>(R.id.iv_item_other_tool_view)
        ivItemOtherToolView.setEnabled(isClickEnable)
        if (isSelect) {
            // The _right select shape is used only for layout type 0 with an opaque background;
            // otherwise the _center shape.
            if (adapterPosition == itemCount - 1) {
                flItemOtherToolView.setBackgroundResource(
                    if (layoutType == 0 && !backgroundIsTransparent) R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right else R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                )
            } else {
                if (toolType == 5) {
                    ivItemOtherToolView.isSelected = true
                } else {
                    flItemOtherToolView.setBackgroundColor(
                        HandToolUtils.getColor(
                            context,
                            R.color.color_1A000000
                        )
                    )
                }
            }
        } else {
            if (toolType == 5) {
                ivItemOtherToolView.isSelected = false
            } else {
                flItemOtherToolView.setBackgroundColor(
                    HandToolUtils.getColor(
                        context,
                        R.color.color_00000000
                    )
                )
            }
        }
        // Width is set on every bind because recycled rows keep old layout params; e.g. three
        // items with an opaque background give row 2 dp_56 and rows 0 and 1 dp_48.
        if (layoutType == 0 || layoutType == 2) {
            val layoutParams = flItemOtherToolView.layoutParams
            if (adapterPosition == itemCount - 1 && !backgroundIsTransparent) {
                layoutParams.width = HandToolUtils.getDimension(context, R.dimen.dp_56)
            } else {
                layoutParams.width = HandToolUtils.getDimension(context, R.dimen.dp_48)
            }
            flItemOtherToolView.layoutParams = layoutParams
        }
        // Overrides the selected state set above, so the image's selected state follows isSelect
        // for every tool type.
        ivItemOtherToolView.isSelected = isSelect

        // The checked icon needs a nonzero resource, an unselected row and a checked bean;
        // otherwise the normal icon is shown.
        if (otherToolType.checkedDrawableRes != 0 && !isSelect && otherToolType.isChecked) {
            ivItemOtherToolView.setImageResource(otherToolType.checkedDrawableRes)
        } else {
            ivItemOtherToolView.setImageResource(otherToolType.drawableRes)
        }
        var leftLineVisibility = false
        var rightLineVisibility = false
        // Only row 0 can set a flag: tool type 1 sets the right one when there is more than one
        // item, any other type sets the left one.
        if (adapterPosition == 0) {
            if (toolType == 1) {
                rightLineVisibility = itemCount > 1
            } else {
                leftLineVisibility = true
            }
        }
        // setGone hides a view when its second argument is true, so a true flag hides that
        // divider.
        helper.setGone(R.id.left_line_item_other_tool_view, leftLineVisibility)
        helper.setGone(R.id.right_line_item_other_tool_view, rightLineVisibility)
    }

    companion object {
        private val TAG = OtherToolViewAdapter::class.java.simpleName
    }

    init {
        this.backgroundIsTransparent = backgroundIsTransparent
        this.layoutType = layoutType
    }
}

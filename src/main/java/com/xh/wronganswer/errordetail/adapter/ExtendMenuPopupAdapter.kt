/*
 * Renders a popup menu with two row layouts, chosen by each ExtendMenuItemBean's item type.
 * Category rows show an icon and text, and the more row shows text only. Category rows get
 * backgrounds by position so that the rows stack into one card with rounded top and bottom.
 */
package com.xh.wronganswer.errordetail.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.errordetail.bean.ExtendMenuItemBean
import com.xh.wronganswermodule.R

class ExtendMenuPopupAdapter(data: MutableList<ExtendMenuItemBean>?) :
    BaseMultiItemQuickAdapter<ExtendMenuItemBean, BaseViewHolder>(data) {

    companion object{
        private const val CATEGORY_TYPE = 0
        const val MORE_TYPE = 1
    }

    init {
        addItemType(CATEGORY_TYPE, R.layout.layout_item_category_extend)
        addItemType(MORE_TYPE, R.layout.layout_item_extend_menu_more)
    }
    override fun convert(holder: BaseViewHolder, item: ExtendMenuItemBean) {
        when (holder.itemViewType) {
            CATEGORY_TYPE -> {
                val layoutPosition = holder.layoutPosition
                // Position 0 is made non-clickable, and every later category row stays clickable.
                holder.itemView.isClickable = layoutPosition != 0
                holder.setText(R.id.tv_category_name, item.textString)
                holder.setImageResource(R.id.iv_category_icon, item.iconResId)
                // Position 0 gets the top-rounded 474747 shape, the last index of data the
                // bottom-rounded one, and all others the plain shape. With three items, positions
                // 0, 1 and 2 map to top, plain and bottom. With one item, position 0 matches
                // first, so it gets only the top shape.
                val backgroundId = when (layoutPosition) {
                    0 -> {
                        R.drawable.shape_btn_background_color_474747_top_radius_8
                    }
                    data.size - 1 -> {
                        R.drawable.shape_btn_background_color_333333_bottom_radius_8
                    }
                    else -> {
                        R.drawable.shape_btn_background_color_333333
                    }
                }
                holder.itemView.setBackgroundResource(backgroundId)
            }
            MORE_TYPE -> {
                holder.setText(R.id.tv_item_extend_more, item.textString)
            }
        }
    }
}

/*
 * Lists category choices in which the entry equal to currCategorySelectBean shows its icon and
 * cannot be clicked, while the other entries show a coloured text label and stay clickable.
 * changeCategory sets that current entry by tagId and redraws the whole list. The last row is
 * handled apart: it always shows only its icon and stays clickable, whatever the selection is.
 */
package com.xh.wronganswer.errordetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.errordetail.bean.CategorySelectBean
import com.xh.wronganswermodule.R

class SelectCategoryAdapter(data: MutableList<CategorySelectBean>?) :
    BaseQuickAdapter<CategorySelectBean, BaseViewHolder>(R.layout.wrong_answer_layout_item_select_category, data) {

    /**
     * Matched with == against each item, so the match depends on CategorySelectBean's equals; null
     * means no row is shown as current.
     */
    var currCategorySelectBean: CategorySelectBean? = null
    override fun convert(holder: BaseViewHolder, item: CategorySelectBean) {
        if (holder.layoutPosition == data.size - 1) {
            // 最后一个
            holder.setGone(R.id.iv_category_icon, false).setGone(R.id.tv_category_icon, true).setImageResource(R.id.iv_category_icon, item.imageRes)
            holder.itemView.isClickable = true
        } else {
            val itemIconView = holder.getView<ImageView>(R.id.iv_category_icon)
            val itemTextView = holder.getView<TextView>(R.id.tv_category_icon)
            itemIconView.setImageResource(item.imageRes)
            itemTextView.setBackgroundResource(item.backgroundRes)
            itemTextView.text = item.categoryName
            if (currCategorySelectBean == item) {
                holder.itemView.isClickable = false
                itemIconView.visibility = View.VISIBLE
                itemTextView.visibility = View.GONE
            } else {
                holder.itemView.isClickable = true
                itemIconView.visibility = View.GONE
                itemTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Takes the first item whose tagId matches and refreshes; if none matches, the selection and
     * the list stay unchanged.
     */
    fun changeCategory(newTagId: Int) {
        for (categorySelectBean in data) {
            if (categorySelectBean.tagId == newTagId) {
                currCategorySelectBean = categorySelectBean
                notifyDataSetChanged()
                break
            }
        }
    }
}

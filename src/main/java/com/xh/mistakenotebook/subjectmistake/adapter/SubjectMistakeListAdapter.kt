/*
 * Lists a subject's mistakes through BaseQuickAdapter, inflating layout_item_subject_mistake_list
 * for each item and holding items typed as Any.
 */
package com.xh.mistakenotebook.subjectmistake.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.weiget.MasteryLevelLayout

class SubjectMistakeListAdapter(data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(
        R.layout.layout_item_subject_mistake_list,
        data
    ) {

    /**
     * Each bound row gets mastery level 0, an unselected radio image, and blank time and source
     * text, so a recycled row keeps none of its earlier state.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        holder.getView<MasteryLevelLayout>(R.id.mastery_level_layout).setMasteryLevel(0)
        holder.getView<AppCompatImageView>(R.id.btn_radio_button).isSelected = false
        holder.setText(R.id.tv_mistake_time, "")
        holder.setText(R.id.tv_mistake_from, "")
    }
}

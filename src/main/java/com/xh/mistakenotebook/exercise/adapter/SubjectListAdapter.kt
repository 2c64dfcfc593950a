/*
 * Binds each subject name to a text view, showing it white on blue when selected and dark on gray
 * otherwise, and makes taps work as a single-choice picker. A tap on an unselected item first
 * clears selected on every item in the adapter's data, then marks that item. It then redraws the
 * whole list so each row's style follows its flag.
 */
package com.xh.mistakenotebook.exercise.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean

// 科目列表 Adapter
class SubjectListAdapter :
    BaseQuickAdapter<SubjectDataBean, BaseViewHolder>(R.layout.adapter_subject_list) {

    override fun convert(holder: BaseViewHolder, item: SubjectDataBean) {
        holder.getView<TextView>(R.id.tv_subject)?.also { textView ->
            textView.text = item.name

            textView.setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    if (item.selected) R.color.white else R.color.color_cc000000
                )
            )
            textView.background = ContextCompat.getDrawable(
                textView.context,
                if (item.selected) R.drawable.shape_rec_round_blue_100 else R.drawable.shape_rec_round_gray_100
            )

            textView.setOnClickListener {
                // Tapping the item that is already selected does nothing, so one item stays
                // selected.
                if (item.selected) return@setOnClickListener

                //单选：清除其他选中状态，更新数据
                data.forEach {
                    it.selected = false
                }
                // Taps on a selected item return early, so this always sets it to true.
                item.selected = !item.selected
                notifyDataSetChanged()
            }
        }
    }
}

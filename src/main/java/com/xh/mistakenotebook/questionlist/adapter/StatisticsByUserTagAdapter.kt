/*
 * Fills each adapter_statistics_user row from a StatisticsByUserTagsVo, showing a numbered user
 * tag name and its count.
 */
package com.xh.mistakenotebook.questionlist.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.StatisticsByUserTagsVo

class StatisticsByUserTagAdapter :
    BaseQuickAdapter<StatisticsByUserTagsVo, BaseViewHolder>(
        R.layout.adapter_statistics_user
    ) {
    override fun convert(holder: BaseViewHolder, item: StatisticsByUserTagsVo) {
        // absoluteAdapterPosition starts at zero, so adding one makes the first row read
        // "1.<userTagName>", the second "2.<userTagName>", and so on.
        holder.getView<TextView>(R.id.tv_name).text =
            "${holder.absoluteAdapterPosition + 1}.${item.userTagName}"
        // num is shown as a plain number.
        holder.getView<TextView>(R.id.tv_count).text = item.num.toString()
    }

}

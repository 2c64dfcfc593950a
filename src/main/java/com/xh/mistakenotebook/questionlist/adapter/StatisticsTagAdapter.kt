/*
 * Fills each adapter_statistics_tag row from a StatisticsTag, showing a coloured dot, the tag name
 * and its count.
 */
package com.xh.mistakenotebook.questionlist.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.view.CircleView
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlist.bean.StatisticsTag

class StatisticsTagAdapter : BaseQuickAdapter<StatisticsTag, BaseViewHolder>(R.layout.adapter_statistics_tag) {
    override fun convert(holder: BaseViewHolder, item: StatisticsTag) {
        // The dot takes its colour from item.color, so rows for different tags can be told apart
        // by colour.
        holder.getView<CircleView>(R.id.v_dot).setPaintColor(item.color)
        holder.getView<TextView>(R.id.tv_name).text = item.tagName
        // num is shown as a plain number.
        holder.getView<TextView>(R.id.tv_topic_count).text = item.num.toString()
    }
}

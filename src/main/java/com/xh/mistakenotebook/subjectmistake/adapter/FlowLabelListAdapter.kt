/*
 * Shows filter labels as selectable tags in a BaseAdapter-backed view, one layout_item_flow_tag
 * row per FilterReqManager.LabelBean. setList swaps in a new list, turning null into an empty one,
 * then notifies observers. getView reuses rows through a ViewHolder kept in the view tag. It
 * copies the label text, sets the selected state from the bean, and writes a string marker into
 * the click view's tag for labels that cannot be cancelled.
 */
package com.xh.mistakenotebook.subjectmistake.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager

import java.util.ArrayList

class FlowLabelListAdapter(
    private val context: Context,
    private var labels: List<FilterReqManager.LabelBean>?
) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return getLabelBean(position)
    }

    fun getList(): List<FilterReqManager.LabelBean> {
        // A null list yields a new empty list, so getCount reports 0 instead of failing.
        return labels ?: mutableListOf()
    }

    fun setList(list: List<FilterReqManager.LabelBean>?) {
        // Null is stored as an empty list, so getLabelBean keeps a non-null list after any setList
        // call.
        labels = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they change whenever setList reorders the labels.
        return position.toLong()
    }

    override fun getCount(): Int {
        return getList().size
    }

    fun getLabelBean(position: Int): FilterReqManager.LabelBean {
        // Needs a non-null list and a position below getCount.
        return labels!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // attachToRoot is false so the parent supplies layout params while the adapter view
            // adds the row itself.
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_flow_tag, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        // Positional destructuring takes LabelBean's second, fourth and sixth components, so it
        // depends on that class's property order.
        val (_, itemLabel, _, isLabelSelect, _, isCancelUnable) = getLabelBean(position)

        viewHolder.tagText.text = itemLabel
        // A null flag counts as not selected.
        viewHolder.tagText.isSelected = isLabelSelect == true
        // Marks labels that may not be deselected
        viewHolder.clickView.tag = if (isCancelUnable == true) "isCancelUnable" else ""
        return convertView!!
    }

    class ViewHolder(view: View) {
        var tagText: TextView = view.findViewById(R.id.tv_item_tab_name)
        var clickView: View = view.findViewById(R.id.click_view)
    }
}

/*
 * Adapter for the exported-records list with two modes. Normally a row tap and the mail and delete
 * views go to onItemChildViewClick with the PREVIEW, SEND_EMAIL or DELETE_ACTION code; in select
 * mode a row tap toggles its item's isSelect flag and the action views are hidden. Selection lives
 * on the Content items themselves, and toggles and setSelectAll go through checkSelectAll to
 * report the all-selected flag and count to the registered listener.
 */
package com.xh.mistakenotebook.exported

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.common.networkapi.response.Content
import com.xh.mistakenotebook.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 导出记录列表：点条目预览，删除、发邮件；管理模式下点条目勾选，勾选变化报告“是否全选”和已选数
 */
class ExportedOfflineAdapter(context: Context) : BaseListRecyclerViewAdapter<Content>(context) {

    /**
     * Action codes passed as the second argument of onItemChildViewClick.
     */
    companion object {
        const val PREVIEW = 0
        const val DELETE_ACTION = 1
        const val SEND_EMAIL = 2
    }

    private var selectMode = false
    private var onSelectAllListener: ((selectAll: Boolean, count: Int) -> Unit)? = null

    fun setOnSelectAllListener(listener: (selectAll: Boolean, count: Int) -> Unit) {
        onSelectAllListener = listener
    }

    /** 管理模式：条目显示勾选框；退出时清空勾选 */
    fun setSelectMode(isEdit: Boolean) {
        selectMode = isEdit
        // Leaving select mode clears every flag, so re-entering starts with nothing chosen;
        // entering keeps the existing flags.
        if (!isEdit) list.forEach { it.isSelect = false }
        // Full refresh rebinds every row so checkboxes and action views switch visibility
        // together.
        notifyDataSetChanged()
    }

    fun setSelectAll(selectAll: Boolean) {
        list.forEach { it.isSelect = selectAll }
        notifyDataSetChanged()
        // Reported after the refresh; selecting all of a non-empty list gives (true, list size).
        checkSelectAll()
    }

    /** 报告当前是否全选及已选数 */
    fun checkSelectAll() {
        val count = list.count { it.isSelect }
        // An empty list reports (false, 0), so all-selected is never true with nothing shown; e.g.
        // 3 of 3 gives (true, 3), 2 of 3 gives (false, 2).
        onSelectAllListener?.invoke(list.isNotEmpty() && count == list.size, count)
    }

    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<Content> = Holder(context)

    /**
     * Inner so row clicks can read selectMode and call checkSelectAll on the adapter.
     */
    private inner class Holder(context: Context) : BaseRecyclerViewHolder<Content>(context, parent) {
        private lateinit var cbSelect: CheckBox
        private lateinit var tvName: TextView
        private lateinit var tvInfo: TextView
        private lateinit var tvMail: TextView
        private lateinit var tvDelete: TextView
        // The bound item, kept so a click toggles the right entry; null before the first bind, and
        // taps are ignored then.
        private var item: Content? = null

        override fun layoutId(): Int = R.layout.item_exported_offline

        override fun initView() {
            super.initView()
            cbSelect = itemView.findViewById<CheckBox>(R.id.cb_export_select)!!
            tvName = itemView.findViewById<TextView>(R.id.tv_export_file_name)!!
            tvInfo = itemView.findViewById<TextView>(R.id.tv_export_info)!!
            tvMail = itemView.findViewById<TextView>(R.id.tv_export_send_mail)!!
            tvDelete = itemView.findViewById<TextView>(R.id.tv_export_delete)!!
        }

        override fun initListener() {
            super.initListener()
            itemView.setOnClickListener { v ->
                val data = item ?: return@setOnClickListener
                if (selectMode) {
                    // Only this row's checkbox is updated rather than refreshing the list, then
                    // the totals are reported.
                    data.isSelect = !data.isSelect
                    cbSelect.isChecked = data.isSelect
                    checkSelectAll()
                } else {
                    onItemChildViewClick(v, PREVIEW)
                }
            }
            tvMail.setOnClickListener { onItemChildViewClick(it, SEND_EMAIL) }
            tvDelete.setOnClickListener { onItemChildViewClick(it, DELETE_ACTION) }
        }

        override fun update(data: Content) {
            item = data
            tvName.text = data.fileName
            // exportWay 2 shows PDF; any other value shows Word.
            val format = if (data.exportWay == 2) "PDF" else "Word"
            // exportTime is read as epoch milliseconds and shown in the device's locale and time
            // zone.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(data.exportTime))
            // The question count is the size of exportInfoList.
            tvInfo.text = "$time  $format  共${data.exportInfoList.size}题"
            // Visibility is set on every bind because a recycled holder may have been bound in the
            // other mode.
            cbSelect.visibility = if (selectMode) View.VISIBLE else View.GONE
            cbSelect.isChecked = data.isSelect
            tvMail.visibility = if (selectMode) View.GONE else View.VISIBLE
            tvDelete.visibility = if (selectMode) View.GONE else View.VISIBLE
        }
    }
}

/*
 * Lists subjects in a popup menu. Each row shows the subject name and is marked selected when its
 * notebookId equals selectNotebookId. A tap on a row hands that subject's name and notebookId to
 * onSubjectSelectClick, unless the network check reports no connection. The id given to the
 * constructor is copied into the mutable selectNotebookId during init.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.widget.BaseMenuPopup
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.bean.SubjectDataBean

class SubjectMenuPopup(context: Context, view: View, selectNotebookId: Long?) :
    BaseMenuPopup<SubjectDataBean>(context, view) {

    var selectNotebookId: Long? = null

    var onSubjectSelectClick: ((name: String, notebookId: Long) -> Unit)? = null

    init {
        this.selectNotebookId = selectNotebookId
    }

    override fun setAdapterClick() {
        // The tap is dropped entirely when there is no network, so the callback never fires
        // offline.
        mMoreAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemChildClickListener
            if (view.id == R.id.item_view) {
                mMoreAdapter?.getItem(position)?.let {
                    onSubjectSelectClick?.invoke(it.name, it.notebookId)
                }
            }
        }
        // Only ids registered here reach the child click listener set above.
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    override fun initAdapterLayout() = R.layout.layout_item_subject_menu_popup

    override fun onAdapterConvert(helper: BaseViewHolder, item: SubjectDataBean) {
        helper.getView<TextView>(R.id.tv_item_text).run {
            this.text = item.name
            val itemId = item.notebookId
            val selectItemId = selectNotebookId
            // A null selectNotebookId selects no row. With 5, only the row whose notebookId is 5
            // is selected.
            this.isSelected = selectItemId != null && itemId == selectItemId
        }
    }
}

/*
 * Shows a paged list of export records and lets the user delete one or several of them, email a
 * record, or open its preview. The base class builds the presenter and adapter through its hooks,
 * and the activity keeps both in fields for later use. The "管理/取消" text and the edit icon switch
 * the screen through setIsEdit, which keeps adapter select mode, the bottom select bar and the
 * right text in step. After a deletion, updateItem removes the matching rows and leaves edit mode,
 * while refreshComplete and refreshError show or hide the tab layout.
 */
package com.xh.mistakenotebook.exported

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chu.adapter.IListAdapter
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.android.utils.ToastUtils
import com.xh.android.view.DefaultEmptyView
import com.xh.android.view.DefaultErrorView
import com.xh.common.ext.onNetCheckClick
import com.xh.common.networkapi.response.Content
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exported.dialog.DeleteExportDialogFragment
import com.xh.mistakenotebook.exported.dialog.SendMailDialogFragment
import com.xh.mistakenotebook.exported.presenter.ExportedOfflinePresenter
import com.xh.questiontype.ext.ViewExt.onClick

/**
 * Description:导出历史记录
 */
class ExportedOfflineActivity : BaseRefreshRecyclerListActivity<Content, ExportedOfflinePresenter>() {

    /**
     * Assigned inside initPresenter through apply, so it stays null until the base class calls
     * that hook.
     */
    var listPresenter: ExportedOfflinePresenter? = null
    var listAdapter: ExportedOfflineAdapter? = null

    override fun initPresenter(): ExportedOfflinePresenter =
            ExportedOfflinePresenter().apply { listPresenter = this }

    /**
     * The new adapter is stored in listAdapter as it is returned, so the listeners below can reach
     * it.
     */
    override fun createAdapter(): IListAdapter<Content> =
        ExportedOfflineAdapter(context).apply { listAdapter = this }

    override fun initView() {
        super.initView()
        setTitle("导出记录")

        refreshController.registerAdapterLoadMore(ExportedOfflineAdapter::class.java, true)
        refreshController.contentView.layoutManager = LinearLayoutManager(context)
        refreshController.setEmptyView(DefaultEmptyView(context))
        refreshController.setErrorView(DefaultErrorView(context))

        // Adapter listeners are attached through safe calls, so they are skipped if listAdapter is
        // still null here.
        setListener()
    }

    /**
     * Each view is looked up on first access, so none may be read before the layout is set.
     */
    val rlSelect: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.rl_select) }
    val cbSelectAll: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_select_all) }
    val ivEdit: TextView by lazy { findViewById<TextView>(R.id.iv_edit) }
    val tvCount: TextView by lazy { findViewById<TextView>(R.id.tv_count) }
    val tvDelete: TextView by lazy { findViewById<TextView>(R.id.tv_delete) }
    /**
     * Tracks the current mode so that tapping the right text can flip it.
     */
    var isEdit = false
    private fun setListener() {
        ivEdit.setOnClickListener { setIsEdit(true) }
        // The adapter reports whether every row is selected and how many are, which keeps the
        // counter and the checkbox in sync.
        listAdapter?.setOnSelectAllListener { selectAll, count ->
            tvCount.text = count.toString()
            cbSelectAll.isChecked = selectAll
        }

        cbSelectAll.setOnCheckedChangeListener { button, isChecked ->
            if(button.isPressed) {
                listAdapter?.setSelectAll(isChecked)
            }
        }

        tvDelete.onNetCheckClick {
            // Gives the selected export ids as strings, or null when there is no adapter or list.
            val selectIds = listAdapter?.list?.filter { it.isSelect }?.map { it.exportId.toString() }
            // A null or empty selection shows a toast and opens no dialog.
            if(selectIds.isNullOrEmpty()){
                ToastUtils.showShort("请选择要删除的导出记录")
            }else{
                deleteRecord(selectIds)
            }
        }

        rightText.onClick {
            setIsEdit(!isEdit)
        }
    }

    /**
     * Every call hides the edit icon and shows the right text. The right text is disabled only
     * when the list exists and is empty: an empty list gives false and disables it, while a null
     * list gives true and leaves it enabled.
     */
    private fun setIsEdit(isEdit: Boolean) {
        listAdapter?.setSelectMode(isEdit)
        rlSelect.visibility = if (isEdit) View.VISIBLE else View.GONE
        rightText.visibility = View.VISIBLE
        rightText.text = if (isEdit) "取消" else "管理"
        ivEdit.visibility = View.GONE
        this.isEdit = isEdit
        // On entering edit mode, the select-all state is checked again so the counter and checkbox
        // match the current selection.
        if (isEdit) listAdapter?.checkSelectAll()
        rightText.isEnabled = listAdapter?.list?.isEmpty() != true
    }

    override fun initListener() {
        super.initListener()
        setOnRefreshPageListener { page -> listPresenter?.onRefresh(page) }
        // Any child id other than the delete and email constants is treated as a preview tap.
        listAdapter?.setOnItemChildViewClickListener { holder, position, childViewId, mode ->
            val item = listAdapter?.getItem(position)
            if (item != null) {
                if(childViewId == ExportedOfflineAdapter.DELETE_ACTION){ //删除
                    val s = item.exportId.toString()
                    deleteRecord(listOf(s))
                }else if(childViewId == ExportedOfflineAdapter.SEND_EMAIL){ //发送邮件
                    val dialog = SendMailDialogFragment()
                    dialog.setLastMail(item.mail)
                    dialog.setExportId(item.exportId.toString())
                    dialog.show(supportFragmentManager)
                }else{ //预览
                    val intent = Intent(this, ExportRecordPreviewActivity::class.java)
                    // The id is sent as a string under the key "exportId".
                    intent.putExtra("exportId", item.exportId.toString())
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The presenter deletes only inside the confirm callback, so closing the dialog leaves the
     * list unchanged.
     */
    private fun deleteRecord(it: List<String>) {
        val deleteExportDialogFragment = DeleteExportDialogFragment()
        deleteExportDialogFragment.confirm = {
            listPresenter?.deleteRecord(it.toMutableList())
        }
        deleteExportDialogFragment.show(supportFragmentManager,"")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun updateItem(deleteDeList: List<String>) {
        // Several ids are removed in one pass with a full refresh. A single id is removed by its
        // index, so for ["7"] at position 2 the code calls removeAt(2) and then
        // notifyItemRemoved(2).
        if(deleteDeList.size > 1){
            val removeList = ArrayList<Content>()
            listAdapter?.list?.forEach {
                if (deleteDeList.contains(it.exportId.toString())) {
                    removeList.add(it)
                }
            }
            listAdapter?.list?.removeAll(removeList)
            listAdapter?.notifyDataSetChanged()
        }else{
            val index = listAdapter?.list?.indexOfFirst { deleteDeList[0] == it.exportId.toString() }
            listAdapter?.list?.removeAt(index!!)
            // Once the last row is gone, a full refresh is used instead of an item removal.
            if(listAdapter?.list?.isEmpty() == true) {
                listAdapter?.notifyDataSetChanged()
            }else{
                listAdapter?.notifyItemRemoved(index?:0)
            }
        }

        listAdapter?.checkSelectAll()
        setIsEdit(false)
        // An emptied list goes back through switchAdapter and refreshComplete, which also runs the
        // tab layout and setIsEdit steps.
        if (listAdapter?.list?.isEmpty() == true) {
            refreshController.switchAdapter(listAdapter?.list)
            refreshComplete(listAdapter?.list)
        }
    }

    /**
     * After each successful load, the tab layout is shown, the selection state is checked again
     * and edit mode ends.
     */
    override fun refreshComplete(body: List<Content>?) {
        super.refreshComplete(body)
        findViewById<LinearLayout>(R.id.tabLayout).visibility = View.VISIBLE
        listAdapter?.checkSelectAll()
        setIsEdit(false)
    }

    override fun refreshError(ex: Throwable?) {
        super.refreshError(ex)
        // The tab layout is hidden while the error view is shown.
        findViewById<LinearLayout>(R.id.tabLayout).visibility = View.GONE
    }

    override fun getLayoutResId(): Int = R.layout.activity_exported_offline
}

/*
 * Shows the label groups as a vertical list, each row holding the group name and its tags in a
 * flow view, and turns taps into navigation requests. initView looks up the views first, then
 * builds the adapter, then wires the clicks, so the enable flags set in initAdapter and the
 * listeners act on views already found. Every navigation goes through the inherited
 * mOnReplaceFragment callback with a target name and an optional group id. Sort and create are
 * ignored while hasNoNetWorkStatus is true, and every click must first pass the rapid-click check.
 */
package com.xh.mistakenotebook.subjectmistake.ui.label

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.QuickClickCheckHelper
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.ISimpleView
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 *  描述: 标签管理页
 */
class LabelManagerFragment : BaseLabelFragment(), View.OnClickListener {

    private var mBtnBack: AppCompatImageView? = null
    private var mBtnSort: AppCompatTextView? = null
    private var mIvSort: AppCompatImageView? = null
    private var mBtnCreateLabelGroup: AppCompatTextView? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Holds the adapter built in initAdapter; it is replaced each time initView runs.
     */
    private var mAdapter: LabelManagerAdapter? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        mBtnSort = findViewById(R.id.btn_sort)
        mIvSort = findViewById(R.id.iv_sort)
        mBtnCreateLabelGroup = findViewById(R.id.btn_create_label_group)
        mRecyclerView = findViewById(R.id.recycler_view)
        initAdapter()
        initListener()
    }

    private fun initListener() {
        mBtnBack?.setOnClickListener(this)
        mBtnSort?.setOnClickListener(this)
        mBtnCreateLabelGroup?.setOnClickListener(this)
    }

    private fun initAdapter() {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The returned list may be null; the adapter receives it as is, and isShowSort checks it
        // for null.
        val labelGroupList = LabelGroupManager.getLabelGroupListWithoutSelect()
        val adapter =
            LabelManagerAdapter(labelGroupList).apply {
                addChildClickViewIds(R.id.item_content)
                // The tapped row's groupId goes along so the edit page opens on that group; only
                // item_content is registered, so taps elsewhere in the row do nothing.
                setOnItemChildClickListener { adapter, view, position ->
                    mOnReplaceFragment?.invoke("EditLabelGroupFragment", getItem(position).groupId)
                }
            }
        mRecyclerView?.adapter = adapter
        mAdapter = adapter

        // The adapter shows this layout when the list is null or empty.
        adapter.setEmptyView(R.layout.layout_empty_common)

        // Sorting needs at least one group, so both the text and its icon are disabled for a null
        // or empty list; for example, an empty list gives false.
        val isShowSort = labelGroupList != null && labelGroupList.isNotEmpty()
        mBtnSort?.isEnabled = isShowSort
        mIvSort?.isEnabled = isShowSort
    }

    override fun onClick(v: View?) {
        // A tap that comes too soon after the previous one is dropped before any view is matched.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (v) {
            mBtnBack -> {
                // A null name with a null id is the back request sent to the host.
                mOnReplaceFragment?.invoke(null, null)
            }
            mBtnSort -> {
                if (hasNoNetWorkStatus) {
                    return
                }
                mOnReplaceFragment?.invoke("SortLabelGroupFragment", null)
            }
            mBtnCreateLabelGroup -> {
                if (hasNoNetWorkStatus) {
                    return
                }
                mOnReplaceFragment?.invoke("CreateLabelGroupFragment", null)
            }
        }
    }

    inner class LabelManagerAdapter(
        data: MutableList<FilterReqManager.LabelGroupBean>?
    ) : BaseQuickAdapter<FilterReqManager.LabelGroupBean, BaseViewHolder>(
        R.layout.layout_item_label_manager_list,
        data
    ) {

        /**
         * Binds one group row; the tag view's settings and adapter are set again here because a
         * recycled row still carries the state of the item it showed before.
         */
        override fun convert(holder: BaseViewHolder, item: FilterReqManager.LabelGroupBean) {
            holder.setText(R.id.tv_label_group_name, item.groupName)

            val label = holder.getView<FlowLabelView>(R.id.flow_label_view)
            label.setTagCheckMode(0)
            label.setAll(false)

            // A new tag adapter is made on each bind, so a reused row shows this item's tagList
            // and not the tags of its previous item.
            val adapter = FlowLabelListAdapter(
                label.context,
                item.tagList
            )
            label.adapter = adapter
            adapter.notifyDataSetChanged()
        }

    }

    override fun layoutId(): Int {
        return R.layout.fragment_label_manager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BaseLabelFragment {
            return LabelManagerFragment()
        }
    }

}

/*
 * Shows the notebook's label groups as a filter list and reports the chosen label to the host
 * through mOnSelectFilter. Groups from LabelGroupManager are flattened into alternating title and
 * tag-list rows for a multi-type adapter. The selected ids are parsed from mSelectFilterString,
 * read by every tag-list bind to mark checked tags, and rewritten when the user picks a tag. Each
 * onResume reloads the groups, since labels may have been edited in LabelSettingActivity, and
 * drops selections whose labels no longer exist.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.log.HLog
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.ui.LabelSettingActivity
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

class LabelFilterFragment : BaseFilterFragment() {

    companion object {
        private val TAG = LabelFilterFragment::class.java.simpleName

        private const val TYPE_TAG_TITLE = 0
        private const val TYPE_TAG_LIST = 1
    }

    private var mRecyclerView: RecyclerView? = null
    private var mLabelFilterAdapter: LabelFilterAdapter? = null
    private var mBtnEditLabel: AppCompatTextView? = null
    /**
     * Ids currently used as the label filter; null means no label is selected. The adapter reads
     * it to set each tag's select flag.
     */
    private var mSelectFilterLabelIdList: List<Long>? = null


    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        super.getBundleData()
        // Parsed here so that later binds mark the incoming selection as checked.
        mSelectFilterLabelIdList = FilterManger.getSelectLabelIdList(mSelectFilterString)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_filter_label
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView?
        mBtnEditLabel = findViewById(R.id.btn_edit_label) as AppCompatTextView?
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mLabelFilterAdapter = LabelFilterAdapter(initLabelList())
        mRecyclerView?.adapter = mLabelFilterAdapter

        // Ignored while offline; otherwise opens label settings, and the groups are reloaded in
        // onResume on return.
        mBtnEditLabel?.setOnClickListener {
            if (hasNoNetWorkStatus)
                return@setOnClickListener
            LabelSettingActivity.startActivity(context, mNotebookId)
        }
    }

    /**
     * Two rows per group, title then tags. A null tagList becomes an empty tag row, and a null
     * group list yields an empty list.
     */
    private fun initLabelList() : MutableList<MultiItemEntity> {
        val list = mutableListOf<MultiItemEntity>()
        LabelGroupManager.getLabelGroupList()?.forEach {
            list.add(LabelTagTitleBean(it.groupName))
            list.add(LabelTagListBean(it.tagList?.toMutableList() ?: arrayListOf()))
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        val newLabelList = initLabelList()
        // Every tag id still present, gathered from the tag-list rows only and skipping null ids.
        val labelIdList = newLabelList.flatMap { (if (it is LabelTagListBean) it.list else listOf()).filter { it.tagId != null }.map { it.tagId!! } }
        // Drop selected ids whose labels no longer exist
        val newSelectLabelIdList = mSelectFilterLabelIdList?.filter { labelIdList.contains(it) } ?: listOf()
        mLabelFilterAdapter?.setNewInstance(newLabelList)
        val newString = newSelectLabelIdList.joinToString(",")
        HLog.d(TAG, "onResume: 旧=$mSelectFilterString 新=$newString")
        // The filtered list is a subset of the old one, so containsAll holds only when nothing was
        // dropped. Example: old [5, 9], label 9 deleted, new [5], the check fails and the host
        // gets "5". A null old list counts as empty and never triggers a refresh.
        if (newSelectLabelIdList.containsAll(mSelectFilterLabelIdList ?: listOf())) {
            HLog.d(TAG, "onResume: 两个集合完全一致，不用刷新")
        } else {
            HLog.d(TAG, "onResume: 两个集合不一致，去刷新")
            mSelectFilterLabelIdList = newSelectLabelIdList
            mOnSelectFilter?.invoke(newString)
        }
    }

    /**
     * Inner so binding can read and rewrite the fragment's selection fields.
     */
    inner class LabelFilterAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(TYPE_TAG_TITLE, R.layout.layout_item_label_tag_title)
            addItemType(TYPE_TAG_LIST, R.layout.layout_item_label_tag_list)
        }

        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            when (item.itemType) {
                TYPE_TAG_TITLE -> {
                    if (item is LabelTagTitleBean) {
                        holder.setText(R.id.tv_tag_name, item.title)
                    }
                }
                TYPE_TAG_LIST -> {
                    if (item is LabelTagListBean) {
                        val flowLabelView = holder.getView<FlowLabelView>(R.id.flow_label_view)
                        flowLabelView.setTagCheckMode(3)
                        flowLabelView.setAll(false)
                        // Flags are recomputed from the fragment's id list on every bind, so
                        // recycled or rebound rows show the current selection.
                        item.list.forEach { it.select = mSelectFilterLabelIdList?.contains(it.tagId) ?: false }
                        FlowLabelListAdapter(flowLabelView.context, item.list).apply {
                            flowLabelView.adapter = this
                        }.notifyDataSetChanged()
                        flowLabelView.setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                            override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                                // A null or empty selection leaves both values null, which clears
                                // the label filter.
                                val haveSelect = selectList.isNullOrEmpty().not()
                                var filterString: String? = null
                                var selectIdList : List<Long>? = null
                                if (haveSelect) {
                                    val adapter = flowLabelView.adapter
                                    // Only the first selected index is used, so the filter holds
                                    // at most one label id.
                                    val label = adapter?.getItem(selectList!![0])
                                    if (label is FilterReqManager.LabelBean) {
                                        filterString = label.tagId.toString()
                                        selectIdList = mutableListOf(label.tagId!!)
                                    }
                                    // Single selection across groups: clear the other groups' selections
                                    data.forEachIndexed { index, multiItemEntity ->
                                        if (index != holder.bindingAdapterPosition) {
                                            if (multiItemEntity is LabelTagListBean) {
                                                // getViewByPosition gives null for rows not
                                                // currently shown; those rows take the new selection
                                                // from the flags recomputed when they are next
                                                // bound.
                                                val itemFlowLabelView = getViewByPosition(index, R.id.flow_label_view) as FlowLabelView?
                                                itemFlowLabelView?.clearAllChildViewSelect()
                                            }
                                        }
                                    }
                                }
                                // Reports the new filter, null when cleared, then stores it so
                                // later binds and onResume use it.
                                mOnSelectFilter?.invoke(filterString)
                                mSelectFilterString = filterString
                                mSelectFilterLabelIdList = selectIdList
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * The itemType default ties each bean to the layout registered for that type in the adapter's
     * init.
     */
    data class LabelTagTitleBean(var title: String, override val itemType: Int = TYPE_TAG_TITLE) : MultiItemEntity

    data class LabelTagListBean(var list: MutableList<FilterReqManager.LabelBean>, override val itemType: Int = TYPE_TAG_LIST) : MultiItemEntity
}

/*
 * Shows the mistake-source codes passed under "filter_list" as selectable tags and reports the
 * chosen code through the inherited mOnSelectFilter callback. getBundleData must run before
 * initView, because initOriginData builds the tags from that list. It also uses
 * mSelectFilterString to pick the tag shown as selected. The listener writes each choice back into
 * mSelectFilterString, so a later rebuild through resetOriginData keeps the same tag selected.
 * Picking the -1 tag and clearing the selection both store and report null.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.LabelBean
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 * @Package : com.xh.mistakenotebook.subjectmistake.ui.filter
 * @Description: 错题来源
 */
class MistakeFromFilterFragment : BaseFilterFragment() {

    private var curTab = 0
    /**
     * Source codes shown as tags; replaced by resetOriginData and read whenever the tag list is
     * built.
     */
    private var mFromList: List<Int>? = null
    private var mFlowTagView: FlowLabelView? = null
    /**
     * Kept so the listener and resetOriginData can reach the adapter after initView.
     */
    var mFlowLabelListAdapter: FlowLabelListAdapter? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        super.getBundleData()
        arguments?.let {
            mFromList = it.getIntegerArrayList("filter_list")
        }
    }

    override fun initView() {
        mFlowTagView = findViewById<FlowLabelView?>(R.id.flow_label_view)
        mFlowTagView?.let {label ->
            label.apply {
                setTagCheckMode(3)
                setAll(false)
                val adapter = FlowLabelListAdapter(
                    context, initOriginData()
                )
                // The local val shadows the view's adapter property, so this. is needed to set the
                // view's adapter rather than name the local val.
                this.adapter = adapter
                adapter.notifyDataSetChanged()
                mFlowLabelListAdapter = adapter
                setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                    override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                        if (selectList.isNullOrEmpty()) {
                            // Nothing selected: clear the filter and fall back to the "no limit" tag
                            mSelectFilterString = null
                            mOnSelectFilter?.invoke(null)
                            mFlowLabelListAdapter?.getList()?.let { list ->
                                for (item in list) {
                                    item.select =
                                        item?.tagId == -1L
                                }
                            }
                            mFlowLabelListAdapter?.notifyDataSetChanged()
                        } else {
                            // Only the first selected position counts, and its LabelBean is looked
                            // up through the adapter attached above.
                            var item = label.adapter?.getItem(selectList[0])
                            if (item is LabelBean) {
                                // The -1 tag stands for no limit, so it is stored and reported as
                                // null rather than "-1". A tag with id 3, for example, stores and
                                // reports "3".
                                if (item.tagId == -1L) {
                                    mSelectFilterString = null
                                    mOnSelectFilter?.invoke(null)
                                } else {
                                    mSelectFilterString = "${item.tagId}"
                                    mOnSelectFilter?.invoke("${item.tagId}")
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Rebuilds the tags only when the new list differs from the current one by content, since !=
     * on lists compares elements. An equal list keeps the adapter's items as they are. Before
     * initView the adapter is null, so only the field changes, and initView later builds from it.
     * The rebuilt tags reselect whatever mSelectFilterString names. If that code is no longer in
     * the list, no tag starts selected. Passing null leaves only the -1 tag.
     */
    fun resetOriginData(fromList: MutableList<Int>?) {
        if (fromList != this.mFromList) {
            this.mFromList = fromList
            mFlowLabelListAdapter?.setList(initOriginData())
        }
    }

    /**
     * Builds the tags with the -1 tag first, then one tag per source code in list order, with
     * repeated codes giving repeated tags. A tag starts selected when its id as text equals
     * mSelectFilterString, so "4" preselects code 4, while null or "-1" preselects the -1 tag.
     */
    private fun initOriginData(): MutableList<LabelBean> {
        var list = mutableListOf<LabelBean>()
        val bean = LabelBean(
            -1L, "不限",
            select = mSelectFilterString == null || mSelectFilterString == "-1"
        )
        list.add(bean)
        mFromList?.let { list1 ->
            for (item in list1) {
                // Codes outside 0 to 5 match no branch and add no tag.
                when (item) {
                    0 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "线下拍照",
                                select = mSelectFilterString == "$item"
                        ))
                    }
                    1 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "云作业",
                                select =  mSelectFilterString == "$item"
                        ))
                    }
                    2 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "题舟",
                                select =  mSelectFilterString == "$item"
                        ))
                    }
                    3 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "课堂",
                                select =  mSelectFilterString == "$item"
                        ))
                    }
                    4 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "学知路",
                                select =  mSelectFilterString == "$item"
                        ))
                    }
                    5 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "联考",
                                select =  mSelectFilterString == "$item"
                        ))
                    }
                }
            }
        }
        return list
    }


    override fun layoutId(): Int = R.layout.fragment_filter_mistake_from

    companion object

}

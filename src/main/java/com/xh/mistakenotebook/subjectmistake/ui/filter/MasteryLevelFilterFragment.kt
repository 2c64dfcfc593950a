/*
 * Shows the allowed mastery levels as selectable tags and reports the chosen level through the
 * inherited mOnSelectFilter callback. getBundleData must run before initView: it reads the level
 * codes from the arguments under "filter_list". initMasteryDegree then builds the tags from those
 * codes and from the inherited mSelectFilterString, which decides the tag that starts selected.
 * The tag-select listener maps the first selected position back to its LabelBean and passes its
 * tagId on as a string, or passes null when the selection is empty.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.LabelBean
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 * @Package : com.xh.mistakenotebook.subjectmistake.ui.filter
 * @Description: 掌握程度
 */
class MasteryLevelFilterFragment : BaseFilterFragment() {

    private var mFlowLabelView: FlowLabelView? = null
    /**
     * Kept so the listener can reset each tag's select flag and redraw once the selection is
     * cleared.
     */
    var mFlowLabelListAdapter: FlowLabelListAdapter? = null
    /**
     * Level codes from the arguments; it stays null when there are no arguments, and then only the
     * -1 tag is built.
     */
    private var mMasteryLevelList: List<Int>? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        super.getBundleData()
        arguments?.let {
            mMasteryLevelList = it.getIntegerArrayList("filter_list")
        }
    }

    override fun initView() {
        mFlowLabelView = findViewById<FlowLabelView?>(R.id.flow_label_view)
        mFlowLabelView?.let { labelView ->
            labelView.apply {
                setTagCheckMode(3)
                setAll(false)
                var labelAdapter =
                    FlowLabelListAdapter(
                        context,
                        initMasteryDegree()
                    )
                adapter = labelAdapter
                labelAdapter.notifyDataSetChanged()
                mFlowLabelListAdapter = labelAdapter
                setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                    override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                        if (selectList.isNullOrEmpty()) {
                            // Nothing selected: clear the filter and fall back to the "no limit" tag
                            mOnSelectFilter?.invoke(null)
                            mFlowLabelListAdapter?.getList()?.let { list ->
                                for (item in list) {
                                    item.select = item?.tagId == -1L
                                }
                            }
                            mFlowLabelListAdapter?.notifyDataSetChanged()
                        } else {
                            // Only the first selected position is used, so picking the -1 tag
                            // reports "-1" here, and picking level 2 reports "2".
                            var item = adapter?.getItem(selectList[0])
                            if (item is LabelBean) {
                                mOnSelectFilter?.invoke(item.tagId.toString())
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Builds the tags with the -1 tag first, then one tag per code in argument order. A repeated
     * code gives a repeated tag. A tag starts selected when its id as text equals
     * mSelectFilterString, so "1" preselects level 1, while null or "-1" preselects the -1 tag.
     */
    private fun initMasteryDegree(): MutableList<LabelBean> {
        var list = mutableListOf<LabelBean>()
        val bean = LabelBean(
            -1L, "不限",
            select = mSelectFilterString == null || mSelectFilterString == "-1"
        )
        list.add(bean)
        mMasteryLevelList?.let { list1 ->
            for (item in list1) {
                // Only codes 0, 1 and 2 have labels; any other value matches no branch and adds no
                // tag.
                when (item) {
                    0 -> {
                        list.add(LabelBean(
                            item.toLong(),
                            "未掌握",
                            select = mSelectFilterString == "$item"
                        ))
                    }
                    1 -> {
                        list.add(LabelBean(
                            item.toLong(),
                            "略掌握",
                            select = mSelectFilterString == "$item"
                        ))
                    }
                    2 -> {
                        list.add(LabelBean(
                                item.toLong(),
                                "已掌握",
                                select = mSelectFilterString == "$item"
                        ))
                    }
                }
            }
        }
        return list
    }

    override fun layoutId(): Int = R.layout.fragment_filter_mastery_level

}

/*
 * Shows the subject filter as a row of tags and reports the chosen subject to the host through
 * mOnSelectFilter. initView builds one tag per subject in FilterManger.mFilterSubject and
 * pre-selects the one whose name equals mSelectFilterString, so both must be set before it runs.
 * Selecting a tag passes its tagId as a string. Clearing the selection passes null and resets the
 * tags so only the one with tagId -1 stays marked.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.ISimpleView
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 科目筛选
 *
 */
class SubjectFilterFragment : BaseFilterFragment() {

    /**
     * Filled from the "filter_list" argument; it stays null when there are no arguments or no such
     * key.
     */
    private var mMasteryLevelList: MutableList<Int>? = null
    private var mFlowLabelView: FlowLabelView? = null
    /**
     * Kept so the listener can rewrite the select flags on the whole list and refresh it after a
     * clear.
     */
    var mFlowLabelListAdapter: FlowLabelListAdapter? = null

    override fun initPresenter(): SimplePresenter {
        return initSimplePresenter()
    }

    fun initSimplePresenter() : SimplePresenter{
        return SimplePresenter()
    }


    override fun getBundleData() {
        super.getBundleData()
        arguments?.let {
            mMasteryLevelList = it.getIntegerArrayList("filter_list")
        }

    }

    override fun initView() {
        mFlowLabelView = findViewById(R.id.flow_label_view)
        mFlowLabelView?.let { view ->
            view.setTagCheckMode(1)
            view.setAll(false)
            var adapter = FlowLabelListAdapter(view.context, initMasteryDegree())
            view.adapter = adapter
            adapter.notifyDataSetChanged()
            mFlowLabelListAdapter = adapter
            view.setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                    var isSelect = false
                    if (!selectList.isNullOrEmpty()) {
                        isSelect = true
                    }
                    if (isSelect) {
                        // Only the first selected index is used, so when several tags are selected
                        // just one is reported.
                        selectList?.getOrNull(0)?.let { index ->
                            view.adapter?.getItem(index).let {
                                when (it) {
                                    is FilterReqManager.LabelBean -> {
                                        // The subject's notebookId, held as tagId, is sent as
                                        // text: notebookId 12 gives "12".
                                        mOnSelectFilter?.invoke(it.tagId.toString())

                                    }
                                    else -> {

                                    }
                                }
                            }

                        }

                    } else {
                        //返回数据重置为空
                        mOnSelectFilter?.invoke(null)
                        // Each tag stays selected only if its tagId is -1; with no such tag, none
                        // stays selected.
                        mFlowLabelListAdapter?.getList()?.forEach {
                            it.select = it.tagId == -1L
                        }
                        mFlowLabelListAdapter?.notifyDataSetChanged()
                    }


                }

            })
        }

    }

    /**
     * Builds one LabelBean per subject, in FilterManger order, and returns an empty list when
     * there are no subjects. With mSelectFilterString "English" and subjects Math and English,
     * only English is marked; a null filter string matches no subject.
     */
    private fun initMasteryDegree(): List<FilterReqManager.LabelBean> {
        //是否选中科目
        val selectSubject = mSelectFilterString
        val list = ArrayList<FilterReqManager.LabelBean>()
        if (FilterManger.mFilterSubject.isNotEmpty()) {
            FilterManger.mFilterSubject.forEach {
                list.add(
                    FilterReqManager.LabelBean(
                        tagId = it.notebookId,
                        tagName = it.name,
                        select = selectSubject == it.name.toString()
                    )
                )
            }
        }
        return list
    }


    override fun layoutId(): Int {
        return R.layout.fragment_filter_subject
    }


}

/*
 * Shows a selectable flow of question-type labels, always headed by a "不限" entry, and reports the
 * chosen type through mOnSelectFilter while keeping its name in mSelectFilterString. getBundleData
 * takes the source list from the arguments, then initView builds the adapter from initOriginData
 * and installs the selection listener. resetOriginData rebuilds the labels when a different list
 * arrives, and the current mSelectFilterString decides which label starts selected.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import android.os.Bundle
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowQuestionTypeListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 *
 * @Description:     筛选
 */
class QuestionTypeFilterFragment : BaseFilterFragment()  {
    companion object {
    }

    private var mFlowTagView: FlowLabelView? = null
    /**
     * Set at the end of adapter setup in initView so the listener and resetOriginData can reach
     * the adapter; it stays null until initView runs.
     */
    internal var mFlowLabelListAdapter: FlowQuestionTypeListAdapter? = null

    private var curTab = 0
    private var mFromList: ArrayList<FilterReqManager.QuestionUserType>? = null


    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData(){
        super.getBundleData()
        arguments?.run {
            mFromList = getParcelableArrayList("filter_list")
        }
    }

    override fun layoutId() = R.layout.fragment_filter_question_type

    override fun initView() {
        mFlowTagView = findViewById(R.id.flow_question_type_view) as FlowLabelView?
        mFlowTagView?.run {
            setTagCheckMode(3)
            setAll(false)
            val mFlowLabelListAdapter = FlowQuestionTypeListAdapter(context, initOriginData())
            adapter = mFlowLabelListAdapter
            mFlowLabelListAdapter.notifyDataSetChanged()
            this@QuestionTypeFilterFragment.mFlowLabelListAdapter = mFlowLabelListAdapter
            setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                    // An empty selection clears the filter and reports null, then re-marks only
                    // the "-1" entry as selected so some label always shows as chosen.
                    if ((selectList==null||selectList.isEmpty()) ) {
                        mSelectFilterString=null
                        mOnSelectFilter?.invoke(null)
                        // nothing selected: fall back to the "不限" entry
                        this@QuestionTypeFilterFragment.mFlowLabelListAdapter?.run {
                            getList()?.run {
                                forEach {
                                    it.select = false

                                    if(it.dictionaryId=="-1") {
                                        it.select = true
                                    }
                                }
                            }
                        }
                        this@QuestionTypeFilterFragment.mFlowLabelListAdapter?.notifyDataSetChanged()
                    }else{
                        adapter?.run {
                            // Only the first selected index is used, so a single type is ever
                            // reported.
                            val it=getItem(selectList[0])
                            if (it is FilterReqManager.QuestionUserType) {
                                // The "-1" entry means no filter, so it is reported as null just
                                // like an empty selection.
                                if( it.dictionaryId=="-1"){
                                    mSelectFilterString=null
                                    mOnSelectFilter?.invoke(null)
                                }else{
                                    mSelectFilterString=it.name
                                    mOnSelectFilter?.invoke(it)
                                }

                            }
                        }
                    }
                }
            })

        }
    }

    fun resetOriginData(list: ArrayList<FilterReqManager.QuestionUserType>?) {
        // Uses list equality, so a list with equal contents does not trigger a rebuild.
        if(list != mFromList) {
            mFromList=list
            mFlowLabelListAdapter?.setList(initOriginData())
        }
    }

    private fun initOriginData(): List<FilterReqManager.QuestionUserType> {
        val list = mutableListOf<FilterReqManager.QuestionUserType>().apply {
            // The leading "-1" entry is selected when no filter is set or the stored name is "不限".
            add(FilterReqManager.QuestionUserType(2, "-1", -1, null, "不限", (mSelectFilterString == null || mSelectFilterString == "不限"), true, null))
        }
        mFromList?.run {
            if(!isEmpty()){
                mFromList?.forEach {
                    // Sets select on the passed items themselves; with mSelectFilterString null no
                    // name matches, so only "不限" stays selected.
                    it.select = mSelectFilterString==it.name
                }
                // Appended after the "不限" entry, so that entry is always at index 0.
                list.addAll(this)
            }
        }

        return list
    }

}

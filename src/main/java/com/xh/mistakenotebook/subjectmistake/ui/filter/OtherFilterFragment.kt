/*
 * Builds a two-group tag filter for a mistake list: one group of question types from a parcelable
 * list, and one group of sources built from integer codes. Bundle arguments are read first in
 * getBundleData, then initView builds the source group and then the question-type group. Each
 * group puts an unrestricted "不限" entry in front of its data and sets each entry's select flag
 * from the stored selection string. Tapping a tag stores a new selection string and passes the
 * chosen item or tag id, or null for no filter, to that group's callback. The reset methods
 * rebuild a group when the caller supplies different data.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import android.view.View
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.adapter.FlowQuestionTypeListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

/**
 * Filter page with two tag groups: question types (flow_question_type_view) and sources
 * (flow_label_view). The source group and its tv_from title are shown only when fromEnabled is
 * true. Its default gives the no-argument constructor that the system uses to recreate the page.
 */
class OtherFilterFragment(var fromEnabled: Boolean = true) : BaseFilterFragment() {

    private var mFlowTagView: FlowLabelView? = null
    var mFlowLabelListAdapter: FlowQuestionTypeListAdapter? = null
    private var mFromList: ArrayList<FilterReqManager.QuestionUserType>? = null

    /**
     * Raw source codes; initOriginData0 turns each known code into a tag and skips the rest.
     */
    private var mFromList0: List<Int>? = null

    /**
     * Called with null when the source filter is cleared, otherwise with the chosen tagId as a
     * String, such as "3".
     */
    var mOnSelectFilter0: ((bookData: Any?) -> Unit)? = null
    private var mFlowTagView0: FlowLabelView? = null
    var mFlowLabelListAdapter0: FlowLabelListAdapter? = null

    /**
     * The selected source as its tagId string; null or "-1" means no source filter.
     */
    var mSelectFilterString0: String? = null

    /**
     * Bundle keys for the source codes and the initially selected source id.
     */
    companion object {
        const val FILTER_LIST0 = "filter_list0"
        const val SELECT_FILTER0 = "select_filter0"
    }

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun getBundleData() {
        super.getBundleData()
        arguments?.let {
            mFromList = it.getParcelableArrayList("filter_list")
            // The question-type list is read under the literal key "filter_list", while the source
            // data uses the companion constants.
            mFromList0 = it.getIntegerArrayList(FILTER_LIST0)
            mSelectFilterString0 = it.getString(SELECT_FILTER0)
        }
    }

    override fun initView() {
        // The source group is set up before the question-type group; the two groups use separate
        // views, adapters and state.
        initView0()

        mFlowTagView = findViewById(R.id.flow_question_type_view) as FlowLabelView?
        mFlowTagView?.run {
            setTagCheckMode(3)
            setAll(false)

            mFlowLabelListAdapter =
                FlowQuestionTypeListAdapter(
                    context,
                    initOriginData()
                )
            adapter = mFlowLabelListAdapter
            mFlowLabelListAdapter?.notifyDataSetChanged()
            setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                    // When nothing is selected, the filter is cleared and the "-1" placeholder is
                    // marked again, so the group never shows an empty selection.
                    if (selectList.isNullOrEmpty()) {
                        mSelectFilterString = null
                        mOnSelectFilter?.invoke(null)
                        mFlowLabelListAdapter?.getList()?.forEach {
                            it.select = it.dictionaryId == "-1"
                        }
                        mFlowLabelListAdapter?.notifyDataSetChanged()
                    } else {
                        // Only the first selected index is used, so at most one question type acts
                        // as the filter.
                        when (val data = adapter?.getItem(selectList[0])) {
                            is FilterReqManager.QuestionUserType -> {
                                // The placeholder's dictionaryId "-1" means no filter, so it
                                // clears the selection the same way an empty selection does.
                                if (data.dictionaryId == "-1") {
                                    mSelectFilterString = null
                                    mOnSelectFilter?.invoke(null)
                                } else {
                                    mSelectFilterString = data.name
                                    mOnSelectFilter?.invoke(data)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    fun resetOriginData(list: ArrayList<FilterReqManager.QuestionUserType>?) {
        // The lists are compared by equality rather than by identity, so passing equal contents
        // does not rebuild the adapter and keeps the current selection.
        if (list != mFromList) {
            mFromList = list
            mFlowLabelListAdapter?.setList(initOriginData())
        }
    }

    /**
     * Selection is matched by name against mSelectFilterString; for example, with selection "B"
     * and items A and B, only B is marked, and the placeholder is marked only when the selection
     * is null or "不限".
     */
    private fun initOriginData(): List<FilterReqManager.QuestionUserType> {
        val list = mutableListOf<FilterReqManager.QuestionUserType>()
        val type = FilterReqManager.QuestionUserType(
            2, "-1", -1, null, "不限",
            mSelectFilterString == null || mSelectFilterString == "不限", true, null
        )
        list.add(type)
        // The select flags are written onto the items held in mFromList, and those same objects go
        // into the adapter list, so a later rebuild overwrites the earlier flags.
        mFromList?.takeIf { it.isNotEmpty() }?.let {
            mFromList?.forEach {
                it.select = mSelectFilterString == it.name
            }
            list.addAll(it)
        }
        return list
    }

    fun initView0() {
        // The tv_from title and the source tag view are shown or hidden together, following
        // fromEnabled.
        mFlowTagView0 = findViewById(R.id.flow_label_view) as FlowLabelView?
        (findViewById(R.id.tv_from) as TextView)
            .visibility = if (fromEnabled) View.VISIBLE else View.GONE
        mFlowTagView0?.visibility =
            if (fromEnabled) View.VISIBLE else View.GONE
        mFlowTagView0?.run {
            setTagCheckMode(3)
            setAll(false)

            mFlowLabelListAdapter0 = FlowLabelListAdapter(context, initOriginData0())
            adapter = mFlowLabelListAdapter0
            mFlowLabelListAdapter0?.notifyDataSetChanged()
            setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                    // When nothing is selected, the source filter is cleared and only the tagId -1
                    // placeholder is marked again.
                    if (selectList.isNullOrEmpty()) {
                        mSelectFilterString0 = null
                        mOnSelectFilter0?.invoke(null)
                        mFlowLabelListAdapter0?.getList()?.forEach {
                            it.select = it.tagId == -1L
                        }
                        mFlowLabelListAdapter0?.notifyDataSetChanged()
                    } else {
                        when (val data = adapter?.getItem(selectList[0])) {
                            is FilterReqManager.LabelBean -> {
                                if (data.tagId == -1L) {
                                    mSelectFilterString0 = null
                                    mOnSelectFilter0?.invoke(null)
                                } else {
                                    // The numeric tagId is kept as a string, so initOriginData0
                                    // can match it later against each code's toString().
                                    mSelectFilterString0 = data.tagId.toString()
                                    mOnSelectFilter0?.invoke(data.tagId.toString())
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * A source list that is equal to the current one causes no rebuild, which keeps the tag the
     * user has selected.
     */
    fun resetOriginData0(list: List<Int>?) {
        if (list != mFromList0) {
            mFromList0 = list
            mFlowLabelListAdapter0?.setList(initOriginData0())
        }
    }

    /**
     * Fresh LabelBean objects are built on every call, and the output order follows mFromList0.
     * For example, codes [1, 3, 7] with selection "3" give the placeholder (unselected), tag 1,
     * then tag 3 (selected); code 7 matches no branch and is dropped.
     */
    private fun initOriginData0(): List<FilterReqManager.LabelBean> {
        val list = mutableListOf<FilterReqManager.LabelBean>()
        val type = FilterReqManager.LabelBean(
            tagId = -1,
            tagName = "不限",
            select = mSelectFilterString0 == null || mSelectFilterString0 == "-1"
        )
        list.add(type)
        mFromList0?.forEach {
            // Only codes 0 to 5 map to fixed tag names; the order of the branches has no effect on
            // the order of the list.
            when (it) {
                0 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "线下拍照",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                1 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "云作业",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                3 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "课堂",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                4 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "学知路",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                5 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "联考",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                2 -> {
                    list.add(
                        FilterReqManager.LabelBean(
                            tagId = it.toLong(),
                            tagName = "题舟",
                            select = mSelectFilterString0 == it.toString()
                        )
                    )
                }
                else -> {

                }
            }
        }
        return list
    }

    /**
     * Supplies the layout that holds both tag views and the tv_from title that the init methods
     * look up.
     */
    override fun layoutId(): Int = R.layout.fragment_filter_other

    /**
     * Only delegates to the base class; the adapters and views stay referenced in fields until the
     * fragment itself is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows label groups as a list in a dialog and submits the ticked labels for a set of mistake
 * questions. initView reads the notebook id, the already-selected labels and the question ids from
 * the arguments, then builds the list. Each group row is drawn by a FlowLabelView, whose selection
 * callback writes back into each LabelBean.select. Confirm collects every bean with select true
 * across all groups and posts them as a comma-joined id string. onResume rebuilds the list from
 * LabelGroupManager and re-seeds selection from the argument list, so taps not yet confirmed are
 * reset each time the dialog resumes.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.dialog.BaseDialogFragment2
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.ui.LabelSettingActivity
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView

class SetLabelDialog : BaseDialogFragment2(), View.OnClickListener {


    private var mNotebookId: Long? = null
    /**
     * Initial selection from the arguments; only used to seed select flags, never updated by taps
     * in the dialog.
     */
    private var mSelectLabelBeanList: MutableList<FilterReqManager.LabelBean>? = null
    private var mQuestionIdList: List<FilterReqManager.QuestionIdBean>? = null
    private var mBtnManageLabel: AppCompatTextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mBtnCancel: AppCompatTextView? = null
    private var mBtnConfirm: AppCompatTextView? = null
    private var mAdapter: AddLabelAdapter? = null
    /**
     * Receives the labels selected at confirm time; runs only inside the request's completion
     * lambda.
     */
    var mOnSetLabelSuccessCallback: ((selectLabelBeanList: MutableList<FilterReqManager.LabelBean>) -> Unit)? =
        null

    /**
     * 是否显示 tagType 为 2 的标签分组
     */
    var showPicType: Boolean = false

    override fun getRootViewLayout(): Int {
        return R.layout.layout_set_label_fragment
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_600)
    }


    override fun initView() {

        mBtnManageLabel = mRootView.findViewById(R.id.btn_manage_label)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnConfirm = mRootView.findViewById(R.id.btn_confrim)
        mBtnManageLabel?.setOnClickListener(this)
        mBtnCancel?.setOnClickListener(this)
        mBtnConfirm?.setOnClickListener(this)

        arguments?.let {
            // Bundle.getLong returns 0 when the key is absent, so a missing id becomes 0 rather
            // than null.
            mNotebookId = it.getLong("notebookId")
            mSelectLabelBeanList = it.getParcelableArrayList(SELECTED_LABEL_LIST)
            // If the string list is missing, mQuestionIdList stays null and is sent as null.
            mQuestionIdList = it.getStringArrayList(QUESTION_ID_LIST)
                ?.map { FilterReqManager.QuestionIdBean(it) }
        }

        HLog.d(TAG, "initView: 已选中标签数量=${mSelectLabelBeanList?.size}")

        initAdapter()
    }

    private fun initAdapter() {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        var list = initLabelBeanList()
        val adapter = AddLabelAdapter(initLabelBeanList())
        mRecyclerView?.adapter = adapter
        mAdapter = adapter

    }

    /**
     * Mutates the beans returned by LabelGroupManager in place. For example, with initial
     * selection tagIds {5}, a group holding tags 3 and 5 ends with 3 unselected and 5 selected. A
     * null group list yields an empty result.
     */
    private fun initLabelBeanList(): MutableList<FilterReqManager.LabelGroupBean> {
        val list = LabelGroupManager.getLabelGroupListWithoutSelect()
        val result = mutableListOf<FilterReqManager.LabelGroupBean>()
        list?.forEach { labelGroupBean ->
            // 过滤有效的标签类型
            if (showPicType.not() && labelGroupBean.tagType == 2) return@forEach

            labelGroupBean.tagList?.forEach { labelBean ->
                labelBean.select =
                    mSelectLabelBeanList?.find { it.tagId == labelBean.tagId } != null
            }
            result.add(labelGroupBean)
        }
        return result
    }

    override fun onClick(v: View?) {

        // Rapid repeat clicks are still reported to analytics but do nothing else.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // Matches by view identity against the stored buttons.
        when (v) {
            mBtnManageLabel -> {
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // On return, onResume rebuilds the groups so labels edited there appear.
                LabelSettingActivity.startActivity(context, mNotebookId)
            }

            mBtnCancel -> {
                dismissAllowingStateLoss()
            }

            mBtnConfirm -> {
                if (hasNoNetWorkStatus) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                val selectLabelBeanList: MutableList<FilterReqManager.LabelBean> =
                    mutableListOf<FilterReqManager.LabelBean>()
                // Groups with a null tagList contribute nothing.
                mAdapter?.data?.forEach {
                    selectLabelBeanList.addAll(it.tagList?.filter {
                        it.select == true
                    } ?: emptyList())
                }

                HLog.d(TAG, "onClick: 设置标签 selectLabelBeanList=${selectLabelBeanList}")

                // Tags 3 and 7 give "3,7"; with nothing ticked an empty string is still posted.
                val tagIds = selectLabelBeanList.map { it.tagId }.joinToString(",")
                HLog.d(TAG, "onClick: 设置标签 id=${tagIds}")

                FilterReqManager.postSetLabelForMistake(
                    FilterReqManager.SetLabelForMistakeReqBean(
                        mNotebookId,
                        mQuestionIdList,
                        tagIds
                    )
                ) {
                    // Callback and dismiss live in the lambda passed to the request, so the dialog
                    // closes only when that lambda runs.
                    mOnSetLabelSuccessCallback?.invoke(selectLabelBeanList)
                    dismissAllowingStateLoss()
                }
            }

        }
        // Reached by cancel, by manage with network, and by confirm after the request is started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    inner class AddLabelAdapter(data: MutableList<FilterReqManager.LabelGroupBean>?) :
        BaseQuickAdapter<FilterReqManager.LabelGroupBean, BaseViewHolder>(
            R.layout.layout_item_add_label_list,
            data
        ) {

        /**
         * Each bind builds a fresh FlowLabelListAdapter over the group's own tagList, so the
         * LabelBean objects it flips are the same ones confirm later reads.
         */
        override fun convert(holder: BaseViewHolder, item: FilterReqManager.LabelGroupBean) {
            holder.setText(R.id.tv_label_group_name, item.groupName)
            val flowLabelView = holder.getView<FlowLabelView>(R.id.flow_label_view)
            flowLabelView.setTagCheckMode(2)
            flowLabelView.setAll(false)
            val labelAdapter = FlowLabelListAdapter(
                flowLabelView.context,
                item.tagList
            )
            flowLabelView.adapter = labelAdapter
            labelAdapter.notifyDataSetChanged()

            flowLabelView.setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                // selectedList holds positions within this group's tagList. select is written
                // back so the confirm button can read selection from the adapter data.
                override fun onItemSelect(parent: FlowLabelView?, selectedList: MutableList<Int>?) {
                    (flowLabelView.adapter as FlowLabelListAdapter?)?.getList()?.forEachIndexed { index, labelBean ->
                        labelBean.select = selectedList?.contains(index) == true
                    }
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces the data with freshly built groups, discarding unconfirmed selection changes.
        mAdapter?.setNewInstance(initLabelBeanList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val QUESTION_ID_LIST = "questionIdList"
        const val SELECTED_LABEL_LIST = "selected_label_list"

        private val TAG = SetLabelDialog::class.java.simpleName
    }

}

/*
 * Shows a dialog for choosing a time-range filter for mistake questions, either a preset label or
 * a custom start/end date pair, then opens ReDoQuestionActivity with that range and the other
 * filters passed in through arguments. initView builds the label list from the incoming
 * "select_filter" argument and restores the start/end times and date texts from it. It also wires
 * up label selection, the two date pickers and the confirm button. mStartTime and mEndTime are
 * shared state: the initial parse, label selection and the pickers all write them, and confirm
 * reads them. Changes of choice are reported through mOnSelectFilter as a label name, a
 * "start,end" string or null.
 */
package com.xh.mistakenotebook.subjectmistake.ui.dialog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.xh.common.base.BaseDialogFragment
import com.xh.common.ext.onNetCheckClick
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.widget.TimeSelectDialog
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.redoquestion.ui.ReDoQuestionActivity
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.manger.TimePeriodParserHelper
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date

class SelectTopicTimeFilterFragment : BaseDialogFragment() {
    /**
     * Receives the current choice: a label name, a "start,end" millisecond string from the
     * pickers, or null when the selection is emptied.
     */
    var mOnSelectFilter: ((String?) -> Unit)? = null
    private var mFlowLabelView: FlowLabelView? = null
    private var mFlowLabelListAdapter: FlowLabelListAdapter? = null
    private var mTvStartDate: AppCompatTextView? = null
    private var mTvEndDate: AppCompatTextView? = null
    private var mGroupDate: Group? = null
    /**
     * -1 marks an unset time; the start-time check treats any end below 1 as unset.
     */
    private var mStartTime: Long = -1//开始时间
    private var mEndTime: Long = -1//结束时间
    /**
     * 60,000 × 60 × 24 − 1 = 86,399,999 ms, added to a picked end date so the range covers that
     * whole day.
     */
    private var mOneDayTime: Int = 60000 * 60 * 24 - 1//毫秒数
    protected val mNotebookId by lazy { arguments?.getLong("notebookId") }
    protected val mHomeworkString: String? by lazy { arguments?.getString("HOMEWORKS_ID") }
    protected val mKnowledgeTagsString: String? by lazy { arguments?.getString("KNOWLEDGE_TAGS_ID") }
    protected val mTagsString: String? by lazy { arguments?.getString("TAGS_ID") }
    /**
     * The incoming filter is either a label name such as "近7天" or two comma-separated values
     * meaning a custom range; the split-into-two test recurs throughout.
     */
    protected val mSelectFilterString: String? by lazy { arguments?.getString("select_filter") }
    protected val mQuestionSourceString: String? by lazy { arguments?.getString("question_source") }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val tvConfirm by lazy { findViewById<TextView>(R.id.tv_sure) }
    override fun getRootViewLayout(): Int {
        return R.layout.dialog_filter_time
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(460f)
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView() {
        mFlowLabelView = findViewById(R.id.flow_label_view)
        mTvStartDate = findViewById(R.id.tv_start_date)
        mTvEndDate = findViewById(R.id.tv_end_date)
        mGroupDate = findViewById(R.id.group_time)
        mFlowLabelView?.apply {
            setTagCheckMode(3);
            setAll(false);
            val adapter = FlowLabelListAdapter(context, initTimeDataList())
            this.adapter = adapter
            adapter.notifyDataSetChanged()
            mFlowLabelListAdapter = adapter
            setOnTagSelectListener(object : FlowLabelView.OnTagSelectListener {
                // Only the first selected index is looked at.
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?) {
                    if (!selectList.isNullOrEmpty()) {
                        val labelItem = this@apply.adapter?.getItem(selectList[0])
                        if (labelItem is FilterReqManager.LabelBean) {
                            mGroupDate?.visibility =
                                if (labelItem.tagName == "自定义") View.VISIBLE else View.GONE
                            if (labelItem.tagName == "自定义") {
                                // With the -1 defaults this test passes, so the callback fires
                                // unless a time is exactly 0.
                                if (mStartTime != 0L && mEndTime != 0L) {
                                    mOnSelectFilter?.invoke(labelItem.tagName)
                                }
                                mTvStartDate!!.isEnabled = true
                                mTvEndDate!!.isEnabled = true
                            } else {
                                mOnSelectFilter?.invoke(labelItem.tagName)
                                // For preset labels the range comes from
                                // TimePeriodParserHelper.parse; a null result resets both times to
                                // -1.
                                val parseEnd =
                                    TimePeriodParserHelper.parse(labelItem.tagName)
                                if (parseEnd != null) {
                                    mStartTime = parseEnd.first.toLong()
                                    mEndTime = parseEnd.second.toLong()
                                } else {
                                    mStartTime = -1L
                                    mEndTime = -1L
                                }
                                mTvStartDate!!.isEnabled = false
                                mTvEndDate!!.isEnabled = true
                            }
                        }
                    } else {
                        // An emptied selection falls back to the "不限" label (tagId -1), hides the
                        // date row and reports null.
                        mGroupDate?.visibility = View.GONE
                        mOnSelectFilter?.invoke(null)
                        mFlowLabelListAdapter?.getList()?.forEach {
                            it.select = it.tagId == -1L
                        }
                        mFlowLabelListAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
        mTvStartDate?.setOnClickListener {
            showTimeFilterDialog(true)
        }
        mTvEndDate?.setOnClickListener {
            showTimeFilterDialog(false)
        }
        // Only the returned display strings are used here; the callback does nothing.
        val displayRange = TimePeriodParserHelper.calculateTime(mSelectFilterString){_, _ ->  }
        // The numeric range is parsed separately and stored, with -1 when parsing yields nothing.
        val parseEnd =
            TimePeriodParserHelper.parse(mSelectFilterString)
        mStartTime = parseEnd?.first?.toLong() ?: -1
        mEndTime = parseEnd?.second?.toLong() ?: -1
        mTvStartDate?.text = displayRange.first
        mTvEndDate?.text = displayRange.second
        mGroupDate?.visibility = if (mSelectFilterString?.split(",")?.size == 2)
            View.VISIBLE else View.GONE
        tvCancel.onClick {
            dismiss()
        }
        tvConfirm.onNetCheckClick {
            // Carries notebookId and each non-null incoming filter string to the redo screen, then
            // closes this dialog.
            val intent = Intent(requireContext(), ReDoQuestionActivity::class.java)
            intent.putExtra("notebookId", mNotebookId)
            // The range extras are added whenever the start time is not 0, so the -1 unset value
            // is sent as well.
            if (mStartTime != 0L) {
                intent.putExtra("startTime", mStartTime)
                intent.putExtra("endTime", mEndTime)
            }
            mHomeworkString?.let { intent.putExtra("HOMEWORKS_ID", it) }
            mKnowledgeTagsString?.let { intent.putExtra("KNOWLEDGE_TAGS_ID", it) }
            mQuestionSourceString?.let { intent.putExtra("question_source", it) }
            mTagsString?.let { intent.putExtra("TAGS_ID", it) }
            startActivity(intent)
            dismiss()
        }
    }

    /**
     * 初始化筛选数据
     */
    private fun initTimeDataList(): MutableList<FilterReqManager.LabelBean> {
        val labelList = mutableListOf<FilterReqManager.LabelBean>()
        // A null filter counts as "不限", matching getTimeDataIndex.
        val isAllSelect = mSelectFilterString == null || mSelectFilterString == "不限"
        labelList.add(FilterReqManager.LabelBean(-1, "不限", select = isAllSelect))
        labelList.add(
            FilterReqManager.LabelBean(
                0,
                "近7天", select = mSelectFilterString == "近7天"
            )
        )
        labelList.add(
            FilterReqManager.LabelBean(
                1,
                "近30天", select = mSelectFilterString == "近30天"
            )
        )
        labelList.add(
            FilterReqManager.LabelBean(
                2,
                "自定义", select = mSelectFilterString?.split(",")?.size == 2
            )
        )
        return labelList
    }

    /**
     * 时间筛选
     */
    private fun showTimeFilterDialog(isStartTime: Boolean) {
        val dialog = TimeSelectDialog(
            context, true,
            if (isStartTime) "开始时间" else "结束时间",
            if (isStartTime) mStartTime else mEndTime
        )
        dialog.setOnDialogClickListener(object : TimeSelectDialog.OnTimeDialogClickListener {
            override fun sure(selectTime: Long) {
                //计算结束时间
                val time = if (isStartTime) {
                    selectTime
                } else {
                    //结束时间包含所选日期当天
                    selectTime + mOneDayTime
                }
                HLog.d(
                    TAG,
                    (if (isStartTime) "开始时间" else "结束时间") + " selectTime:" + time
                )

                if (isStartTime) {
                    // An end time blocks a new start only once it is set (≥ 1); returning before
                    // dismiss leaves the picker open for another try.
                    if (1 <= mEndTime && mEndTime <= time) {
                        ToastUtils.showShort("开始时间不得大于等于结束时间，请重新设置～")
                        return
                    }
                } else {
                    // Because the end covers its whole day, picking the same date as the start is
                    // accepted.
                    if (time < mStartTime) {
                        ToastUtils.showShort("结束时间不得小于等于开始时间，请重新设置～")
                        return
                    }
                }
                if (isStartTime) {
                    mStartTime = time
                    mTvStartDate?.text =
                        SimpleDateFormat("yyyy.MM.dd").format(Date(time))
                } else {
                    mEndTime = time
                    mTvEndDate?.text =
                        SimpleDateFormat("yyyy.MM.dd").format(Date(time))
                }
                dialog.dismiss()
                // The custom range is reported only when both sides hold positive times.
                if (mStartTime > 0 && mEndTime > 0) mOnSelectFilter?.invoke("$mStartTime,$mEndTime")
            }

            override fun cancel(o: Any?) {
                HLog.d(TAG, "cancel")
            }
        })
        dialog.show()
    }

    /**
     * 清除时间筛选的自定义状态
     */
    fun clearTimeCustomization() {
        // Acts only while the fragment is resumed and the custom date row is shown.
        if (!isResumed)return
        if (mGroupDate?.visibility != View.VISIBLE)return
        // If the incoming filter was not a custom range, the labels return to the one that matches
        // it and the date row hides; an incoming custom range is left as it is.
        if(mSelectFilterString?.split(",")?.size != 2){
            mFlowLabelListAdapter?.getList()?.forEach {
                it.select = getTimeDataIndex() == it.tagId
            }
            mFlowLabelListAdapter?.notifyDataSetChanged()
            mGroupDate?.visibility = View.GONE
        }
    }

    private fun getTimeDataIndex(): Long {
        // Maps the incoming filter to a label tagId. Null maps to -1, and any unrecognised string,
        // including a "start,end" range, maps to 2 (custom).
        return when (mSelectFilterString) {
            "不限" -> -1
            "近7天" -> 0
            "近30天" -> 1
            null -> -1
            else -> 2
        }
    }

    companion object {
        internal val TAG: String = SelectTopicTimeFilterFragment::class.java.simpleName
    }
}

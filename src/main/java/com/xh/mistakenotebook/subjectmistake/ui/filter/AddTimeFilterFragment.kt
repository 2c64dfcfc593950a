/*
 * Lets the user pick a time filter from the tags "不限", "近7天", "近30天" and "自定义", and for "自定义" a
 * start and end date chosen through dialogs. The current choice lives in the inherited
 * mSelectFilterString, either as a tag name or as a "start,end" pair of millisecond values, and
 * each change is passed to mOnSelectFilter. initView builds the tags from the stored string, wires
 * the tag listener and date clicks, and restores the dates through TimePeriodParserHelper.
 * mStartTime and mEndTime are shared by the tag listener, the dialog callback and clearSelectDate,
 * and zero in either means that bound is unset.
 */
package com.xh.mistakenotebook.subjectmistake.ui.filter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.widget.TimeSelectDialog
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.subjectmistake.adapter.FlowLabelListAdapter
import com.xh.mistakenotebook.subjectmistake.common.SimplePresenter
import com.xh.mistakenotebook.subjectmistake.manger.TimePeriodParserHelper
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager.LabelBean
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 时间筛选
 */
class AddTimeFilterFragment : BaseFilterFragment() {

    private var mFlowLabelView: FlowLabelView? = null
    private var mTvStartDate: AppCompatTextView? = null
    private var mTvEndDate: AppCompatTextView? = null
    private var mGroupDate: Group? = null
    /**
     * Start of the custom range in epoch milliseconds; 0 means unset, and a range string is
     * emitted only once both bounds are non-zero.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    /**
     * One day minus one millisecond, 86,399,999 ms; added to a picked end value so the range
     * reaches the last millisecond of that day.
     */
    private var mOneDayTime: Long = 24 * 3600 * 1000 - 1

    private var mFlowLabelListAdapter: FlowLabelListAdapter? = null

    override fun initPresenter(): SimplePresenter {
        AppMethodBeat.i(2620)
        var returnvalue = SimplePresenter()
        AppMethodBeat.o(2620)
        return returnvalue
    }

    override fun getBundleData() {
        AppMethodBeat.i(2621)
        super.getBundleData()
        AppMethodBeat.o(2621)
    }

    override fun initView() {
        AppMethodBeat.i(2625)
        mFlowLabelView = findViewById<FlowLabelView>(R.id.flow_label_view)
        mTvStartDate = findViewById(R.id.tv_start_date)
        mTvEndDate = findViewById(R.id.tv_end_date)
        mGroupDate = findViewById(R.id.group_time)
        mFlowLabelView?.let {
            it.setTagCheckMode(3)
            it.setAll(false)
            // Each tag's checked state is taken from mSelectFilterString as it stands at this
            // point.
            var flowLabelListAdapter = initTimeDataList().let { list -> FlowLabelListAdapter(it.context, list) }
            it.adapter = flowLabelListAdapter
            flowLabelListAdapter.notifyDataSetChanged()
            mFlowLabelListAdapter = flowLabelListAdapter
            var onTagSelectListener: FlowLabelView.OnTagSelectListener = object : FlowLabelView.OnTagSelectListener {
                override fun onItemSelect(parent: FlowLabelView?, selectList: MutableList<Int>?): Unit {
                    AppMethodBeat.i(2627)
                    // Only the first selected index is read; a null or empty list is treated as
                    // deselection.
                    if (selectList != null && !selectList.isEmpty()) {
                        // 选中数据
                        var itemObject = (it.adapter?.getItem(selectList.get(0)))
                        if (itemObject is LabelBean) {
                            mGroupDate?.setVisibility(if (itemObject.tagName == "自定义") View.VISIBLE else View.GONE)
                            // 点击的自定义
                            if (itemObject.tagName == "自定义") {
                                // Choosing "自定义" emits a range only when both dates are already
                                // set; otherwise nothing is emitted until the dialog completes the
                                // pair.
                                if (mStartTime != 0L && mEndTime != 0L) {
                                    mSelectFilterString = "$mStartTime,$mEndTime"
                                    mOnSelectFilter?.invoke(mSelectFilterString)
                                }
                            } else {
                                // Choosing a preset drops any custom dates, so returning to "自定义"
                                // later starts with both bounds unset.
                                clearSelectDate()
                                mSelectFilterString = itemObject.tagName
                                mOnSelectFilter?.invoke(itemObject.tagName)
                            }
                        }
                    } else {
                        // 取消选择数据
                        mGroupDate?.setVisibility(View.GONE)
                        // Listeners get null and the "不限" tag, id -1, is checked again, so the
                        // flow never shows an empty selection; mSelectFilterString itself is left
                        // unchanged.
                        mOnSelectFilter?.invoke(null)
                        mFlowLabelListAdapter?.getList()?.map {
                            it.select = it.tagId == -1L
                        }
                        mFlowLabelListAdapter?.notifyDataSetChanged()
                    }
                    AppMethodBeat.o(2627)
                }
            }

            it.setOnTagSelectListener(onTagSelectListener)
        }
        // 开始时间
        mTvStartDate?.setOnClickListener { v ->
            AppMethodBeat.i(2642)
            showTimeFilterDialog(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            AppMethodBeat.o(2642)
        }
        // 结束时间
        mTvEndDate?.setOnClickListener { v ->
            AppMethodBeat.i(2644)
            showTimeFilterDialog(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            AppMethodBeat.o(2644)
        }
        // The returned pair's first and second become the start and end text, while the callback
        // stores the millisecond bounds it reports.
        var time = TimePeriodParserHelper.calculateTime(mSelectFilterString,
                { startTimeMill, endTimeMill ->
                    AppMethodBeat.i(2593)
                    mStartTime = startTimeMill
                    mEndTime = endTimeMill
                    AppMethodBeat.o(2593)
                })
        mTvStartDate?.text = time.first
        mTvEndDate?.text = time.second
        // The date row shows only when the stored string splits into exactly two comma parts, such
        // as "123,456".
        mGroupDate?.visibility = if (mSelectFilterString?.split(",")?.size == 2) View.VISIBLE else View.GONE
        AppMethodBeat.o(2625)
    }

    /**
     * 时间筛选条数据
     */
    private fun initTimeDataList(): List<LabelBean> {
        AppMethodBeat.i(2629)
        var searchChip: MutableList<LabelBean> = mutableListOf()
        HLog.d(TAG, "initTimeDataList: mSelectFilterString=$mSelectFilterString")
        // 不限
        searchChip.add(LabelBean(-1, "不限", null, mSelectFilterString == null || mSelectFilterString == "不限", null, true))
        // 近7天
        searchChip.add(LabelBean(0, "近7天", null, mSelectFilterString == "近7天"))
        // 近30天
        searchChip.add(LabelBean(1, "近30天", null, mSelectFilterString == "近30天"))
        // 自定义
        searchChip.add(LabelBean(2, "自定义", null, mSelectFilterString?.split(",")?.size == 2))
        AppMethodBeat.o(2629);
        return searchChip;
    }

    /**
     * 展示时间选择框
     */
    private fun showTimeFilterDialog(isStartTime: Boolean) {
        AppMethodBeat.i(2630)
        // The dialog opens at the current bound, which is 0 while that bound is unset.
        val dialog = TimeSelectDialog(context, true, if (isStartTime) "开始时间" else "结束时间", if (isStartTime) mStartTime else mEndTime)
        dialog.setOnDialogClickListener(object : TimeSelectDialog.OnTimeDialogClickListener {
            override fun sure(selectTime2: Long) {
                AppMethodBeat.i(2618)
                var selectTime = selectTime2;
                // For example, an end pick of 0 is stored as 86,399,999, so records from the whole
                // end day fall inside the range.
                if (!isStartTime) {
                    selectTime += mOneDayTime;
                }
                HLog.d(TAG, "${if (isStartTime) "开始时间" else "结束时间"} selectTime:${selectTime}")
                // 开始时间
                if (isStartTime) {
                    // A start is rejected only when an end is set and not after it; with end 1000,
                    // a start of 1000 is refused.
                    if (mEndTime >= 1 && mEndTime <= selectTime) {
                        ToastUtils.showShort("开始时间不得大于等于结束时间，请重新设置～")
                        AppMethodBeat.o(2618)
                        return;
                    }
                } else {
                    // 结束时间
                    if (selectTime < mStartTime) {
                        ToastUtils.showShort("结束时间不得小于等于开始时间，请重新设置～")
                        AppMethodBeat.o(2618)
                        return;
                    }
                }
                if (isStartTime) {
                    mStartTime = selectTime
                    mTvStartDate?.text = SimpleDateFormat("yyyy.MM.dd").format(Date(selectTime))
                } else {
                    mEndTime = selectTime
                    mTvEndDate?.text = SimpleDateFormat("yyyy.MM.dd").format(Date(selectTime))
                }
                // Reached only for an accepted value, so a rejected pick leaves the dialog open
                // for another try.
                dialog.dismiss()

                // The range is emitted only when this pick completes both bounds.
                if (mStartTime > 0 && mEndTime > 0) {
                    mSelectFilterString = "$mStartTime,$mEndTime"
                    mOnSelectFilter?.invoke(mSelectFilterString)
                }
                AppMethodBeat.o(2618)
            }

            override fun cancel(any: Any?) {
                AppMethodBeat.i(2619)
                HLog.d(TAG, "cancel")
                AppMethodBeat.o(2619)
            }
        })
        dialog.show()
        AppMethodBeat.o(2630)
    }

    fun clearTimeCustomization() {
        AppMethodBeat.i(2632)
        // Does nothing unless the fragment is resumed.
        if (!isResumed) {
            AppMethodBeat.o(2632)
            return
        }
        // 不是自定义时间 清除自定义时间
        if (mGroupDate?.visibility == View.VISIBLE && mSelectFilterString?.split(",")?.size != 2) {
            mFlowLabelListAdapter?.getList()?.map {
                it.select = getTimeDataIndex() == it.tagId
            }
            mFlowLabelListAdapter?.notifyDataSetChanged()
            mGroupDate?.visibility = View.GONE
            clearSelectDate()
        }
        AppMethodBeat.o(2632)
    }

    /**
     * 获取时间筛选条选择项
     */
    private fun getTimeDataIndex(): Long {
        AppMethodBeat.i(2634)
        // Maps a stored tag name to the ids used in initTimeDataList; null gives -1, and any other
        // string, ranges included, gives 2.
        var returnLong = mSelectFilterString?.let {
            when (it) {
                "不限" -> -1L
                "近7天" -> 0L
                "近30天" -> 1L
                else -> 2L
            }
        } ?: -1L
        AppMethodBeat.o(2634)
        return returnLong
    }

    private fun clearSelectDate() {
        AppMethodBeat.i(2637)
        // Zero marks both bounds unset, which the checks in the dialog callback and the tag
        // listener rely on.
        mStartTime = 0
        mEndTime = 0
        mTvStartDate?.text = ""
        mTvEndDate?.text = ""
        AppMethodBeat.o(2637)
    }

    companion object {
        internal val TAG: String = AddTimeFilterFragment::class.java.simpleName
    }

    override fun layoutId(): Int {
        return R.layout.fragment_filter_add_time
    }

    override fun onDestroyView() {
        AppMethodBeat.i(2654)
        super.onDestroyView()
        AppMethodBeat.o(2654)
    }
}

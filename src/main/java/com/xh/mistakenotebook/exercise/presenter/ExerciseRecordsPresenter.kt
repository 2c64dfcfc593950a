/*
 * Keeps the subject list, the selected subject and a month-based time window for a list of
 * exercise records, and loads those records one page at a time. handleData reads the subjects from
 * the launching Intent, selects the first one and sets the window to the current month. confirm
 * applies a new window and selection and asks the view to refresh. getRecords requests one page
 * from the model, using updateTime as the paging cursor. Assigning startTime or endTime also
 * updates the date shown by the view, and the public loading and isLastPage flags are set around
 * each request.
 */
package com.xh.mistakenotebook.exercise.presenter

import android.content.Intent
import android.util.Log
import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.TimeUtil
import com.xh.mistakenotebook.exercise.bean.ExerciseRecord
import com.xh.mistakenotebook.exercise.model.ExerciseRecordsModel
import com.xh.mistakenotebook.exercise.ui.IExerciseRecordsView
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataListBean

class ExerciseRecordsPresenter: BasePresenter<IExerciseRecordsView>() {
    private val subjects: MutableList<SubjectDataBean> = mutableListOf()
    private val model = ExerciseRecordsModel()
    private var curSubject: SubjectDataBean? = null
    var startTime = -1L
        /**
         * Only this class can assign it. The field is written first, so reading startTime here
         * returns the new value, formatted as "yyyy-M".
         */
        private set(time) {
            field = time
            mView?.setStartTime(TimeUtil.getYearMonthFromDate(startTime, "yyyy-M"))
        }
    var endTime = -1L
        private set(time) {
            field = time
            mView?.setEndTime(TimeUtil.getYearMonthFromDate(endTime, "yyyy-M"))
        }
    //假如列表每页数量是PAGE_SIZE，如果返回数量小于PAGE_SIZE标识到最后一页
    val PAGE_SIZE = 20
    //标识是否到了最后一页
    var isLastPage = false
    //标记是否正在加载
    var loading = false


    /**
     * Does nothing if the "subjects" extra is missing. An extra of the wrong type throws inside
     * the try and shows a toast. An empty list leaves curSubject null, so getRecords later only
     * shows a toast.
     */
    fun handleData(intent: Intent) {
        intent.getSerializableExtra("subjects")?.run {
            try {
                subjects.addAll((this as SubjectDataListBean).listBean)
                if (subjects.isNotEmpty()) {
                    subjects[0].selected = true
                    curSubject = subjects[0]
                    // Both assignments run the setters, so the view's start and end dates are set
                    // before the filter text. Both ends fall in the current month.
                    startTime = TimeUtil.getStartOfMonth(System.currentTimeMillis())
                    endTime = TimeUtil.getEndOfMonth(System.currentTimeMillis())
                    Log.d("xhhyjtest", "startTime:${startTime},endTime:${endTime}")
                    mView?.setSubjects(subjects)
                    // The filter text is the subject name plus "start~end", both as "yyyy-M". For
                    // a one-month window both sides show the same month.
                    mView?.setFilterStr(curSubject?.name.toString(),"${TimeUtil.getYearMonthFromDate(startTime, "yyyy-M")}~${TimeUtil.getYearMonthFromDate(endTime, "yyyy-M")}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("数据错误")
            }
        }
    }

    /**
     * The times are set before setCurSubject, so the filter text reflects both the new window and
     * the subject the user ticked.
     */
    fun confirm(curStartTime: Long, curEndTime: Long) {
        startTime = curStartTime
        endTime = curEndTime
        setCurSubject()
        mView?.setFilterStr(curSubject?.name.toString(),"${TimeUtil.getYearMonthFromDate(startTime, "yyyy-M")}~${TimeUtil.getYearMonthFromDate(endTime, "yyyy-M")}")
        mView?.onRefresh()
    }

    /**
     * If several subjects are selected, the last one in the list wins. If none is selected,
     * curSubject keeps its previous value.
     */
    fun setCurSubject() {
        subjects.forEach {
            if (it.selected) {
                curSubject = it
            }
        }
    }

    fun getRecords(updateTime: Long) {
        // An updateTime of zero or less means the first page, so the last-page flag is cleared
        // before loading starts over.
        if (updateTime <= 0) {
            isLastPage = false
        }
        curSubject?.run {
            val subjectId = subject
            loading = true
            model.getExerciseRecords(curSubject?.subject!!, startTime, endTime, updateTime, PAGE_SIZE,object: AbstractOnApiListener<List<ExerciseRecord>>() {
                override fun onSuccess(data: List<ExerciseRecord>?) {
                    // A page shorter than PAGE_SIZE marks the end. For example, 12 of 20 gives
                    // true, and a null list counts as 0, which also gives true.
                    isLastPage = (data?.size ?: 0) < PAGE_SIZE
                    mView?.setData(data ?: ArrayList())
                    loading = false
                }

                // Sends an empty list so the view still receives a result after a failure.
                override fun onError(error: RequestFailBean?) {
                    ToastUtils.showToast("获取记录失败！code:${error?.errorCode},msg:${error?.businessErrorMsg}")
                    mView?.setData(ArrayList())
                    loading = false
                }
            })
        } ?: ToastUtils.showToast("科目id为空")
    }

    /**
     * Builds a fixed list of 12 records, or 20 when updateTime is 0. The first call therefore
     * returns a full page of 20, which is not the last page, and any later cursor returns 12 < 20,
     * which ends paging.
     */
    fun getTestData(updateTime: Long): List<ExerciseRecord>{
        val temp1 = ExerciseRecord("0", "80%", 1727711999999L, 100, 0L)
        val temp2 = ExerciseRecord("0", "80%", 1727711999999L, 122, 0L)
        val temp3 = ExerciseRecord("0", "30%", 1727711999999L, 300, 0L)
        val temp4 = ExerciseRecord("0", "80%", 1727711999999L, 20, 1030606)
        val testData = temp1.run {
            mutableListOf<ExerciseRecord>().apply {
                add(this@run)
                add(temp2)
                add(temp3)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                add(temp4)
                if(updateTime == 0L){
                    add(temp4)
                    add(temp4)
                    add(temp4)
                    add(temp4)
                    add(temp4)
                    add(temp4)
                    add(temp4)
                    add(temp4)
                }
            }
        }
        return testData
    }
}

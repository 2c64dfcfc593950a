/*
 * Callbacks the records presenter uses to drive its screen: record batches to add, subjects,
 * filter and time label texts, and a request to restart loading.
 */
package com.xh.mistakenotebook.exercise.ui

import com.xh.android.base.BaseView
import com.xh.mistakenotebook.exercise.bean.ExerciseRecord
import com.xh.mistakenotebook.main.bean.SubjectDataBean

// activity_exercise_record
interface IExerciseRecordsView : BaseView {
    /**
     * Each call hands over one batch, which the activity appends.
     */
    fun setData(exerciseRecords: List<ExerciseRecord>)
    fun setSubjects(subjects: List<SubjectDataBean>)
    fun onRefresh()
    fun setFilterStr(subject: String, filterStr: String)
    fun setStartTime(startTime: String)
    fun setEndTime(endTime: String)
}

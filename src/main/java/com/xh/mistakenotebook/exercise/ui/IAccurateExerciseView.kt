/*
 * View contract that receives subjects and is told which subject index is current.
 */
package com.xh.mistakenotebook.exercise.ui

import com.xh.android.base.BaseView
import com.xh.mistakenotebook.main.bean.SubjectDataBean

interface IAccurateExerciseView : BaseView {
    fun setSubjects(subjects: List<SubjectDataBean>)
    fun curSubject(index: Int)
}

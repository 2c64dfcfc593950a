/*
 * Lets the presenter push the split subject lists to the screen and ask for a redraw.
 */
package com.xh.mistakenotebook.subjectmanager.ui

import com.xh.android.base.BaseView
import com.xh.mistakenotebook.main.bean.SubjectDataBean

interface ISubjectManagerView : BaseView {
    fun notifyData(enable: Boolean)
    fun setSubjects(subjectsOpen: MutableList<SubjectDataBean>?, subjectsClosed: MutableList<SubjectDataBean>?)
}

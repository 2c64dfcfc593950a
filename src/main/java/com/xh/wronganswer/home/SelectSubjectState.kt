/*
 * Holds the four SelectItem option lists, the chosen SubjectInfo and five boolean flags, which all
 * start false, as one mutable state object with no behaviour of its own.
 */
package com.xh.wronganswer.home

import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo

class SelectSubjectState {
    var subjectList:MutableList<SelectItem> = ArrayList<SelectItem>()
    var stageList:MutableList<SelectItem> = ArrayList<SelectItem>()
    var gradeList:MutableList<SelectItem> = ArrayList<SelectItem>()
    var bookList:MutableList<SelectItem> = ArrayList<SelectItem>()
    var selectInfo:SubjectInfo? = null
    var refreshAll = false
    var refreshStage = false
    var refreshGrade = false
    var refreshBook = false
    var getAllSuccess = false
}

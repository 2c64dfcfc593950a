/*
 * Holds four independent selection lists, each starting empty.
 */
package com.xh.wronganswer.home.model

/**
 * 选中的学科、学段、年级、教材版本
 */
class SubjectInfo {
    var subjectList: MutableList<SelectItem> = ArrayList()
    var stageList: MutableList<SelectItem> = ArrayList()
    var gradeList: MutableList<SelectItem> = ArrayList()
    var bookList: MutableList<SelectItem> = ArrayList()

    /**
     * Empties the lists in place, so every holder of one of them sees it empty.
     */
    fun clear() {
        subjectList.clear()
        stageList.clear()
        gradeList.clear()
        bookList.clear()
    }
}

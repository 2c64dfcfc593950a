/*
 * Loads the subject, stage, grade and textbook choices for a selection screen and marks which of
 * them are selected. It chains three HomeModel requests: stages for the chosen subjects, then
 * grades for the stages, then books for the subjects and grades. Each step writes into one shared
 * SelectSubjectState, which is posted through dataChange on success and on every failure.
 * initState must run first, because the subject list comes only from it. getFirstInfo picks
 * default selections, while getAllInfo restores an earlier selection and decides whether each "全部"
 * entry is ticked.
 */
package com.xh.wronganswer.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.wronganswer.home.model.ResBook
import com.xh.wronganswer.home.model.ResGrade
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.home.model.SubjectInfo

class SelectSubjectViewModel : ViewModel() {
    /**
     * 单选学段--单选年级--单选--版本，返回的是list（一个元素）
     */
    var isSingleChoice = false

    /**
     * 自动加总list
     */
    private var needAll = false
    /**
     * postValue is used on this, so results from request callbacks can be published from any
     * thread.
     */
    private val _dataChange = MutableLiveData<SelectSubjectState>()
    val dataChange: LiveData<SelectSubjectState> = _dataChange
    /**
     * The same instance is posted every time, so observers hold a reference whose lists and flags
     * change on the next update.
     */
    private val state = SelectSubjectState()

    var isFirst = true

    /**
     * 初始化state的数据
     */
    fun initState(allInfo: SubjectInfo) {
        // The caller's list is assigned as is, not copied, so clearing selected below also clears
        // it on the caller's items.
        state.subjectList = allInfo.subjectList
        state.subjectList.forEach {
            it.selected = false
        }
        state.stageList = allInfo.stageList
        state.gradeList = allInfo.gradeList
        state.bookList = allInfo.bookList
    }

    /**
     * 刚打开页面获取选择状态（选中第一个）
     */
    fun getFirstInfo(subjectList: List<SelectItem>) {
        // Both branches take a success lambda followed by a failure lambda, and the failure lambda
        // posts with getAllSuccess false.
        HomeModel.getStage(subjectList, {
            val grade = it as ResGrade
            //学段
            val list = mutableListOf<SelectItem>()
            // If data is null the stage list stays empty; each gradeType is turned into a display
            // name by getStageName.
            grade.data?.forEach { item ->
                list.add(
                    SelectItem(
                        item.gradeType.toString(),
                        getStageName(item.gradeType)
                    )
                )
            }
            // Unless needAll is set, only the first stage is sent for grades. For example, stages
            // [小学, 初中] request grades for 小学 only, and likewise only the first grade is sent for
            // books.
            state.stageList = list

            //年级(单选)
            HomeModel.getGrade(if (list.isNotEmpty() && !needAll) list.subList(0, 1) else list, {
                val list2 = it as MutableList<SelectItem>
                state.gradeList = list2
                //版本
                HomeModel.getBooks(
                    subjectList,
                    if (list2.isNotEmpty() && !needAll) list2.subList(0, 1) else list2,
                    {
                        // Books come back as a set, and entries with an empty bookName are
                        // dropped. Each item's id is textBookVersion as a string.
                        val set = it as MutableSet<ResBook.Data>
                        val bookList = mutableListOf<SelectItem>()
                        for (item in set) {
                            if (item.bookName.isNotEmpty()) {
                                bookList.add(
                                    SelectItem(
                                        item.textBookVersion.toString(),
                                        item.bookName
                                    )
                                )
                            }
                        }
                        state.bookList = bookList
                        // 设置已选状态
                        val info = SubjectInfo()
                        /**
                         * 学科(单选)
                         */
                        if (isSingleChoice) {
                            // In single-choice mode the first item of each list is marked selected
                            // and becomes the only entry in info. An empty list leaves that info
                            // list empty.
                            info.subjectList = arrayListOf()
                            state.subjectList.firstOrNull()?.let {
                                it.selected = true
                                info.subjectList.add(it)
                            }
                            info.stageList = arrayListOf()
                            state.stageList.firstOrNull()?.let {
                                it.selected = true
                                info.stageList.add(it)
                            }
                            info.gradeList = arrayListOf()
                            state.gradeList.firstOrNull()?.let {
                                it.selected = true
                                info.gradeList.add(it)
                            }
                            info.bookList = arrayListOf()
                            state.bookList.firstOrNull()?.let {
                                it.selected = true
                                info.bookList.add(it)
                            }
                        } else {
                            // Multi-choice mode still picks only the first subject; just the
                            // stage, grade and book lists differ.
                            info.subjectList = arrayListOf()
                            state.subjectList.firstOrNull()?.let {
                                it.selected = true
                                info.subjectList.add(it)
                            }
                            // Every item is selected and copied into info before the "全部" item is
                            // inserted at index 0, so info never contains the synthetic item.
                            if (needAll) {
                                /**
                                 * 学段
                                 */
                                info.stageList = arrayListOf()
                                if (state.stageList.isNotEmpty()) {
                                    state.stageList.forEach {
                                        it.selected = true
                                        info.stageList.add(it)
                                    }
                                    // 添加全部item
                                    addAllItem(state.stageList)
                                }
                                /**
                                 * 年级
                                 */
                                info.gradeList = arrayListOf()
                                if (state.gradeList.isNotEmpty()) {
                                    state.gradeList.forEach {
                                        it.selected = true
                                        info.gradeList.add(it)
                                    }
                                    // 添加全部item
                                    addAllItem(state.gradeList)
                                }
                                /**
                                 * 版本
                                 */
                                info.bookList = arrayListOf()
                                if (state.bookList.isNotEmpty()) {
                                    state.bookList.forEach {
                                        it.selected = true
                                        info.bookList.add(it)
                                    }
                                    // 添加全部item
                                    addAllItem(state.bookList)
                                }
                            } else {
                                // Without needAll the result is the same as the single-choice
                                // branch: the first stage, grade and book.
                                info.stageList = arrayListOf()
                                state.stageList.firstOrNull()?.let {
                                    it.selected = true
                                    info.stageList.add(it)
                                }
                                info.gradeList = arrayListOf()
                                state.gradeList.firstOrNull()?.let {
                                    it.selected = true
                                    info.gradeList.add(it)
                                }
                                info.bookList = arrayListOf()
                                state.bookList.firstOrNull()?.let {
                                    it.selected = true
                                    info.bookList.add(it)
                                }
                            }
                        }

                        // resetState also sets refreshAll to false, so it must run before
                        // refreshAll is set to true, or the observer would see no refresh.
                        resetState()
                        state.refreshAll = true
                        state.getAllSuccess = true
                        state.selectInfo = info
                        _dataChange.postValue(state)

                    },
                    {
                        // On failure the stage and grade lists already written stay in state and
                        // selectInfo keeps its earlier value.
                        state.refreshAll = true
                        state.getAllSuccess = false
                        _dataChange.postValue(state)
                    })

            })
        }, {
            // A failure here leaves state untouched except for the two flags.
            state.refreshAll = true
            state.getAllSuccess = false
            _dataChange.postValue(state)
        })

    }

    /**
     * 添加“全部”
     */
    private fun addAllItem(list: MutableList<SelectItem>, selected: Boolean = true) {
        // The synthetic entry uses id "-1" and is only added when needAll is set; otherwise the
        // list is unchanged.
        if (needAll) {
            list.add(0, SelectItem("-1", "全部", selected))
        }
    }

    /**
     * 获取选择状态和全部数据
     */
    fun getAllInfo(select: SubjectInfo) {
        // The requests follow the previous selection, not the newly loaded lists. Grades are
        // fetched for select.stageList, and books for select.subjectList with select.gradeList.
        HomeModel.getStage(select.subjectList, {
            val grade = it as ResGrade
            //学段
            val list = mutableListOf<SelectItem>()
            grade.data?.forEach { item ->
                list.add(
                    SelectItem(
                        item.gradeType.toString(),
                        getStageName(item.gradeType)
                    )
                )
            }
            state.stageList = list
            //年级
            HomeModel.getGrade(select.stageList, {
                val list2 = it as MutableList<SelectItem>
                state.gradeList = list2
                //版本
                HomeModel.getBooks(
                    select.subjectList,
                    select.gradeList, {
                        val set = it as MutableSet<ResBook.Data>
                        val bookList = mutableListOf<SelectItem>()
                        for (item in set) {
                            if (item.bookName.isNotEmpty()) {
                                bookList.add(
                                    SelectItem(
                                        item.textBookVersion.toString(),
                                        item.bookName
                                    )
                                )
                            }
                        }
                        // Selection is restored by matching each loaded item against the saved
                        // lists by both id and name through contain.
                        state.bookList = bookList
                        // 设置已选
                        state.subjectList.forEach { sub ->
                            sub.selected = contain(select.subjectList, sub)
                        }
                        state.stageList.forEach { sub ->
                            sub.selected = contain(select.stageList, sub)
                        }
                        state.gradeList.forEach { sub ->
                            sub.selected = contain(select.gradeList, sub)
                        }
                        state.bookList.forEach { sub ->
                            sub.selected = contain(select.bookList, sub)
                        }
                        // The "全部" entry is ticked when the loaded and selected counts are equal,
                        // and the count is read before the entry is inserted. For example, 3
                        // grades loaded with 3 selected ticks it, and 3 loaded with 2 selected
                        // leaves it unticked. Only sizes are compared, not membership.
                        if (!isSingleChoice) {
                            if (state.gradeList.isNotEmpty()) {
                                addAllItem(
                                    state.gradeList,
                                    selected = (state.gradeList.size) == select.gradeList.size
                                )
                            }
                            if (state.stageList.isNotEmpty()) {
                                addAllItem(
                                    state.stageList,
                                    selected = (state.stageList.size) == select.stageList.size
                                )
                            }
                            if (state.bookList.isNotEmpty()) {
                                addAllItem(
                                    state.bookList,
                                    selected = (state.bookList.size) == select.bookList.size
                                )
                            }
                        }
                        // The same order as in getFirstInfo: clear the per-list flags, then mark a
                        // full refresh.
                        resetState()
                        state.refreshAll = true
                        state.getAllSuccess = true
                        // The caller's SubjectInfo object itself becomes selectInfo, so later
                        // changes to it show through state.
                        state.selectInfo = select
                        _dataChange.postValue(state)

                    },
                    {
                        // As in getFirstInfo, any lists already assigned before the failing
                        // request stay in state.
                        state.refreshAll = true
                        state.getAllSuccess = false
                        _dataChange.postValue(state)
                    })

            })
        }, {
            state.refreshAll = true
            state.getAllSuccess = false
            _dataChange.postValue(state)
        })

    }

    /**
     * Both id and name must match, so an item with the same id but a different name counts as not
     * selected; the search is linear over list.
     */
    private fun contain(list: List<SelectItem>, item: SelectItem): Boolean {
        return list.find { sub -> sub.id == item.id && sub.name == item.name } != null
    }

    /**
     * These flags are cleared so that only the flag set after this call tells the observer what to
     * redraw.
     */
    private fun resetState() {
        state.refreshStage = false
        state.refreshGrade = false
        state.refreshBook = false
        state.refreshAll = false
    }

    /**
     * Maps gradeType codes 1, 2 and 3 to stage names, and any other code becomes "未知".
     */
    private fun getStageName(type: Int) = when (type) {
        1 -> "小学"
        2 -> "初中"
        3 -> "高中"
        else -> "未知"
    }

}

/*
 * Holds the subject list for the management screen and splits it into enabled and disabled lists
 * for the view. handleData fills subjects from the launching Intent, and dealSubjects rebuilds
 * both lists and passes them to setSubjects. subjectChanged repeats that split once the server
 * accepts a toggle. onItemMove swaps entries in subjects, and sortData weights the caller's list
 * before handing it to SubjectManagerModel.
 */
package com.xh.mistakenotebook.subjectmanager.presenter

import android.content.Intent
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.base.BaseResBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataListBean
import com.xh.mistakenotebook.subjectmanager.model.SubjectManagerModel
import com.xh.mistakenotebook.subjectmanager.ui.ISubjectManagerView
import java.util.Collections

class SubjectManagerPresenter : BasePresenter<ISubjectManagerView>() {
    private val subjectManagerModel: SubjectManagerModel = SubjectManagerModel()
    /**
     * The master list in received order; subjectsOpen and subjectsClosed hold references to these
     * same beans, so a change to a bean shows in both.
     */
    private val subjects: MutableList<SubjectDataBean> = arrayListOf()
    private val subjectsOpen: MutableList<SubjectDataBean> = arrayListOf()
    private val subjectsClosed: MutableList<SubjectDataBean> = arrayListOf()

    fun handleData(intent: Intent) {
        AppMethodBeat.i(2168)
        // A missing extra does nothing; a value of another type throws ClassCastException, which
        // is caught below and shown as a toast.
        val o = intent.getSerializableExtra("subjects")
        if (o != null) {
            try {
                val subjectBean=o as SubjectDataListBean
                subjects.addAll(subjectBean.listBean)
                dealSubjects()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("数据错误")
            }
        }
        AppMethodBeat.o(2168)
    }

    fun sortData(list: MutableList<SubjectDataBean>, listener: AbstractOnApiListener<BaseResBean>) {
        AppMethodBeat.i(2169)
        // The guard checks the presenter's own list, not the argument; with no loaded subjects
        // nothing is sent and the listener is not called.
        if (this.subjects.size>0) {
            // Items earlier in the list get a higher weight
            for (index in list.indices) {
                // For three items, indexes 0, 1 and 2 get weights 3, 2 and 1.
                list[index].weight = list.size - index
            }
            subjectManagerModel.sortData(list, listener)
        }
        AppMethodBeat.o(2169)
    }

    fun onItemMove(fromId: Long, toId: Long) {
        AppMethodBeat.i(2171)

        var fromIndex = -1
        var toIndex = -1

        // Both ids are found in one pass; an id that is not in the list leaves its index at -1.
        if (subjects.isNotEmpty()) {
            for ((index, bean) in subjects.withIndex()) {
                if (bean.notebookId == fromId) fromIndex = index
                if (bean.notebookId == toId) toIndex = index
            }
        }


        // The swap needs both ids found and different; it reorders subjects only, not the open and
        // closed lists already given to the view.
        if (fromIndex > -1 && toIndex > -1 && fromIndex != toIndex) {
            Collections.swap(subjects, fromIndex, toIndex)
        }
        AppMethodBeat.o(2171)
    }


    private fun dealSubjects() {
        AppMethodBeat.i(2174)
        // An empty master list leaves the previous split lists and the view untouched.
        if(subjects.size>0){
            // Clearing first stops a repeated split from adding beans twice; after a bean is
            // enabled, the rebuild moves it from subjectsClosed to subjectsOpen.
            subjectsOpen.clear()
            subjectsClosed.clear()
            for (bean in subjects) {
                if (bean.enabled) {
                    subjectsOpen.add(bean)
                } else {
                    subjectsClosed.add(bean)
                }
            }
            mView?.setSubjects(subjectsOpen, subjectsClosed)
        }
        AppMethodBeat.o(2174)
    }

    fun subjectChanged(item: SubjectDataBean, isChecked: Boolean) {
        AppMethodBeat.i(2176)
        subjectManagerModel.subjectChanged(item, isChecked, object : AbstractOnApiListener<BaseResBean>() {
            override fun onSuccess(data: BaseResBean?) {
                AppMethodBeat.i(2074)
                // The flag changes only after the server succeeds, then the rebuild moves the bean
                // to its new list.
                item.enabled = isChecked
                dealSubjects()
                AppMethodBeat.o(2074)
            }

            override fun onError(bean: RequestFailBean?) {
                AppMethodBeat.i(2075)
                ToastUtils.showToast("${if (isChecked) "开启" else "关闭"}${item.name}失败！code:${bean?.errorCode},msg:${bean?.businessErrorMsg}")
                // The bean keeps its old flag, and the view redraws the list that still holds it,
                // so the switch shows its former state again.
                mView?.notifyData(isChecked)
                AppMethodBeat.o(2075)
            }
        })
        AppMethodBeat.o(2176)
    }
}

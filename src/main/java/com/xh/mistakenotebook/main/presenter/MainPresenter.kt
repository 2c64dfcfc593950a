/*
 * Drives the main screen. It fetches subject data and daily statistics through MainModel, and asks
 * the shared home API whether photo search is allowed, then passes the results to the attached
 * IMainView. Subject responses are kept in subjects and split into enabled subjects, which go to
 * FilterManger.mFilterSubject and the view, and disabled subjects, which go to
 * FilterManger.mOtherSubject. Every view call uses mView?, so when no view is attached the updates
 * are skipped.
 */
package com.xh.mistakenotebook.main.presenter

import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ControlSearchResBean
import com.xh.mistakenotebook.main.bean.HomepageStatisticsResBean
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.main.bean.SubjectDataResBean
import com.xh.mistakenotebook.main.model.MainModel
import com.xh.mistakenotebook.main.ui.IMainView
import com.xh.mistakenotebook.subjectmistake.manger.FilterManger
import com.xh.xhcore.common.http.strategy.LogUtils

class MainPresenter : BasePresenter<IMainView>() {

    private var mainModel = MainModel()

    /**
     * Holds the last subject list received. It is cleared and refilled on each non-null subject
     * response and read by getEnableSubjects.
     */
    var subjects: MutableList<SubjectDataBean> = ArrayList()

    /**
     * 日常错题统计
     */
    fun getHomepageStatistics() {
        mainModel.getHomepageStatistics(object : AbstractOnApiListener<HomepageStatisticsResBean>() {
            override fun onSuccess(data: HomepageStatisticsResBean?) {
                mView?.setStatistics(data)
            }

            override fun onError(bean: RequestFailBean?) {
                // On failure the view still gets a setStatistics call, with null, along with the
                // toast.
                mView?.setStatistics(null)
                ToastUtils.showToast("获取错题统计失败")
                LogUtils.d("获取错题统计失败,code:${bean?.errorCode},msg:${bean?.businessErrorMsg}")
            }
        })
    }

    /**
     * 获取科目
     */
    fun getSubjectData() {
        mainModel.getSubjectData(object : AbstractOnApiListener<SubjectDataResBean>() {
            override fun onSuccess(data: SubjectDataResBean?) {
                // If the response is null, only a toast is shown: subjects, FilterManger and the
                // view are all left untouched.
                data?.let {
                    // 科目信息
                    subjects.clear()
                    // A null or empty data list leaves subjects empty, so the view receives an
                    // empty enabled list.
                    if (!it.data.isNullOrEmpty()) {
                        subjects.addAll(it.data!!)
                    }
                    //已开启的科目信息
                    val enableSubjects = getEnableSubjects()
                    // The same list instance is stored here and also passed to setSubjectData
                    // below.
                    FilterManger.mFilterSubject = enableSubjects
                    //其他科目
                    subjects.filterNot { bean -> bean.enabled }.also { arrayList ->
                        if (arrayList.isNotEmpty()) {
                            FilterManger.mOtherSubject = arrayList.toMutableList()
                        }
                    }
                    mView?.setSubjectData(enableSubjects)
                } ?: ToastUtils.showToast("科目信息为空")
            }

            override fun onError(bean: RequestFailBean?) {
                // Errors only notify the view; subjects and both FilterManger fields keep their
                // earlier contents.
                mView?.getSubjectsFail()
            }
        })
    }

    /**
     * 过滤出开启的科目
     */
    private fun getEnableSubjects(): MutableList<SubjectDataBean> {
        // Keeps input order. For example, [A enabled, B disabled, C enabled] yields [A, C]. A new
        // list is built on each call, so clearing subjects later does not empty it.
        val arrayList = arrayListOf<SubjectDataBean>()
        if (subjects.isNotEmpty()) {
            subjects.forEach { subjectDataBean ->
                subjectDataBean.takeIf { it.enabled }?.let { arrayList.add(it) }
            }
        }
        return arrayList
    }

    fun searchControl() {
        HomeApiImpl.getHomeApi().getAllowSearchQuestion(object : AbstractOnApiListener<ControlSearchResBean>() {
            override fun onSuccess(data: ControlSearchResBean?) {
                // Search opens only when the response exists and its data flag is true. Otherwise
                // the server msg is shown, or the default notice when msg or the whole response is
                // null.
                if (data != null && data.data) {
                    mView?.toSearchQuestion()
                } else {
                    data?.msg?.let {
                        ToastUtils.showToast(it)
                    } ?: ToastUtils.showToast("当前时段不允许拍题")
                }
            }

            override fun onError(bean: RequestFailBean?) {
                ToastUtils.showToast(bean?.businessErrorMsg)
            }
        })
    }

}

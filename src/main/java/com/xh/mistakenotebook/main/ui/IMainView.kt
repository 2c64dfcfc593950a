/*
 * View callbacks a presenter uses to drive the main screen: open search, show homepage statistics,
 * list all subjects, or report that loading subjects failed.
 */
package com.xh.mistakenotebook.main.ui

import com.xh.android.base.BaseView
import com.xh.mistakenotebook.main.bean.HomepageStatisticsResBean
import com.xh.mistakenotebook.main.bean.SubjectDataBean

interface IMainView : BaseView {

    /**
     * 跳转搜题
     */
    fun toSearchQuestion()

    /**
     * 设置首页统计数据
     */
    fun setStatistics(statistics: HomepageStatisticsResBean?)

    /**
     * 设置所有的科目
     */
    fun setSubjectData(subjectBeans: List<SubjectDataBean>)

    /**
     * 获取失败
     */
    fun getSubjectsFail()

}

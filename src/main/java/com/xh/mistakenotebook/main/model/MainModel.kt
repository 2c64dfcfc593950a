/*
 * Sends GET requests for the mistake-notebook subject list and for the daily mistake statistics,
 * both keyed by the current user's id from CPVDUserData. Results reach the caller only through the
 * listener passed to each method.
 */
package com.xh.mistakenotebook.main.model

import com.xh.common.base.XHApplication
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.main.bean.HomepageStatisticsResBean
import com.xh.mistakenotebook.main.bean.SubjectDataResBean
import com.zalnerex.provider.core.db.CPVDUserData
import java.util.Locale

class MainModel : BaseBrushApiImpl() {

    /**
     * 获取科目数据
     */
    fun getSubjectData(listener: AbstractOnApiListener<SubjectDataResBean>) {
        val userId = CPVDUserData.getUser(XHApplication.mContext)?.userId
        // If there is no user, or the id is zero or less, no request is made, so the listener
        // receives neither onSuccess nor onError.
        if ((userId ?: 0L) > 0L) {
            val path = String.format(Locale.getDefault(), "/api/v1/mistake/notebook/userId/%s", userId)
            getRequest("SA201008", path, null, listener)
        }
    }

    /**
     * 获取日常错题统计
     */
    fun getHomepageStatistics(listener: AbstractOnApiListener<HomepageStatisticsResBean>) {
        val userId = CPVDUserData.getUser(XHApplication.mContext)?.userId
        if ((userId ?: 0L) > 0L) {
            // The id goes into the studentId query parameter instead of the path. For example, id
            // 42 gives homepageStatistics?studentId=42.
            val path = String.format(Locale.getDefault(), "/api/v1/mistake/question/students/homepageStatistics?studentId=%s", userId)
            getRequest("SA201008", path, null, listener)
        }
    }

}

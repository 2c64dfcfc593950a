/*
 * Fetches the knowledge-point list for one notebook. It reads the current user and, only when that
 * user's id is positive, passes the notebookId and userId parameters with the caller's listener to
 * the inherited getRequest.
 */
package com.xh.mistakenotebook.exercise.model

import com.xh.common.base.XHApplication
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.exercise.bean.KnowledgeResBean
import com.zalnerex.provider.core.db.CPVDUserData

/**
 *Describe；精准练习
 */
class AccurateExerciseModel : BaseBrushApiImpl() {

    /**获取主界面知识点数据*/
    fun getKnowledgeList(
        notebookId: Long, listener: AbstractOnApiListener<KnowledgeResBean>
    ) {
        val user = CPVDUserData.getUser(XHApplication.mContext)
        val userId = user?.userId ?: 0L
        // A missing user maps to 0, so no request is made and the listener is never called.
        if (userId > 0) {
            val param = HashMap<String, Any>().apply {
                put("notebookId", notebookId)
                put("userId", userId)
            }
            getRequest(
                "SA201008", "/api/v1/mistake/knowledge/list", param, listener
            )
        }
    }
}

/*
 * Builds a GET query URL for a subject's mistake-question list from a request bean, sends it
 * through the inherited getRequest2 and passes the result to the caller's lambdas.
 * GetMistakeListResBean holds the filters with defaults: page 0, size 10 and the current user's
 * id, read when the bean is created. getSubjectMistakeList changes questionSource, turns each
 * non-null field into a query pair by reflection, logs the URL and sends the request.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.common.log.HLog
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.questionlist.bean.QuestionListResBean
import java.net.URLEncoder

/**
 * 获取科目错题列表 管理类
 */
object SubjectMistakeListReqManager : CommonReqManager() {
    private val TAG = SubjectMistakeListReqManager::class.java.simpleName

    // ------------------- 获取科目错题列表相关 -------------------
    /**
     * 获取科目错题列表 接口地址
     */
    private val GET_SUBJECT_MISTAKE_LIST_URL = "$VERSION_CODE_V1/mistake/question/query"

    /**
     * 获取科目错题列表 请求参数实体类
     */
    data class GetMistakeListResBean(
        var notebookId: Long?,
        var page: Int = 0,
        var size: Int = 10,
        var userId: Long = UserManager.getInstance().userId.toLong(),
        var knowLevel: String? = "",
        var questionSource: String? = "",
        var startTime: String? = "",
        var endTime: String? = "",
        var tagIds: String? = "",
        var homeworkIds: String? = "",
        var knowledgeTagIds: String? = "",
        var questionUserTypes: String? = "",
        var essence: String? = "",
        var imageType: String? = ""
    )

    /**
     * 获取科目错题列表
     */
    fun getSubjectMistakeList(
        reqBean: GetMistakeListResBean,
        onSuccessInvoke: (bean: QuestionListResBean) -> Unit, // 成功回调
        onFailureInvoke: ((bean: RequestFailBean) -> Unit) // 失败回调
    ) {
        // 请求拼接url
        if (reqBean.questionSource == "-1") {
            // The bean passed in is changed here, so after the call the caller's object holds ""
            // instead of "-1".
            reqBean.questionSource = ""
        }
        val sb = StringBuilder(GET_SUBJECT_MISTAKE_LIST_URL + "?")
        /**
         * Each declared field of the bean becomes a query key under its field name, so renaming a
         * property changes what is sent; empty-string defaults are still sent, e.g. "essence=&".
         */
        val fields = GetMistakeListResBean::class.java.declaredFields
        for (field in fields) {
            // Kotlin backing fields are private, so get would throw IllegalAccessException without
            // this.
            field.isAccessible = true
            // Values are URL-encoded, a null value is left out, and the URL keeps a
            // trailing "&".
            val value = field.get(reqBean) ?: continue
            sb.append(field.name).append("=").append(URLEncoder.encode(value.toString(), "UTF-8")).append("&")
        }
        val url = sb.toString()
        HLog.d(TAG, "getSubjectMistakeList: 请求 获取科目错题列表 url=$url")

        /**
         * The response is typed as QuestionListResBean, and each listener callback forwards to the
         * matching lambda unchanged.
         */
        getRequest2<QuestionListResBean>(url, object : AbstractOnApiListener<QuestionListResBean>() {
            override fun onSuccess(data: QuestionListResBean) {
                onSuccessInvoke(data)
            }

            override fun onError(bean: RequestFailBean) {
                onFailureInvoke(bean)
            }
        })
    }
}

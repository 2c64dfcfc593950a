/*
 * Wraps the mistake-notebook redo endpoints: loading the redo question list, submitting a redo,
 * and querying a batch's result summary and per-question detail. Each method builds a request (a
 * parameter map, the submit bean itself, or a URL with a query string) and passes it to the
 * inherited postRequest or getRequest, always with "SA201008" as the first argument. The caller's
 * listener receives the typed response bean. One shared instance is created lazily, and each
 * method's body is bracketed by paired AppMethodBeat.i and AppMethodBeat.o calls with a
 * method-specific number.
 */
package com.xh.mistakenotebook.redoquestion.net

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.redoquestion.bean.ReDoQuestionResBean
import com.xh.mistakenotebook.redoquestion.bean.ReDoResultQuestionResBean
import com.xh.mistakenotebook.redoquestion.bean.ReDoResultResBean
import com.xh.mistakenotebook.redoquestion.bean.SubmitQuestionReqBean
import java.util.Locale

class ReDoQuestionApiImpl : BaseBrushApiImpl() {
    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first accesses construct only one instance.
         */
        val instance: ReDoQuestionApiImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ReDoQuestionApiImpl()
        }
    }

    /**
     * 获取错题重做题目列表，startTime/endTime 为 -1 时不作为筛选条件
     */
    fun getReDoQuestionList(
        notebookId: Long,
        listener: AbstractOnApiListener<ReDoQuestionResBean>,
        startTime: Long? = null,
        endTime: Long? = null,
        questionIds: String? = null,
        mHomeworkString: String? = null,
        mKnowledgeTagsString: String? = null,
        mQuestionSourceString: String? = null,
        mTagsString: String? = null
    ) {
        AppMethodBeat.i(1542)
        // Only filters that were supplied are put in the map, so any omitted filter is left out of
        // the request entirely.
        val requestParams: MutableMap<String, Any?> = HashMap()
        requestParams["notebookId"] = notebookId

        // The user id is read from UserManager on every call rather than taken from the caller.
        val userId: String = UserManager.getInstance().userId
        requestParams["userId"] = userId

        // Both null and the -1 sentinel drop the key; for example, startTime -1 with endTime 500
        // sends only endTime.
        if (startTime != null && startTime != -1L) {
            requestParams["startTime"] = startTime
        }
        if (endTime != null && endTime != -1L) {
            requestParams["endTime"] = endTime
        }
        if (questionIds != null) {
            requestParams["questionIds"] = questionIds
        }
        if (mHomeworkString != null) {
            requestParams["homeworkIds"] = mHomeworkString
        }
        if (mKnowledgeTagsString != null) {
            requestParams["knowledgeTagIds"] = mKnowledgeTagsString
        }
        if (mQuestionSourceString != null) {
            requestParams["questionSource"] = mQuestionSourceString
        }
        if (mTagsString != null) {
            requestParams["tagIds"] = mTagsString
        }
        postRequest("SA201008", "/api/v1/mistake/redo/prepare", requestParams, listener)
        AppMethodBeat.o(1542)
    }

    /**
     * 提交错题重做结果
     *
     * @param submitQuestionReqBean
     * @param listener
     */
    fun submitReDoQuestion(submitQuestionReqBean: SubmitQuestionReqBean, listener: AbstractOnApiListener<BaseResBean>) {
        AppMethodBeat.i(1544)
        // Unlike the list request, the bean is posted as-is with no userId added here, so the
        // caller must fill its fields.
        postRequest("SA201008", "/api/v1/mistake/redo/submit", submitQuestionReqBean, listener)
        AppMethodBeat.o(1544)
    }

    /**
     * 错题重做结果列表
     */
    fun getReDoResult(batchNo: Long, notebookId: Long, listener: AbstractOnApiListener<ReDoResultResBean>) {
        AppMethodBeat.i(1545)
        // For example, batchNo 12 and notebookId 5 give "?batchNo=12&notebookId=5".
        val url = String.format(Locale.getDefault(), "/api/v1/mistake/redo/query?batchNo=%d&notebookId=%d", batchNo, notebookId)
        getRequest("SA201008", url, null, listener)
        AppMethodBeat.o(1545)
    }

    /**
     * 重做结果详情
     */
    fun getReDoResultQuestion(
        batchNo: Long,
        notebookId: Long,
        listener: AbstractOnApiListener<ReDoResultQuestionResBean>
    ) {
        AppMethodBeat.i(1546)
        // Same query shape as getReDoResult, but it hits the queryDetail path and yields
        // ReDoResultQuestionResBean.
        val url = String.format(Locale.getDefault(), "/api/v1/mistake/redo/queryDetail?batchNo=%d&notebookId=%d", batchNo, notebookId)
        getRequest("SA201008", url, null, listener)
        AppMethodBeat.o(1546)
    }
}

/*
 * Builds the question-detail requests for the mistake notebook and hands them to the inherited
 * getRequest and postRequest, all with the same "SA201008" first argument. Results come back
 * through the caller's AbstractOnApiListener, typed per call. The GET calls put their parameters
 * into a formatted query string, while the POST calls send a HashMap body. Each request reads the
 * current userId from UserManager when it is built, so it follows whoever is logged in at that
 * moment. Callers reach the class through the shared instance.
 */
package com.xh.mistakenotebook.questionlist.net

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.questionlist.bean.QuestionDetailAnalysisResBean
import com.xh.mistakenotebook.questionlist.bean.QuestionDetailResBean
import com.xh.mistakenotebook.questionlist.bean.UpdateStuStrokeBean
import java.util.Locale

class QuestionDetailApiImpl : BaseBrushApiImpl() {

    companion object {
        /**
         * Created on first access while holding a lock, so threads that race on the first access
         * still get one shared object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppMethodBeat.i(1059)
            val api = QuestionDetailApiImpl()
            AppMethodBeat.o(1059)
            api
        }
    }

    /**
     * 获取错题详情
     */
    fun getWrongQuestionDetail(
        questionId: String,
        notebookId: Long,
        listener: AbstractOnApiListener<QuestionDetailResBean>
    ) {
        AppMethodBeat.i(995)

        // For example, questionId "abc", notebookId 42 and userId "u1" give
        // detail?questionId=abc&noteBookId=42&userId=u1. The query key spells noteBookId, while
        // the POST bodies use notebookId.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/mistake/question/detail?questionId=%s&noteBookId=%d&userId=%s",
            questionId,
            notebookId,
            UserManager.getInstance().userId
        )

        // Passes null where the POST calls pass their map, because every parameter is already in
        // the url.
        getRequest("SA201008", url, null, listener)

        AppMethodBeat.o(995)
    }

    /**
     * 获取错题详情，图片
     */
    fun getWrongPicQuestionDetail(
        questionId: String,
        notebookId: Long,
        listener: AbstractOnApiListener<QuestionDetailResBean>
    ) {
        AppMethodBeat.i(997)

        // Takes the same parameters as getWrongQuestionDetail but calls the /detail/image path,
        // and its response is parsed into the same QuestionDetailResBean.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/mistake/question/detail/image?questionId=%s&noteBookId=%d&userId=%s",
            questionId,
            notebookId,
            UserManager.getInstance().userId
        )

        getRequest("SA201008", url, null, listener)

        AppMethodBeat.o(997)
    }

    /**
     * 删除错题详情
     */
    fun deleteWrongQuestionDetail(
        notebookId: Long,
        questionId: String,
        listener: AbstractOnApiListener<BaseResBean>
    ) {
        AppMethodBeat.i(1000)

        val map = HashMap<String, Any>()
        map["notebookId"] = notebookId
        // The key is plural, but it holds the single questionId string unchanged.
        map["questionIds"] = questionId
        map["userId"] = UserManager.getInstance().userId

        postRequest("SA201008", "/api/v1/mistake/question/remove", map, listener)

        AppMethodBeat.o(1000)
    }

    fun updateStuStrokes(
        note: String?,
        originNote: String?,
        notebookId: Long,
        questionId: String,
        summary: String? = null,
        summaryImgPath: String? = null,
        listener: AbstractOnApiListener<BaseResBean>
    ) {
        AppMethodBeat.i(1007)

        val map = HashMap<String, Any>()
        // orEmpty replaces a null note with an empty string, so the key is always in the body and
        // never holds null.
        map["note"] = note.orEmpty()
        map["originNote"] = originNote.orEmpty()
        map["notebookId"] = notebookId

        // The edited question is sent as a one-element list holding an UpdateStuStrokeBean built
        // from questionId.
        val questionList = ArrayList<UpdateStuStrokeBean>()
        val bean = UpdateStuStrokeBean(questionId)
        questionList.add(bean)

        map["questionList"] = questionList
        // summary and summaryImgPath default to null, so a caller that edits only the note still
        // sends both conclusion keys, as empty strings.
        map["conclusion"] = summary.orEmpty()
        map["userId"] = UserManager.getInstance().userId
        map["conclusionImage"] = summaryImgPath.orEmpty()

        postRequest("SA201008", "/api/v1/mistake/question/edit", map, listener)

        AppMethodBeat.o(1007)
    }

    /**
     * 判断是否开启答案解析
     */
    fun checkEnableOpenAnalysis(
        questionId: String,
        subjectId: Long,
        listener: AbstractOnApiListener<QuestionDetailAnalysisResBean>
    ) {
        AppMethodBeat.i(1013)

        // Here userId comes before subjectId in the query, and subjectId is formatted with %d.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/mistake/question/answer/display?questionId=%s&userId=%s&subjectId=%d",
            questionId,
            UserManager.getInstance().userId,
            subjectId
        )

        getRequest("SA201008", url, null, listener)

        AppMethodBeat.o(1013)
    }
}

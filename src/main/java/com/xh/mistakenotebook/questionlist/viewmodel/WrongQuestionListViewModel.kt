/*
 * Fetches a page of wrong-question records through SubjectMistakeListReqManager and converts each
 * record into a WrongQuestionItemBean that carries a flat list of QTQuestion objects.
 * getWrongQuestionList2 keeps the page number in mCurrPage, so refreshes and load-more calls share
 * that counter across requests. questionBeanForNormalQuestion copies a record's fields with
 * toQuestionBean and then adds QTQuestions built by QuestionUtils. Child questions go through
 * buildSonQuestionList. Results and errors are reported only through the caller's callbacks.
 */
package com.xh.mistakenotebook.questionlist.viewmodel

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.helper.TopicHelper
import com.xh.common.log.HLog
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.questionlist.bean.QuestionListBean
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.subjectmistake.manger.req.SubjectMistakeListReqManager
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import kotlin.concurrent.thread

class WrongQuestionListViewModel : BaseVM() {
    /**
     * Zero-based page index of the last page requested; it is set or advanced before each request
     * and is decremented again when a load-more request fails.
     */
    var mCurrPage = 0
    var mTotalElements = 0

    fun getWrongQuestionList2(
        isRefresh: Boolean,
        resBean: SubjectMistakeListReqManager.GetMistakeListResBean,
        callBack: ((QuestionListBean) -> Unit)?,
        failedCallback: (Int, String) -> Unit
    ) {
        // Matrix trace entry marker; the same id is closed by AppMethodBeat.o at the end of the
        // method.
        AppMethodBeat.i(1174)
        // A refresh restarts at page 0; otherwise the next page is asked for. The counter moves
        // before the request is sent and is rolled back if a load-more request fails.
        if (isRefresh) {
            mCurrPage = 0
        } else {
            mCurrPage++
        }
        // Example: after a refresh mCurrPage is 0, and the next two load-more calls send pages 1
        // and 2; if page 2 fails, the counter returns to 1 so the following call asks for page 2
        // again.
        resBean.page = mCurrPage

        SubjectMistakeListReqManager.getSubjectMistakeList(resBean,
            onSuccessInvoke = {
                HLog.d("WrongQuestionListViewModel", "错题列表成功")
                if (it == null) {
                    // A null response body counts as a failure with code -1.
                    if (!isRefresh) mCurrPage--
                    failedCallback.invoke(-1, "data为空")
                } else {
                    // The conversion runs on a new thread, so callBack and failedCallback from
                    // this branch are invoked off the caller's thread.
                    thread {
                        // Only code 200 with a non-null data object counts as success; any other
                        // code falls through to the failure branch.
                        if (it.code == 200 && it.data != null) {
                            val content = it.data!!.content
                            val questionList = ArrayList<WrongQuestionItemBean>()
                            content?.let { subList ->
                                for (i in subList) {
                                    // Null entries in the page content are skipped.
                                    if (i == null) continue
                                    i.let QL@{
                                        // Every entry gets its closeAnswer set to false and keeps
                                        // its imageReview flag from the server record.
                                        val questionBean = questionBeanForNormalQuestion(it)
                                        questionBean.closeAnswer = false
                                        questionBean.imageReview = it.imageReview
                                        questionList.add(questionBean)
                                    }
                                }
                            }
                            // The callback receives the response's data object as it came from the
                            // server.
                            callBack?.invoke(it.data!!)
                        } else {
                            HLog.d("WrongQuestionListViewModel", "列表失败code ${it.code},msg: ${it.msg}")
                            // The reported message is msg when present, otherwise desc.
                            if (!isRefresh) mCurrPage--
                            failedCallback.invoke(it.code, it.msg ?: it.desc)
                        }
                    }
                }
            }, onFailureInvoke = {
                HLog.d("WrongQuestionListViewModel", "列表失败code ${it?.errorCode},msg: ${it?.businessErrorMsg}")
                if (!isRefresh) mCurrPage--
                failedCallback.invoke(it?.errorCode ?: -1, it?.businessErrorMsg ?: "")
            })
        AppMethodBeat.o(1174)
    }


    /**
     * Copies the shared question fields from a server record onto any QuestionBean subtype.
     * isDecrypt defaults to true, and both callers here use that default.
     */
    private fun <T : QuestionBean> toQuestionBean(
        bean: QuestionDetailResInfoBean,
        questionBean: T,
        isDecrypt: Boolean = true
    ) {
        AppMethodBeat.i(1175)
        questionBean.sourceBookId = bean.sourceBookId
        questionBean.questionUserType = bean.questionUserType
        questionBean.newQuestionId = bean.newQuestionId
        questionBean.questionId = bean.questionId
        questionBean.parentQuestionId = bean.parentQuestionId
        questionBean.questionSystemType = bean.questionSystemType
        questionBean.stemContentType = if (bean.stemContentType == 0) {
            2// 服务端返回0时按2处理
        } else {
            bean.stemContentType
        }
        questionBean.explainContent = bean.explainContent
        // The explanation type uses the same rule as the stem type: 0 becomes 2, and any other
        // value is kept.
        questionBean.explainContentType = if (bean.explainContentType == 0) {
            2
        } else {
            bean.explainContentType
        }
        questionBean.sonQuestionIds = bean.sonQuestionIds
        questionBean.difficulty = bean.difficulty
        questionBean.answerFileList = bean.answerFiles
        questionBean.fileListeningUrl = bean.listeningUrl
        questionBean.fileDrawingUrl = bean.drawingUrl
        questionBean.introduction = bean.description
        bean.stemContent.let {
            // TopicHelper.decrypt is called only for non-empty stem content when isDecrypt is
            // true; null or empty content is copied unchanged.
            questionBean.stemContent = if (it.isNullOrEmpty() || !isDecrypt) {
                it
            } else {
                TopicHelper.decrypt(it)
            }
        }
        questionBean.proofreadType = bean.checkType

        questionBean.layoutType = bean.layoutType

        AppMethodBeat.o(1175)
    }

    /**
     * 构建错题及其子题的QTQuestion列表
     */
    fun questionBeanForNormalQuestion(questionContent: QuestionDetailResInfoBean): WrongQuestionItemBean {
        // The parent question is always at index 0 of qtQuestionList, followed by its children in
        // server order.
        AppMethodBeat.i(1177)
        val allQuestionList = ArrayList<QTQuestion>()
        val questionBean = WrongQuestionItemBean()
        toQuestionBean(questionContent, questionBean)

        // 构建知识点
        questionBean.knowLevel = questionContent.knowLevel

        // 构建其他字段
        questionBean.createDate = questionContent.createdDate

        questionBean.questionSource = questionContent.questionSource

        questionBean.note = questionContent.note

        questionBean.imageUrl = questionContent.imageUrl

        //题目精选标记
        questionBean.essence = questionContent.essence

        questionBean.errorCount = questionContent.errorCount

        // 展开Question结构为QTQuestion
        allQuestionList.add(
            QuestionUtils.getQtQuestion(
                questionBean as QTQuestionContent,
                ArrayList()
            )
        )

        // A null or empty child list leaves only the parent in the list.
        questionContent.sonQuestionList?.let { sonQuestionList ->
            if (sonQuestionList.isNotEmpty()) {
                allQuestionList.addAll(buildSonQuestionList(sonQuestionList))
            }
        }

        // Every question, parent and child, starts with its answer hidden and is set to the
        // question-bank scene.
        for (qtQuestion: QTQuestion in allQuestionList) {
            qtQuestion.showAnswer = false
            QuestionUtils.setQtQuestionToQuestionBankScene(qtQuestion)
        }

        questionBean.qtQuestionList = allQuestionList

        AppMethodBeat.o(1177)

        return questionBean
    }


    /**
     * Children receive only the fields copied by toQuestionBean. Knowledge level, notes, image,
     * essence and error count are set only on the parent.
     */
    private fun buildSonQuestionList(sonList: ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        AppMethodBeat.i(1178)
        val result = ArrayList<QTQuestion>()
        for (i in sonList) {
            val sonQuestion = WrongQuestionItemBean()

            toQuestionBean(i, sonQuestion)

            // 展开Question结构为QTQuestion
            result.add(QuestionUtils.getQtQuestion(sonQuestion, ArrayList()))
        }
        AppMethodBeat.o(1178)
        return result
    }
}

/*
 * Turns a question detail response into a QuestionBean whose qtQuestionList holds the main
 * question first, then one QTQuestion per son question in response order. The main question and
 * each son question go through the same conversion, QuestionUtils.toQuestionBean and then
 * getQtQuestion. Every resulting QTQuestion then has showAnswer cleared and is set to the question
 * bank scene. The class also builds a QuestionInfoRequest from a list of question ids.
 */
package com.xh.mistakenotebook.searchquestion.model

import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.QuestionContentReqBean
import com.xh.common.networkapi.request.QuestionInfoRequest
import com.xh.common.utils.QuestionUtils
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent

class SearchQuestionModel {

    // 只构建试题请求，未发送
    fun getQuestionContentAndKnowledgeNodes(questionIdSet: List<String>,
        listener: AbstractOnApiListener<List<QuestionBean>>) {
        val questionContentDeBeanList = ArrayList<QuestionContentReqBean>()
        questionIdSet.forEach {
            questionContentDeBeanList.add(QuestionContentReqBean(it, 0))
        }
        QuestionInfoRequest(null, null, null, null, questionContentDeBeanList)
    }

    fun questionBeanForNormalQuestion(questionContent: QuestionDetailResInfoBean,
        sonId: String? = null): QuestionBean {
        val qtQuestionList = ArrayList<QTQuestion>();

        //添加主题
        val questionBean = QuestionBean()
        QuestionUtils.toQuestionBean(questionContent, questionBean, true)
        // The cast relies on the QuestionBean filled just above also being a QTQuestionContent, so
        // the main question is converted from its own fields.
        qtQuestionList.add(QuestionUtils.getQtQuestion(questionBean as QTQuestionContent, ArrayList()))

        //添加子题
        val sonQuestionList = questionContent.sonQuestionList
        // When the son list is null or empty, the result holds only the main question, for example
        // one entry in qtQuestionList.
        if (!sonQuestionList.isNullOrEmpty()) {
            qtQuestionList.addAll(buildSonQuestionList(sonQuestionList))
        }

        // This loop runs after both main and son questions are added, so the answer flag and the
        // scene apply to all of them.
        for (qtQuestion in qtQuestionList) {
            qtQuestion.showAnswer = false
            QuestionUtils.setQtQuestionToQuestionBankScene(qtQuestion)
        }

        // A missing subject name becomes an empty string, so subjectName is never null here.
        questionBean.subjectName = questionContent.subjectName ?: ""
        questionBean.qtQuestionList = qtQuestionList
        return questionBean
    }

    /**
     * Each son is converted with the same two QuestionUtils calls as the main question and kept in
     * input order.
     */
    private fun buildSonQuestionList(sonList: ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        val qtQuestionList = ArrayList<QTQuestion>()
        for (sonQuestion in sonList) {
            val questionBean = QuestionBean()
            QuestionUtils.toQuestionBean(sonQuestion, questionBean, true)
            qtQuestionList.add(QuestionUtils.getQtQuestion(questionBean as QTQuestionContent, ArrayList()))
        }
        return qtQuestionList
    }
}

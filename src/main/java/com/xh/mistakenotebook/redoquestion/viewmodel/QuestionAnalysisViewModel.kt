/*
 * Fetches the analysis question list for a redo batch in a notebook, downloads the student's
 * answer files, and turns one fetched question and its sub-questions into a WrongQuestionItemBean
 * holding QTQuestion objects for display. getResultQuestion hands the list to the callback.
 * Conversion copies fields through toQuestionBean and builds each QTQuestion through
 * QuestionUtils. It then attaches the redo answer to each leaf question and puts every QTQuestion
 * in the question-bank scene with sceneType 5. The class declares no fields, so its calls share no
 * state here.
 */
package com.xh.mistakenotebook.redoquestion.viewmodel

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.bean.ReDoResultDetail
import com.xh.common.databaseapi.table.bean.AnswerDtoBean
import com.xh.common.helper.TopicHelper
import com.xh.common.log.HLog
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.redoquestion.bean.ReDoResultQuestionResBean
import com.xh.mistakenotebook.redoquestion.net.ReDoQuestionApiImpl
import com.xh.questiontype.bean.QTQuestion

class QuestionAnalysisViewModel : BaseVM() {

    /**
     * 获取重做结果的解析题目列表。
     */
    fun getResultQuestion(
        batchNo: Long,
        notebookId: Long,
        callback: ((questionContentList: ArrayList<QuestionDetailResInfoBean>) -> Unit)?,
        failCallback: ((code: Int, msg: String?) -> Unit)?
    ) {
        HLog.d("QuestionAnalysisViewModel", "解析题目列表获取参数batchNo： $batchNo"+",notebookId: $notebookId")
        ReDoQuestionApiImpl.instance.getReDoResultQuestion(batchNo, notebookId,
            object : AbstractOnApiListener<ReDoResultQuestionResBean>() {
                override fun onSuccess(resultResBean: ReDoResultQuestionResBean) {
                    // Success needs code 200 and a non-empty list; for example, code 200 with an
                    // empty list still goes to failCallback(200, msg).
                    if (resultResBean.code == 200 && resultResBean.data != null && resultResBean.data.isNotEmpty()) {
                        callback?.invoke(resultResBean.data)
                    } else {
                        failCallback?.invoke(resultResBean.code, resultResBean.msg)
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    HLog.d("QuestionAnalysisViewModel", "解析题目列表获取失败code： ${bean.errorCode}"+",msg: ${bean.tipInfo}"+",businessErrorMsg:  ${bean.businessErrorMsg}")
                    // Only errorCode and tipInfo reach the caller; businessErrorMsg is only
                    // logged.
                    failCallback?.invoke(bean.errorCode, bean.tipInfo)
                }
            })
    }


    /**
     * 赋值学生的答案，放在qtQuestion里边
     */
    private fun assignStudentAnswer(answerDto: ReDoResultDetail?, qtQuestion: QTQuestion) {
        if (answerDto == null) return
        // For answerType 1 the raw studentAnswer goes through replaceStuReplyWithAnswerFile, and
        // the result overwrites resultDataSparse directly. A null studentAnswer leaves the
        // question unchanged.
        if (answerDto.answerType== 1) {
            val structDatas = answerDto.studentAnswer ?: return
            val listQTResultEntity = QuestionUtils.replaceStuReplyWithAnswerFile(structDatas)
            qtQuestion.qtQuestionEntity.resultDataSparse = listQTResultEntity
        } else {
            // For every other answerType the answer is parsed into entities, each flagged to show
            // proofread red, and then applied through QuestionUtils. A null or empty parse leaves
            // the question unchanged.
            val resultEntities = QuestionUtils.parseStudentAnswer(answerDto.studentAnswer)
            if (resultEntities == null || resultEntities.isEmpty()) {
                return
            }
            for (resultEntity in resultEntities) {
                resultEntity.isShowProofreadRed= true
            }
            //把学生答案的结果设置到qtQuestion
            QuestionUtils.setResultEntitiesToQtQuestion(resultEntities, qtQuestion)
        }
    }


    /**
     * 下载学生的答案文件
     */
    fun downloadAnswerFiles(
        questionContent: QuestionDetailResInfoBean,
        listener: ResourceDownloadManager.ResourceDownloadListener
    ) {
        // URLs come from the parent's redoSubmit first, then from each sub-question's redoSubmit
        // in list order; duplicates are kept.
        val keyStr = ArrayList<String>()
        questionContent.redoSubmit?.let {
            val answerDtoBean = AnswerDtoBean().apply {
                studentAnswer = it.studentAnswer
                answerType = it.answerType
            }
            keyStr.addAll(QuestionUtils.getAnswerUrlFromAnswerDto(answerDtoBean))
        }

        questionContent.sonQuestionList?.forEach { item ->
            item.redoSubmit?.let {
                val answerDtoBean = AnswerDtoBean().apply {
                    studentAnswer = item.redoSubmit!!.studentAnswer
                    answerType = item.redoSubmit!!.answerType
                }
                keyStr.addAll(QuestionUtils.getAnswerUrlFromAnswerDto(answerDtoBean))
            }
        }
        HLog.d("QuestionAnalysisViewModel", "下载学生的笔记urls： $keyStr" )
        if (keyStr.isEmpty()) {
            // With no URLs the caller gets onSuccess with an empty string at once, and
            // showProgress is never called.
            listener.onSuccess("")
        } else {
            // The wrapper logs and forwards each callback to the caller's listener unchanged,
            // except as noted for showProgress.
            ResourceDownloadManager().downloadAnswerFiles(keyStr, object :
                ResourceDownloadManager.ResourceDownloadListener {
                override fun onSuccess(path: String?) {
                    HLog.d("QuestionAnalysisViewModel", "下载学生的笔记成功path： $path" )
                    listener.onSuccess(path)
                }

                override fun onError(e: Throwable?) {
                    HLog.d("QuestionAnalysisViewModel", "下载学生的笔记onError： ${e?.printStackTrace()}" )
                    listener.onError(e)
                }

                override fun hideProgress() {
                    listener.hideProgress()
                }

                override fun showProgress(vararg args: String?) {
                    // The vararg arguments are dropped; the caller's showProgress is called with
                    // none.
                    listener.showProgress()
                }

            })
        }
    }

    /**
     * 获取当前题目的信息
     */
    fun getCurrentQuestionInfo(questionContent: QuestionDetailResInfoBean): WrongQuestionItemBean {
        val qtQuestionList = ArrayList<QTQuestion>()
        val item = WrongQuestionItemBean()
        // item is itself filled as a QuestionBean, since toQuestionBean's receiver must be one, so
        // questionBean and item are the same object.
        val questionBean = item.apply { item.toQuestionBean(questionContent) }
        val mQtQuestion =
            QuestionUtils.getQtQuestion(questionBean, ArrayList())
        // The parent question is always first in the list, followed by its sub-questions in order.
        qtQuestionList.add(mQtQuestion)
        // When sub-questions exist, the parent's own redoSubmit is not applied; a parent with two
        // sons gives three QTQuestions, with answers only on the last two.
        questionContent.sonQuestionList.let { sonQuestionList ->
            if (!sonQuestionList.isNullOrEmpty()) {
                qtQuestionList.addAll(buildSonQuestionList(sonQuestionList))
            } else {
                //给学生的答案赋值，以便在qtQuestion中显示
                assignStudentAnswer(questionContent.redoSubmit, mQtQuestion)
            }

        }
        qtQuestionList.forEach {
            QuestionUtils.setQtQuestionToQuestionBankScene(it)
            // This runs after the scene helper, so 5 is the final sceneType on every question, the
            // parent included.
            it.sceneType= 5
        }
        item.qtQuestionList = qtQuestionList
        item.questionSource = questionContent.questionSource
        return item
    }


    private fun buildSonQuestionList(sonList: ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        val mSubList = ArrayList<QTQuestion>()
        sonList.forEach {
            // Sub-questions become plain QuestionBean objects, unlike the parent, which fills the
            // WrongQuestionItemBean.
            val mQuestionBean = QuestionBean().apply { toQuestionBean(it) }
            val mSonQTQuestion =
                QuestionUtils.getQtQuestion(mQuestionBean, ArrayList())
            assignStudentAnswer(it.redoSubmit, mSonQTQuestion)
            mSubList.add(mSonQTQuestion)
        }

        return mSubList
    }


    /**
     * Copies fields across, renaming some, such as answerFiles to answerFileList, description to
     * introduction and checkType to proofreadType. A content type of 0 becomes 2, so 0 gives 2
     * while 3 stays 3. stemContent is decrypted only when it is non-empty and isDecrypt is true;
     * every caller here uses the default true.
     */
    private fun <T : QuestionBean> T.toQuestionBean(bean: QuestionDetailResInfoBean,isDecrypt: Boolean = true,) {
        sourceBookId = bean.sourceBookId
        questionUserType = bean.questionUserType
        newQuestionId = bean.newQuestionId
        questionId = bean.questionId
        parentQuestionId = bean.parentQuestionId
        questionSystemType = bean.questionSystemType
        stemContentType = if (bean.stemContentType == 0) 2 else bean.stemContentType
        explainContent = bean.explainContent
        explainContentType = if (bean.explainContentType == 0) 2 else bean.explainContentType
        sonQuestionIds = bean.sonQuestionIds
        difficulty = bean.difficulty
        answerFileList = bean.answerFiles
        fileListeningUrl = bean.listeningUrl
        fileDrawingUrl = bean.drawingUrl
        introduction = bean.description
        stemContent = if (bean.stemContent.isNullOrEmpty() || !isDecrypt) bean.stemContent
        else TopicHelper.decrypt(bean.stemContent)  //解密
        proofreadType = bean.checkType
        layoutType = bean.layoutType
    }

}

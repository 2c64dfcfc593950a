/*
 * Drives the wrong-question redo flow: it loads a notebook's redo question list, turns each
 * returned question into a display item with its QTQuestion list, and submits answers. Loading the
 * list stores redoId on the view model before the success lambda runs. After a successful submit
 * with isSingleReDo set, the answer outcome becomes a new know level, which is broadcast on the
 * default EventBus as a KnowLevelChangeBean. Results reach callers only through the optional
 * lambdas, so a null lambda drops that outcome.
 */
package com.xh.mistakenotebook.redoquestion.viewmodel

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseResBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.helper.TopicHelper
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.questionlist.KnowLevelChangeBean
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.redoquestion.bean.ReDoQuestionResBean
import com.xh.mistakenotebook.redoquestion.bean.SubmitQuestionReqBean
import com.xh.mistakenotebook.redoquestion.net.ReDoQuestionApiImpl
import com.xh.questiontype.bean.QTQuestion
import org.greenrobot.eventbus.EventBus

/**
 * 重做错题ViewModel
 *
 */
class ReDoQuestionViewModel : BaseVM() {
    // 重做ID
    var redoId: Long? = null

    /**
     * 是否是单题重做
     */
    var isSingleReDo = false

    /**
     * 提交重做题
     */
    fun submitReDoQuestion(
        submitQuestionReqBean: SubmitQuestionReqBean,
        callBack: ((Boolean, Int, String) -> Unit)?
    ) {
        HLog.d(TAG, "提交做题submitQuestionReqBean：" + submitQuestionReqBean)
        ReDoQuestionApiImpl.instance.submitReDoQuestion(
            submitQuestionReqBean,
            object : AbstractOnApiListener<BaseResBean>() {
                override fun onSuccess(resBean: BaseResBean) {
                    HLog.d(
                        TAG,
                        "提交做题结果 code:${resBean.code},msg:${resBean.msg}"
                    )
                    // isSingleReDo is read when the response arrives, not when submit is called,
                    // and the level event is posted before callBack runs.
                    if (resBean.code == 200) {
                        // 单题重做的提交做题的时候，需要修改知识度等级
                        if (isSingleReDo) {
                            knowLevelChange(submitQuestionReqBean)

                        }
                        callBack?.invoke(true, 0, "")
                    } else {
                        callBack?.invoke(false, resBean.code, resBean.msg)
                    }

                }

                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        TAG,
                        "提交做题结果失败 code:${bean.errorCode},msg:${bean.tipInfo}  businessErrorMsg:${bean.businessErrorMsg}"
                    )
                    callBack?.invoke(false, bean.errorCode, bean.businessErrorMsg)
                }
            })
    }

    /**
     * 知识度等级
     * 如果是单题重做，就更新知识度等级
     */
    private fun knowLevelChange(submitQuestionReqBean: SubmitQuestionReqBean) {
        val post = EventBus.getDefault()
        val knowLevelChangeBean = KnowLevelChangeBean()
        // Expects questionId and knowLevel on the request to be non-null.
        knowLevelChangeBean.questionId = submitQuestionReqBean.questionId!!
        // With no redoSubmits list both counts default to 1, so the question counts as passed; an
        // empty list gives 0 == 0 and also counts as passed, while any failed submit (e.g. 2
        // passed of 3) lowers the level.
        val passNum = submitQuestionReqBean.redoSubmits?.count {
            it.isPassed
        } ?: 1
        val submitNum = submitQuestionReqBean.redoSubmits?.size ?: 1
        // 做对题数判断
        val result = passNum == submitNum
        var knownLevel = 0
        if (result) {
            // The level moves one step and is clamped to 0..2: level 2 all passed gives 3, clamped
            // to 2; level 0 with a failure gives -1, clamped to 0; level 1 passed gives 2.
            knownLevel = (submitQuestionReqBean.knowLevel!! + 1).let(){
                if (it < 0) 0 else if (it > 2) 2 else it
            }
        } else {
            knownLevel = (submitQuestionReqBean.knowLevel!! - 1).let(){
                if (it < 0) 0 else if (it > 2) 2 else it
            }
        }
        knowLevelChangeBean.knowLevel = knownLevel
        post.post(knowLevelChangeBean)
    }

    /**
     * 重做错题列表
     */
    fun getReDoQuestionList(
        notebookId: Long,
        mHomeworkString: String?,
        mKnowledgeTagsString: String?,
        mQuestionSourceString: String?,
        mTagsString: String?,
        success: ((ArrayList<QuestionDetailResInfoBean>) -> Unit)?,
        failed: ((Int, String) -> Unit)?,
        startTime: Long?,
        endTime: Long?
    ) {
        HLog.d(
            TAG,
            "获取重做错题列表notebookId：$notebookId"
        )
        // notebookId, the optional time range and the four optional filter strings are forwarded
        // unchanged to the API.
        ReDoQuestionApiImpl.instance.getReDoQuestionList(
            notebookId,
            object : AbstractOnApiListener<ReDoQuestionResBean>() {
                override fun onSuccess(resBean: ReDoQuestionResBean) {
                    HLog.d(
                        TAG,
                        "获取重做错题列表结果 code:${resBean.code},msg:${resBean.msg},data:${resBean.data}"
                    )
                    // A 200 with null data is routed to failed with the response's code and msg.
                    if (resBean.code == 200 && resBean.data != null) {
                        // redoId is stored before success is invoked, so the success lambda
                        // already sees the new value; on failure the previous redoId is kept.
                        redoId = resBean.data!!.redoId
                        success?.invoke(resBean.data!!.questionList)
                    } else {
                        failed?.invoke(resBean.code, resBean.msg)
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        TAG,
                        "获取重做错题列表失败 code:${bean.errorCode},msg:${bean.tipInfo}  businessErrorMsg:${bean.businessErrorMsg}"
                    )
                    failed?.invoke(bean.errorCode, bean.businessErrorMsg)
                }

            },
            startTime,
            endTime,
            mHomeworkString = mHomeworkString,
            mKnowledgeTagsString = mKnowledgeTagsString,
            mQuestionSourceString = mQuestionSourceString,
            mTagsString = mTagsString
        )
    }



    /**
     * 获取当前做题信息
     */
    fun getCurrentQuestionInfo(questionContent: QuestionDetailResInfoBean):WrongQuestionItemBean {
        // List order is the main question at index 0, then each sub-question in sonQuestionList
        // order; a null or empty sonQuestionList leaves only the main question.
        val qtQuestions = java.util.ArrayList<QTQuestion>()
        // 主问题
        val homeworkQuestionId = WrongQuestionItemBean()
        // The returned item is itself filled as a QuestionBean, with stemContent decrypted, and
        // also serves as the source of the first QTQuestion.
        toQuestionBean(questionContent,homeworkQuestionId,true)
        qtQuestions.add(QuestionUtils.getQtQuestion(homeworkQuestionId, arrayListOf()))
        // 子问题
        questionContent.sonQuestionList?.let {
            if (it.isNotEmpty()){
                qtQuestions.addAll(buildSonQuestionList(it))
            }
        }
        // Every entry, main and sub, goes through setQtQuestionToDoQuestion before the list is
        // attached to the item.
        qtQuestions.forEach {
            QuestionUtils.setQtQuestionToDoQuestion(it)
        }
        homeworkQuestionId.qtQuestionList = qtQuestions
        // questionSource is copied here because toQuestionBean does not copy it.
        homeworkQuestionId.questionSource = questionContent.questionSource
        return homeworkQuestionId
    }

    private fun buildSonQuestionList(sonList: java.util.ArrayList<QuestionDetailResInfoBean>): ArrayList<QTQuestion> {
        val childrenQuestion = java.util.ArrayList<QTQuestion>()
        // 子问题
        for (question in sonList) {
            val questionBean = QuestionBean()
            toQuestionBean(question,questionBean,true)
            questionBean.let {
                childrenQuestion.add(QuestionUtils.getQtQuestion(it, arrayListOf()))
            }

        }
        return childrenQuestion
    }

    /**
     * QuestionDetailResInfoBean 转换成 QuestionBean 基础属性
     */
    private fun <T : QuestionBean> toQuestionBean(
        bean: QuestionDetailResInfoBean,
        questionBean: T,
        isDecrypt: Boolean = true
    ) {
        questionBean.sourceBookId = bean.sourceBookId
        questionBean.questionUserType = bean.questionUserType
        questionBean.newQuestionId = bean.newQuestionId

        questionBean.questionId = bean.questionId
        questionBean.parentQuestionId = bean.parentQuestionId
        questionBean.questionSystemType = bean.questionSystemType
        // A stemContentType of 0 is replaced by 2 and any other value is copied;
        // explainContentType follows the same rule.
        questionBean.stemContentType = if (bean.stemContentType == 0) {
            2
        } else {
            bean.stemContentType
        }
        questionBean.explainContent = bean.explainContent
        questionBean.explainContentType = if (bean.explainContentType == 0) {
            2
        } else {
            bean.explainContentType
        }
        questionBean.sonQuestionIds = bean.sonQuestionIds
        questionBean.difficulty = bean.difficulty
        // Several fields are copied under different names: answerFiles to answerFileList,
        // listeningUrl and drawingUrl to the file fields, description to introduction, and
        // checkType to proofreadType.
        questionBean.answerFileList = bean.answerFiles
        questionBean.fileListeningUrl = bean.listeningUrl
        questionBean.fileDrawingUrl = bean.drawingUrl
        questionBean.introduction = bean.description
        // 把stemContent替换掉
        var stemContent = bean.stemContent
        // Null or empty stemContent is stored as is without calling TopicHelper.decrypt, and with
        // isDecrypt false the raw text is kept; every caller in this class passes true.
        if (!stemContent.isNullOrEmpty() && isDecrypt) {
            // 解密stemContent
            stemContent = TopicHelper.decrypt(stemContent)
        }
        questionBean.stemContent = stemContent
        questionBean.proofreadType = bean.checkType
        questionBean.layoutType = bean.layoutType // 排版类型
    }

    companion object {
        private const val TAG = "ReDoQuestionViewModel"
    }

}

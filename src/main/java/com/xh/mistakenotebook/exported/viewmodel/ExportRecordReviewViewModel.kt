/*
 * Loads an export record's preview detail and turns it into question lists ready to render.
 * getPreviewDetail sends a GET request carrying the exportId and passes the response data to
 * queryData; failures are only logged. On an IO thread, queryData pairs each export entry with its
 * question by questionId and converts each match through questionBeanForNormalQuestion. It then
 * posts the result to previewResult, the LiveData that observers read.
 */
package com.xh.mistakenotebook.exported.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionContent
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.log.HLog
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.QuestionUtils
import com.xh.mistakenotebook.exported.bean.ExportDetailResBean
import com.xh.mistakenotebook.exported.bean.ExportQuestion
import com.xh.mistakenotebook.exported.bean.ExportRecordDetailResBean
import com.xh.questiontype.bean.QTQuestion
import java.util.ArrayList
import java.util.Locale

/**
 * 导出记录预览
 */
class ExportRecordReviewViewModel : BaseVM() {
    /**
     * 获取预览详情
     */
    fun getPreviewDetail(exportId:String) {
        // Nothing is requested when UserManager reports empty, so previewResult gets no update in
        // that case.
        if ( UserManager.getInstance().isNotEmpty()){
            val userId = UserManager.getInstance().userId
            // With no format arguments, String.format returns the path unchanged.
            val reqUrl = String.format(
                Locale.getDefault(),
                "/api/v1/mistake/export/detail"
            )
            getRequest("SA201008", reqUrl,
                mapOf( "exportId" to exportId),object: AbstractOnApiListener<ExportRecordDetailResBean>() {
                    override fun onSuccess(resultBean: ExportRecordDetailResBean?) {
                        // The response's data can be null. It is still handed on, and queryData
                        // posts it only when present.
                        queryData(resultBean?.data)
                    }

                    // No value is posted on failure, so observers keep whatever previewResult last
                    // held.
                    override fun onError(bean: RequestFailBean?) {
                        HLog.e("ExportRecordReviewViewModel", "error:" + bean?.businessErrorMsg)
                    }
                })
        }
    }

    /**
     * 响应预览详情结果
     */
    fun queryData(data: ExportDetailResBean?) {
        RxBusinessHelper.runIo {
            // An exportFormat of 4 skips the rebuild and posts data with the qtQuestionList it
            // already has. Null data enters this branch, but the null-safe calls make it do
            // nothing and nothing is posted.
            if (data ==null || data.exportFormat !=4 ){
                val allQuestionList = ArrayList<List<QTQuestion>>()
                if (data?.exportInfoList != null) {
                    // Output order follows exportInfoList. Every question whose questionId matches
                    // adds its own list, so an entry matching two questions contributes two lists.
                    for (exportInfo in data.exportInfoList!!) {
                        if (data.questionListQueryDTOList != null) {
                            for (exportTypeQuestionBean in data.questionListQueryDTOList!!) {
                                if (exportInfo.questionId == exportTypeQuestionBean.questionId) {
                                    val bean = questionBeanForNormalQuestion(
                                        exportTypeQuestionBean
                                    )
                                    // The matched question's exportFormat is copied back onto the
                                    // export entry that is posted with the result.
                                    exportInfo.exportFormat = exportTypeQuestionBean.exportFormat
                                    // questionBeanForNormalQuestion always assigns qtQuestionList
                                    // before returning, so the non-null assertion holds.
                                    allQuestionList.add(bean.qtQuestionList!!)
                                }
                            }
                        }
                    }
                }
                // This replaces any existing list, with an empty one when exportInfoList is null
                // or nothing matched.
                data?.qtQuestionList = allQuestionList
            }
            //主线程更新
            data?.let { previewResult.postValue(it) }
        }
    }

    /**
     * 导出预览接口回调
     */
    val previewResult: MutableLiveData<ExportDetailResBean> = MutableLiveData()

    /**
     * The returned bean's qtQuestionList holds the parent question first, then each son question
     * in order. For example, a question with two sons yields three entries.
     */
    fun questionBeanForNormalQuestion(
        questionContent: ExportQuestion,
        sonId: String? = null,
    ): QuestionBean {
        val qtQuestionList: ArrayList<QTQuestion> = ArrayList()
        val bean = QuestionBean()
        QuestionUtils.toQuestionBean(questionContent, bean, true)
        qtQuestionList.add(
            QuestionUtils.getQtQuestion(
                bean, ArrayList()
            )
        )
        if (!questionContent.sonQuestionList.isNullOrEmpty()) {
            val sonQuestionList: ArrayList<QuestionContent> = questionContent.sonQuestionList!!
            qtQuestionList.addAll(buildSonQuestionList(sonQuestionList))
        }
        //设置题目样式
        for (qtQuestion in qtQuestionList) {
            // Every entry, sons included, gets answers hidden and the question-bank scene applied.
            qtQuestion.showAnswer = false
            QuestionUtils.setQtQuestionToQuestionBankScene(qtQuestion)
        }
        bean.qtQuestionList = qtQuestionList
        return bean
    }

    /**
     * Each son is converted the same way as the parent. The style loop in
     * questionBeanForNormalQuestion runs afterwards over these entries.
     */
    private fun buildSonQuestionList(questionContentArrayList: ArrayList<QuestionContent>): ArrayList<QTQuestion> {
        val sonList: ArrayList<QTQuestion> = ArrayList()
        for (sonQuestion in questionContentArrayList) {
            val bean = QuestionBean()
            QuestionUtils.toQuestionBean(sonQuestion, bean, true)
            sonList.add(QuestionUtils.getQtQuestion(bean, ArrayList()))
        }
        return sonList
    }

}

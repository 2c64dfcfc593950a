/*
 * Backs the wrong-question detail screen. It wraps mistake-notebook requests for the AI feature
 * list, knowledge tags, question edits, the essence flag, notes, deletion, the redo id and the
 * analysis switch, and reports each result through callbacks or toasts. getQuestionDetail gathers
 * the note, conclusion, origin-note and answer-file URLs and downloads them all first. Only after
 * that does it convert the response through questionBeanForNormalQuestion, which copies fields
 * with toQuestionBean, wraps the parent and child questions as QTQuestion, attaches student
 * answers and puts each question into an answer-showing scene. No state is kept between calls.
 * viewSnapshot renders a view group into a JPEG file.
 */
package com.xh.mistakenotebook.questionlist.viewmodel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseResBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.databaseapi.table.bean.AnswerDtoBean
import com.xh.common.databaseapi.table.convert.AnswerDtoBeanConvert
import com.xh.common.helper.TopicHelper
import com.xh.common.log.HLog
import com.xh.common.manager.ResourceDownloadManager
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.AddToMistakeBookReq
import com.xh.common.networkapi.request.Question
import com.xh.common.util.ToastUtils
import com.xh.common.utils.FileUtils
import com.xh.common.utils.QuestionUtils
import com.xh.common.utils.yunzuoye.YunZuoYeQuestionUtils
import com.xh.mistakenotebook.questionlist.bean.AiListBean
import com.xh.mistakenotebook.questionlist.bean.EssenceReq
import com.xh.mistakenotebook.questionlist.bean.Feature
import com.xh.mistakenotebook.questionlist.bean.QuestionDetailAnalysisResBean
import com.xh.mistakenotebook.questionlist.bean.QuestionDetailResBean
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean
import com.xh.mistakenotebook.questionlist.net.QuestionDetailApiImpl
import com.xh.mistakenotebook.redoquestion.bean.ReDoQuestionResBean
import com.xh.mistakenotebook.redoquestion.net.ReDoQuestionApiImpl
import com.xh.mistakenotebook.subjectmistake.bean.SaveKnowledgeBeanItem
import com.xh.questiontype.bean.QTQuestion
import com.xh.xhcore.common.http.strategy.LogUtils
import java.util.Locale

private const val QUESTION_SOURCE_CLOUD_WORK = "云作业"   //云作业

class WrongQuestionDetailViewModel : BaseVM() {
    /**
     * TextUtils.equals treats two nulls as equal but null and "" as different. So (null, null)
     * returns false, and ("", null) returns true, meaning "modified".
     */
    fun checkStrokeModify(originStroke: String?, newStuStroke: String?): Boolean {
        AppMethodBeat.i(1199)
        val isMountStrokeUpdate = !TextUtils.equals(newStuStroke, originStroke)
        AppMethodBeat.o(1199)
        return isMountStrokeUpdate
    }

    fun getAiList(subjectId: Long, onsuccess: (List<Feature>?) -> Unit) {
        AppMethodBeat.i(1200)
        val userId = UserManager.getInstance().userId
        // The user id is turned into an Int for the path. When the request fails, onsuccess is
        // never invoked.
        getRequest("SA201008", "/api/v1/pub/agent/users/${userId.toInt()}/apps/YOUR_AGENT_APP_ID?subjectId=$subjectId", null, object : AbstractOnApiListener<AiListBean>() {
            override fun onSuccess(data: AiListBean?) {
                AppMethodBeat.i(1351)
                // Keeps only the features whose subjectIds contain this subject. A null response
                // or a null feature list passes null to the callback.
                onsuccess(data?.features?.filter { it.subjectIds.contains(subjectId.toInt()) })
                AppMethodBeat.o(1351)
            }

            override fun onError(bean: RequestFailBean?) {
            }
        })
        AppMethodBeat.o(1200)
    }

    fun saveKnowledge(knowledgeList: List<SaveKnowledgeBeanItem>? = null, onsuccess: (String) -> Unit) {
        AppMethodBeat.i(1201)
        // The knowledge list, which may be null, is posted directly as the body. The callback runs
        // only for a non-null response with code 200, and it receives that response's msg.
        postRequest("SA201008", "/api/v1/mistake/tagRelations/student", knowledgeList, object : AbstractOnApiListener<BaseResBean>() {
            override fun onSuccess(data: BaseResBean?) {
                AppMethodBeat.i(1368)
                if (data != null && data.code == 200) {
                    onsuccess(data.msg)
                } else {
                    ToastUtils.showShort("保存失败")
                }
                AppMethodBeat.o(1368)
            }

            override fun onError(bean: RequestFailBean?) {
                AppMethodBeat.i(1369)
                ToastUtils.showShort("保存失败:${bean?.errorCode}:${bean?.tipInfo}")
                AppMethodBeat.o(1369)
            }
        })
        AppMethodBeat.o(1201)
    }


    fun updateOperation(notebookId: Int, isQuestion: Boolean, questionId: String?, listener: ((String) -> Unit)? = null) {
        AppMethodBeat.i(1205)
        val questionList = ArrayList<Question>()
        // The edit request always carries exactly one question, even when questionId is null.
        questionList.add(Question(questionId = questionId))
        // substitute is "0" when isQuestion is true and "1" otherwise.
        val isDelete = if (isQuestion) "0" else "1"
        val userId = UserManager.getInstance().userId
        val wrongQuestionChangeRequester = AddToMistakeBookReq(questionList, userId.toInt(), notebookId = notebookId, source = "7a0", substitute = isDelete)
        // The format string has no placeholders, so url is just the literal path and the locale
        // has no effect.
        val url = String.format(Locale.getDefault(), "/api/v1/mistake/question/edit")
        postRequest("SA201008", url, wrongQuestionChangeRequester, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                AppMethodBeat.i(1365)
                // The listener gets the raw response string. Failures only show a toast and log,
                // and they never call the listener.
                listener?.invoke(data)
                AppMethodBeat.o(1365)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(1366)
                ToastUtils.showShort("修改失败:${bean.errorCode}:${bean.tipInfo}")
                Log.e("WrongQuestionDetailVM", "修改失败:${bean.errorCode}:${bean.tipInfo}")
                AppMethodBeat.o(1366)

            }
        })
        AppMethodBeat.o(1205)
    }

    /**
     *   查看错题解析详情
     *  再次获取一次错题，确定是否开启解析功能
     */
    fun checkEnableOpenAnalysis(questionId: String?, subjectId: Long?, callBack: ((Boolean, Boolean, Int, String?) -> Unit)?) {
        AppMethodBeat.i(1208)
        HLog.d("WrongQuestionDetailViewModel", "错题查看解析详情questionId:$questionId, subjectId: $subjectId")
        // Both ids are required. When either is missing, only a toast is shown and callBack is
        // never called, unlike saveStuNote, which reports -1.
        if (subjectId != null && questionId != null) {
            QuestionDetailApiImpl.instance.checkEnableOpenAnalysis(questionId, subjectId, object : AbstractOnApiListener<QuestionDetailAnalysisResBean>() {
                override fun onSuccess(data: QuestionDetailAnalysisResBean) {
                    AppMethodBeat.i(1372)
                    HLog.d("WrongQuestionDetailViewModel", "checkEnableOpenAnalysis subjectId: $subjectId, questionId:$questionId, data: $data")

                    if (data.code == 200 && data.data != null) {
                        //是否需要显示查看解析
                        callBack?.invoke(true, data?.data!!.displayAnswer == true, 0, "")
                    } else {
                        // A non-200 code or a missing data field reports false for both flags,
                        // together with the server code and msg.
                        callBack?.invoke(false, false, data.code, data.msg)
                    }
                    AppMethodBeat.o(1372)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(1375)
                    HLog.d("WrongQuestionDetailViewModel", "错题详情笔记更新失败code： ${bean.errorCode},msg: ${bean.tipInfo} ,businessErrorMsg:  ${bean.businessErrorMsg}")
                    callBack?.invoke(false, false, bean.errorCode, bean.businessErrorMsg)
                    AppMethodBeat.o(1375)
                }
            })
        } else {
            ToastUtils.showShort("参数错误！")
        }
        AppMethodBeat.o(1208)
    }

    fun saveStuNote(noteUrl: String?, originNote: String?, notebookId: Long?, questionId: String?, summaryNoteUrl: String? = null, summaryImgPath: String?, callBack: ((Boolean, Int, String?) -> Unit)?) {
        AppMethodBeat.i(1209)
        HLog.d("WrongQuestionDetailViewModel", "错题详情保存笔记questionId:$questionId, notebookId: $notebookId,noteUrl:$noteUrl")
        if (notebookId != null && questionId != null) {
            // noteUrl, originNote, the summary note URL and the summary image path are all handed
            // to the API in one update.
            QuestionDetailApiImpl.instance.updateStuStrokes(noteUrl, originNote, notebookId, questionId, summaryNoteUrl, summaryImgPath, object : AbstractOnApiListener<BaseResBean>() {
                override fun onSuccess(data: BaseResBean) {
                    AppMethodBeat.i(1253)
                    HLog.d("WrongQuestionDetailViewModel", "错题详情笔记更新接口questionId:$questionId, , notebookId: $notebookId,noteUrl:$noteUrl, data: $data")
                    if (data.code == 200) {
                        callBack?.invoke(true, 0, "")
                    } else {
                        // A null msg falls back to desc.
                        callBack?.invoke(false, data.code, data.msg ?: data.desc)
                    }
                    AppMethodBeat.o(1253)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(1256)
                    HLog.d("WrongQuestionDetailViewModel", "错题详情笔记更新失败code： ${bean.errorCode},msg: ${bean.tipInfo},businessErrorMsg:  ${bean.businessErrorMsg}")
                    callBack?.invoke(false, bean.errorCode, bean.businessErrorMsg)
                    AppMethodBeat.o(1256)
                }
            })
        } else {
            // When notebookId or questionId is missing, the call is reported as failed with code
            // -1, and no request is sent.
            callBack?.invoke(false, -1, "参数错误")
        }
        AppMethodBeat.o(1209)
    }

    fun deleteQuestion(notebookId: Long?, questionId: String?, callBack: ((Boolean, Int, String?) -> Unit)?) {
        AppMethodBeat.i(1215)
        HLog.d("WrongQuestionDetailViewModel", "删除错题详情questionId:$questionId, notebookId: $notebookId")
        // When either id is null, only a toast is shown and callBack is not invoked.
        if (notebookId != null && questionId != null) {
            QuestionDetailApiImpl.instance.deleteWrongQuestionDetail(notebookId, questionId, object : AbstractOnApiListener<BaseResBean>() {
                override fun onSuccess(data: BaseResBean) {
                    AppMethodBeat.i(1371)
                    HLog.d("WrongQuestionDetailViewModel", "删除错题详情接口questionId:$questionId, data: $data")
                    if (data?.code == 200) {
                        callBack?.invoke(true, 0, "")
                    } else {
                        callBack?.invoke(false, data.code, data.msg)
                    }
                    AppMethodBeat.o(1371)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(1373)
                    HLog.d("WrongQuestionDetailViewModel", "删除详情获取失败code： ${bean.errorCode},msg: ${bean.tipInfo},businessErrorMsg:  ${bean.businessErrorMsg}")
                    callBack?.invoke(false, bean.errorCode, bean.businessErrorMsg)
                    AppMethodBeat.o(1373)
                }
            })
        } else {
            ToastUtils.showShort("参数错误！")
        }
        AppMethodBeat.o(1215)
    }

    fun getRedoId(notebookId: Long, questionId: String?, callback: (Long?) -> Unit) {
        AppMethodBeat.i(1218)
        // questionIds is given as a named argument after the listener, which limits the redo list
        // to this question.
        ReDoQuestionApiImpl.instance.getReDoQuestionList(notebookId, object : AbstractOnApiListener<ReDoQuestionResBean>() {
            override fun onSuccess(data: ReDoQuestionResBean?) {
                AppMethodBeat.i(1384)
                // The callback gets null both when the response lacks a redoId and when the
                // request fails, so a caller cannot tell these two cases apart.
                callback.invoke(data?.data?.redoId)
                AppMethodBeat.o(1384)
            }

            override fun onError(bean: RequestFailBean?) {
                AppMethodBeat.i(1385)
                callback.invoke(null)
                AppMethodBeat.o(1385)
            }

        }, questionIds = questionId)
        AppMethodBeat.o(1218)
    }

    fun setEssence(essence: Int, notebookId: Long, questionId: String, onsuccess: (String) -> Unit) {
        AppMethodBeat.i(1222)
        // The essence flag is sent as its decimal string, so 1 becomes "1".
        val essenceing = essence.toString()
        // This uses the Question type from questionlist.bean, not the networkapi Question that
        // updateOperation sends to the same edit endpoint.
        val questionList = listOf(com.xh.mistakenotebook.questionlist.bean.Question(questionId))
        postRequest("SA201008", "/api/v1/mistake/question/edit", EssenceReq(essenceing, notebookId.toInt(), questionList, UserManager.getInstance().userId.toInt()), object : AbstractOnApiListener<BaseResBean>() {
            override fun onSuccess(data: BaseResBean?) {
                AppMethodBeat.i(1338)
                if (data != null && data.code == 200) {
                    onsuccess(data.msg)
                } else {
                    // A non-200 reply, or a null reply, is shown in the toast as code and msg,
                    // either of which may print as null.
                    ToastUtils.showShort("设置精华失败:${data?.code}:${data?.msg}")
                }
                AppMethodBeat.o(1338)
            }

            override fun onError(bean: RequestFailBean?) {
                AppMethodBeat.i(1339)
                ToastUtils.showShort("设置精华失败:${bean?.errorCode}:${bean?.tipInfo}")
                AppMethodBeat.o(1339)
            }
        })
        AppMethodBeat.o(1222)
    }

    fun getQuestionDetail(questionId: String, notebookId: Long, callBack: ((QuestionDetailResInfoBean, QuestionBean) -> Unit)?, failedCallback: ((Int, String?) -> Unit)?) {
        AppMethodBeat.i(1224)
        HLog.d("WrongQuestionDetailViewModel", "获取错题详情questionId:$questionId，notebookId； $notebookId")
        QuestionDetailApiImpl.instance.getWrongQuestionDetail(questionId, notebookId, object : AbstractOnApiListener<QuestionDetailResBean>() {
            override fun onSuccess(resBean: QuestionDetailResBean) {
                AppMethodBeat.i(1457)
                HLog.d("WrongQuestionDetailViewModel", "获取错题详情接口questionId:$questionId, data: ${resBean.data}")
                // Only the first element of data is used. A non-200 code, or a null or empty list,
                // goes to failedCallback.
                if (resBean.code == 200 && resBean.data != null && resBean.data!!.isNotEmpty()) {
                    // Collects every remote file this detail needs before it can be shown: the
                    // non-empty note, conclusion and origin-note URLs, then the answer files.
                    val urlList: ArrayList<String> = ArrayList()
                    val questionDetail = resBean.data!![0]
                    val isCloudWork = isCloudWork(questionDetail.questionSource)

                    questionDetail.note?.let { note ->
                        if (note.isNotEmpty()) urlList.add(note)
                    }

                    questionDetail.conclusion?.let { conclusion ->
                        if (conclusion.isNotEmpty()) urlList.add(conclusion)
                    }

                    questionDetail.originNote?.let { originNote ->
                        if (originNote.isNotEmpty()) urlList.add(originNote)
                    }
                    val answerDto = AnswerDtoBean()
                    // When the response has no answer content type, answerType defaults to 1.
                    answerDto.answerType = questionDetail.answersContentType ?: 1
                    if (!TextUtils.isEmpty(questionDetail.studentAnswer)) {
                        val studentAnswer = questionDetail.studentAnswer
                        if (studentAnswer != null) {
                            // A student answer starting with "[" is kept raw, and so is any
                            // cloud-work answer. Anything else is parsed by the converter, and the
                            // converter's answerType is adopted only when it is 1 or 2. This
                            // repeats the parsing in questionBeanForNormalQuestion, so the files
                            // downloaded here come from the same answer the bean later shows.
                            if (studentAnswer.startsWith("[")) {
                                answerDto.studentAnswer = studentAnswer
                            } else if (isCloudWork) {
                                answerDto.studentAnswer = studentAnswer
                            } else {
                                val studentAnswerBean = AnswerDtoBeanConvert().convertToEntityProperty(studentAnswer)
                                answerDto.studentAnswer = studentAnswerBean.studentAnswer
                                if (studentAnswerBean.answerType in 1..2) {
                                    answerDto.answerType = studentAnswerBean.answerType
                                }
                            }
                        }
                    }
                    // Answer file URLs are appended after the note URLs, so a question with no
                    // notes still downloads its answer files.
                    urlList.addAll(QuestionUtils.getAnswerUrlFromAnswerDto(answerDto))
                    //需要展示笔记部分
                    //检查文件下载
                    HLog.d("WrongQuestionDetailViewModel", "需要下载的文件url： $urlList")
                    // The bean is built and callBack fires only after the download reports
                    // success. A download error reaches failedCallback with code 0.
                    if (urlList.isNotEmpty()) {
                        downloadQuestionBoatInfo(urlList, object : ResourceDownloadManager.ResourceDownloadListener {
                            override fun showProgress(vararg args: String?) {
                                AppMethodBeat.i(1389)
                                AppMethodBeat.o(1389)
                            }

                            override fun hideProgress() {
                            }

                            override fun onSuccess(path: String?) {
                                AppMethodBeat.i(1387)
                                HLog.d("WrongQuestionDetailViewModel", "下载成功，去解析题目")
                                val questionBean = questionBeanForNormalQuestion(resBean.data!![0])
                                callBack?.invoke(questionDetail, questionBean)
                                AppMethodBeat.o(1387)
                            }

                            override fun onError(e: Throwable?) {
                                AppMethodBeat.i(1388)
                                LogUtils.e("下载文件出错")
                                failedCallback?.invoke(0, "文件下载出错")
                                AppMethodBeat.o(1388)
                            }
                        })
                    } else {
                        //不需要下载
                        val questionBean = questionBeanForNormalQuestion(resBean.data!![0])
                        callBack?.invoke(questionDetail, questionBean)
                    }
                } else {
                    HLog.d("WrongQuestionDetailViewModel", "题目详情获取失败code： ${resBean.code},msg: ${resBean.msg},desc:  ${resBean.desc}")
                    // A null msg falls back to desc.
                    failedCallback?.invoke(resBean.code, resBean.msg ?: resBean.desc)
                }
                AppMethodBeat.o(1457)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(1460)
                HLog.d("WrongQuestionDetailViewModel", "题目详情获取失败code： ${bean.errorCode},msg: ${bean.tipInfo},businessErrorMsg:  ${bean.businessErrorMsg}")
                failedCallback?.invoke(bean.errorCode, bean.businessErrorMsg)
                AppMethodBeat.o(1460)
            }
        })
        AppMethodBeat.o(1224)
    }

    fun getPicQuestionDetail(questionId: String, notebookId: Long, callBack: ((QuestionDetailResInfoBean, QuestionBean) -> Unit)?, failedCallback: ((Int, String?) -> Unit)?) {
        AppMethodBeat.i(1225)
        // Unlike getQuestionDetail, this path downloads no files before building the bean.
        QuestionDetailApiImpl.instance.getWrongPicQuestionDetail(questionId, notebookId, object : AbstractOnApiListener<QuestionDetailResBean>() {
            override fun onSuccess(resBean: QuestionDetailResBean) {
                AppMethodBeat.i(1400)
                HLog.d("WrongQuestionDetailViewModel", "获取图片题详情接口questionId:$questionId, data: ${resBean.data}")
                if (resBean.code == 200 && resBean.data != null && resBean.data!!.isNotEmpty()) {
                    val questionDetail = resBean.data!![0]
                    //需要展示笔记部分
                    val questionBean = questionBeanForNormalQuestion(resBean.data!![0])
                    callBack?.invoke(questionDetail, questionBean)
                } else {
                    HLog.d("WrongQuestionDetailViewModel", "图片题目详情获取失败code： ${resBean.code},msg: ${resBean.msg},desc:  ${resBean.desc}")

                    // A null msg falls back to desc.
                    failedCallback?.invoke(resBean.code, resBean.msg ?: resBean.desc)
                }
                AppMethodBeat.o(1400)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(1401)
                HLog.d("WrongQuestionDetailViewModel", "题目详情获取失败code： ${bean.errorCode},msg: ${bean.tipInfo},businessErrorMsg:  ${bean.businessErrorMsg}")

                failedCallback?.invoke(bean.errorCode, bean.businessErrorMsg)
                AppMethodBeat.o(1401)
            }
        })
        AppMethodBeat.o(1225)
    }

    fun downloadQuestionBoatInfo(noteUrlList: ArrayList<String>, listener: ResourceDownloadManager.ResourceDownloadListener) {
        AppMethodBeat.i(1226)
        // A new ResourceDownloadManager is created on each call. Its events are relayed unchanged
        // to the caller's listener.
        val resourceDownloadManager = ResourceDownloadManager()
        resourceDownloadManager.downloadAnswerFiles(noteUrlList, object : ResourceDownloadManager.ResourceDownloadListener {
            override fun showProgress(vararg args: String?) {
                AppMethodBeat.i(1394)
                // Any progress arguments from the manager are dropped, and showProgress is
                // forwarded with none.
                listener.showProgress()
                AppMethodBeat.o(1394)
            }

            override fun hideProgress() {
                AppMethodBeat.i(1392)
                listener.hideProgress()
                AppMethodBeat.o(1392)
            }

            override fun onSuccess(path: String?) {
                AppMethodBeat.i(1390)
                listener.onSuccess(path)
                AppMethodBeat.o(1390)
            }

            override fun onError(e: Throwable?) {
                AppMethodBeat.i(1391)
                listener.onError(e)
                AppMethodBeat.o(1391)
            }

        })

        AppMethodBeat.o(1226)
    }

    fun downloadSummaryNote(summaryNoteUrl: String, listener: ((String?) -> Unit)) {
        AppMethodBeat.i(1227)
        val resourceDownloadManager = ResourceDownloadManager()
        // Downloads one summary note. The listener gets the path on success. On error only a toast
        // shows the exception message, and the listener is not called.
        resourceDownloadManager.downloadAnswerFiles(arrayListOf(summaryNoteUrl), object : ResourceDownloadManager.ResourceDownloadListener {
            override fun onSuccess(path: String?) {
                AppMethodBeat.i(1345)
                listener.invoke(path)
                AppMethodBeat.o(1345)
            }

            override fun onError(e: Throwable?) {
                AppMethodBeat.i(1346)
                ToastUtils.showShort(e?.message)
                AppMethodBeat.o(1346)
            }

            override fun showProgress(vararg args: String?) {
                AppMethodBeat.i(1347)
                AppMethodBeat.o(1347)
            }

            override fun hideProgress() {
            }
        })
        AppMethodBeat.o(1227)
    }

    private fun questionBeanForNormalQuestion(questionContent: QuestionDetailResInfoBean): QuestionBean {
        AppMethodBeat.i(1231)
        HLog.d("WrongQuestionDetailViewModel", "准备解析题目信息questionContent： $questionContent")
        var questionBank: QuestionBean? = null
        val questionList: MutableList<QTQuestion> = ArrayList()
        val questionBean = QuestionBean()
        // Copies the response fields and decrypts the stem. The parent QTQuestion is then placed
        // first in questionList, ahead of any children.
        toQuestionBean(questionContent, questionBean, true)
        val parentQuestion: QTQuestion = QuestionUtils.getQtQuestion(questionBean, ArrayList())
        questionBank = questionBean
        questionList.add(parentQuestion)
        /**
         * 使⽤云作业字段，来区别是否是云作业数据
         * 如果是题库包含云作业，则适配云作业逻辑，否则不需要适配
         */
        val isCloudWork = isCloudWork(questionContent.questionSource)
        /**设置学生作答信息***/
        val answerDtoBean = AnswerDtoBean()
        // Uses the same answer parsing as getQuestionDetail: raw answers for "[" prefixes and
        // cloud work, converter output otherwise, with the converter's type adopted only for 1 or
        // 2.
        answerDtoBean.answerType = questionContent.answersContentType ?: 1
        if (!TextUtils.isEmpty(questionContent.studentAnswer)) {
            val studentAnswer = questionContent.studentAnswer
            if (studentAnswer != null) {
                if (studentAnswer.startsWith("[")) {
                    answerDtoBean.studentAnswer = studentAnswer
                } else if (isCloudWork) {
                    answerDtoBean.studentAnswer = studentAnswer
                } else {
                    val studentAnswerBean = AnswerDtoBeanConvert().convertToEntityProperty(studentAnswer)
                    answerDtoBean.studentAnswer = studentAnswerBean.studentAnswer
                    if (studentAnswerBean.answerType in 1..2) {
                        answerDtoBean.answerType = studentAnswerBean.answerType
                    }
                }
            }
        }

        //处理子题信息
        val sonQuestions = questionContent.sonQuestionList
        // With child questions, answers go to each child and the parent is left without one.
        // Without children, a cloud-work parent takes the entry stored under its own questionId in
        // the answer map, and a normal parent takes the whole answer.
        if (sonQuestions != null && sonQuestions.isNotEmpty()) {
            questionList.addAll(buildSonQuestionList(sonQuestions, isCloudWork, answerDtoBean))
        } else {
            if (isCloudWork) {
                val studentAnswer = QuestionUtils.getQuestionAnswerMap(answerDtoBean)[questionContent.questionId]
                YunZuoYeQuestionUtils.assignStudentAnswer(studentAnswer, parentQuestion)
            } else {
                QuestionUtils.assignStudentAnswer(answerDtoBean, parentQuestion)
            }
        }

        //当前错题详情+笔记界面显示答案
        for (question in questionList) {
            // Every question, parent and child, shows its answer.
            question.showAnswer = true
            //处理互动场景的笔记和详情数据问题
            val answerInfo = question.qtQuestionEntity.resultDataSparse
            // A question with no result data goes to the question-bank scene. One that already has
            // results goes to the finished (analysis) scene.
            if (answerInfo == null || answerInfo.size() == 0) {
                QuestionUtils.setQtQuestionToQuestionBankScene(question)
            } else {
                //设置为解析场景
                QuestionUtils.setQtQuestionToFinishScene(question)
            }
        }
        //设置子题目
        questionBank.qtQuestionList = questionList
        AppMethodBeat.o(1231)
        return questionBank
    }

    private fun buildSonQuestionList(
        sonList: ArrayList<QuestionDetailResInfoBean>,
        isYunZuoYe: Boolean,
        answerDtoBean: AnswerDtoBean,
    ): ArrayList<QTQuestion> {
        AppMethodBeat.i(1235)
        var studentAnswer: AnswerDtoBean?
        val qtQuestionList: ArrayList<QTQuestion> = ArrayList()

        // The map is keyed by question id. It lets each child find its own answer inside the
        // combined answer.
        val questionAnswerMap = QuestionUtils.getQuestionAnswerMap(answerDtoBean)
        //判断是否存在对应作答
        val hasAnswer = sonList.any { questionAnswerMap.containsKey(it.questionId) }
        //构造子题开始
        sonList.forEach { sonQuestion ->
            val sonQuestionBean = WrongQuestionItemBean()
            // Each child becomes a WrongQuestionItemBean, a QuestionBean subtype, with its stem
            // decrypted, before it is wrapped as a QTQuestion.
            toQuestionBean(sonQuestion, sonQuestionBean, true)
            //适配互动课堂
            val sonQuestionSnap: QTQuestion =
                QuestionUtils.getQtQuestion(sonQuestionBean, ArrayList())
            /**
             *  根据子题id 获取子题作答
             */
            studentAnswer = questionAnswerMap[sonQuestion.questionId]
            // When some child has an entry, each child gets only its own entry, which is null if
            // it has none. For children A and B with only A in the map, B receives null. When no
            // child has an entry, every child gets the whole answer through the normal path, even
            // for cloud work.
            if (isYunZuoYe && hasAnswer) {
                YunZuoYeQuestionUtils.assignStudentAnswer(studentAnswer, sonQuestionSnap)

            } else {
                if (hasAnswer) {
                    QuestionUtils.assignStudentAnswer(studentAnswer, sonQuestionSnap)
                } else
                    QuestionUtils.assignStudentAnswer(answerDtoBean, sonQuestionSnap)
            }
            qtQuestionList.add(sonQuestionSnap)
        }
        AppMethodBeat.o(1235)
        return qtQuestionList
    }

    private fun isCloudWork(questionSource: String?): Boolean {
        AppMethodBeat.i(1236)
        // This is an exact string match, so a null or differently written source counts as not
        // cloud work.
        val result = questionSource == "云作业"
        AppMethodBeat.o(1236)
        return result
    }

    //替换questionbean
    private fun <T : QuestionBean> toQuestionBean(bean: QuestionDetailResInfoBean, result: T, isDecrypt: Boolean = true) {
        AppMethodBeat.i(1239)
        result.sourceBookId = bean.sourceBookId
        result.questionUserType = bean.questionUserType
        result.newQuestionId = bean.newQuestionId
        result.questionId = bean.questionId
        result.parentQuestionId = bean.parentQuestionId
        result.questionSystemType = bean.questionSystemType
        // A stem content type of 0 is stored as 2, and any other value is copied unchanged.
        result.stemContentType = if (bean.stemContentType == 0) 2 else bean.stemContentType
        result.explainContent = bean.explainContent
        // The explanation content type is mapped the same way, with 0 becoming 2.
        result.explainContentType = if (bean.explainContentType == 0) 2 else bean.explainContentType
        result.sonQuestionIds = bean.sonQuestionIds
        result.difficulty = bean.difficulty
        // Some fields are renamed on the way across: answerFiles becomes answerFileList,
        // listeningUrl and drawingUrl become the file URL fields, and description becomes
        // introduction.
        result.answerFileList = bean.answerFiles
        result.fileListeningUrl = bean.listeningUrl
        result.fileDrawingUrl = bean.drawingUrl
        result.introduction = bean.description
        val stemContent = bean.stemContent
        // Only a non-empty stem is decrypted, and only when isDecrypt is set. Every caller here
        // passes true.
        result.stemContent = if (!stemContent.isNullOrEmpty() && isDecrypt) TopicHelper.decrypt(stemContent) else stemContent
        // checkType is stored as proofreadType.
        result.proofreadType = bean.checkType
        result.layoutType = bean.layoutType
        AppMethodBeat.o(1239)
    }

    fun viewSnapshot(view: ViewGroup, callback: (String, Int, Int) -> Unit) {
        AppMethodBeat.i(1244)
        // The bitmap height is the sum of the direct children's heights, not view.height, so
        // children of 300 px and 500 px give 800. Margins and the group's own padding are not
        // counted.
        var viewHeight = 0
        for (i in 0 until view.childCount) {
            viewHeight += view.getChildAt(i).height
        }
        // Bitmap.createBitmap throws when the width or the summed height is 0.
        val bitmap = Bitmap.createBitmap(view.width, viewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill gives transparent areas a white background in the saved JPEG.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        // The same file name, summary.jpg, is passed on every call.
        val filePath = FileUtils.saveBitmapToLocal("summary.jpg", bitmap)
        // The callback runs synchronously with the saved path and the bitmap's pixel size.
        callback(filePath, bitmap.width, bitmap.height)
        AppMethodBeat.o(1244)
    }
}

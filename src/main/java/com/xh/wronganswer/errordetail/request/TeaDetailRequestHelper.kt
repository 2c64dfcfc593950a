/*
 * Sends the teacher-side requests for the wrong-answer detail screen: a tag's question list, one
 * question's detail, an operation on questions, merging image URLs into a PDF, and creating a
 * prep/live task from a file. Each method fills a URL template from DetailRequestInterface with
 * its ids and the current UserBasicsBean.mUserId, sends it through
 * HttpBusinessBaseReq.baseHttpBusinessRequest, and handles the reply in an anonymous
 * BaseRequestCallBack. A reply counts as success when its code is 200, plus a data check in some
 * methods; on failure most methods call requestFailed, which toasts and logs. Several methods
 * share the global progress dialog from CommonDialogHelper, showing it before the request and
 * hiding it in the callbacks.
 */
package com.xh.wronganswer.errordetail.request

import android.util.Log
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.BaseResultBean
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.bean.MergePdfInfo
import com.xh.wronganswer.errordetail.bean.MergePdfReqBean
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import java.util.Locale

/**
 * 描述: 老师端答案详情请求助手类
 */
object TeaDetailRequestHelper {

    /**
     * Simple class name used as the log tag by every Log and HLog call in this object.
     */
    private val TAG = TeaDetailRequestHelper::class.java.simpleName

    /**
     * 请求失败
     */
    private fun requestFailed(toastMsg: String, logMsg: String) {
        // Shows toastMsg to the user and writes logMsg through HLog; callers pass identical text
        // or a more detailed log line.
        ToastUtils.showShort(toastMsg)
        HLog.d(TAG, logMsg)
    }

    /**
     * 获取分类详情数据
     * @param answerRoomId 答疑直播id
     * @param tagId 标签id
     * @param successInvoke 成功回调
     * @param failedInvoke 失败回调
     */
    fun getQuestionCategoryData(
        answerRoomId: Long, taskId: Long, tagId: Int,
        successInvoke: (questionGroups: MutableList<QuestionDetailBean>) -> Unit,
        failedInvoke: () -> Unit
    ) {
        // Arguments fill the template's placeholders in order: room id, current user id, task id,
        // tag id. Reordering them puts wrong values in the request path.
        val url = String.format(
            Locale.getDefault(), DetailRequestInterface.TEA_GET_QUESTION_CATEGORY_DATA,
            answerRoomId, UserBasicsBean.mUserId, taskId, tagId
        )
        Log.d(TAG, "老师端-获取题目分类详情 请求url=$url ")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<BaseResultBean<MutableList<QuestionDetailBean>>>() {
                override fun successCallBack(
                    baseResultBean: BaseResultBean<MutableList<QuestionDetailBean>>?
                ) {
                    Log.d(TAG, "老师端-获取题目分类详情 successCallBack: resBean=$baseResultBean")

                    // A null bean makes the safe call yield null, and null == 200 is false, so a
                    // missing body counts as a failure.
                    val isSuccess = baseResultBean?.code == 200

                    if (isSuccess && baseResultBean?.data != null) {
                        // The preceding condition has already confirmed data is non-null, so the
                        // list is passed straight to the caller.
                        successInvoke(baseResultBean.data!!)
                    } else {
                        // Runs on a non-200 code and also on a 200 reply with null data; the
                        // caller's failure callback runs before the toast and log.
                        failedInvoke()

                        requestFailed(
                            "获取分类列表失败 ${baseResultBean?.code} ${baseResultBean?.msg}",
                            "获取分类列表失败 ${baseResultBean?.code} ${baseResultBean?.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    failedInvoke()

                    requestFailed(
                        "获取分类列表失败 code=$code msg=$msg",
                        "获取分类列表失败 code=$code msg=$msg"
                    )
                }
            })
    }

    /**
     * 获取题目详情数据
     * @param answerRoomId 答疑直播id
     * @param topicId 题目id
     * @param successInvoke 成功回调
     */
    fun getQuestionData(
        answerRoomId: Long, taskId: Long, topicId: Long,
        successInvoke: (questionGroups: QuestionDetailBean) -> Unit
    ) {
        val url = String.format(
            Locale.getDefault(), DetailRequestInterface.TEA_GET_QUESTION_DATA,
            answerRoomId, UserBasicsBean.mUserId, taskId, topicId
        )
        Log.d(TAG, "老师端-获取题目详情 请求url=$url ")

        // Shown unconditionally here and hidden in both callbacks, so the dialog closes whatever
        // the outcome.
        CommonDialogHelper.getInstance().showProgress()

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
            object : BaseRequestCallBack<BaseResultBean<QuestionDetailBean>>() {
                override fun successCallBack(baseResultBean: BaseResultBean<QuestionDetailBean>?) {
                    Log.d(TAG, "老师端-获取题目详情 successCallBack: resBean=$baseResultBean")

                    CommonDialogHelper.getInstance().hideProgress()

                    val isSuccess = baseResultBean?.code == 200

                    // Unlike the category request, a non-200 code or null data only hides the
                    // dialog and logs; successInvoke is not called and the caller is not told.
                    if (isSuccess && baseResultBean?.data != null) {
                        successInvoke(baseResultBean.data)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    HLog.d(TAG, "老师端-获取题目详情 failedCallBack: code=$code msg=$msg")
                }
            })
    }

    /**
     * 题目操作
     * @param answerRoomId 答疑直播id
     * @param taskId 任务id
     * @param teaQuestionOperateReqBean 题目操作请求实体
     * @param successInvoke 成功回调
     */
    fun postQuestionOperate(
        answerRoomId: Long, taskId: Long, teaQuestionOperateReqBean: TeaQuestionOperateReqBean,
        isShow: Boolean = true, failedInvoke: (msg: String) -> Unit = {}, successInvoke: () -> Unit
    ) {
        val url = String.format(
            Locale.getDefault(), DetailRequestInterface.TEA_POST_QUESTION_OPERATE,
            answerRoomId, UserBasicsBean.mUserId, taskId
        )
        Log.d(
            TAG,
            "老师端-题目操作 请求url=$url questionOperateReqBean=$teaQuestionOperateReqBean"
        )

        // isShow defaults to true. Both callbacks hide the dialog even when it was not shown here,
        // which also dismisses one left open by another call.
        if (isShow) {
            CommonDialogHelper.getInstance().showProgress()
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, teaQuestionOperateReqBean,
            object : BaseRequestCallBack<BaseResultBean<Any>>() {
                override fun successCallBack(baseResultBean: BaseResultBean<Any>?) {
                    Log.d(TAG, "老师端-题目操作 successCallBack: resBean=$baseResultBean")

                    CommonDialogHelper.getInstance().hideProgress()

                    val isSuccess = baseResultBean?.code == 200

                    // Only the code decides success; whatever data the reply carries is ignored
                    // and successInvoke gets no arguments.
                    if (isSuccess) {
                        successInvoke()
                    } else {
                        // The caller receives the fixed prefix followed by the server msg. A null
                        // bean makes that msg the text "null".
                        failedInvoke("失败：${baseResultBean?.msg}")

                        requestFailed(
                            "操作失败 ${baseResultBean?.code} ${baseResultBean?.msg}",
                            "老师端-题目操作 failedCallBack: ${baseResultBean?.code} ${baseResultBean?.msg}"
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()

                    failedInvoke("失败：$msg")

                    requestFailed(
                        "操作失败 $code $msg",
                        "老师端-题目操作 failedCallBack: code=$code msg=$msg"
                    )
                }
            })

    }

    /**
     * 合成pdf请求
     * @param uploadType 上传类型
     * @param fileName 文件名称
     * @param images 图片url数组
     */
    fun mergePdf(
        isShow: Boolean, uploadType: Int, fileName: String,
        images: MutableList<String>,
        successInvoke: (mergePdfInfo: MergePdfInfo) -> Unit
    ) {
        // This dialog is the only one mergePdf opens; the success path hides it only when isShow
        // is set.
        if (isShow) {
            CommonDialogHelper.getInstance().showProgress()
        }

        // 合成pdf
        val url = String.format(
            DetailRequestInterface.MERGE_TO_PDF, UserBasicsBean.mUserId,
            uploadType, "$fileName.pdf"
        )

        // The image URL list itself is the request body. The file name in the URL gets the
        // extension appended, so "chapter1" is sent as "chapter1.pdf". The format call passes no
        // Locale.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, images,
            object : BaseRequestCallBack<MergePdfReqBean>() {
                // This callback's parameter is non-null and typed as MergePdfReqBean rather than
                // wrapped in BaseResultBean. Success needs code 200 and a non-empty data.pdfFile.
                // For example, code 200 with pdfFile "" goes to requestFailed, and successInvoke
                // is not called.
                override fun successCallBack(baseResultBean: MergePdfReqBean) {
                    Log.d(TAG, "合成pdf successCallBack: resBean=$baseResultBean")
                    if (isShow) {
                        CommonDialogHelper.getInstance().hideProgress()
                    }

                    val isSuccess = baseResultBean.code == 200
                            && !baseResultBean.data.pdfFile.isNullOrEmpty()

                    if (isSuccess) {
                        successInvoke(baseResultBean.data)
                    } else {
                        requestFailed(
                            "合成pdf失败 ${baseResultBean.code} ${baseResultBean.msg}",
                            "合成pdf failedCallBack: ${baseResultBean.code} ${baseResultBean.msg}"
                        )
                    }
                }

                // Hides the dialog even when isShow was false, unlike the success path.
                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    requestFailed(
                        "合成pdf失败 $code $msg",
                        "合成pdf failedCallBack: code=$code msg=$msg"
                    )
                }
            })

    }


    /**
     * 备课直播一体创建任务
     * @param roomId 直播id
     * @param taskId 任务id
     */
    fun postCreateLykPrepareTask(
        roomId: Long, taskId: Long,
        createPrepareTaskBean: CreatePrepareTaskBean, successInvoke: (msg: String) -> Unit
    ) {
        // Placeholder order here is user id, room id, task id. This differs from the question
        // requests, which put the room id before the user id.
        val url = String.format(
            DetailRequestInterface.CREATE_PDF_PREPARE_TASK,
            UserBasicsBean.mUserId, roomId, taskId
        )

        // The bean's file name, URL, source id and teacher width and height are posted as the
        // body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url, createPrepareTaskBean,
            object : BaseRequestCallBack<BaseResultBean<String>>() {
                override fun successCallBack(baseResultBean: BaseResultBean<String>?) {
                    Log.d(TAG, "创建直播任务 successCallBack: resBean=$baseResultBean")

                    // This method never shows the progress dialog itself. Hiding it here only
                    // matters if an earlier call, such as mergePdf with isShow, left it open.
                    CommonDialogHelper.getInstance().hideProgress()

                    val isSuccess = baseResultBean?.code == 200

                    if (isSuccess) {
                        // The caller gets a fixed message rather than the server's data string,
                        // and only when the code is 200.
                        successInvoke("创建成功")
                    } else {
                        requestFailed(
                            "创建直播任务失败 ${baseResultBean?.code} ${baseResultBean?.msg}",
                            "创建直播任务 failedCallBack: ${baseResultBean?.code} ${baseResultBean?.msg}"
                        )
                    }
                }

                // A transport or HTTP failure hides the dialog and reports the error through
                // requestFailed. The caller's successInvoke is not called, and this method has no
                // failure callback.
                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    requestFailed(
                        "创建直播任务失败 $code $msg",
                        "合成pdf failedCallBack: code=$code msg=$msg"
                    )
                }
            })

    }

    /**
     * 备课直播一体创建任务实体
     */
    data class CreatePrepareTaskBean(
        var fileName: String,
        var fileUrl: String,
        var sourceId: String,
        var teaHeight: Int,
        var teaWidth: Int
    )

    /**
     * 老师端题目操作请求实体
     */
    data class TeaQuestionOperateReqBean(
        // 操作类型
        val opt: Int,
        // 题目id
        val topicIds: Array<String>,
        // 操作值
        val value: String
    )
}

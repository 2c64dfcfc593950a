/*
 * Sends the student-side requests for a question detail view: it fetches the questions of one
 * category, fetches one question, sends an operation on a question, and deletes a question. Each
 * public method fills a URL template from DetailRequestInterface with the room id, the current
 * user id from UserBasicsBean.mUserId, the task id and a fourth id. It then passes the URL to
 * HttpBusinessBaseReq with an anonymous BaseRequestCallBack. Results reach the caller only through
 * the lambdas passed in. A response counts as success only when it is non-null with code 200, and
 * the two fetches also need non-null data. All methods except the category fetch show the shared
 * progress dialog before sending and hide it in both callbacks.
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
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean

import java.util.Locale

object StuDetailRequestHelper {
    /**
     * Passed as the request body of the PUT in putQuestionOperate; the meaning of each opt value
     * is left to the caller and the server.
     */
    data class StuQuestionOperateReqBean(
        val opt: Int,
        val value: String,
    )

    private val TAG = StuDetailRequestHelper::class.java.simpleName

    fun getQuestionCategoryData(answerRoomId: Long,
                                taskId: Long,
                                tagId: Int,
                                successInvoke: (questionList: List<QuestionDetailBean>) -> Unit,
                                failedInvoke: () -> Unit) {
        // The arguments fill the template's placeholders in order (room, user, task, tag), so
        // reordering them changes which id lands in which URL segment.
        val requestUrl = String.format(Locale.getDefault(), DetailRequestInterface.STU_GET_QUESTION_CATEGORY_DATA,
            answerRoomId, UserBasicsBean.mUserId, taskId, tagId)
        Log.d(TAG, "学生端-获取题目分类详情 请求url=${requestUrl} ")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            requestUrl, null, object :
                BaseRequestCallBack<BaseResultBean<List<QuestionDetailBean>>>() {
                override fun successCallBack(resBean: BaseResultBean<List<QuestionDetailBean>>?) {
                    Log.d(TAG, "学生端-获取题目分类详情 successCallBack: resBean=$resBean")
                    // A code 200 with null data is treated as a failure, so the caller's
                    // failedInvoke runs and the user sees a toast.
                    if (resBean != null && resBean.code == 200 && resBean.data != null) {
                        successInvoke(resBean.data!!)
                    } else {
                        // failedInvoke runs before the toast. A null resBean yields a toast
                        // reading the prefix followed by "null null".
                        failedInvoke()
                        requestFailed("获取分类列表失败 ${resBean?.code} ${resBean?.msg}",
                            "获取分类列表失败 ${resBean?.code} ${resBean?.msg}")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    failedInvoke()
                    requestFailed("获取分类列表失败 code=$code msg=$msg",
                        "获取分类列表失败 code=$code msg=$msg")
                }
            }
        )
    }

    /**
     * Used only by getQuestionCategoryData; the two messages are currently built identically, one
     * shown to the user and one written to HLog.
     */
    private fun requestFailed(toastMsg: String, logMsg: String) {
        ToastUtils.showShort(toastMsg)
        HLog.d(TAG, logMsg)
    }

    fun getQuestionData(answerRoomId: Long,
                        taskId: Long,
                        topicId: Long,
                        successInvoke: (data: QuestionDetailBean) -> Unit) {
        val requestUrl = String.format(Locale.getDefault(), DetailRequestInterface.STU_GET_QUESTION_DATA,
            answerRoomId, UserBasicsBean.mUserId, taskId, topicId)
        Log.d(TAG, "学生端-获取题目详情 请求url=${requestUrl} ")
        // The dialog is shown before the request is sent; both callbacks below hide it, so neither
        // exit path leaves it on screen.
        CommonDialogHelper.getInstance().showProgress() // 显示加载中弹框
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            requestUrl, null, object :
                BaseRequestCallBack<BaseResultBean<QuestionDetailBean>>() {
                override fun successCallBack(resBean: BaseResultBean<QuestionDetailBean>?) {
                    Log.d(TAG, "学生端-获取题目详情 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    // successInvoke runs only for code 200 with data; any other response ends here
                    // with just the dialog hidden.
                    if (resBean != null && resBean.code == 200 && resBean.data != null) {
                        successInvoke(resBean.data!!)
                    }
                }

                // Transport-level failures are only logged here; this method takes no failure
                // lambda, so the caller is not told.
                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    HLog.d(TAG, "学生端-获取题目详情 failedCallBack: code=$code msg=$msg")
                }
            }
        )
    }

    fun putQuestionOperate(answerRoomId: Long,
                           taskId: Long,
                           topicId: Long,
                           stuQuestionOperateReqBean: StuQuestionOperateReqBean,
                           successInvoke: () -> Unit) {
        val requestUrl = String.format(Locale.getDefault(), DetailRequestInterface.STU_PUT_QUESTION_OPERATE,
            answerRoomId, UserBasicsBean.mUserId, taskId, topicId)
        // The body bean is logged together with the URL so that each operation can be matched to
        // its target question in the log.
        Log.d(TAG, "学生端-题目点亮/取消问号/书写上传笔迹  请求url=${requestUrl} " +
            "stuQuestionOperateReqBean=$stuQuestionOperateReqBean")
        CommonDialogHelper.getInstance().showProgress() // 显示加载中弹框
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            requestUrl, stuQuestionOperateReqBean, object :
                BaseRequestCallBack<BaseResultBean<Any>>() {
                override fun successCallBack(resBean: BaseResultBean<Any>?) {
                    Log.d(TAG, "学生端-题目点亮/取消问号 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    // Unlike the fetches, the PUT does not check data, because the result type is
                    // Any and only the code decides success.
                    if (resBean != null && resBean.code == 200) {
                        successInvoke()
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    HLog.d(TAG, "学生端-题目点亮/取消问号 failedCallBack: code=$code msg=$msg")
                }
            }
        )
    }

    /**
     * The failure lambda takes a nullable code and message because a null response body gives no
     * values for either.
     */
    fun deleteQuestion(answerRoomId: Long,
                       taskId: Long,
                       topicId: Long,
                       successInvoke: () -> Unit,
                       failedInvoke: (Int?, String?) -> Unit) {
        val requestUrl = String.format(Locale.getDefault(), DetailRequestInterface.STU_DELETE_QUESTION,
            answerRoomId, UserBasicsBean.mUserId, taskId, topicId)
        Log.d(TAG, "学生端-删除题目  请求url=${requestUrl} ")
        CommonDialogHelper.getInstance().showProgress() // 显示加载中弹框
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.DELETE,
            requestUrl, null, object :
                BaseRequestCallBack<BaseResultBean<Any>>() {
                override fun successCallBack(resBean: BaseResultBean<Any>?) {
                    Log.d(TAG, "学生端-删除题目 successCallBack: resBean=$resBean")
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    if (resBean != null && resBean.code == 200) {
                        successInvoke()
                    } else {
                        // Example: a null resBean gives failedInvoke(null, null), and a body with
                        // code 500 gives failedInvoke(500, its msg).
                        failedInvoke(resBean?.code, resBean?.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress() // 隐藏加载中弹框
                    // The caller is notified before the log line is written, with the code and
                    // message exactly as the network layer supplied them.
                    failedInvoke(code, msg)
                    HLog.d(TAG, "学生端-删除题目 failedCallBack: code=$code msg=$msg")
                }
            }
        )
    }
}

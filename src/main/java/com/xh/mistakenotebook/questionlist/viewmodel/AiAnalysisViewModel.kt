/*
 * Loads the AI analysis of one question. It first asks for the conversation history stored under
 * the key featureId_questionId, and it falls back to a new chat request when that history is
 * empty. Answers reach observers through aiAnaLysisBeanListLiveData, and failures reach them
 * through failLiveData. Transport errors also raise a toast, and their text is pulled out of the
 * error JSON by getMsg.
 */
package com.xh.mistakenotebook.questionlist.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xh.android.bean.RequestFailBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.questionlist.bean.AiAnaLysisBean
import com.xh.mistakenotebook.questionlist.bean.AiAnaLysisListBean
import com.xh.mistakenotebook.questionlist.bean.AiAnalysisReq
import com.xh.mistakenotebook.questionlist.bean.AiBuryEvent
import org.json.JSONObject

/**
 * Description:获取AI分析答案
 */
class AiAnalysisViewModel : FeedbackViewModel() {


    /**
     * 获取AI历史数据
     */
    fun getAiAnalysisHistory(questionId: String, featureId: String, query: String) {
        // The businessUniqueId query value is built as featureId + "_" + questionId. This matches
        // the id getAiAnalysis sends, so both requests refer to the same conversation key.
        getRequest(
            "SA201008",
            "/api/v1/pub/agent/users/" + UserManager.getInstance().userId +
                    "/conversations/messages?businessUniqueId=" + featureId + "_" + questionId +
                    "&featureId=" + featureId,
            null,
            object :
                AbstractOnApiListener<AiAnaLysisListBean>() {
                override fun onSuccess(data: AiAnaLysisListBean?) {
                    // A null response and a null or empty list both count as no history, and each
                    // leads to a second, fresh analysis request.
                    if (data?.data.isNullOrEmpty()) {
                        //如果历史里为空则直接调用获取新数据接口
                        getAiAnalysis(questionId, featureId, query)
                    } else {
                        // The whole history list is posted as-is. postValue is used because the
                        // result arrives from a request callback.
                        aiAnaLysisBeanListLiveData.postValue(data?.data)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    // The error text goes through getMsg, so the observers and the toast receive
                    // the server's msg field, or the default text when that field cannot be read.
                    handleFail(getMsg(bean?.getBusinessErrorMsg()))
                }
            })
    }

    /**
     * 获取AI分析
     */
    var aiAnaLysisBeanListLiveData = MutableLiveData<List<AiAnaLysisBean>>()

    /**
     * 保存AI分析列表
     */
    var aiList = mutableListOf<AiAnaLysisBean>()

    /**
     * Carries user-facing error text. It is fed by request failures, by a null answer and by
     * answers whose type is "error".
     */
    var failLiveData = MutableLiveData<String>()

    val buryList = ArrayList<AiBuryEvent>()

    /**
     * Sends the query as a new chat message under the same conversation key as the history. The
     * trailing 120000 is passed straight to postRequest.
     */
    fun getAiAnalysis(questionId: String, featureId: String, query: String) {
        //暂时写死
        postRequest(
            "SA201008",
            "/api/v1/pub/agent/users/" + UserManager.getInstance().userId + "/chat/messages",
            AiAnalysisReq(
                "YOUR_AGENT_ID",
                "${featureId}_${questionId}",
                null,
                featureId,
                null,
                query
            ),
            object :
                AbstractOnApiListener<AiAnaLysisBean>() {
                override fun onSuccess(data: AiAnaLysisBean?) {
                    if (data == null) {
                        failLiveData.postValue("获取数据失败")
                    } else {
                        //如果已获取错误则提示错误信息
                        if (data.type == "error") {
                            // An answer of type "error" carries its message in answer. That
                            // message goes only to failLiveData, with no toast, unlike the onError
                            // path.
                            failLiveData.postValue(data.answer)
                        } else {
                            // The single answer is wrapped in a one-item list, so observers
                            // receive the same list type that the history path posts.
                            aiAnaLysisBeanListLiveData.postValue(arrayListOf(data))
                        }
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    handleFail(getMsg(bean?.getBusinessErrorMsg()))
                }
            },
            120000
        )
    }

    /**
     * Parses the error body as JSON. getInt("code") throws when code is missing or is not an
     * integer, so a body without a numeric code also falls back to the default text. Any exception
     * from parsing, including on null input, is caught here.
     */
    fun getMsg(msgJson: String?): String {
        try {
            val jsonObj = JSONObject(msgJson)
            jsonObj.getInt("code")
            return jsonObj.getString("msg")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return "获取数据失败"
    }

    private fun handleFail(message: String?) {
        failLiveData.postValue(message)
        // The failure LiveData receives the message unchanged, while the toast substitutes the
        // default text when the message is null.
        ToastUtils.showShort(message ?: "获取数据失败")
    }
}

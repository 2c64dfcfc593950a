/*
 * Runs a photo search for a mistake notebook and publishes the results and failure codes through
 * LiveData. recognizeQuestion uploads an image, asks the server whether it shows a question, and
 * then searches for matching questions. Each callback-based request is wrapped in suspendCoroutine
 * inside viewModelScope, so these steps run strictly in order. Found questions gather in
 * quesBeanList, and currentPos with TAB_COUNT splits them into pages of three for setViewTab and
 * searchOnePage. collectionOperation adds either the selected question or the raw image to the
 * notebook. The permission and limit requests update imagePermission and allowPhoto
 * asynchronously.
 */
package com.xh.mistakenotebook.searchquestion.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.bean.QuestionBean
import com.xh.common.log.HLog
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.HomeApiImpl
import com.xh.common.networkapi.NetworkApiFactoryImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.AddToMistakeBookReq
import com.xh.common.networkapi.request.Question
import com.xh.common.networkapi.response.BaseRes
import com.xh.common.networkapi.response.UploadResBean
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.main.bean.SubjectDataBean
import com.xh.mistakenotebook.searchquestion.bean.AnalysisResBean
import com.xh.mistakenotebook.searchquestion.bean.LimitImageBean
import com.xh.mistakenotebook.searchquestion.bean.PermissionImageBean
import com.xh.mistakenotebook.searchquestion.bean.SearchBaseResBean
import com.xh.mistakenotebook.searchquestion.bean.SearchBuryEvent
import com.xh.mistakenotebook.searchquestion.bean.SearchReqBean
import com.xh.mistakenotebook.searchquestion.model.SearchQuestionModel
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.statistic.DataCollectionUtil
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SearchQuestionViewModel : BaseVM() {

    val TAG = "SearchQuestionViewModel"

    /**
     * Number of result tabs to show for the current page; 0 is posted on every failure path, so
     * observers can hide the tabs.
     */
    val tabSuccess = MutableLiveData<Int>()

    val recognizeError = MutableLiveData<String>()

    /**
     * Hint code for the view: 0 is a general failure (paired with recognizeError text), -200 means
     * the image is not a question, and -400 comes from server error 107000400.
     */
    val hintMsg = MutableLiveData<Int>()

    val searchQuestionModel = SearchQuestionModel()

    /**
     * Searched questions are appended here and never cleared in this class, so a second
     * recognizeQuestion call adds to the earlier results.
     */
    val quesBeanList = mutableListOf<QuestionBean>()

    val quesLiveData = MutableLiveData<List<QuestionBean>>()

    /**
     * Index into quesBeanList of the selected question; setPosQues sets it and searchOnePage moves
     * it to the start of the next page.
     */
    var currentPos = 0

    val joinSuccess = MutableLiveData<String>()

    var allowPhoto = true

    // 该图是否为题目
    var isQuestion = false

    /**
     * Address of the uploaded image, taken from the upload response's msg field.
     */
    var imageUrl: String? = null

    var imagePermission: Boolean = false

    /**
     * Page size used in the tab arithmetic of setViewTab and searchOnePage.
     */
    val TAB_COUNT = 3

    /**
     * All LiveData here is set with postValue, which may be called from network callback threads
     * as well as the coroutine.
     */
    fun recognizeQuestion(path: String) {
        viewModelScope.launch {
            // A failed upload is turned into an UploadResBean carrying the failure code, so the
            // code check below handles it like a non-200 response.
            val bean = suspendCoroutine<UploadResBean> {
                NetworkApiFactoryImpl.getInstance().commonApi.uploadFile(
                    path, "cache", true,
                    object : AbstractOnApiListener<UploadResBean>() {
                        override fun onSuccess(data: UploadResBean?) {
                            it.resume(data!!)
                        }
                        override fun failed(c: Int, m: String?) {
                            val error = UploadResBean()
                            error.code = c
                            error.msg = m
                            it.resume(error)
                        }
                        override fun onError(bean: RequestFailBean?) {
                        }
                    }
                )
            }
            // Only code 200 counts as a successful upload; on success msg holds the image URL, not
            // a message.
            if (bean?.code == null || bean.code != 200) {
                tabSuccess.postValue(0)
                hintMsg.postValue(0)
                recognizeError.postValue(
                    bean?.msg ?: "图片上传失败"
                )
            } else {
                try {
                    // A NetworkException thrown from either suspend call below lands in the catch
                    // block, which picks the hint code.
                    val questionLabel = analysisQuestion(bean)
                    if (!questionLabel) {
                        // The image URL is kept even when the picture is not a question, so
                        // collectionOperation can still add the image itself.
                        imageUrl = bean.msg
                        tabSuccess.postValue(0)
                        hintMsg.postValue(-200)
                        isQuestion = false
                    } else {
                        isQuestion = true
                        val questionList = getSearchList(bean)
                        // An empty list is reported as "no question found"; a null list never
                        // reaches here, because getSearchList throws code -1 for it instead.
                        if (!questionList.isNullOrEmpty()) {
                            quesBeanList.addAll(questionList)
                            // Tabs are computed only after the new questions are in quesBeanList,
                            // since setViewTab reads its size.
                            setViewTab()
                            setList()
                        } else {
                            tabSuccess.postValue(0)
                            LogUtils.d(TAG, "获取题目为0")
                            hintMsg.postValue(0)
                            recognizeError.postValue("未搜索到题目")
                        }
                    }
                } catch (e: NetworkException) {
                    // -400 is the code analysisQuestion maps from server error 107000400, and it
                    // gets its own hint without error text.
                    if (e.code == -400) {
                        tabSuccess.postValue(0)
                        hintMsg.postValue(-400)
                    } else {
                        tabSuccess.postValue(0)
                        hintMsg.postValue(0)
                        recognizeError.postValue("获取题目失败 code:${e.code} msg:${e.msg}")
                        LogUtils.d(TAG, "获取题目失败 code:${e.code} msg:${e.msg}")
                    }
                }
            }
        }
    }
    /**
     * Posts how many tabs the page holding currentPos has. For example, with 5 questions and
     * currentPos 3, (3/3+1)*3 = 6 > 5, so 5 % 3 = 2 is posted; with currentPos 0, 3 <= 5 gives 3.
     */
    private fun setViewTab() {
        if ((currentPos / TAB_COUNT + 1) * TAB_COUNT > quesBeanList.size) {
            tabSuccess.postValue(quesBeanList.size % TAB_COUNT)
        } else {
            tabSuccess.postValue(TAB_COUNT)
        }
    }
    /**
     * Asks the server whether the uploaded image shows a question. The image URL and userId go in
     * the query string with no body, and a missing data object counts as false.
     */
    suspend fun analysisQuestion(bean: UploadResBean): Boolean {
        val userId = UserManager.getInstance().userId
        val api = String.format(
            Locale.getDefault(),
            "/api/v1/mistake/ai/audit-image?userId=%s&imageUrl=%s",
            userId, bean.msg
        )
        return suspendCoroutine { cot ->
            postRequest(
                "SA201008",
                api,
                null,
                object : AbstractOnApiListener<AnalysisResBean>() {
                    override fun onError(bean: RequestFailBean?) {
                        // Server error 107000400 becomes -400 so recognizeQuestion can tell it
                        // apart; any other failure keeps its code, or -1 if absent.
                        val errorCode = if (bean?.errorCode == 107000400) -400 else (bean?.errorCode ?: -1)
                        cot.resumeWithException(NetworkException(errorCode, bean?.businessErrorMsg ?: "网络错误"))
                    }

                    override fun onSuccess(datas: AnalysisResBean?) {
                        val data = datas?.data?.isQuestion
                        data.apply {
                            if (datas?.data == null || datas.data == null) {
                                cot.resume(false)
                            } else {
                                cot.resume(datas.data!!.isQuestion)
                            }
                        }
                    }
                },
                60000L
            )
        }
    }

    /**
     * Searches for questions matching the uploaded image and converts each result into a
     * QuestionBean. A missing result list is thrown as code -1, while an empty list returns empty.
     */
    private suspend fun getSearchList(bean: UploadResBean): List<QuestionBean>? {
        val userId = UserManager.getInstance().userId
        val api = String.format(
            Locale.getDefault(),
            "/api/v1/mistake/question/recognition"
        )
        // Set before the request, so imageUrl holds the searched image even if the search fails.
        imageUrl = bean.msg
        // msg must be non-null here; recognizeQuestion only calls this after a code-200 upload.
        val body = SearchReqBean(bean.msg!!, userId)
        return suspendCoroutine { cot ->
            postRequest(
                "SA201008",
                api,
                body,
                object : AbstractOnApiListener<SearchBaseResBean>() {
                    override fun onSuccess(datas: SearchBaseResBean?) {
                        val list = datas?.data?.questionInfoResponseList
                        list.apply {
                            if (list == null) {
                                cot.resumeWithException(NetworkException(-1, "搜索题目为0"))
                            } else {
                                val questionList = mutableListOf<QuestionBean>()
                                list.forEach {
                                    val questionBean = searchQuestionModel.questionBeanForNormalQuestion(it)
                                    questionBean.closeAnswer = false
                                    questionList.add(questionBean)
                                    // subjectId is forced non-null and parsed as Int; a missing or
                                    // non-numeric id throws inside the callback rather than
                                    // resuming the coroutine.
                                    questionBean.subjectType = it.subjectId!!.toInt()
                                }
                                cot.resume(questionList)
                            }
                        }
                    }

                    override fun onError(bean: RequestFailBean?) {
                        cot.resumeWithException(NetworkException(bean?.errorCode ?: -1, bean?.businessErrorMsg ?: "网络错误"))
                    }
                }
            )
        }
    }

    /**
     * Fetches full question content for the given ids through the model. A failed result resumes
     * with a NetworkException carrying the code, with an empty message if none is given.
     */
    suspend fun getQuestionContent(list: List<String>): List<QuestionBean> {
        return suspendCoroutine { cot ->
            searchQuestionModel.getQuestionContentAndKnowledgeNodes(
                list,
                object : AbstractOnApiListener<List<QuestionBean>>() {
                    override fun onSuccess(data: List<QuestionBean>?) {
                        cot.resume(data!!)
                    }

                    override fun onError(bean: RequestFailBean?) {
                    }

                    override fun failed(code: Int, msg: String?) {
                        cot.resumeWithException(NetworkException(code, msg ?: ""))
                    }
                }
            )
        }
    }

    /**
     * Adds to the notebook either the question at currentPos (path empty) or the image at path. On
     * success it records a statistics event and posts joinSuccess with the subject name.
     */
    fun collectionOperation(subject: SubjectDataBean, path: String? = null) {

        // Without a path there must be a selected question, otherwise quesBeanList[currentPos]
        // below would be out of range.
        if (path.isNullOrEmpty() && currentPos >= quesBeanList.size) {
            ToastUtils.showShort("没有题目可以加入错题本")
            return
        }
        val qu = mutableListOf<Question>()
        // Exactly one of image path or question id is sent; the third value is "1" when the last
        // checked image was judged not to be a question.
        qu.add(
            Question(path, if (path.isNullOrEmpty()) quesBeanList[currentPos].questionId else null, if (isQuestion) null else "1")
        )
        // Source tag tells the server whether a searched question or a raw image is being added.
        val source = if (path.isNullOrEmpty()) "6a0" else "7a0"
        val req = AddToMistakeBookReq(
            qu,
            UserManager.getInstance().userId.toInt(),
            subject.subject.toString(),
            null,
            source,
            0,
            null
        )
        HomeApiImpl.getHomeApi().updateCollectQuestionStatus(
            req,
            object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    // The success callback gets raw JSON, so the business code is checked here; a
                    // non-200 code is shown as a failure toast.
                    val res = GsonUtil.fromJson(BaseRes::class.java, data)
                    if (res?.code == null || res.code != 200) {
                        LogUtils.d(TAG, "加入错题本失败 ：${res?.msg}")
                        ToastUtils.showShort("加入错题本失败 ：${res?.msg}")
                    } else {
                        // The event position is 1-based for a searched question (currentPos + 1)
                        // and -3 for an added image.
                        DataCollectionUtil.setBury(
                            22, "10418",
                            GsonUtil.toJsonStr(
                                SearchBuryEvent(
                                    req.questionList[0].questionId,
                                    req.questionList[0].imageUrl,
                                    req.subjectId?.toInt() ?: 0,
                                    if (path.isNullOrEmpty())
                                        currentPos + 1
                                    else
                                        -3
                                )
                            )
                        )
                        joinSuccess.postValue("已加入" + subject.name + "科目")
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    LogUtils.d(TAG, "加入错题本失败 ：${bean?.businessErrorMsg}")
                    ToastUtils.showShort("加入错题本失败 ：${bean?.businessErrorMsg}")
                }
            }
        )
    }
    /**
     * Fetches the user's feature authorities and passes the list, or null on any failure, to the
     * optional callback.
     */
    fun getSubScribePermission(callback: ((List<String>?) -> Unit)? = null) {
        val userId = UserManager.getInstance().userId
        getRequest(
            "SA201008",
            "/api/v1/pub/mistake/feature/authorities",
            mapOf("userId" to userId.toInt()),
            object : AbstractOnApiListener<PermissionImageBean>() {
                override fun onSuccess(data: PermissionImageBean?) {
                    val code = data?.code
                    if (data != null && code != null && code == 200) {
                        // Image adding is allowed unless DISABLE_ADD_IMAGE_QUESTION is listed; a
                        // null list leaves imagePermission as it was.
                        data.data?.let {
                            if (it.contains("DISABLE_ADD_IMAGE_QUESTION")) {
                                imagePermission = false
                            } else {
                                imagePermission = true
                            }
                        }
                        callback?.invoke(data.data)
                    } else {
                        HLog.e(TAG, "getPermission error:" + data)
                        callback?.invoke(null)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    HLog.e(TAG, "getPermission error:" + bean?.businessErrorMsg)
                    callback?.invoke(null)
                }
            }
        )
    }
    /**
     * Moves currentPos to the first index of the next page, e.g. from 4 to (4/3+1)*3 = 6, then
     * refreshes tabs and list.
     */
    fun searchOnePage() {
        currentPos = (currentPos / TAB_COUNT + 1) * TAB_COUNT
        setViewTab()
        setList()
    }

    /**
     * Posts a fresh list, so later additions to quesBeanList do not change what observers have
     * already received; it always holds all questions, not just the current page.
     */
    private fun setList() {
        val showList = mutableListOf<QuestionBean>()
        for (pos in 0 until quesBeanList.size) {
            showList.add(quesBeanList[pos])
        }
        quesLiveData.postValue(showList)
    }

    fun setPosQues(pos: Int) {
        currentPos = pos
    }

    /**
     * Returns an empty name when currentPos is past the end, e.g. before any search has succeeded.
     */
    fun getCurrentSubjectName(): String {
        return if (currentPos < quesBeanList.size) quesBeanList[currentPos].subjectName
        else ""
    }

    /**
     * Starts the photo-limit request and sets allowPhoto only when the response arrives; the
     * returned value is always false and does not reflect the check.
     */
    fun checkAllowPhoto(): Boolean {
        val userId = UserManager.getInstance().userId
        getRequest(
            "SA201008",
            "/api/v1/pub/mistake/feature/limit?userId=" + userId,
            null,
            object : AbstractOnApiListener<LimitImageBean>() {
                override fun onSuccess(data: LimitImageBean?) {
                    if (data != null && data.code == 200) {
                        // allowPhoto is the inverse of the server's addPhotoLimited flag; a
                        // non-200 response leaves it unchanged, with true as the starting value.
                        allowPhoto = !data.data.addPhotoLimited
                    } else {
                        HLog.e(TAG, "checkAllowPhoto error:" + data)
                    }
                }

                override fun onError(bean: RequestFailBean?) {
                    HLog.e(TAG, "checkAllowPhoto error:" + bean?.businessErrorMsg)
                }
            }
        )
        return false
    }

    /**
     * Carries a server or local failure code and text out of the suspend helpers;
     * recognizeQuestion reads code and msg to choose the hint.
     */
    class NetworkException(val code: Int, val msg: String) : Exception()
}

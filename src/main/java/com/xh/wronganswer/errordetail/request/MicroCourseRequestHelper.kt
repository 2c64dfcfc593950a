/*
 * A singleton that wraps the HTTP calls for micro-course videos. It lists a topic's videos, saves
 * or updates one, deletes one, reads its view durations and uploads a student's locally stored
 * view time. Each call fills an HttpRequestUrl template with an id and sends it through
 * HttpBusinessBaseReq.request. Its callback counts only code 200 as success and sends any other
 * code into the same object's failedCallBack, so transport errors and business errors end in one
 * path. View-time uploads share the retryPassStarted flag: checkUpload feeds stored entries to
 * saveCourseViewTimeInfo, and a failed upload can start one more checkUpload pass.
 */
package com.xh.wronganswer.errordetail.request

import android.util.Log
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.HttpRequestUrl
import com.xh.wronganswer.base.MMKVHelper
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean
import com.xh.wronganswer.errordetail.bean.MicroCourseRes
import com.xh.wronganswer.errordetail.bean.MicroCourseSaveRes
import com.xh.wronganswer.errordetail.bean.MicroCourseViewInfo
import com.xh.wronganswer.errordetail.bean.MicroCourseViewInfoRes
import com.xh.wronganswer.errordetail.bean.MicroCourseViewTime
import java.util.ArrayList
import java.util.Locale

object MicroCourseRequestHelper {

    /**
     * Log tag taken from the object's simple class name, shared by every log line here.
     */
    private val TAG: String = MicroCourseRequestHelper::class.java.simpleName

    /**
     * Set when a failed upload starts a fresh checkUpload pass and cleared by the next upload that
     * returns 200. While it is true, further failures start no new pass, so a failing server
     * cannot drive checkUpload and failedCallBack into an endless chain.
     */
    private var retryPassStarted = false

    /**
     * 获取微课视频列表
     * @param topicId
     * @param successInvoke
     * @param failedInvoke
     */
    fun getMicroCourseListInfo(
        topicId: Long,
        successInvoke: (interactClassBean: MutableList<MicroCourseJsonBean>) -> Unit,
        failedInvoke: (interactClassBean: BaseResBean) -> Unit
    ) {
        val getMicroCourseListUrl = String.format(Locale.getDefault(),HttpRequestUrl.GET_MICRO_COURSE_LIST,topicId)
        Log.d(TAG,"微课列表url: $getMicroCourseListUrl")
        // The progress dialog is shown before the request, and both callbacks hide it, so a reply
        // of either kind closes it.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.request(
            "get",
            getMicroCourseListUrl,
            null,
            object : BaseRequestCallBack<MicroCourseRes>() {
                override fun successCallBack(microCourseRes: MicroCourseRes) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG,
                        "successCallBack:查询微课列表 成功microCourseRes: $microCourseRes"
                    )
                    // A reply that reaches successCallBack with, say, code 500 is handed to
                    // failedCallBack, so the caller gets failedInvoke with 500 and the server
                    // message, plus a toast.
                    if (microCourseRes.code == 200) {
                        // The caller receives a new mutable list built from the response data.
                        successInvoke(microCourseRes.data.toMutableList())
                    } else {
                        failedCallBack(microCourseRes.code, microCourseRes.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG,
                        "failedCallBack: 查询微课列表失败 code： $code  msg: $msg"
                    )
                    // A null or empty message is replaced by "失败", both in the toast and in the
                    // BaseResBean passed to failedInvoke.
                    ToastUtils.showLongSafe(if (msg.isNullOrEmpty()) "失败" else msg)
                    val baseResBean = BaseResBean()
                    baseResBean.msg = if (msg.isNullOrEmpty()) "失败" else msg
                    baseResBean.code = code
                    failedInvoke(baseResBean)
                }
            })
    }


    /**
     * 保存/更新微课视频信息
     * @param topicId
     * @param microCourseInfo
     * @param successInvoke
     */
    fun saveMicroCourseInfo(
        topicId: Long,
        microCourseInfo: MicroCourseJsonBean,
        successInvoke: (interactClassBean: MicroCourseJsonBean) -> Unit,
        failedInvoke: (interactClassBean: BaseResBean) -> Unit
    ) {
        //更新视频信息时，创建人ID实时更新
        val saveCourseInfoUrl = String.format(Locale.getDefault(),HttpRequestUrl.SAVE_COURSE_INFO,topicId)
        // The creator id is overwritten with the current user's id on every save; the !! throws if
        // mUserId is null, before any request is sent.
        microCourseInfo.userId = UserBasicsBean.mUserId!!.toLong()
        Log.d(TAG,"保存/更新微课url: $saveCourseInfoUrl ; 参数microCourseInfo: $microCourseInfo")

        // A microCourseId of 0 marks a new record and is sent as POST; any other id, for example
        // 42, is sent as PUT to the same URL.
        var requestType = "put"
        //id为0，新增
        if(microCourseInfo.microCourseId == 0L){
            requestType = "post"
        }
        HttpBusinessBaseReq.request(requestType,
            saveCourseInfoUrl,
            microCourseInfo,
            object : BaseRequestCallBack<MicroCourseSaveRes>() {
                override fun successCallBack(microCourseRes: MicroCourseSaveRes) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG,
                        "successCallBack:保存/更新微课 成功microCourseRes: $microCourseRes"
                    )
                    if (microCourseRes.code == 200) {
                        // The caller gets the record from the server response, not the
                        // microCourseInfo object that was passed in.
                        successInvoke(microCourseRes.data)
                    } else {
                        failedCallBack(microCourseRes.code, microCourseRes.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG,
                        "failedCallBack: 保存/更新微课失败 code： $code  msg: $msg"
                    )
                    // Unlike the list query, this failure shows no toast; reporting is left to
                    // failedInvoke.
                    val baseResBean = BaseResBean()
                    baseResBean.msg = if (msg.isNullOrEmpty()) "失败" else msg
                    baseResBean.code = code
                    failedInvoke(baseResBean)
                }
            })
    }


    /**
     * 删除微课视频信息
     * @param microCourseId
     * @param successInvoke
     */
    fun deleteMicroCourse(
        microCourseId: Long,
        successInvoke: (interactClassBean: BaseResBean) -> Unit
    ) {
        val deleteCourseInfoUrl = String.format(Locale.getDefault(),HttpRequestUrl.DELETE_COURSE_INFO,microCourseId)
        Log.d(TAG,"删除微课url: $deleteCourseInfoUrl ")

        // There is no failure callback, so the caller hears only about success; a failure ends in
        // a toast.
        HttpBusinessBaseReq.request("delete",
            deleteCourseInfoUrl,
            null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG,
                        "successCallBack: 删除微课成功: $baseResBean"
                    )
                    // A non-200 code is routed to failedCallBack, so successInvoke runs only for
                    // code 200.
                    if (baseResBean.code == 200) {
                        successInvoke(baseResBean)
                    } else {
                        failedCallBack(baseResBean.code, baseResBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(
                        TAG, "failedCallBack: 删除微课失败 code： $code  msg: $msg"
                    )
                    // Failure only logs and shows a toast, with the same "失败" fallback for an
                    // empty message.
                    ToastUtils.showLongSafe(if (msg.isNullOrEmpty()) "失败" else msg)
                }
            })
    }


    /**
     * 查询微课的观看时长
     * @param microCourseId
     */
    fun getCourseViewDurationInfo(
        microCourseId: Long,
        successInvoke: (microCourseViewInfos: ArrayList<MicroCourseViewInfo>) -> Unit,
        failedInvoke: (interactClassBean: BaseResBean) -> Unit
    ) {
        val getCourseViewTimeUrl = String.format(Locale.getDefault(),HttpRequestUrl.GET_COURSE_VIEW_TIME_LIST,microCourseId)
        Log.d(TAG,"查询微课的观看时长url: $getCourseViewTimeUrl ")

        // The progress dialog is shown here and hidden in both callbacks below.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.request("get",
            getCourseViewTimeUrl,null,
            object: BaseRequestCallBack<MicroCourseViewInfoRes>(){
                override fun successCallBack(viewInfoRes: MicroCourseViewInfoRes) {
                    CommonDialogHelper.getInstance().hideProgress()
                    Log.d(TAG,"successCallBack: 查询微课的观看时长成功viewInfoRes: $viewInfoRes")
                    if (viewInfoRes.code == 200) {
                        // The response data list is passed straight through to the caller.
                        successInvoke(viewInfoRes.data)
                    } else {
                        failedCallBack(viewInfoRes.code, viewInfoRes.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    Log.d(TAG,"failedCallBack: 查询微课的观看时长失败 code： $code  msg: $msg")
                    // The dialog is hidden before failedInvoke runs, for network errors as well as
                    // non-200 codes.
                    CommonDialogHelper.getInstance().hideProgress()
                    val baseResBean = BaseResBean()
                    baseResBean.msg = if (msg.isNullOrEmpty()) "失败" else msg
                    baseResBean.code = code
                    failedInvoke(baseResBean)
                }
            }
        )
    }


    /**
     * 检查本地保存的观看时间有没上传，有则重新上传
     */
    fun checkUpload(){
        //非学生角色，不需要进行记录观看时长
        if(!UserRoleConfig.isStu()) return
        //获取本地保存的观看时间列表
        val microCourseViewTimeList = MMKVHelper.getAllMicroCourseViewTimeList()
        // Non-student users return before this point, so only a student's stored times are read
        // and sent.
        Log.d(TAG,"checkUpload 需要重新上传微课观看时长信息列表 allMicroCourseViewTimeList: $microCourseViewTimeList")
        // Each valid entry starts its own upload and the loop does not wait for results, so the
        // order of the callbacks is not tied to the list order.
        microCourseViewTimeList.forEach {
            // An entry needs both a non-zero course id and a non-zero duration to be sent; for
            // example, id 15 with duration 0 is deleted instead.
            if(it.microCourseId != 0L && it.viewDuration != 0L ){
                Log.d(TAG,"checkUpload 重新上传微课观看时长 microCourseViewTime: $it")
                saveCourseViewTimeInfo(it)
            }else{//如果有id为0 or 时长为0的，表示为异常数据，删除后跳过
                // The invalid entry is removed from storage and the pass moves on to the next
                // item, so valid entries stored after it are still sent.
                MMKVHelper.deleteMicroCourseViewTime(it.microCourseId)
                return@forEach
            }
        }
    }


    /**
     * 上传微课视频观看时长
     */
    fun saveCourseViewTimeInfo(microCourseViewTime: MicroCourseViewTime){
        //非学生角色，不需要进行记录观看时长
        if(!UserRoleConfig.isStu()) return
        // The course id goes in the URL, while the body carries only userId and viewDuration.
        val setCourseViewTimeUrl = String.format(Locale.getDefault(),HttpRequestUrl.SAVE_COURSE_VIEW_TIME,microCourseViewTime.microCourseId)
        Log.d(TAG,"保存微课的观看时长url: $setCourseViewTimeUrl  microCourseViewTime: $microCourseViewTime")
        // A plain map is used as the body, so fields of MicroCourseViewTime other than these two
        // are not sent.
        val saveMapParams = HashMap<String,Any>()
        saveMapParams["userId"] = microCourseViewTime.userId
        saveMapParams["viewDuration"] = microCourseViewTime.viewDuration
        HttpBusinessBaseReq.request("post",setCourseViewTimeUrl,saveMapParams,
            object: BaseRequestCallBack<BaseResBean>(){
                override fun successCallBack(viewInfoRes: BaseResBean) {
                    Log.d(TAG,"successCallBack: 观看时长上传成功 microCourseViewTime： $microCourseViewTime")
                    // The stored entry is kept unless the server answers 200, so it can be sent
                    // again by a later checkUpload.
                    if (viewInfoRes.code == 200) {
                        //上传成功才进行删除
                        MMKVHelper.deleteMicroCourseViewTime(microCourseViewTime.microCourseId)
                        // A success re-arms the retry, so a later failure can start a new
                        // checkUpload pass.
                        retryPassStarted = false
                    } else {
                        failedCallBack(viewInfoRes.code, viewInfoRes.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    Log.d(TAG,"failedCallBack: 观看时长上传失败，会重新上传 code： $code, msg: $msg ,  microCourseViewTime: $microCourseViewTime")
                    // A failure re-runs checkUpload once, which sends every stored entry again,
                    // this one included. Further failures wait for a later success or checkUpload;
                    // only a 200 removes an entry from storage.
                    if (!retryPassStarted) {
                        // The flag is set before checkUpload runs, so failures of the uploads
                        // started in that pass find it true and do not start more passes.
                        retryPassStarted = true
                        checkUpload()
                    }
                }
            }
        )
    }


}

/*
 * Wraps two category endpoints for a task: fetching its category list and renaming one category.
 * Each call builds a versioned path from the ids, shows the shared progress dialog, sends the
 * request through the common business HTTP helper, and hides the dialog in both the success and
 * failure callbacks. The caller's lambda runs only for a non-null response with code 200, so other
 * codes and failures give the caller no signal beyond a log line.
 */
package com.xh.wronganswer.errordetail.request

import android.util.Log
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.BaseResultBean
import com.xh.wronganswer.base.HttpRequestUrl
import java.util.Locale

/**
 * <pre>
 * @desc   : 请求网络使用 分类处理 辅助类
 * </pre>
 */
object RequestCategoryHelper {

    val TAG: String = RequestCategoryHelper::class.java.simpleName

    /**
     * 获取分类列表数据
     */
    private val GET_CATEGORY_LIST_DATA =
        HttpRequestUrl.VERSION_CODE_V1 + "/tag/task/%s/tag"

    /**
     * 接口-修改分类名称
     */
    private val POST_MODIFY_CATEGORY_NAME =
        HttpRequestUrl.VERSION_CODE_V1 + "/tag/task/%s/tag/%s"

    /**
     * 请求-分类列表数据
     * @param taskId 任务id
     */
    fun getCategoryListData(taskId: Long, successInvoke: (List<CategoryBean>) -> Unit) {
        // With taskId 42 the path becomes VERSION_CODE_V1 followed by "/tag/task/42/tag".
        val url = String.format(Locale.getDefault(), GET_CATEGORY_LIST_DATA, taskId)
        Log.d(TAG, "获取分类列表 请求url=$url ")
        // Shown before sending; each callback below hides it, so both paths must keep their hide
        // call or the dialog stays up.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url, null, object : BaseRequestCallBack<BaseResultBean<List<CategoryBean>>>() {
                override fun successCallBack(baseResultBean: BaseResultBean<List<CategoryBean>>?) {
                    Log.d(TAG, "获取分类列表 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // A transport-level success can still carry another business code, which is
                    // treated like a failure here.
                    val success = (baseResultBean != null && baseResultBean.code == 200)
                    val dataList = baseResultBean?.data
                    // An empty list still passes and reaches the caller; only null data is
                    // dropped.
                    if (success && dataList != null) {
                        successInvoke.invoke(dataList)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "获取分类列表 failedCallBack: code=$code msg=$msg")
                }
            })
    }

    /**
     * 接口-修改分类名称
     * @param taskId 任务id
     */
    fun postModifyCategoryName(
        taskId: Long,
        tagId: Int,
        reqBean: ModifyCategoryNameReqBean,
        successInvoke: () -> Unit
    ) {
        // With taskId 42 and tagId 7 the path ends in "/tag/task/42/tag/7".
        val url = String.format(Locale.getDefault(), POST_MODIFY_CATEGORY_NAME, taskId, tagId)
        Log.d(TAG, "修改分类名称 请求url=$url ")
        CommonDialogHelper.getInstance().showProgress()
        // The request bean is sent as the POST body carrying the new name.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : BaseRequestCallBack<BaseResultBean<Any>>() {
                override fun successCallBack(baseResultBean: BaseResultBean<Any>?) {
                    Log.d(TAG, "修改分类名称 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    val success = (baseResultBean != null && baseResultBean.code == 200)
                    // The response data is ignored; only the code decides whether the caller is
                    // notified.
                    if (success) {
                        successInvoke.invoke()
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    // The caller's lambda is not invoked here.
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "修改分类名称 failedCallBack: code=$code msg=$msg")
                }
            })
    }

    /**
     * 分类数据
     */
    data class CategoryBean(
        val id: Int,
        val name: String,
        val taskId: String
    )

    /**
     * 修改分类名称 请求参数
     */
    data class ModifyCategoryNameReqBean(
        val name: String
    )

}

/*
 * Handles the reply to editing a label group. Code 400 is treated as a name rejected for
 * containing sensitive words, both in a normal reply and in an error.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class PutEditLabelGroupListener(
    private val msg: String,
    private val onSuccessInvoke: () -> Unit
): AbstractOnApiListener<CommonResBean<Any>>() {

    override fun onSuccess(data: CommonResBean<Any>?) {
        HLog.d(FilterReqManager.TAG, "putEditLabelGroup $msg onSuccess: data=${data?.data}")
        // Any code other than 400, or a null body, counts as success and runs the callback.
        if (data != null && data.code == 400) ToastUtils.showShort("添加失败，名称内存在敏感词")
        else onSuccessInvoke()
    }

    override fun onError(bean: RequestFailBean?) {
        HLog.d(FilterReqManager.TAG, "putEditLabelGroup $msg onError: bean=$bean")
        // Errors without code 400, including a null bean, get a generic "try again later" toast.
        if (bean != null && bean.errorCode == 400) ToastUtils.showShort("添加失败，名称内存在敏感词")
        else ToastUtils.showShort("编辑标签失败，请稍后重试~")
    }
}

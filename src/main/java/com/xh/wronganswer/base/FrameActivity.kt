/*
 * Base activity that gives BaseActivity a default presenter and no layout, and adds helpers for
 * ViewModel access and data-failure dialogs. Both dialogs use the shared CommonDialogHelper
 * instance, fall back to a fixed failure text when the message is empty, and decide in their
 * callback whether the activity finishes.
 */
package com.xh.wronganswer.base

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.xhcore.common.base.XhBasePresenter

open class FrameActivity: BaseActivity<Any, XhBasePresenter<Any>>() {

    override fun initPresenter(): XhBasePresenter<Any> = DefaultXhPresenter()

    override fun initView() {

    }

    /**
     * 0 is not a valid resource id, so subclasses with a layout override this.
     */
    override fun getLayoutResId(): Int = 0

    /**
     * The provider is scoped to the given activity, so ViewModels from it are shared by everything
     * using that activity.
     */
    protected fun getActivityViewModelProvider(activity: AppCompatActivity): ViewModelProvider {
        return ViewModelProvider(activity, activity.defaultViewModelProviderFactory)
    }

    /**
     * 获取数据失败提示弹窗,可重试/退出
     */
    fun getDataError(msg:String,retry:()->Unit) {
        // Passes isFinish as true, so the second button reads 退出 and finishes the activity.
        getDataError(msg,retry,true)
    }

    /**
     * 获取数据失败提示弹窗,点击确定后按需退出
     */
    fun getGWTDataError(first: Boolean?,msg:String?,retry:()->Unit){
        CommonDialogHelper.getInstance()
            .setMsgContent(if(TextUtils.isEmpty(msg)) "获取数据失败" else msg!!)
            .setFirstButtonText("<font color='#EC742E'>确定</font> ")
            .setSingleLine(false)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    // Confirming finishes the activity only when first is true.
                    if (first!!) {
                        finish()
                    }
                }

                override fun secButtonClick() {}
            })
            .showSingleDialog(false)
    }


    /**
     * 获取数据失败提示弹窗,可重试/退出
     */
    fun getDataError(msg:String,retry:()->Unit,isFinish:Boolean = true){
        CommonDialogHelper.getInstance()
            .setMsgContent(if(TextUtils.isEmpty(msg)) "获取数据失败" else msg!!)
            .setFirstButtonText("重试")
            .setSecButtonText(if(isFinish) "退出" else "取消")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                   retry()
                }

                override fun secButtonClick() {
                    if(isFinish) {
                        finish()
                    }
                }
            })
            .show(false)
    }


}

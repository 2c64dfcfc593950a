/*
 * Callbacks the welcome presenter uses to move on, check state, show errors and show the version.
 */
package com.xh.mistakenotebook.main.ui

import com.xh.android.base.BaseView

interface IWelcomeView : BaseView {

    // 跳转主页面
    fun jump2MainActivity()

    // 检测状态并显示
    fun checkControlAndShow()

    // 错误弹框显示
    fun showErrorDialog(msg: String?)

    // 更新版本号显示
    fun updateVersionName(versionText: String)

}

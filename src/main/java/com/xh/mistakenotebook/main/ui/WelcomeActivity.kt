/*
 * Splash screen that hides the system bars and stops at once with a toast if UserManager reports
 * no valid user. Otherwise it stores the operation-log path and initialises OperationFileHelper on
 * the IO dispatcher, then starts WelcomePresenter. The overridden IWelcomeView methods let the
 * presenter show the version text, an error dialog with retry, or the control check that leads to
 * MainActivity. Back and Home exit the whole app through AppManager rather than just closing this
 * screen.
 */
package com.xh.mistakenotebook.main.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.xh.android.base.BaseActivity
import com.xh.android.dialog.CommonCustomDialogHelper
import com.xh.android.utils.StatusBarCompat
import com.xh.common.app.AppManager
import com.xh.common.log.OperationFileHelper
import com.xh.common.manager.UserManager
import com.xh.common.utils.ResourceUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.main.presenter.WelcomePresenter
import com.xh.view.ToastUtil
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHSPUtil
import com.zalnerex.service.control.ControlDialog
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.ControlReq
import kotlinx.android.synthetic.main.activity_welcome.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WelcomeActivity : BaseActivity(), IWelcomeView {

    override fun initPresenter() = WelcomePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags hide the navigation and status bars. Sticky immersive mode lets a swipe
        // reveal the bars briefly before they hide again. The layout flags keep content laid out
        // as if the bars were absent, so it does not shift when they appear.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int = R.layout.activity_welcome

    override fun initView() {
        super.initView()
        StatusBarCompat.compat(this, ResourceUtils.getColor(resources, R.color.color_eef2f3))
    }

    override fun initData() {
        super.initData()
        // Returning here skips both the log setup and the presenter start for users who are not
        // logged in.
        if (!UserManager.isValid()) {
            ToastUtil.showShort(this, "请先登录平台")
            finish()
            return
        }
        // launch returns immediately, so presenter.init below runs without waiting for this IO
        // work to finish. lifecycleScope cancels the work if the activity is destroyed.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                XHSPUtil.put("oper_log", FilePathUtil.operationLogPath)
                //  操作日志初始化
                OperationFileHelper.getInstance().init(FilePathUtil.operationLogPath)
            }
        }
        (presenter as WelcomePresenter).init(context)
    }

    override fun updateVersionName(versionText: String) {
        version_name.text = versionText
    }

    /**
     * Finishing the splash screen means Back from MainActivity does not return here.
     */
    override fun jump2MainActivity() {
        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
        finish()
    }

    /**
     * 检查是否开启管控并显示
     */
    override fun checkControlAndShow() {
        val controlReq = ControlReq(this, XhBaseApplication.sPackageName)
        // If checkControl returns true, the ControlCallBack decides what happens next: onSure
        // continues to MainActivity and onExit quits the app. If it returns false, navigation
        // happens directly.
        if (!ControlRealTimeManager.get().checkControl(controlReq, 5, //判断有没有禁止应用
                object : ControlDialog.ControlCallBack {
                    override fun onSure() {
                        jump2MainActivity()
                    }

                    override fun onExit() {
                        AppManager.appExit()
                    }
                })) {
            jump2MainActivity()
        }
    }

    /**
     * The cast is nullable and uses a safe call, so destroy does nothing when no presenter is set.
     */
    override fun onDestroy() {
        super.onDestroy()
        (presenter as WelcomePresenter?)?.onDestroy()
    }

    /**
     * 捕获Back/Home键，直接退出应用
     */

    override fun onKeyDown(keyCode: Int, e: KeyEvent?): Boolean {
        // Returning true consumes the key after asking AppManager to exit, so the base handling is
        // skipped for these two codes.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.appExit()
            true
        } else
            super.onKeyDown(keyCode, e)
    }

    override fun showErrorDialog(msg: String?) {
        // A null msg falls back to the default title. The first button finishes only this
        // activity, while the second reruns presenter init for a retry.
        CommonCustomDialogHelper.getInstance().setFirstButtonText("退出应用").setSecButtonText("重试")
                .setTitle(msg?.let { msg } ?: "初始化失败").setCallBackListener(object : CommonCustomDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        finish()
                    }

                    override fun secButtonClick() {
                        (presenter as WelcomePresenter).init(context)
                    }

                }).show(false)
    }
}

/*
 * Shows HomeFragment inside the content frame, which also gets a gradient status bar. Tapping the
 * tv_ctb text closes only this screen. Back uses a two-press pattern: the first press shows a hint
 * toast, and a second press within two seconds calls the lifecycle manager's finishActivitys.
 */
package com.xh.mistakenotebook.main.ui

import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.base.BaseVM
import com.xh.common.base.BaseVmActivity
import com.xh.common.util.ToastUtils
import com.xh.common.utils.StatusBarUtil
import com.xh.mistakenotebook.R
import com.xh.wronganswer.home.HomeFragment

class MainCtdActivity : BaseVmActivity<BaseVM>() {
    val tvCtb by lazy { findViewById<TextView>(R.id.tv_ctb) }
    val flContent by lazy { findViewById<FrameLayout>(R.id.fl_content) }
    override fun getLayoutResId(): Int {
        return R.layout.activity_main_ctd
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setGradientColor(this@MainCtdActivity, flContent)
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fl_content, HomeFragment()).commit()
        tvCtb.setOnClickListener {
            finish()
        }
    }

    /**
     * Time in milliseconds of the last Back press that showed the hint. Its start value of 0 makes
     * the first press always show the hint.
     */
    var clickTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 stores 10000. A press at 11500 has a gap of 1500, which
            // is not over 2000, so the app exits. A press at 12500 instead would show the hint
            // again and reset the time.
            if (System.currentTimeMillis() - clickTime > 2000) {
                clickTime = System.currentTimeMillis()
                ToastUtils.showBottomShort("再按一次退出程序")
            } else {
                exit()
            }
            // Back is consumed in both branches, so the default Back handling never runs for this
            // key.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        AppActivityLifecycleManager.getInstance().finishActivitys()
    }
}

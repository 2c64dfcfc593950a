/*
 * Shows the home screen by adding a HomeFragment, given the app version name, to the container,
 * and closes only when back is pressed twice within two seconds.
 */
package com.xh.wronganswer.home

import android.os.Bundle
import android.view.KeyEvent

import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.base.FrameActivity
import com.xh.wronganswermodule.R

class HomeActivity : FrameActivity() {
    var clickTime: Long = 0L

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainer, HomeFragment().apply {
                arguments = Bundle().apply {
                    putString("version", Utils.getAppVersionName())
                }
            })
            .commitNowAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // clickTime starts at 0, so the first press always shows the toast; e.g. a press at
            // 10000 ms then one at 11500 ms finishes.
            if (System.currentTimeMillis() - clickTime > 2000) {
                clickTime = System.currentTimeMillis()
                ToastUtils.showBottomShort("再按一次退出程序")
            } else {
                finish()
            }
            // Consumed so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}

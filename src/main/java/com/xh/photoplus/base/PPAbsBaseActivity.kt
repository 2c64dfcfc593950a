package com.xh.photoplus.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PhotoPlus

/**
 * 拍照增强组件页面的基类：全屏设置、布局、当前配置、屏幕方向
 */
abstract class PPAbsBaseActivity : AppCompatActivity() {

    /** 当前的组件配置（PhotoPlus.initPPConfig 设置的） */
    val ppConfig: PPConfig
        get() = PhotoPlus.ppConfig() ?: throw IllegalStateException("PhotoPlus config not set")

    open fun isFullScreen(): Boolean = false

    open fun isLayoutFullScreen(): Boolean = false

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (PhotoPlus.appContext == null) {
            PhotoPlus.openedFrom(this)
        }
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (isLayoutFullScreen()) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val layout = getLayoutResId()
        if (layout != 0) {
            setContentView(layout)
        }
        initView()
    }

    /** 改变页面方向，与当前方向相同时不动 */
    fun changeActivityOrientation(orientation: Int) {
        if (requestedOrientation != orientation) {
            requestedOrientation = orientation
        }
    }

    fun getOrientationDesc(orientation: Int): String = when (orientation) {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "竖屏"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> "反向竖屏"
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "横屏"
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> "反向横屏"
        ActivityInfo.SCREEN_ORIENTATION_SENSOR -> "跟随传感器"
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> "未指定"
        else -> "其他($orientation)"
    }
}

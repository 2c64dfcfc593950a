package com.xh.photoplus

import android.content.Context
import android.content.Intent
import com.xh.photoplus.ui.PPCameraActivity

/**
 * 拍照增强组件入口：保存当前配置并打开拍照页面
 */
object PhotoPlus {

    private var config: PPConfig? = null

    /** 组件使用的应用 Context（打开页面时记下，供文件目录等使用） */
    @JvmStatic
    var appContext: Context? = null
        private set

    @JvmStatic
    fun openCamera(context: Context, config: PPConfig) {
        openedFrom(context)
        initPPConfig(config)
        val intent = Intent(context, PPCameraActivity::class.java)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    internal fun openedFrom(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun initPPConfig(config: PPConfig) {
        this.config = config
    }

    @JvmStatic
    fun ppConfig(): PPConfig? = config

    @JvmStatic
    fun releaseConfig() {
        config = null
    }
}

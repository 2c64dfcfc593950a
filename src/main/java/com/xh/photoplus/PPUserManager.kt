package com.xh.photoplus

import android.content.pm.ApplicationInfo

/**
 * 组件运行环境
 */
object PPUserManager {
    /** 调试包（非正式环境）时为 true */
    @JvmStatic
    fun isNotProduction(): Boolean {
        val context = PhotoPlus.appContext ?: return false
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}

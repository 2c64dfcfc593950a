/*
 * Kotlin extension helpers for logging a string, starting an activity and getting a view's parent.
 */
@file:JvmName("MyUtilsKt")

package com.xh.wronganswer.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.xh.common.log.Log

/**
 * console.info
 */
fun String.logi() {
    Log.i("--info", this)
}

/**
 * 跳转页面
 * bundle 数据
 * reqCode 请求码
 */
fun Activity.openActivity(cls: Class<*>, bundle: Bundle? = null, reqCode: Int? = null) {
    val intent = Intent(this, cls)
    bundle?.let { intent.putExtras(it) }
    // let here returns Unit, so startActivity runs only when reqCode is null.
    reqCode?.let {
        startActivityForResult(intent, reqCode)
    } ?: startActivity(intent)
}

/**
 * Throws if parent is null or isn't a ViewGroup.
 */
fun View.parentView(): ViewGroup = parent as ViewGroup

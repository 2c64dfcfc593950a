package com.xh.photoplus.ext

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.xh.photoplus.helper.OnClickHelper

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** 防重复点击的点击事件 */
fun View.onClick(block: (View) -> Unit) {
    OnClickHelper.setOnClickListener(this, block)
}

/** 同上，以函数形式调用：onClick(view) { } */
@JvmName("onClickOf")
fun onClick(view: View?, block: (View) -> Unit) {
    OnClickHelper.setOnClickListener(view, block)
}

/** Activity 范围的 ViewModel，首次读取时创建 */
inline fun <reified VM : ViewModel> ComponentActivity.myViewModels(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this).get(VM::class.java) }

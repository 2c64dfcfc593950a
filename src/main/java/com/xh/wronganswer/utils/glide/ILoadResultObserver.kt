/*
 * Callback pair: success carries a nullable bitmap, failure a nullable message.
 */
package com.xh.wronganswer.utils.glide

import android.graphics.Bitmap

/**
 * 图片加载结果；otherTags 为发起加载时带上的附加数据
 */
interface ILoadResultObserver {
    fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?)

    fun onLoadFailed(errorMsg: String?)
}

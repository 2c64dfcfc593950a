/*
 * Gives a Glide bitmap request a cache signature for a local file. The signature joins the file's
 * absolute path, modification time and length, so rewriting the file changes the key. A null,
 * empty or missing path leaves the request unchanged.
 */
package com.xh.questiontype.ext

import com.bumptech.glide.BitmapRequestBuilder
import com.bumptech.glide.signature.StringSignature
import java.io.File

/**
 * 本地文件按路径与修改时间做缓存签名，文件被改写后不会拿到旧图
 */
fun <M, T> BitmapRequestBuilder<M, T>.check(path: String?): BitmapRequestBuilder<M, T> {
    val file = if (path.isNullOrEmpty()) null else File(path)
    return if (file != null && file.exists()) {
        signature(StringSignature("${file.absolutePath}:${file.lastModified()}:${file.length()}"))
    } else {
        this
    }
}

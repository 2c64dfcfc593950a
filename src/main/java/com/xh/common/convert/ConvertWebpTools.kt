package com.xh.common.convert

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * 图片转存为 webp 文件
 */
class ConvertWebpTools private constructor() {

    /** 转换结果：成功时 path 为文件路径，失败时为 null */
    fun interface ConverListener {
        fun onConvert(path: String?)
    }

    private var listener: ConverListener? = null

    fun setConverListener(listener: ConverListener?): ConvertWebpTools {
        this.listener = listener
        return this
    }

    /** 以 quality(0~100) 压缩 bitmap 存到 path；成功返回 true */
    fun compress(bitmap: Bitmap?, quality: Int, path: String): Boolean {
        val ok = bitmap != null && try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use {
                @Suppress("DEPRECATION")
                bitmap.compress(Bitmap.CompressFormat.WEBP, quality.coerceIn(0, 100), it)
            }
        } catch (e: Exception) {
            false
        }
        listener?.onConvert(if (ok) path else null)
        return ok
    }

    companion object {
        private val INSTANCE by lazy { ConvertWebpTools() }

        @JvmStatic
        fun getInstance(): ConvertWebpTools = INSTANCE
    }
}

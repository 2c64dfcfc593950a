/*
 * Saves a bitmap to disk as a JPEG file.
 */
package com.xh.wronganswer.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    /** 以 JPEG 质量 quality 把 bitmap 存为 dir/fileName；成功返回 true */
    @JvmStatic
    fun saveBitmapFile(bitmap: Bitmap?, dir: String, fileName: String, quality: Int): Boolean {
        // A null bitmap returns false without touching the file system.
        bitmap ?: return false
        return try {
            val folder = File(dir)
            if (!folder.exists()) folder.mkdirs()
            // quality is clamped to 0..100, so 120 becomes 100. The result is compress's own
            // boolean, and any exception gives false.
            FileOutputStream(File(folder, fileName)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), it) }
        } catch (e: Exception) {
            false
        }
    }
}

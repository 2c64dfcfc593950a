/*
 * Sums file sizes, descending into directories.
 */
package com.xh.wronganswer.utils

import java.io.File

object FileSizeUtil {
    /** 文件或目录（含子目录）的字节数，不存在时为 0 */
    @JvmStatic
    fun getFileSize(path: String?): Long {
        if (path.isNullOrEmpty()) return 0
        return size(File(path))
    }

    /**
     * A directory adds up its children recursively. One whose listFiles returns null counts as 0.
     */
    private fun size(file: File): Long = when {
        !file.exists() -> 0
        file.isFile -> file.length()
        else -> file.listFiles()?.sumOf { size(it) } ?: 0
    }
}

/*
 * Builds per-feature picture folders under a "photoplus" directory and returns their absolute
 * paths, creating each folder on first request. The root is the app's external files dir, then its
 * internal files dir, then the JVM temp dir when neither is available.
 */
package com.xh.photoplus.util

import com.xh.photoplus.PhotoPlus
import java.io.File

/**
 * 拍照增强组件的图片目录
 */
object PPFileUtils {

    private fun baseDir(): File {
        val context = PhotoPlus.appContext
        val root = context?.getExternalFilesDir(null) ?: context?.filesDir ?: File(System.getProperty("java.io.tmpdir"))
        return File(root, "photoplus")
    }

    /**
     * The root is resolved again on each call, so a context set later is picked up.
     */
    private fun dir(name: String): String {
        val dir = File(baseDir(), name)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    @JvmStatic
    fun getCameraXPictureDir(): String = dir("camerax")

    @JvmStatic
    fun getCameraPictureDir(): String = dir("camera")
}

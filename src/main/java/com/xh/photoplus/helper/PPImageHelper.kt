package com.xh.photoplus.helper

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.log.PPLog
import java.io.File
import java.io.FileOutputStream

object PPImageHelper {

    private const val TAG = "PPImageHelper"

    /** 页面单独打开时使用的默认配置：默认操作、页面当前方向 */
    @JvmStatic
    fun getPPConfigByAct(activity: Activity, isUseCameraX: Boolean): PPConfig {
        val orientation = if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation
        }
        return PPConfig(
            PPConfig.DEF_ACTIONS_DATA,
            isUseCameraX = isUseCameraX,
            screenOrientation = orientation,
            cameraXScreenOrientation = orientation
        )
    }

    /** 按当前配置的目录和压缩质量保存图片，失败返回 null */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap): String? {
        val config = PhotoPlus.ppConfig()
        val dir = File(config?.cameraDir() ?: return null)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "pp_${System.currentTimeMillis()}_${bitmap.hashCode()}.jpg")
        return try {
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, config.compressQuality.coerceIn(1, 100), it)
            }
            file.absolutePath
        } catch (e: Exception) {
            PPLog.e(TAG, "saveBitmap failed", e)
            null
        }
    }

    /** 读出 uri（文件或内容）指向的图片 */
    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri): Bitmap? = try {
        if (uri.scheme == null || uri.scheme == "file") {
            BitmapFactory.decodeFile(uri.path)
        } else {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        PPLog.e(TAG, "loadBitmap failed: $uri", e)
        null
    }

    /** 把 uri 指向的图片按配置压缩后存入组件目录 */
    @JvmStatic
    fun saveUri(context: Context, uri: Uri): String? = loadBitmap(context, uri)?.let { saveBitmap(it) }
}

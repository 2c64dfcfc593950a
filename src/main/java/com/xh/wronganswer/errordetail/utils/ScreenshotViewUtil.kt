/*
 * Loads, rotates, scales and saves images as files for the error-detail screens. Single local
 * files are decoded at a reduced size with the two-pass BitmapFactory pattern
 * (decodeSampledBitmapFromFile with calculateInSampleSize), turned upright with readPictureDegree
 * and rotatingImageView, and written as PNG by savePhotoToSD. saveBitmapToFullScreenBitmap loads a
 * list of image URLs through SmartGlideUtil and shrinks each one on a background task where
 * needed. It writes changed images with parseBitmapToWebp, collects the local paths by list
 * position in a shared SparseArray, and reports them to the caller on the main thread.
 */
package com.xh.wronganswer.errordetail.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.SparseArray

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.convert.ConvertWebpTools
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ViewHandler
import com.xh.common.utils.ImageUtils
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.glide.CalculateBitmapUtils
import com.xh.wronganswer.utils.glide.ILoadResultObserver
import com.xh.wronganswer.utils.glide.SmartGlideUtil

import java.io.FileOutputStream
import java.io.IOException

/**
 * 截图工具类
 */
object ScreenshotViewUtil {
    private const val TAG = "ScreenshotViewUtil"

    /**
     * 根据宽高压缩加载文件中的图片
     * @param pathName ：图片路径
     * @param reqWidth ：需要的宽度
     * @param reqHeight ：需要的高度
     */
    fun decodeSampledBitmapFromFile(
        pathName: String?,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        // Every method opens with AppMethodBeat.i and closes with o using the same number, and
        // each return path calls o first, as the angle 0 branch in rotatingImageView does.
        AppMethodBeat.i(45281)

        // ：第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds true, this call fills only outWidth and outHeight and returns no
        // bitmap, so calculateInSampleSize can read the source size without allocating pixels.
        BitmapFactory.decodeFile(pathName, options)
        // ：调用calculateInSampleSize计算inSampleSize值
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val inSampleSize: Int = calculateInSampleSize(options, reqWidth, reqHeight)
        HLog.d("xhhyj", "before options.inSampleSize:$inSampleSize")
        // 控制宽高压缩范围
        options.inSampleSize = if (inSampleSize > 3) inSampleSize - 1 else inSampleSize
        HLog.d("xhhyj", "options.inSampleSize:" + options.inSampleSize)
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(pathName, options)
        AppMethodBeat.o(45281)
        return bitmap
    }

    /**
     * 根据图片的尺寸计算得到inSampleSize的合适值
     * @param options options
     * @param reqWidth reqWidth
     * @param reqHeight reqHeight
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        AppMethodBeat.i(45282)
        // ：源图片的宽高
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // The sample size is raised only when the source is larger than the request on at least
        // one side; otherwise it stays 1 and the image decodes at full size.
        if (height > reqHeight || width > reqWidth) {
            // ：计算出实际宽高和目标宽高的比率
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // ：选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = Math.min(heightRatio, widthRatio)
        }
        AppMethodBeat.o(45282)
        return inSampleSize
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    fun readPictureDegree(path: String?): Int {
        AppMethodBeat.i(45283)
        var degree = 0
        try {
            // path must be non-null here, because the !! throws NullPointerException, which the
            // IOException catch below does not handle.
            val exifInterface = ExifInterface(path!!)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Flip and transpose orientations, and missing tags, leave degree at 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        AppMethodBeat.o(45283)
        return degree
    }

    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 图片对象
     * @return 旋转后的图片
     */
    fun rotatingImageView(
        angle: Int,
        bitmap: Bitmap
    ): Bitmap {
        AppMethodBeat.i(45284)
        if (angle == 0) {
            AppMethodBeat.o(45284)
            return bitmap
        }
        // 矩阵
        val matrix = Matrix()
        // A rotation of 90 or 270 swaps the width and height of the output bitmap.
        matrix.postRotate(angle.toFloat())
        // 创建新图片
        var resizedBitmap: Bitmap? = null
        try {
            resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width,
                bitmap.height, matrix, true
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // If memory runs out, the unrotated input is returned, so callers always get a non-null
        // bitmap, which may be the same instance they passed in.
        val returnBm = resizedBitmap ?: bitmap
        AppMethodBeat.o(45284)
        return returnBm
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap bitmap
     * @param fileName 保存路径
     * @return path
     */
    fun savePhotoToSD(
        qualityValue: Int,
        bitmap: Bitmap,
        fileName: String?
    ): String? {
        AppMethodBeat.i(45285)
        var outStream: FileOutputStream? = null
        var returnPath = fileName
        try {
            outStream = FileOutputStream(fileName)
            // PNG is lossless, so Android ignores qualityValue for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, qualityValue, outStream)
        } catch (e: Exception) {
            e.printStackTrace()
            // A null return signals failure; on success, the method returns the same fileName it
            // was given.
            returnPath = null
        } finally {
            try {
                outStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        AppMethodBeat.o(45285)
        return returnPath
    }

    /**
     * 保存bitmap到本地 并返回转换后的webp地址
     *
     * @param oldImageUrlList 原图地址
     * @param saveAndParseMapWebpSuccess 回调SparseArray<String> index:图片排序位置，value:转换后地址
     */
    fun saveBitmapToFullScreenBitmap(
        oldImageUrlList: List<String>,
        saveAndParseMapWebpSuccess: (SparseArray<String>?) -> Unit
    ) {
        AppMethodBeat.i(45286)
        val newImageUrlList = SparseArray<String>()
        // 根据不同数量调节压缩比例
        val imageNum = oldImageUrlList.size
        // One image gives scale 1.0, and three images give 0.9, so more images produce a smaller
        // scale.
        val scale: Float = 1.05f - (0.05f) * imageNum
        // Every URL starts an asynchronous load, so completions arrive in any order. An empty list
        // starts no loads, and the callback is never invoked.
        for (index in oldImageUrlList.indices) {
            val oldImageUrl = oldImageUrlList[index]
            // Glide加载图片
            SmartGlideUtil.loadImage(oldImageUrl
                , null, object : ILoadResultObserver {
                override fun onLoadSuccess(
                    resource: Bitmap?,
                    vararg otherTags: Any?
                ) {
                    if (resource == null) {
                        // A null bitmap or a failed load reports null immediately, without waiting
                        // for the other images, so the callback can run more than once.
                        saveAndParseMapWebpSuccess.invoke(null)
                        return
                    }
                    // The first tag is cast to Int and used as this image's key in
                    // newImageUrlList; the loop passes index after the observer.
                    val taskIndex = otherTags[0] as Int
                    object : AbstractRxAsyncTask<String>() {
                        override fun call(): String {
                            val localPath: String
                            val oldWidth = resource.width
                            val oldHeight = resource.height
                            // 根据机型最大像素宽高设置最小完整的边框
                            val maxWidthAndHeightArray = CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(
                                scale,
                                oldWidth, oldHeight
                            )
                            val maxWidth = maxWidthAndHeightArray[0]
                            val maxHeight = maxWidthAndHeightArray[1]

                            // 计算后宽高与原图一致则不转换，否则转换
                            if (maxHeight == oldHeight && maxWidth == oldWidth) {
                                localPath = oldImageUrl
                            } else {
                                val widthRatio = maxWidth * 1.0f / oldWidth
                                val heightRatio = maxHeight * 1.0f / oldHeight
                                //压缩的大小
                                val bitmapAnswer: Bitmap = if (widthRatio < 1 || heightRatio < 1) {
                                    //计算较小的压缩比例
                                    ImageUtils.scale(
                                        resource, (oldWidth * Math.min(widthRatio, heightRatio)).toInt(),
                                        (oldHeight * Math.min(widthRatio, heightRatio)).toInt()
                                    )
                                } else {
                                    resource
                                }
                                localPath =
                                    parseBitmapToWebp(100, bitmapAnswer, taskIndex)
                            }
                            // The loads finish on several io threads, so one of them alone sees the last index put.
                            val allPut = synchronized(newImageUrlList) {
                                newImageUrlList.put(taskIndex, localPath)
                                newImageUrlList.size() >= imageNum
                            }
                            HLog.d(
                                TAG,
                                "call: index=$taskIndex newImageUrl=$localPath"
                            )
                            // The callback receives the shared array, keyed by list position
                            // rather than by completion order, and runs on the main thread.
                            if (allPut) {
                                ViewHandler.runOnMain {
                                    saveAndParseMapWebpSuccess.invoke(newImageUrlList)
                                }
                            }
                            return ""
                        }

                        /**
                         * The returned string is unused; all the work and the callback happen
                         * inside call.
                         */
                        override fun onResult(result: String) {}
                    }.execute()
                }

                override fun onLoadFailed(
                    errorMsg: String?
                ) {
                    saveAndParseMapWebpSuccess.invoke(null)
                }
            }, index)
        }
        AppMethodBeat.o(45286)
    }

    /**
     * 转化图片成本地地址
     *
     * @param qualityValue 压缩参数
     * @param bitmap bitmap图片
     * @param index 图片位置
     * @return 本地webp地址
     */
    fun parseBitmapToWebp(qualityValue: Int, bitmap: Bitmap?, index: Int): String {
        AppMethodBeat.i(45287)
        // 生成地址
        val filePathWithTime = FilePathUtil.getFilePathWithTime(index, ".webp")
        // 转为webp
        ConvertWebpTools.getInstance()
            .setConverListener(null)
            .compress(bitmap, qualityValue, filePathWithTime)
        AppMethodBeat.o(45287)
        // The path is returned as soon as compress returns, and the converter's listener is
        // cleared to null before each use.
        return filePathWithTime
    }
}

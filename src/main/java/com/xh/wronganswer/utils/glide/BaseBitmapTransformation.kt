/*
 * Glide bitmap transformation that asks the overridable calculateDecodeWidthAndHeight for a target
 * size, tells the optional observer both the requested output size and that target, then redraws
 * the source at a chosen size. With the scale flag set, the target size is used as is. Otherwise a
 * size 1.5 times larger is tried when the target does not already cover the output and both
 * enlarged sides stay under the OpenGL texture limit. The redraw reuses a pooled bitmap when one
 * fits, and getId folds the URL and the flag into Glide's cache key.
 */
package com.xh.wronganswer.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * Subclasses change only the size calculation and the id; the constructor's scale flag decides
 * between the exact path and the 1.5x path.
 */
open class BaseBitmapTransformation constructor(
    private val context: Context,
    private val mBitmapUrl: String,
    private val mIsRequestScale: Boolean,
    private val mLoadObserver: IOriginalBitmapLoadObserver?
) :
    BitmapTransformation(context) {

    companion object {
        private val TAG: String = BaseBitmapTransformation::class.java.simpleName
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val floats: FloatArray = calculateDecodeWidthAndHeight(toTransform)
        val decodeBitmapWidth: Int = floats[0].toInt()
        val decodeBitmapHeight: Int = floats[1].toInt()
        mLoadObserver?.onOriginalWidthAndHeight(
            outWidth,
            outHeight,
            decodeBitmapWidth,
            decodeBitmapHeight
        )
        // Example without the flag: a source of 800x600 under the limit gives a target of 800x600,
        // enlarged to 1200x900. An output of 1000x800 is covered, so the 800x600 source is
        // returned untouched. An output of 1500x900 is not covered, and 1200 and 900 are both
        // under the limit, so 1200x900 is drawn.
        if (mIsRequestScale) {
            return scaleBitmap(pool, toTransform, decodeBitmapWidth, decodeBitmapHeight)
        } else {
            val newWidth: Int = (decodeBitmapWidth * 1.5f).toInt()
            val newHeight: Int = (decodeBitmapHeight * 1.5f).toInt()
            // If the enlarged size already covers the requested output on both sides, the computed
            // size is used.
            if (newWidth >= outWidth && newHeight >= outHeight) {
                return scaleBitmap(pool, toTransform, decodeBitmapWidth, decodeBitmapHeight)
            }

            // Each read of openGlRenderLimitValue runs the texture-size query again.
            return if (newWidth < CalculateBitmapUtils.openGlRenderLimitValue
                && newHeight < CalculateBitmapUtils.openGlRenderLimitValue
            ) {
                scaleBitmap(pool, toTransform, newWidth, newHeight)
            } else {
                scaleBitmap(pool, toTransform, decodeBitmapWidth, decodeBitmapHeight)
            }
        }
    }

    private fun scaleBitmap(
        pool: BitmapPool,
        toTransform: Bitmap,
        decodeBitmapWidth: Int,
        decodeBitmapHeight: Int
    ): Bitmap {
        // When the sizes already match, no copy is made and Glide receives the source itself.
        if (toTransform.width == decodeBitmapWidth && toTransform.height == decodeBitmapHeight) {
            return toTransform
        }
        var config: Bitmap.Config? = toTransform.config
        // A null config falls back to ARGB_8888, so both the pool lookup and bitmap creation get a
        // concrete format.
        config = config ?: Bitmap.Config.ARGB_8888
        val result: Bitmap =
            pool[decodeBitmapWidth, decodeBitmapHeight, config] ?: Bitmap.createBitmap(
                decodeBitmapWidth,
                decodeBitmapHeight,
                config
            )
        TransformationUtils.setAlpha(toTransform, result)
        val matrix = Matrix()
        // The two axes are scaled by separate ratios, so the drawing stretches when the target has
        // a different aspect from the source.
        matrix.postScale(
            decodeBitmapWidth * 1.0f / toTransform.width,
            decodeBitmapHeight * 1.0f / toTransform.height
        )
        val canvas = Canvas(result)
        canvas.drawBitmap(
            toTransform,
            matrix,
            Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        )
        return result
    }

    /**
     * The default keeps the source size unless a side exceeds the OpenGL limit.
     */
    protected open fun calculateDecodeWidthAndHeight(toTransform: Bitmap): FloatArray {
        return CalculateBitmapUtils.scaleBitmapByOpenGlRenderLimit(
            toTransform
        )
    }


    /**
     * Built from the class name, the url and the scale flag.
     */
    override fun getId(): String {
        return javaClass.name + mBitmapUrl + mIsRequestScale
    }

    interface IOriginalBitmapLoadObserver {
        fun onOriginalWidthAndHeight(
            originalWidth: Int, originalHeight: Int,
            decodeWidth: Int, decodeHeight: Int
        )
    }
}

/*
 * Transformation that fits the bitmap to requestWidth, with the height following the source aspect
 * and both sides capped by the OpenGL limit. It passes true as the scale flag, so exactly this
 * size is drawn.
 */
package com.xh.wronganswer.utils.glide

import android.content.Context
import android.graphics.Bitmap

class ScaleBitmapByWidthTransformation constructor(
    context: Context,
    bitmapUrl: String,
    private val requestWidth: Int,
    loadObserver: IOriginalBitmapLoadObserver?
) :
    BaseBitmapTransformation(context, bitmapUrl, true, loadObserver) {

    companion object {
        private val TAG: String =
            ScaleBitmapByWidthTransformation::class.java.simpleName
    }

    override fun calculateDecodeWidthAndHeight(toTransform: Bitmap): FloatArray {
        return CalculateBitmapUtils.appointBitmapWidthToFixedWidth(
            toTransform,
            requestWidth
        )
    }

    /**
     * The width joins the cache key, so requests for different widths are cached separately.
     */
    override fun getId(): String {
        return super.getId() + requestWidth
    }
}

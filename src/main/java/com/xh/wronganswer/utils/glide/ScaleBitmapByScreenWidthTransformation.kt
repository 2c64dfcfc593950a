/*
 * Transformation whose target width is the screen's real width times mRatio, with the height
 * following the source aspect and capped by the OpenGL limit. It passes false as the scale flag,
 * so the base class may enlarge the result by 1.5.
 */
package com.xh.wronganswer.utils.glide

import android.content.Context
import android.graphics.Bitmap

class ScaleBitmapByScreenWidthTransformation constructor(
    context: Context,
    bitmapUrl: String,
    private val mRatio: Float,
    loadObserver: IOriginalBitmapLoadObserver?
) :
    BaseBitmapTransformation(context, bitmapUrl, false, loadObserver) {

    companion object {
        private val TAG: String =
            ScaleBitmapByScreenWidthTransformation::class.java.simpleName
    }

    override fun calculateDecodeWidthAndHeight(toTransform: Bitmap): FloatArray {
        return CalculateBitmapUtils.scaleBitmapByScreenWidth(
            toTransform, mRatio
        )
    }

    /**
     * The ratio joins the cache key, so different ratios are cached separately.
     */
    override fun getId(): String {
        return super.getId() + mRatio
    }
}

/*
 * Parses the header of a handwriting strokes string and turns it into sizes, scale factors or a
 * ready HandWritingView. The header is the text before the first '&', holding two comma-separated
 * numbers (original image width and height) or four (those plus the strokes' own width and
 * height); a paint size threshold sits between the first two '@' characters. getWidthAndHeight and
 * getWidthAndHeight2 read the header, and the view builder and the three scale calculators build
 * on them. Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same
 * number, so each return path calls o before leaving.
 */
package com.xh.wronganswer.utils

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils
import kotlin.math.roundToInt

class HandwritingViewHelper {

    //获取手写描述的画笔大小阈值（两个@之间的数值）
    fun getPaintSizeThreshold(strokes: String): Float {
        AppMethodBeat.i(52957)
        if (!TextUtils.isEmpty(strokes)) {
            val paintSizeThresholdIndex = strokes.indexOf("@")
            if (paintSizeThresholdIndex != -1) {
                val paintSizeThresholdIndexEnd =
                    strokes.indexOf("@", paintSizeThresholdIndex + 1)
                if (paintSizeThresholdIndexEnd != -1) {
                    try {
                        val paintSizeThresholdStr =
                            strokes.substring(paintSizeThresholdIndex + 1, paintSizeThresholdIndexEnd)
                        val paintSizeThreshold = paintSizeThresholdStr.toFloat()
                        AppMethodBeat.o(52957)
                        return paintSizeThreshold
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        AppMethodBeat.o(52957)
        return -1F
    }

    companion object {
        private val TAG: String

        init {
            AppMethodBeat.i(52962)
            TAG = HandwritingViewHelper::class.java.simpleName
            AppMethodBeat.o(52962)
        }

        const val STROKE_VERSION = "1.0"
        /**
         * 获取手写描述的图片宽高 strokes
         */
        //长宽为两个或四个数据，前两个为原始图片长宽，后两个为描述的长宽
        fun getWidthAndHeight(strokes: String): MutableMap<String, Int>? {
            // Returns null for an empty string, for a string with no '&', and for a header that
            // doesn't split into exactly two or four fields. Otherwise it returns a map with
            // "width" and "height", plus "stroke_width" and "stroke_height" when there are four
            // fields, each value passed through HandWritingCacheUtils.toInt and rounded. For
            // example "800,600,400,300&..." gives width 800, height 600, stroke_width 400 and
            // stroke_height 300.
            AppMethodBeat.i(52907)
            if (TextUtils.isEmpty(strokes)) {
                HLog.d(TAG, "strokes is null")
                AppMethodBeat.o(52907)
                return null
            }
            var returnWidthAndHeightMap: MutableMap<String, Int>? = null
            //以字符串中的第一个&为准
            val widthAndHeightIndex = strokes.indexOf("&")
            if (widthAndHeightIndex != -1) {
                // Only the text before the first '&' is split, so commas later in the string don't
                // change the field count.
                val tempStrokes = strokes.substring(0, widthAndHeightIndex)
                val widthAndHeightArr = tempStrokes.split(",".toRegex()).toTypedArray()
                if (widthAndHeightArr.size == 2 || widthAndHeightArr.size == 4) {
                    returnWidthAndHeightMap = HashMap()

                    //前两个为原始图片长宽，后两个为描述的长宽
                    returnWidthAndHeightMap["width"] =
                        Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[0]))
                    returnWidthAndHeightMap["height"] =
                        Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[1]))

                    if (widthAndHeightArr.size == 4) {
                        returnWidthAndHeightMap["stroke_width"] =
                            Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[2]))
                        returnWidthAndHeightMap["stroke_height"] =
                            Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[3]))
                    }

                }
            }
            AppMethodBeat.o(52907)
            return returnWidthAndHeightMap
        }

        //根据手写描述字符串获取自适应HandWritingView
        fun getHandWriteViewByStroke(context: Context?, strokes: String): HandWritingView? {
            // Returns null when the header can't be parsed or when the original width or height is
            // 0, so a view is only built with a non-zero size. The view is sized to the header's
            // original image dimensions with stroke scale offset 1, and it restores from the whole
            // strokes string, header included, before being switched to writing mode.
            AppMethodBeat.i(52917)
            var handWritingView: HandWritingView? = null
            val remarkWidthAndHeightMap = getWidthAndHeight(strokes)
            if (remarkWidthAndHeightMap == null) {
                AppMethodBeat.o(52917)
                return null
            } else {
                val width = remarkWidthAndHeightMap["width"]
                val height = remarkWidthAndHeightMap["height"]
                if (width == null || width == 0 || height == null || height == 0) {
                    AppMethodBeat.o(52917)
                    return null
                } else {
                    val tempHandWritingView = HandWritingView(context, width, height)
                    tempHandWritingView.setStrokesScaleOffset(1f)
                    //恢复涂鸦
                    tempHandWritingView.restoreToImage(strokes)
                    tempHandWritingView.setToWriting()
                    handWritingView = tempHandWritingView
                }
            }
            AppMethodBeat.o(52917)
            return handWritingView
        }

        //获取手写描述的图片宽高 strokes
        fun getWidthAndHeight2(strokes: String): IntArray? {
            // Like getWidthAndHeight but returns only the original width and height, and returns
            // null only for an empty string: a missing '&' or a field count other than two or four
            // yields [0, 0]. The scale calculators below treat a 0 entry as unknown and replace
            // it.
            AppMethodBeat.i(52927)
            if (TextUtils.isEmpty(strokes)) {
                HLog.d(TAG, "strokes is null")
                AppMethodBeat.o(52927)
                return null
            }
            val returnWidthAndHeight = intArrayOf(0, 0)
            //以字符串中的第一个&为准
            val widthAndHeightIndex = strokes.indexOf("&")
            if (widthAndHeightIndex != -1) {
                val tempStrokes = strokes.substring(0, widthAndHeightIndex)
                val widthAndHeightArr = tempStrokes.split(",".toRegex()).toTypedArray()
                if (widthAndHeightArr.size == 2 || widthAndHeightArr.size == 4) {
                    //前两个为原始图片长宽，后两个为描述的长宽
                    returnWidthAndHeight[0] =
                        Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[0]))
                    returnWidthAndHeight[1] =
                        Math.round(HandWritingCacheUtils.toInt(widthAndHeightArr[1]))
                }
            }
            AppMethodBeat.o(52927)
            return returnWidthAndHeight
        }

        //获取手写描述的图片宽高 strokes
        fun getStrokesWidthAndHeight(strokes: String): IntArray? {
            // Returns null for an empty string and [0, 0] when there is no '&' or the header has
            // neither two nor four fields. With two fields the original image size is returned, so
            // "800,600&..." gives [800, 600]; "800,600,400,300&..." gives [400, 300].
            AppMethodBeat.i(52936)
            if (TextUtils.isEmpty(strokes)) {
                HLog.d(TAG, "strokes is null")
                AppMethodBeat.o(52936)
                return null
            }
            val returnWidthAndHeight = intArrayOf(0, 0)
            val widthAndHeightIndex = strokes.indexOf("&")
            if (widthAndHeightIndex != -1) {
                val tempStrokes = strokes.substring(0, widthAndHeightIndex)
                val widthAndHeightArr = tempStrokes.split(",".toRegex()).toTypedArray()
                // With four fields, the result is the third and fourth fields (stroke width and
                // height).
                if (widthAndHeightArr.size == 2) {
                    //只有两个字段，均为原始图片长宽
                    returnWidthAndHeight[0] = HandWritingCacheUtils.toInt(widthAndHeightArr[0]).roundToInt()
                    returnWidthAndHeight[1] = HandWritingCacheUtils.toInt(widthAndHeightArr[1]).roundToInt()
                } else if (widthAndHeightArr.size == 4) {
                    //有四个字段，前两个为原始图片长宽，后两个为描述的长宽
                    returnWidthAndHeight[0] = HandWritingCacheUtils.toInt(widthAndHeightArr[2]).roundToInt()
                    returnWidthAndHeight[1] = HandWritingCacheUtils.toInt(widthAndHeightArr[3]).roundToInt()
                }
            }
            AppMethodBeat.o(52936)
            return returnWidthAndHeight
        }

        //计算手写描述数据的手写缩放比例
        /**
         * @param strokes 手写描述数据
         * @param imageWidth 原图的实际显示宽度
         * @param imageHeight 原图的实际显示高度
         * @return 原图的实际宽高和手写描述宽度一致时，对应的缩放比例
         */
        fun calculateScaleWidthSize(
            strokes: String,
            imageWidth: Int,
            imageHeight: Int
        ): Float {
            // Fits the header's original size inside imageWidth by imageHeight and returns the
            // smaller of the two ratios, so the whole original fits. For example header "800,600&"
            // with a 400 by 400 image gives 0.5 for width and about 0.667 for height, so 0.5 is
            // returned. An empty strokes string returns 1.
            AppMethodBeat.i(52941)
            LLog.d(TAG, "calculateScaleWidthSize: strokes=$strokes")
            val remarkWidthAndHeight = getWidthAndHeight2(strokes)
            if (remarkWidthAndHeight == null) {
                AppMethodBeat.o(52941)
                return 1f
            }
            //对remarkWidthAndHeight中数据的预处理，可以处理其中宽或高为0的情况
            if (remarkWidthAndHeight[0] == 0) {
                remarkWidthAndHeight[0] = imageWidth
            }
            if (remarkWidthAndHeight[1] == 0) {
                remarkWidthAndHeight[1] = imageHeight
            }
            HLog.d(TAG, "calculateScaleWidthSize: imageWidth=" + imageWidth + " imageHeight=" + imageHeight)
            HLog.d(
                TAG, "calculateScaleWidthSize: remarkWidthAndHeight[0]=" + remarkWidthAndHeight[0] + " " +
                        "remarkWidthAndHeight[1]=" + remarkWidthAndHeight[1])
            val scaleWidthSize = imageWidth * 1f / remarkWidthAndHeight[0]
            val scaleHeightSize = imageHeight * 1f / remarkWidthAndHeight[1]
            HLog.d(TAG, "initScaleWidthSize: scaleWidthSize=$scaleWidthSize scaleHeightSize=$scaleHeightSize")
            AppMethodBeat.o(52941)
            return scaleWidthSize.coerceAtMost(scaleHeightSize)
        }

        //计算手写描述数据的手写缩放比例
        /**
         * @param strokes 手写描述数据
         * @param handwritingWidth 原图的实际显示宽度
         * @return 原图的实际宽高和手写描述宽度一致时，对应的缩放比例
         */
        fun calculateScaleWidthSize(strokes: String, handwritingWidth: Int): Float {
            // Width-only version: returns handwritingWidth divided by the header's original width,
            // so 400 against "800,600&" gives 0.5. A 0 width is replaced by handwritingWidth,
            // giving 1, an empty string returns 1, and the height is never read.
            AppMethodBeat.i(52944)
            LLog.d(TAG, "calculateScaleWidthSize: strokes=$strokes")
            val remarkWidthAndHeight = getWidthAndHeight2(strokes)
            if (remarkWidthAndHeight == null) {
                AppMethodBeat.o(52944)
                return 1f
            }
            //对remarkWidthAndHeight中数据的预处理，可以处理其中宽为0的情况
            if (remarkWidthAndHeight[0] == 0) {
                remarkWidthAndHeight[0] = handwritingWidth
            }
            val scaleWidthSize = handwritingWidth * 1f / remarkWidthAndHeight[0]

            HLog.d(TAG, "calculateScaleWidthSize: handwritingWidth=$handwritingWidth scaleWidthSize=$scaleWidthSize")

            AppMethodBeat.o(52944)
            return scaleWidthSize
        }

        fun calculateScaleWidthSize2(
            strokes: String,
            newHandwritingWidth: Int
        ): Pair<IntArray, Float> {
            // Returns the scale newHandwritingWidth / original width together with the size
            // [newHandwritingWidth, original height × scale truncated to Int]. For "800,600&" and
            // 400 this gives scale 0.5 and size [400, 300]. A 0 width is replaced so the scale is
            // 1, but a 0 height is kept, so the height comes out 0. An empty string gives ([0, 0],
            // 1).
            AppMethodBeat.i(52948)
            LLog.d(TAG, "calculateScaleWidthSize: strokes=$strokes")
            val remarkWidthAndHeight = getWidthAndHeight2(strokes)
            if (remarkWidthAndHeight == null) {
                val pair = Pair(intArrayOf(0, 0), 1f)
                AppMethodBeat.o(52948)
                return pair
            }
            //对remarkWidthAndHeight中数据的预处理，可以处理其中宽为0的情况
            if (remarkWidthAndHeight[0] == 0) {
                remarkWidthAndHeight[0] = newHandwritingWidth
            }

            val remarkWidth = remarkWidthAndHeight[0]
            val remarkHeight = remarkWidthAndHeight[1]

            val scale = (newHandwritingWidth* 1f / remarkWidth)

            val scaleSize = intArrayOf(newHandwritingWidth, (remarkHeight * scale).toInt())

            val pair = Pair(scaleSize, scale)
            AppMethodBeat.o(52948)
            return pair
        }
    }
}

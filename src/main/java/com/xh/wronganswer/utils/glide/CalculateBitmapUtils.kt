/*
 * Computes bitmap display sizes. Every public sizing path ends in scaleToOpenGlRenderLimitValue,
 * which divides both sides by one factor so that neither exceeds the device's maximum OpenGL
 * texture size, while the aspect ratio holds. The limit is read live from GL: through a temporary
 * EGL pbuffer context on Lollipop and later, or straight from GLES10 before it, with 4096 used
 * when the query gives 0. getImageMinFullScreenWidthAndHeight2 separately picks a display size
 * from the screen size, the image size and that limit.
 */
package com.xh.wronganswer.utils.glide

import android.graphics.Bitmap
import android.opengl.GLES10
import android.os.Build

import com.xh.common.log.HLog
import com.xh.wronganswer.utils.SimpleCommonUtils

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

object CalculateBitmapUtils {

    private const val TAG = "CalculateBitmapUtils"

    /**
     * 按整个屏幕宽根据比例计算
     */
    fun scaleBitmapByScreenWidth(bitmap: Bitmap, ratio: Float): FloatArray {
        // Example: a realWidth of 1080 with a ratio of 0.5 gives a width limit of 540.
        val limitWidth = (SimpleCommonUtils.realWidth * ratio).toInt()
        return scaleBitmapByLimit(bitmap, limitWidth)
    }

    private fun scaleBitmapByLimit(bitmap: Bitmap, limitWidth: Int): FloatArray {
        val originBitmapWidth = bitmap.width
        return appointBitmapWidthToFixedWidth(bitmap, limitWidth)
    }

    /**
     * The height keeps the source aspect and is truncated to whole pixels before the limit check;
     * for example, 1000x500 fitted to width 720 gives 720x360.
     */
    fun appointBitmapWidthToFixedWidth(bitmap: Bitmap, reqWidth: Int): FloatArray {
        val originBitmapWidth = bitmap.width
        return scaleToOpenGlRenderLimitValue(
            reqWidth * 1.0f,
            (bitmap.height * reqWidth * 1.0f / originBitmapWidth).toInt() * 1.0f
        );
    }

    /**
     * 按照OpenGl限制大小进行计算
     */
    @JvmStatic
    fun scaleBitmapByOpenGlRenderLimit(bitmap: Bitmap): FloatArray {
        return scaleToOpenGlRenderLimitValue(
            bitmap.width * 1.0f,
            bitmap.height * 1.0f
        )
    }

    private fun scaleToOpenGlRenderLimitValue(
        originWidth: Float,
        originHeight: Float
    ): FloatArray {
        val scale: Float = calculateScaleToOpenGlRenderLimitValue(
            originWidth,
            originHeight
        )
        return floatArrayOf(originWidth / scale, originHeight / scale)
    }

    /**
     * Returns the factor to divide by, which is 1.0 when both sides fit. When both sides exceed
     * the limit, the larger ratio wins so that both fit; with a limit of 4096, 8000x3000 gives
     * 8000/4096 and ends as 4096x1536.
     */
    private fun calculateScaleToOpenGlRenderLimitValue(
        originWidth: Float,
        originHeight: Float
    ): Float {
        val openGlRenderLimitValue: Float = openGlRenderLimitValue * 1.0f
        return when {
            originWidth > openGlRenderLimitValue && originHeight > openGlRenderLimitValue -> {
                val i: Float = originWidth / openGlRenderLimitValue
                val j: Float = originHeight / openGlRenderLimitValue
                return i.coerceAtLeast(j)
            }
            originWidth > openGlRenderLimitValue -> {
                originWidth / openGlRenderLimitValue
            }
            originHeight > openGlRenderLimitValue -> {
                originHeight / openGlRenderLimitValue
            }
            else -> {
                1.0f
            }
        }
    }

    /**
     * 获取OpenGl限制值
     */
    @JvmStatic
    val openGlRenderLimitValue: Int
        get() {

            var renderLimitEqualAboveLollipop = 0
            renderLimitEqualAboveLollipop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getOpenGlRenderLimitEqualAboveLollipop()
            } else {
                getOpenGlRenderLimitBelowLollipop()
            }

            // Zero also covers a failed config choice, since that path returns 0 below.
            return if (renderLimitEqualAboveLollipop == 0) 4096 else renderLimitEqualAboveLollipop
        }

    private fun getOpenGlRenderLimitBelowLollipop(): Int {
        val maxSize = IntArray(1)
        // This query needs a current GL context on the calling thread to give a real value.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        return maxSize[0]
    }

    private fun getOpenGlRenderLimitEqualAboveLollipop(): Int {
        //5.0以上
        val egl: EGL10 = EGLContext.getEGL() as EGL10
        val dpy: EGLDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        val vers = IntArray(2)
        // The display must be initialized before a config can be chosen, and each return path
        // after this point terminates it.
        egl.eglInitialize(dpy, vers)
        val configAttr = intArrayOf(
            EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0, EGL10
                .EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE
        )
        val configs: Array<EGLConfig?> = arrayOfNulls(1)
        val numConfig = IntArray(1)
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig)
        if (numConfig[0] == 0) {
            egl.eglTerminate(dpy)
            return 0
        }
        val config: EGLConfig? = configs[0]
        // A tiny offscreen surface is enough, because only a context made current is needed to
        // query the limit.
        val surfAttr =
            intArrayOf(EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE)
        val surf: EGLSurface = egl.eglCreatePbufferSurface(dpy, config, surfAttr)
        val EGL_CONTEXT_CLIENT_VERSION = 0x3098
        val ctxAttrib = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE)
        val ctx: EGLContext = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib)
        egl.eglMakeCurrent(dpy, surf, surf, ctx)
        val maxSize = IntArray(1)
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        // The context is released before the surface and context are destroyed, so no GL state
        // stays bound to this thread.
        egl.eglMakeCurrent(
            dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
            EGL10.EGL_NO_CONTEXT
        )
        egl.eglDestroySurface(dpy, surf)
        egl.eglDestroyContext(dpy, ctx)
        egl.eglTerminate(dpy)
        return maxSize[0]
    }

    /**
     * 根据屏幕宽高和OpenGl限制值计算图片最终显示的宽高
     */
    fun getImageMinFullScreenWidthAndHeight2(
        scaleRatio: Float,
        imageWidth: Int,
        imageHeight: Int
    ): IntArray {
        val sb: StringBuilder = java.lang.StringBuilder()
        sb.append(" scaleRatio=$scaleRatio imageWidth=$imageWidth imageHeight=$imageHeight")
        val screenRealWidth = SimpleCommonUtils.realWidth
        val screenRealHeight = SimpleCommonUtils.realHeight
        // The width stays the screen's real width in every branch; only the height is adjusted.
        var finalWidth = screenRealWidth
        var finalHeight = screenRealHeight
        // For images wider and taller than the screen, the height is scaled to match three
        // quarters of the screen width.
        val maxWidth: Float = 3.0f * screenRealWidth / 4
        val maxOpenGlRenderLimit =
            openGlRenderLimitValue * scaleRatio
        //宽度比例 > 1.0f  图片宽大于一屏
        val widthRatio = imageWidth * 1.0f / screenRealWidth
        //高度比例 > 1.0f  图片高大于一屏
        val heightRatio = imageHeight * 1.0f / screenRealHeight
        // Example: screen 1080x1920, image 2000x5000, limit 4096, ratio 1. Both ratios exceed 1,
        // so the height is 5000*810/2000 = 2025, which is under the limit and above the screen
        // height, giving 1080x2025.
        if (widthRatio <= 1.0f && heightRatio <= 1.0f) {
            //图片宽高都不到一屏,不按长图处理
            sb.append("图片宽高都不到一屏")
        } else if (widthRatio > 1.0f && heightRatio > 1.0f) {
            //图片宽大于一屏，高大于一屏
            finalHeight = (imageHeight * maxWidth / imageWidth).toInt()
            // maxOpenGlRenderLimit is the texture limit times scaleRatio, so the ratio raises or
            // lowers the height cap.
            if (finalHeight > maxOpenGlRenderLimit) {
                finalHeight = maxOpenGlRenderLimit.toInt()
            } else if (finalHeight < screenRealHeight) {
                //图片宽大于一屏，初步算出高度小于屏幕在保持屏幕尺寸
                finalHeight = screenRealHeight
            }
            sb.append(" 宽高都大于屏幕了")
        } else if (widthRatio < 1.0f) {
            // An image narrower than the screen but taller keeps its own height, capped by the
            // scaled limit. A width ratio of exactly 1 with a taller image skips this branch and
            // keeps the screen height.
            finalHeight = minOf(imageHeight.toFloat(), maxOpenGlRenderLimit).toInt()
            sb.append(" 宽小于一屏，高大于一屏")
        } else {
            sb.append(" 高小于一屏，宽大于一屏")
        }
        HLog.d(
            TAG, "getImageMinFullScreenWidthAndHeight2: $sb" +
                    " finalWidth=$finalWidth finalHeight=$finalHeight"
        )

        return intArrayOf(finalWidth, finalHeight)
    }
}

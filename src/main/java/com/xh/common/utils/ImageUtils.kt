/*
 * Captures a ScrollView's content as a bitmap and stores it as a file. The size limits are
 * computed once, when the companion is first used, from the screen width and dimension resources.
 */
package com.xh.common.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ScrollView

import com.xh.common.R
import com.xh.common.app.AppApplication
import com.xh.xhcore.common.util.XHScreenUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageUtils {
    companion object {
        /**
         * Half of the screen width after the 48dp dimension is subtracted, in pixels.
         */
        private val LIST_SHOW_WIDTH = (XHScreenUtil.getScreenWidth()
                - AppApplication.getXhBaseApplication().resources.getDimension(R.dimen.dp_48)) / 2

        // 目标截图的最大高度
        private val IMG_MAX_HEIGHT = XHScreenUtil.getScreenWidth() * (AppApplication.getXhBaseApplication().resources.getDimension(R.dimen.dp_560) / LIST_SHOW_WIDTH)

        /** 缩放到 width × height */
        fun scale(src: Bitmap, width: Int, height: Int): Bitmap =
            Bitmap.createScaledBitmap(src, width.coerceAtLeast(1), height.coerceAtLeast(1), true)

        /**
         * Sums the heights of the direct children to get the content height, caps it, and returns
         * null for a null view or zero height. The map holds one entry: the value returned by
         * FileUtils.saveBitmapToLocal, mapped to the bitmap.
         */
        fun getBitmapByScrollView(scrollView: ScrollView?): Map<String,Bitmap>? {
            var h: Int = 0
            val childCount = scrollView?.childCount?:0
            for (i in 0 until childCount) {
                h += scrollView?.getChildAt(i)?.height?:0
            }

            // With a 1080 px screen, a 144 px dp_48 and a 1680 px dp_560, the list width is 468
            // and the cap is 1080 × 1680 / 468 ≈ 3876 px.
            h = if ( h > IMG_MAX_HEIGHT ) IMG_MAX_HEIGHT.toInt() else h
            if (h <= 0) {
                return null
            }
            // 创建对应大小的bitmap
            val bitmap = Bitmap.createBitmap(
                XHScreenUtil.getScreenWidth(),
                h,
                Bitmap.Config.ARGB_4444
            )
            // The canvas is filled with opaque white before drawing, so areas the views leave
            // transparent come out white.
            val canvas = Canvas(bitmap)
            // 添加白色背景
            canvas.drawColor(-0x1)
            scrollView?.draw(canvas)

            val storageMap = mutableMapOf<String,Bitmap>()
            val imgFull = FileUtils.saveBitmapToLocal(getImgFileName(), bitmap)
            storageMap.put(imgFull, bitmap)
            return storageMap
        }

        @SuppressLint("SimpleDateFormat")
        private fun getImgFileName(): String? {
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            val time = sdf.format(Date())
            return String.format("goodQuestion_%s.jpg", time)
        }


    }
}

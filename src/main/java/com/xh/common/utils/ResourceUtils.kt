/*
 * Provides null-tolerant lookups of colors, drawables and strings from Android resources, plus
 * conversion of any Drawable into a Bitmap. Each lookup returns a fixed fallback when its Context
 * or Resources is null. The two getColor overloads use different fallbacks.
 */
package com.xh.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.xhcore.common.base.XhBaseApplication

object ResourceUtils {
    fun getColor(resources: Resources?, colorResId: Int): Int {
        AppMethodBeat.i(5921)
        // Null resources yield 0, which is fully transparent.
        if (resources == null) {
            AppMethodBeat.o(5921)
            return 0
        }
        // API 23 and later use the theme-taking overload with no theme, and older releases only
        // offer the single-argument form.
        val res = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(colorResId, null)
        } else {
            resources.getColor(colorResId)
        }
        AppMethodBeat.o(5921)
        return res
    }

    @JvmStatic
    fun getColor(context: Context?, color: Int): Int {
        AppMethodBeat.i(5924)
        // -0x1 is 0xFFFFFFFF, opaque white, unlike the 0 returned by the Resources overload for
        // the same null case.
        val result = if (context == null) {
            -0x1
        } else {
            ContextCompat.getColor(context, color)
        }
        AppMethodBeat.o(5924)
        return result
    }

    @JvmStatic
    fun getDrawable(context: Context?, drawable: Int): Drawable? {
        AppMethodBeat.i(5926)
        if (context == null) {
            AppMethodBeat.o(5926)
            return null
        }
        val result = ContextCompat.getDrawable(context, drawable)
        AppMethodBeat.o(5926)
        return result
    }

    @JvmStatic
    fun getString(resId: Int): String {
        AppMethodBeat.i(5928)
        // Reads from the application-wide context, so no Context argument is needed.
        // XhBaseApplication.mContext must therefore be set before the first call.
        val string = XhBaseApplication.mContext.getString(resId)
        AppMethodBeat.o(5928)
        return string
    }

    /**
     * Drawable→Bitmap
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        AppMethodBeat.i(5930)
        val bitmap: Bitmap
        // A BitmapDrawable hands back its own bitmap, so the caller shares it with the drawable
        // instead of receiving a newly drawn one.
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            // createBitmap throws on a width or height of zero or less, so such sizes are raised
            // to 1. Drawables without an intrinsic size report -1.
            bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth.coerceAtLeast(1),
                drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds span the whole canvas, so the drawable is scaled to fill it. For example,
            // a drawable reporting -1 by -1 draws into a 1 by 1 bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        AppMethodBeat.o(5930)
        return bitmap
    }
}

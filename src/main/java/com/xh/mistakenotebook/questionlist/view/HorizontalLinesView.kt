/*
 * Paints the ruled background of a handwriting area: light horizontal lines at a fixed spacing,
 * laid out upward from the bottom edge and inset on both sides. The init block fixes the paint,
 * the spacing and the side padding once from the adaptation ratio, and onDraw reads them on every
 * redraw.
 */
package com.xh.mistakenotebook.questionlist.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.Utils
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil

/**
 * 手写输入区域背景HorizontalLinesView
 */
class HorizontalLinesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * 画笔
     */
    private val paint: Paint

    /**
     * 行间距
     */
    private val lineSpacing: Int

    /**
     * 手写区域内边距
     */
    private val mHWPadding: Int

    init {
        AppMethodBeat.i(1336)
        // LinearLayout skips onDraw unless this flag is cleared, so without it no lines would
        // appear.
        setWillNotDraw(false)
        paint = Paint().apply {
            color = Utils.getColor(R.color.qt_color_f4f4f4)
            strokeWidth = resources.getDimensionPixelSize(R.dimen.qt_handwriting_bg_stroke_width)
                .toFloat()
        }

        //行间距为56dp
        lineSpacing = (TextViewAdaptationUtil.getAdaptationRadio() * 56).toInt()
        //手写区域内边距6dp
        mHWPadding = (TextViewAdaptationUtil.getAdaptationRadio() * 6).toInt()
        AppMethodBeat.o(1336)
    }

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(1340)
        super.onDraw(canvas)

        // When the view is too short for even half a line gap, nothing is drawn. The exit trace
        // call is repeated here so it stays paired with the entry call.
        if (measuredHeight <= lineSpacing / 2) {
            AppMethodBeat.o(1340)
            return
        }
        val maxHeight = height
        // Ceiling division. With a 56 px spacing and a 200 px height, (200 + 55) / 56 gives 4
        // lines, at y = 200, 144, 88 and 32 before the half-stroke shift.
        val line = (height + lineSpacing - 1) / lineSpacing  //向上取整计算线条数

        for (i in 0 until line) {
            var y = (maxHeight - lineSpacing * i).toFloat()
            y -= paint.strokeWidth / 2   //避免设置线条宽度后，边缘被切掉一部分
            // A line that would land just above the top, within a third of a gap, or exactly at
            // half a stroke, is moved down to one stroke width so it still shows whole.
            if (y < 0 && y > -lineSpacing / 3 || y == paint.strokeWidth / 2) {
                y = paint.strokeWidth   //设置线条宽度后，始终画出线
            }
            //距离左右边有6dp的余量
            canvas.drawLine(
                (mHWPadding + TextViewAdaptationUtil.getRedundantSpaceLeft()).toFloat(), y,
                (width - (mHWPadding + TextViewAdaptationUtil.getRedundantSpaceLeft())).toFloat(),
                y, paint
            )
        }
        AppMethodBeat.o(1340)
    }
}

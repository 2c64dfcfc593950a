/*
 * A FrameLayout that draws light one-pixel rules under its children, starting at the head image
 * height and then spaced by half of SimpleCommonUtils.realHeight. setHeadImageHeight moves the
 * starting point and triggers a redraw.
 */
package com.xh.wronganswer.errordetail.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.xh.common.util.Utils
import com.xh.wronganswer.utils.SimpleCommonUtils
import com.xh.wronganswermodule.R

/**
 * 从头部图片下方起，按每页高度绘制横向分割线的FrameLayout
 */
class FrameLayoutWithLine : FrameLayout {
    private val strokeHeight = 1 //描边高度
    private var mPaint: Paint? = null
    //每页的高度,默认所有屏幕合适屏幕一半
    private val mOnePagePercentHeight: Int = SimpleCommonUtils.realHeight / 2
    private var mHeadImageHeight = 0

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        mPaint = Paint()
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeWidth = strokeHeight.toFloat() //设置画笔的宽度
        mPaint!!.color = Utils.getColor(R.color.color_F2F2F2)
        // A ViewGroup skips onDraw by default, so without this no lines would appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        val width = width
        val height = height
        if (width > 0 && height > 0) { //循环绘制分割线
            // Integer division drops any partial page. For example, with height 2500, head 300 and
            // page height 1000, count is 2 and lines are drawn at y = 300 and y = 1300. When the
            // head is at least as tall as the view, the count is zero or less and nothing is
            // drawn.
            val count = (height - mHeadImageHeight) / mOnePagePercentHeight
            for (i in 0 until count) { // 迭代器中整体循环绘制
                canvas!!.drawLine(
                    0f,
                    (mHeadImageHeight + i * mOnePagePercentHeight).toFloat(),  // 起点的Y坐标
                    (width * 2).toFloat(),
                    (mHeadImageHeight + i * mOnePagePercentHeight + strokeHeight).toFloat(),
                    mPaint!!
                )
            }
        }
        // The lines are drawn before the children, which are drawn on top of them afterwards.
        super.onDraw(canvas)
    }

    /**
     * 设置 头像的高度
     */
    fun setHeadImageHeight(headImageHeight: Int) {
        mHeadImageHeight = headImageHeight
        invalidate()
    }

}

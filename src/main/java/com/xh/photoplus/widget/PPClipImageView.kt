/*
 * Shows a bitmap scaled to fit and centred, with an editable four-corner crop frame whose corners
 * are kept in view coordinates. resetClip runs when the bitmap or the view size changes. It
 * recomputes the image rectangle and the bitmap-to-view matrix and puts the corners on the image
 * edges. Touches drag the nearest corner inside that rectangle. clip() inverts the same matrix to
 * cut the framed region out of the original bitmap, so drawing and cropping use one mapping.
 */
package com.xh.photoplus.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * 显示图片并带裁剪框：矩形模式拖动四角改变矩形，自由模式四角各自移动
 */
class PPClipImageView(context: Context) : View(context) {

    /**
     * Setting a bitmap triggers a relayout and resets the frame to the whole image. resetClip does
     * nothing until the view has a size, and onSizeChanged repeats it then.
     */
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            requestLayout()
            resetClip()
        }

    /** 是否显示裁剪框 */
    var clipping = false
        set(value) {
            field = value
            invalidate()
        }

    /** true：自由四边形；false：矩形 */
    var freeClip = false
        set(value) {
            field = value
            // Leaving free mode snaps the corners to the axis-aligned box around the current quad,
            // so a skewed shape becomes its bounding rectangle.
            if (!value) toRect()
            invalidate()
        }

    /**
     * Where the bitmap is drawn, in view coordinates; touches are clamped to it.
     */
    private val imageRect = RectF()
    /**
     * Maps bitmap pixels to view coordinates; built by resetClip, and clip() uses its inverse.
     */
    private val drawMatrix = Matrix()
    // 四角（视图坐标）：左上、右上、右下、左下
    private val corners = Array(4) { PointF() }
    /**
     * Index into corners of the corner being dragged, or -1 when none.
     */
    private var dragging = -1
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.parseColor("#2E88FF")
    }
    private val maskPaint = Paint().apply { color = Color.parseColor("#80000000") }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetClip()
    }

    private fun resetClip() {
        val b = bitmap ?: return
        if (width == 0 || height == 0) return
        // Fit-centre scale: for a 1080×1920 view and a 2000×1000 bitmap, scale = min(0.54, 1.92) =
        // 0.54, so the image is 1080×540 and imageRect is (0, 690, 1080, 1230).
        val scale = min(width / b.width.toFloat(), height / b.height.toFloat())
        val dw = b.width * scale
        val dh = b.height * scale
        imageRect.set((width - dw) / 2, (height - dh) / 2, (width + dw) / 2, (height + dh) / 2)
        // Scale first, then translate, so bitmap pixel (px, py) lands at (left + px·scale, top +
        // py·scale).
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate(imageRect.left, imageRect.top)
        corners[0].set(imageRect.left, imageRect.top)
        corners[1].set(imageRect.right, imageRect.top)
        corners[2].set(imageRect.right, imageRect.bottom)
        corners[3].set(imageRect.left, imageRect.bottom)
        invalidate()
    }

    private fun toRect() {
        val r = bounds()
        corners[0].set(r.left, r.top)
        corners[1].set(r.right, r.top)
        corners[2].set(r.right, r.bottom)
        corners[3].set(r.left, r.bottom)
    }

    /**
     * Axis-aligned bounding box of the four corners, used for the rectangle snap and as the crop
     * size.
     */
    private fun bounds() = RectF(
        corners.minOf { it.x }, corners.minOf { it.y },
        corners.maxOf { it.x }, corners.maxOf { it.y }
    )

    /**
     * Closed outline through corners 0→1→2→3, the clockwise order the rest of the view relies on.
     */
    private fun path() = Path().apply {
        moveTo(corners[0].x, corners[0].y)
        for (i in 1..3) lineTo(corners[i].x, corners[i].y)
        close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        canvas.drawBitmap(b, drawMatrix, null)
        if (!clipping) return
        // With EVEN_ODD, the area covered by both the image rectangle and the quad becomes a hole,
        // so only the image outside the frame is dimmed.
        val mask = Path().apply {
            addRect(imageRect, Path.Direction.CW)
            addPath(path())
            fillType = Path.FillType.EVEN_ODD
        }
        canvas.drawPath(mask, maskPaint)
        canvas.drawPath(path(), framePaint)
        corners.forEach { canvas.drawCircle(it.x, it.y, 12f, framePaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when not clipping lets touches pass on to other views.
        if (!clipping || bitmap == null) return false
        // Clamping keeps every dragged corner inside the drawn image.
        val x = event.x.coerceIn(imageRect.left, imageRect.right)
        val y = event.y.coerceIn(imageRect.top, imageRect.bottom)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the nearest corner, then drops it if it is farther than 80 px: a touch 50
                // px from a corner grabs it, while one 100 px away grabs nothing.
                dragging = corners.indices.minByOrNull { hypot(corners[it].x - x, corners[it].y - y) } ?: -1
                if (dragging >= 0 && hypot(corners[dragging].x - x, corners[dragging].y - y) > 80f) dragging = -1
            }
            MotionEvent.ACTION_MOVE -> if (dragging >= 0) {
                corners[dragging].set(x, y)
                if (!freeClip) {
                    // 矩形：相邻两角跟随
                    val prev = (dragging + 3) % 4
                    val next = (dragging + 1) % 4
                    if (dragging % 2 == 0) {
                        corners[prev].x = x; corners[next].y = y
                    } else {
                        corners[prev].y = y; corners[next].x = x
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        // Consumes every event while clipping, so the moves and the up of a drag come back here.
        return true
    }

    /** 按裁剪框切出图片：取四边形的外接矩形，框外部分填白 */
    fun clip(): Bitmap? {
        val b = bitmap ?: return null
        // Without a frame, the original bitmap object itself is returned.
        if (!clipping) return b
        // The inverse maps view coordinates back to bitmap pixels; with scale 0.5, a frame 200 px
        // wide becomes 400 px.
        val inverse = Matrix().also { drawMatrix.invert(it) }
        val r = bounds()
        inverse.mapRect(r)
        // Truncating and clamping at 0 keeps the crop origin inside the bitmap. Width and height
        // are cut to what remains of the bitmap and kept at least 1, so createBitmap gets valid
        // sizes.
        val left = max(0, r.left.toInt())
        val top = max(0, r.top.toInt())
        val w = min(b.width - left, r.width().toInt()).coerceAtLeast(1)
        val h = min(b.height - top, r.height().toInt()).coerceAtLeast(1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // White is painted first, then drawing is limited to the quad shifted into crop
        // coordinates, so parts of the bounding box outside a skewed frame stay white.
        canvas.drawColor(Color.WHITE)
        val quad = path().apply { transform(inverse) }
        quad.offset(-left.toFloat(), -top.toFloat())
        canvas.clipPath(quad)
        canvas.drawBitmap(b, -left.toFloat(), -top.toFloat(), null)
        return out
    }
}

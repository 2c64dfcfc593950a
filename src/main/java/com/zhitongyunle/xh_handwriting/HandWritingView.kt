/*
 * Touch-driven drawing surface that keeps committed strokes in view coordinates and paints them
 * over its child views. While drawing is on, each touch goes to exactly one handler, chosen in the
 * order area action, rubber, shape, pen. Every change to the stroke list made by touch pushes a
 * copy of the earlier list onto a bounded undo history, and mCanBackwardStateChange fires only
 * when undo becomes possible or impossible. A dragged shape or an area selection stays pending
 * until touch-up or handleEditable resolves it. Saving and restoring go through HWGenerator,
 * dividing or multiplying coordinates by scaleOffset.
 */
package com.zhitongyunle.xh_handwriting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 手写板：书写（多种线型）、几何图形、橡皮、区域操作（移动/删除/复制），撤销，笔迹的保存与还原
 *
 * 子 View（如笔迹背景图、加载提示）画在笔迹下面。
 */
open class HandWritingView : FrameLayout {

    companion object {
        /** 区域操作：1 移动 2 删除 3 复制 4 选择后移动；0 不做区域操作 */
        const val ACTION_NONE = 0
        const val ACTION_MOVE = 1
        const val ACTION_DELETE = 2
        const val ACTION_COPY = 3
        const val ACTION_SELECT = 4
        /**
         * Undo depth: snapshot discards the oldest copy beyond this count.
         */
        private const val MAX_HISTORY = 50
    }

    /**
     * onSaveGeometry fires whenever a pending shape is committed, even when it is too small to
     * keep. onCancelGeometry fires only when a pending shape is thrown away.
     */
    interface IGeometryViewListener {
        fun onSaveGeometry(geometryView: HandWritingView)
        fun onCancelGeometry(geometryView: HandWritingView)
    }

    /**
     * onSave reports a copy of the selection rectangle and the drag offset when an area action
     * finishes. onCancel reports the action type when a selection is dropped by a tap outside it
     * or by handleEditable.
     */
    interface IAreaActionListener {
        fun onCancel(actionType: Int)
        fun onSave(rectF: RectF?, actionType: Int, offsetX: Float, offsetY: Float)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context?, width: Int, height: Int) : super(context!!) {
        layoutParams = LayoutParams(width, height)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        setWillNotDraw(false)
    }

    /** 是否可以书写 */
    var canDraw = true
        private set

    /**
     * Public way to change canDraw. While it is false, onTouchEvent only forwards events to
     * motionEventCallback.
     */
    fun setCanDraw(can: Boolean) {
        canDraw = can
    }

    /**
     * Committed strokes in view coordinates, drawn in list order, so later entries lie on top.
     */
    private val strokes = ArrayList<Stroke>()
    /**
     * Each entry is a full copy of strokes taken before one change; backward swaps it back in.
     */
    private val history = ArrayDeque<List<Stroke>>()
    private var rubber = false
    private var drawType = DrawType.CURVE
    /**
     * A non-zero value sends every touch to onAreaTouch, ahead of rubber and drawing.
     */
    private var actionType = ACTION_NONE
    private var penColor = Color.BLACK
    private var geometryPaintColor = Color.BLACK
    private var paintSize = 3f
    /**
     * Stored coordinates times this factor give view coordinates: restoring multiplies by it and
     * getStrokes divides by it.
     */
    private var scaleOffset = 1f

    // 正在书写的一笔 / 正在拖动的几何图形
    private var current: ArrayList<Float>? = null
    /**
     * Pending shape as [startX, startY, currentX, currentY]; on commit this array becomes the
     * stroke's points.
     */
    private var geometry: FloatArray? = null
    // 区域操作：选区、是否在拖动选区、拖动起点与偏移
    private var selection: RectF? = null
    /**
     * True during the drag that draws the selection. False once it is placed, when the next drag
     * inside it moves the contents.
     */
    private var selecting = false
    private var moveStartX = 0f
    private var moveStartY = 0f
    /**
     * Offset of the current move drag; dispatchDraw shifts the preview by it until touch-up.
     */
    private var moveDx = 0f
    private var moveDy = 0f
    /**
     * Copy of strokes taken at rubber touch-down, so a whole erase drag becomes a single undo
     * step.
     */
    private var rubberSnapshot: List<Stroke>? = null

    private var geometryListener: IGeometryViewListener? = null
    private var areaListener: IAreaActionListener? = null
    private var motionEventCallback: ((MotionEvent) -> Unit)? = null

    /** 能否撤销的状态变化时回调 */
    var mCanBackwardStateChange: ((Boolean) -> Unit)? = null

    /** 有未完成的几何图形或区域选择 */
    val isEditable: Boolean
        get() = geometry != null || selection != null

    /**
     * Shared by every stroke: drawStroke resets color, width, alpha and dash before each one.
     * Round caps let a one-point stroke show as a dot.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.parseColor("#2E88FF")
        pathEffect = DashPathEffect(floatArrayOf(10f, 8f), 0f)
    }

    // ---------------------------------------------------------------- 工具

    fun closeHandWrite() {
        // Stops drawing and drops an unfinished pen stroke; a pending shape or selection is left
        // as it is.
        canDraw = false
        current = null
        invalidate()
    }

    fun setToWriting() {
        rubber = false
        actionType = ACTION_NONE
    }

    fun setToRubber() {
        rubber = true
        actionType = ACTION_NONE
    }

    fun isRubber(): Boolean = rubber

    /**
     * Null falls back to CURVE. Choosing a type also leaves rubber and area modes.
     */
    fun setDrawType(type: DrawType?) {
        drawType = type ?: DrawType.CURVE
        rubber = false
        actionType = ACTION_NONE
    }

    fun setActionType(type: Int) {
        // Pending edits are resolved before the switch, so onCancel still receives the old action
        // type.
        handleEditable()
        actionType = type
    }

    fun setPenColor(color: Int) {
        penColor = color
    }

    fun setGeometryPaintColor(color: Int) {
        geometryPaintColor = color
    }

    fun setPaintSizeThreshold(size: Float) {
        // Zero or negative sizes are ignored and the old size is kept.
        if (size > 0) paintSize = size
    }

    /** 还原笔迹时的缩放比例（笔迹坐标 × scale = 视图坐标） */
    fun setStrokesScaleOffset(scale: Float) {
        // Strokes already on the view keep their coordinates. Only later restores multiply by the
        // new value, and getStrokes divides by whatever value is set when it runs.
        if (scale > 0) scaleOffset = scale
    }

    fun setGeometryViewListener(listener: IGeometryViewListener?) {
        geometryListener = listener
    }

    fun setAreaOperationListener(listener: IAreaActionListener?) {
        areaListener = listener
    }

    fun setMotionEventCallback(callback: ((MotionEvent) -> Unit)?) {
        motionEventCallback = callback
    }

    // ---------------------------------------------------------------- 笔迹

    /** 当前笔迹；withHeader 时带 "宽,高,笔迹宽,笔迹高&" 头部。没有笔迹时为 "" */
    fun getStrokes(withHeader: Boolean): String {
        // Back to stored coordinates: at scale 2, a point at (100, 40) with size 6 becomes (50,
        // 20) with size 3.
        val original = strokes.map { it.scale(1f / scaleOffset) }
        // Furthest right and bottom reached by any stroke, written as the stroke-area size.
        // Starting at 0 keeps the origin inside.
        var right = 0f
        var bottom = 0f
        original.forEach {
            val b = it.bounds()
            right = max(right, b.right)
            bottom = max(bottom, b.bottom)
        }
        // The view size is divided by the scale too: a 1080 px wide view at scale 2 writes width
        // 540.
        return HWGenerator.encode(
            Math.round(width / scaleOffset), Math.round(height / scaleOffset),
            Math.round(right), Math.round(bottom), original, withHeader
        )
    }

    fun restoreToImage(strokes: String?) {
        restoreToImage(HWGenerator.generateHWInfo(strokes))
    }

    fun restoreToImage(info: HWInfo?) {
        info ?: return
        // Adds to the existing strokes instead of replacing them, and makes no undo entry.
        info.strokes.forEach { strokes.add(it.scale(scaleOffset)) }
        invalidate()
    }

    fun clear() {
        strokes.clear()
        // Read before history is emptied, so the callback fires only if undo was possible.
        val could = canBackward()
        history.clear()
        current = null
        geometry = null
        selection = null
        if (could) mCanBackwardStateChange?.invoke(false)
        invalidate()
    }

    fun canBackward(): Boolean = history.isNotEmpty()

    fun backward() {
        // An empty history returns with no change. Otherwise the whole list is replaced by the
        // last snapshot.
        val last = history.removeLastOrNull() ?: return
        strokes.clear()
        strokes.addAll(last)
        // Only the change to "no undo" is reported here; snapshot reports the other direction.
        if (history.isEmpty()) mCanBackwardStateChange?.invoke(false)
        invalidate()
    }

    /**
     * Callers run this before they change strokes, so the default copy is the state to return to.
     * The rubber passes its copy from touch-down instead.
     */
    private fun snapshot(before: List<Stroke> = ArrayList(strokes)) {
        val could = canBackward()
        history.addLast(before)
        if (history.size > MAX_HISTORY) history.removeFirst()
        if (!could) mCanBackwardStateChange?.invoke(true)
    }

    /** 取消正在拖动的几何图形 */
    fun cancelGeometryView() {
        // The listener is told only when a shape was actually pending.
        if (geometry != null) {
            geometry = null
            invalidate()
            geometryListener?.onCancelGeometry(this)
        }
    }

    /** 结束未完成的编辑：几何图形保存，区域选择取消 */
    fun handleEditable() {
        // A pending shape is committed, though commitGeometry may still drop it by size. A
        // selection is discarded and reported with onCancel.
        if (geometry != null) commitGeometry()
        selection?.let {
            selection = null
            invalidate()
            areaListener?.onCancel(actionType)
        }
    }

    fun release() {
        // Clears strokes and history, then drops every callback so the host is no longer
        // referenced.
        clear()
        geometryListener = null
        areaListener = null
        motionEventCallback = null
        mCanBackwardStateChange = null
    }

    // ---------------------------------------------------------------- 触摸

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canDraw) {
            // Returning false for ACTION_DOWN makes Android send the rest of that gesture
            // elsewhere, so the callback may see only the down event.
            motionEventCallback?.invoke(event)
            return false
        }
        val x = event.x
        val y = event.y
        when {
            actionType != ACTION_NONE -> onAreaTouch(event.actionMasked, x, y)
            rubber -> onRubberTouch(event.actionMasked, x, y)
            drawType.isGeometry -> onGeometryTouch(event.actionMasked, x, y)
            else -> onPenTouch(event.actionMasked, x, y)
        }
        invalidate()
        // after the touch is taken, so a callback on ACTION_UP reads the finished stroke
        motionEventCallback?.invoke(event)
        return true
    }

    private fun onPenTouch(action: Int, x: Float, y: Float) {
        when (action) {
            // Each down starts a new point list. Move and up events without an earlier down are
            // ignored, because current is null.
            MotionEvent.ACTION_DOWN -> current = arrayListOf(x, y)
            MotionEvent.ACTION_MOVE -> current?.apply { add(x); add(y) }
            MotionEvent.ACTION_UP -> current?.let {
                it.add(x); it.add(y)
                // The snapshot comes before the add, so undo removes only this stroke.
                snapshot()
                // Type and color are read at touch-up, so a change made during the stroke applies
                // to the whole stroke.
                strokes.add(Stroke(drawType, penColor, paintSize, it.toFloatArray()))
                current = null
            }
            // A cancelled gesture leaves no stroke and no history.
            MotionEvent.ACTION_CANCEL -> current = null
        }
    }

    private fun onGeometryTouch(action: Int, x: Float, y: Float) {
        when (action) {
            // Both corners start at the touch point; move and up update only the second corner.
            MotionEvent.ACTION_DOWN -> geometry = floatArrayOf(x, y, x, y)
            MotionEvent.ACTION_MOVE -> geometry?.let { it[2] = x; it[3] = y }
            MotionEvent.ACTION_UP -> geometry?.let { it[2] = x; it[3] = y; commitGeometry() }
            // A cancelled drag discards the shape and reports onCancelGeometry.
            MotionEvent.ACTION_CANCEL -> cancelGeometryView()
        }
    }

    private fun commitGeometry() {
        val g = geometry ?: return
        // Cleared first, so a repeated call does nothing and the array handed to the stroke is no
        // longer the pending one.
        geometry = null
        // A shape is kept only if one side moved more than 1 px. A drag from (10, 10) to (11,
        // 10.5) moves 1 and 0.5, so it is dropped with no history, but onSaveGeometry still fires.
        if (abs(g[2] - g[0]) > 1 || abs(g[3] - g[1]) > 1) {
            snapshot()
            strokes.add(Stroke(drawType, geometryPaintColor, paintSize, g))
        }
        invalidate()
        geometryListener?.onSaveGeometry(this)
    }

    private fun onRubberTouch(action: Int, x: Float, y: Float) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Copy taken before the first erase, so one undo step covers the whole drag.
                rubberSnapshot = ArrayList(strokes)
                erase(x, y)
            }
            MotionEvent.ACTION_MOVE -> erase(x, y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val before = rubberSnapshot
                rubberSnapshot = null
                // Erasing only removes strokes, so a change in count means something was erased. A
                // drag that erased nothing adds no history.
                if (before != null && before.size != strokes.size) snapshot(before)
            }
        }
    }

    /** 擦掉经过 (x, y) 的笔画 */
    private fun erase(x: Float, y: Float) {
        // The hit radius is three times the current pen size, but at least 20: size 3 gives 20 and
        // size 10 gives 30.
        val radius = max(paintSize * 3, 20f)
        // A shape is hit anywhere inside its corner box grown by the radius. Other strokes are hit
        // only when a recorded point lies within the radius plus the stroke's width; the segments
        // between points are not tested.
        strokes.removeAll { s ->
            if (s.type.isGeometry) s.bounds().apply { inset(-radius, -radius) }.contains(x, y)
            else (0 until s.points.size / 2).any { hypot(s.points[it * 2] - x, s.points[it * 2 + 1] - y) <= radius + s.size }
        }
    }

    /**
     * Two-step state machine: the first drag draws the selection. DELETE acts at the end of that
     * drag. MOVE, COPY and SELECT wait for a second drag that starts inside the rectangle and
     * shifts what it covers.
     */
    private fun onAreaTouch(action: Int, x: Float, y: Float) {
        val sel = selection
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A placed selection exists: a down inside it starts a move, and a down outside
                // cancels it without starting a new one.
                if (sel != null && !selecting) {
                    if (sel.contains(x, y)) {
                        moveStartX = x; moveStartY = y; moveDx = 0f; moveDy = 0f
                    } else {
                        selection = null
                        areaListener?.onCancel(actionType)
                    }
                } else {
                    // No selection yet: start a zero-size rectangle at the touch point.
                    selection = RectF(x, y, x, y)
                    selecting = true
                }
            }
            MotionEvent.ACTION_MOVE -> if (sel != null) {
                if (selecting) {
                    // The rectangle may be inverted while dragging up or left; it is sorted at
                    // touch-up.
                    sel.right = x; sel.bottom = y
                } else {
                    moveDx = x - moveStartX; moveDy = y - moveStartY
                }
            }
            MotionEvent.ACTION_UP -> if (sel != null) {
                if (selecting) {
                    selecting = false
                    sel.sort()
                    if (actionType == ACTION_DELETE) {
                        // A stroke counts as inside when its bounding box overlaps the selection,
                        // even partly.
                        val inside = strokes.filter { RectF.intersects(sel, it.bounds()) }
                        if (inside.isNotEmpty()) {
                            snapshot()
                            strokes.removeAll(inside)
                        }
                        selection = null
                        // Delete ends at once; the listener gets a copy of the rectangle that was
                        // just dropped.
                        areaListener?.onSave(RectF(sel), actionType, 0f, 0f)
                    }
                } else {
                    val inside = strokes.filter { RectF.intersects(sel, it.bounds()) }
                    // If nothing is inside or nothing moved, no stroke changes and no undo step is
                    // made, but the listener is still told.
                    if (inside.isNotEmpty() && (moveDx != 0f || moveDy != 0f)) {
                        snapshot()
                        // COPY keeps the originals. MOVE and SELECT remove them, so the strokes
                        // end up only at the new place.
                        if (actionType != ACTION_COPY) strokes.removeAll(inside)
                        // The moved copies are appended, so they draw on top of everything else.
                        inside.forEach { strokes.add(it.offset(moveDx, moveDy)) }
                    }
                    selection = null
                    // The reported rectangle is where the selection was before the drag; add the
                    // offsets to get its new place.
                    areaListener?.onSave(RectF(sel), actionType, moveDx, moveDy)
                    moveDx = 0f; moveDy = 0f
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel drops the selection without calling onCancel.
                selection = null
                selecting = false
            }
        }
    }

    // ---------------------------------------------------------------- 绘制

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so backgrounds and hints lie under the strokes.
        super.dispatchDraw(canvas)
        strokes.forEach { drawStroke(canvas, it) }
        // The unfinished pen stroke and the pending shape are drawn with the current settings,
        // exactly as they would be committed.
        current?.let { drawStroke(canvas, Stroke(drawType, penColor, paintSize, it.toFloatArray())) }
        geometry?.let { drawStroke(canvas, Stroke(drawType, geometryPaintColor, paintSize, it)) }
        // Move preview: the outline and copies of the covered strokes are shifted by the drag
        // offset, while the originals stay drawn in place until touch-up.
        selection?.let { sel ->
            val r = RectF(sel).apply { sort(); offset(moveDx, moveDy) }
            canvas.drawRect(r, selectionPaint)
            if (moveDx != 0f || moveDy != 0f) {
                strokes.filter { RectF.intersects(sel, it.bounds()) }.forEach { drawStroke(canvas, it.offset(moveDx, moveDy)) }
            }
        }
    }

    private fun drawStroke(canvas: Canvas, s: Stroke) {
        paint.color = s.color
        paint.strokeWidth = s.size
        paint.pathEffect = null
        paint.alpha = Color.alpha(s.color)
        val p = s.points
        // Fewer than two values, one point's worth, draws nothing.
        if (p.size < 2) return
        // Shapes take their two corners from the first and last pair of values.
        when (s.type) {
            DrawType.CURVE -> canvas.drawPath(curve(p), paint)
            DrawType.MARKER_CURVE -> {
                paint.strokeWidth = s.size * 4
                // Markers are four times wider and use a fixed translucent alpha in place of the
                // color's own.
                paint.alpha = 0x60
                canvas.drawPath(curve(p), paint)
            }
            DrawType.DASH -> {
                // Dash and gap scale with width: size 3 gives 12 px on and 9 px off.
                paint.pathEffect = DashPathEffect(floatArrayOf(s.size * 4, s.size * 3), 0f)
                canvas.drawPath(curve(p), paint)
            }
            // Straight styles use only the first and last recorded points.
            DrawType.LINE -> canvas.drawLine(p[0], p[1], p[p.size - 2], p[p.size - 1], paint)
            DrawType.DASHLINE -> {
                paint.pathEffect = DashPathEffect(floatArrayOf(s.size * 4, s.size * 3), 0f)
                canvas.drawPath(Path().apply { moveTo(p[0], p[1]); lineTo(p[p.size - 2], p[p.size - 1]) }, paint)
            }
            else -> canvas.drawPath(shape(s.type, p[0], p[1], p[p.size - 2], p[p.size - 1]), paint)
        }
    }

    /**
     * Smooths the point trail: each recorded point is a control point, and each segment ends
     * halfway to the next point. For [0,0, 10,0, 10,10] this gives curves ending at (5,0) and
     * (10,5), then a line to (10,10).
     */
    private fun curve(p: FloatArray) = Path().apply {
        moveTo(p[0], p[1])
        if (p.size == 2) {
            // A lone point becomes a 0.1 px segment, so the round cap draws a dot.
            lineTo(p[0] + 0.1f, p[1])
            return@apply
        }
        var i = 2
        while (i + 1 < p.size) {
            val px = p[i - 2]
            val py = p[i - 1]
            quadTo(px, py, (px + p[i]) / 2, (py + p[i + 1]) / 2)
            i += 2
        }
        lineTo(p[p.size - 2], p[p.size - 1])
    }

    private fun arrowHead(path: Path, fx: Float, fy: Float, tx: Float, ty: Float) {
        // Barb length follows the width that drawStroke just set: at least 12, and width 5 gives
        // 20. Each barb points back from the tip, 0.5 radian to either side of the line.
        val len = max(12f, paint.strokeWidth * 4)
        val a = atan2(ty - fy, tx - fx)
        path.moveTo(tx, ty)
        path.lineTo(tx - len * cos(a - 0.5f), ty - len * sin(a - 0.5f))
        path.moveTo(tx, ty)
        path.lineTo(tx - len * cos(a + 0.5f), ty - len * sin(a + 0.5f))
    }

    /** 几何图形：(x0, y0) 到 (x1, y1) 为拖动的起止点 */
    private fun shape(type: DrawType, x0: Float, y0: Float, x1: Float, y1: Float): Path {
        val path = Path()
        // Normalized box, so a shape looks the same whichever way the drag went. Only ARROW uses
        // the raw start and end, because it needs the direction.
        val l = min(x0, x1)
        val t = min(y0, y1)
        val r = max(x0, x1)
        val b = max(y0, y1)
        val w = r - l
        val h = b - t
        val cx = (l + r) / 2
        val cy = (t + b) / 2
        when (type) {
            DrawType.ARROW -> {
                path.moveTo(x0, y0); path.lineTo(x1, y1)
                arrowHead(path, x0, y0, x1, y1)
            }
            DrawType.NUMBER_AXIS -> {
                path.moveTo(l, cy); path.lineTo(r, cy)
                arrowHead(path, l, cy, r, cy)
                // Ticks are a tenth of the width apart, but at least 10 px. Each is 6 px tall
                // above the axis, and they stop half a step before the end: from 0 to 200 that is
                // 9 ticks, at 20 through 180.
                val step = max(w / 10, 10f)
                var x = l + step
                while (x < r - step / 2) {
                    path.moveTo(x, cy - 6); path.lineTo(x, cy); x += step
                }
            }
            DrawType.COORDINATE -> {
                path.moveTo(l, cy); path.lineTo(r, cy); arrowHead(path, l, cy, r, cy)
                // The vertical axis runs from bottom to top, so its arrow sits at the top.
                path.moveTo(cx, b); path.lineTo(cx, t); arrowHead(path, cx, b, cx, t)
            }
            DrawType.TRIANGLE -> {
                path.moveTo(cx, t); path.lineTo(r, b); path.lineTo(l, b); path.close()
            }
            DrawType.TRAPEZIUM -> {
                path.moveTo(l + w / 4, t); path.lineTo(r - w / 4, t); path.lineTo(r, b); path.lineTo(l, b); path.close()
            }
            DrawType.RECTANGLE -> path.addRect(l, t, r, b, Path.Direction.CW)
            DrawType.CIRCLE, DrawType.CIRCLE_INCLUSIVE_CENTER -> {
                // The circle fits the shorter side and is centered in the box; the center mark's
                // radius is the stroke width, at least 2.
                val radius = min(w, h) / 2
                path.addCircle(cx, cy, radius, Path.Direction.CW)
                if (type == DrawType.CIRCLE_INCLUSIVE_CENTER) path.addCircle(cx, cy, max(2f, paint.strokeWidth), Path.Direction.CW)
            }
            DrawType.OVAL -> path.addOval(RectF(l, t, r, b), Path.Direction.CW)
            // The oval is twice the box height, with its center on the bottom edge. The 180-degree
            // sweep from the left draws its upper half, an arch that fills the box.
            DrawType.ARC2 -> path.addArc(RectF(l, t, r, b + h), 180f, 180f)
            DrawType.CUBE -> {
                // The depth offset is a third of the shorter side. The front face sits at
                // bottom-left, and the top and right faces join it at that offset.
                val d = min(w, h) / 3
                path.addRect(l, t + d, r - d, b, Path.Direction.CW)
                path.moveTo(l, t + d); path.lineTo(l + d, t); path.lineTo(r, t); path.lineTo(r - d, t + d)
                path.moveTo(r, t); path.lineTo(r, b - d); path.lineTo(r - d, b)
            }
            DrawType.RHOMBUS -> {
                path.moveTo(cx, t); path.lineTo(r, cy); path.lineTo(cx, b); path.lineTo(l, cy); path.close()
            }
            DrawType.PARALLELOGRAM -> {
                path.moveTo(l + w / 4, t); path.lineTo(r, t); path.lineTo(r - w / 4, b); path.lineTo(l, b); path.close()
            }
            DrawType.CYLINDER -> {
                // The ellipse height is the smaller of a quarter of the height and a third of the
                // width. The bottom ellipse draws only its lower half, sweeping clockwise from the
                // right.
                val e = min(h / 4, w / 3)
                path.addOval(RectF(l, t, r, t + e), Path.Direction.CW)
                path.addArc(RectF(l, b - e, r, b), 0f, 180f)
                path.moveTo(l, t + e / 2); path.lineTo(l, b - e / 2)
                path.moveTo(r, t + e / 2); path.lineTo(r, b - e / 2)
            }
            DrawType.CONE -> {
                val e = min(h / 4, w / 3)
                path.addOval(RectF(l, b - e, r, b), Path.Direction.CW)
                // The sides start at the mid-height of the base ellipse and meet at the top
                // center.
                path.moveTo(l, b - e / 2); path.lineTo(cx, t); path.lineTo(r, b - e / 2)
            }
            DrawType.TRIANGULAR_PYRAMID -> {
                path.moveTo(cx, t); path.lineTo(l, b); path.lineTo(r - w / 4, b); path.close()
                path.moveTo(cx, t); path.lineTo(r, cy + h / 4); path.lineTo(r - w / 4, b)
            }
            DrawType.RECTANGULAR_PYRAMID -> {
                // The base is a parallelogram h/5 tall, skewed by a quarter of the width, with an
                // edge from the apex to each of its four corners.
                val d = w / 4
                path.moveTo(l, b); path.lineTo(r - d, b); path.lineTo(r, b - h / 5); path.lineTo(l + d, b - h / 5); path.close()
                listOf(l, r - d, r, l + d).zip(listOf(b, b, b - h / 5, b - h / 5)).forEach { (px, py) ->
                    path.moveTo(cx, t); path.lineTo(px, py)
                }
            }
            else -> path.addRect(l, t, r, b, Path.Direction.CW)
        }
        return path
    }
}

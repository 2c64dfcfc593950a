/*
 * Restores handwriting onto HandWritingView boards without blocking the main thread, either by
 * drawing stroke strings or by showing a cached image of the student's reply behind the board.
 * Each entry point first calls markAsyncLoadHwStart, which records a unique key in a view tag and
 * clears the previous task's tags. It then sizes the board from the stroke heights and either
 * loads the cached image through Glide into StrokesSimpleTarget or starts a coroutine that builds
 * an HWInfo on the IO dispatcher and draws it on the main thread. Every async callback compares
 * its own key with the board's current key tag and drops its result on mismatch, so a reused board
 * shows only its latest request. All state (job, key, loading view, background view, original draw
 * flag, pending strokes) lives in view tags, and a shared attach listener cancels work on detach
 * and restarts it on re-attach.
 */
package com.xh.questiontype.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.questiontype.R
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.ext.check
import com.xh.questiontype.factor.QTHandWriteViewFactor
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.zhitongyunle.xh_handwriting.HWGenerator
import com.zhitongyunle.xh_handwriting.HWInfo
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper

import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * 异步还原笔迹工具类
 *
 */
object AsyncStrokeTools {

    /**
     * Log tag shared by the height and background-size messages.
     */
    private const val TAG_STROKE_BG = "StrokeBg"

    /**
     * One shared listener serves every board. On detach it stops the running task and removes the
     * loading text. A board whose restore it stopped is restored again on its next attach, because
     * a view re-attached from the cache is not bound again; any other board unregisters it.
     */
    private val hwBgOnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // A null key means cancel cleared it during detach; a board that still has a key also
            // still has a live task, so it is left alone.
            if (v !is HandWritingView || v.getTag(R.id.qt_tag_async_unique_key) != null) return
            @Suppress("UNCHECKED_CAST")
            val restore = v.getTag(R.id.qt_tag_async_strokes) as? Pair<String, Array<out String>> ?: return
            // Removed first because markAsyncLoadHwStart registers the listener again.
            v.removeOnAttachStateChangeListener(this)
            markAsyncLoadHwStart(v, restore.first)
            // Heights are not recomputed here; the board keeps the size set by the earlier call.
            asyncRestoreStroke(v, restore.first, *restore.second)
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (v !is HandWritingView) return
            // Read before cancel, because cancel clears this tag.
            val running = v.getTag(R.id.qt_tag_async_stroke_coroutine_job) != null
            cancel(v)
            removeLoadingView(v)
            // 移出窗口后注销监听；停掉了还原任务的画板留着监听，重新加入窗口时再还原
            if (!running) v.removeOnAttachStateChangeListener(this)
        }
    }

    /**
     * @param resultEntity 显示一屏的图片
     * @return 笔迹最大高度
     */
    fun asyncRestoreStuStrokeBgAndOtherStrokes(hwBg: HandWritingView,
                                               resultEntity: QTResultEntity,
                                               position: Int,
                                               minHeight: Int,
                                               vararg strokes: String): Int {
        // The position becomes the string key, so both overloads share the same stale-result
        // check.
        return asyncRestoreStuStrokeBgAndOtherStrokesInner(
                hwBg, resultEntity, position.toString(), minHeight, strokes
        )
    }

    fun asyncRestoreStuStrokeBgAndOtherStrokes(hwBg: HandWritingView,
                                               resultEntity: QTResultEntity,
                                               uniqueKey: String,
                                               minHeight: Int,
                                               vararg strokes: String): Int {
        return asyncRestoreStuStrokeBgAndOtherStrokesInner(
                hwBg, resultEntity, uniqueKey, minHeight, strokes
        )
    }

    /**
     * 首先异步加载背景，然后把所有笔迹添加到背景里面
     *
     * @return 笔迹最大高度
     */
    private fun asyncRestoreStuStrokeBgAndOtherStrokesInner(stuReplyHwBg: HandWritingView,
                                                            resultEntity: QTResultEntity,
                                                            uniqueKey: String,
                                                            minHeight: Int,
                                                            otherStrokes: Array<out String>): Int {

        // The returned value is the larger of the caller's floor and the stroke height. For
        // example, minHeight 300 with strokes 500 high returns 500, and minHeight 300 with strokes
        // 200 high returns 300.
        var resultMinHeight = minHeight
        // 1. 标记异步下载笔迹图标开始
        markAsyncLoadHwStart(stuReplyHwBg, uniqueKey)

        // 2. 如果笔迹为空
        val noStrokes = otherStrokes.isEmpty() && TextUtils.isEmpty(resultEntity.stuReply)
        // With nothing to show the board is hidden and cleared through the helper with an empty
        // stroke; no job or image load starts, though the key tag stays set.
        if (noStrokes) {
            stuReplyHwBg.visibility = View.GONE
            HandWritingViewHelper.getHandWriteViewByStroke(stuReplyHwBg, "", resultMinHeight, true)
        } else {
            stuReplyHwBg.visibility = View.VISIBLE

            // 3. 获取所有笔迹（包括学生笔记）的最大高度
            val allStrokes = arrayOf(*otherStrokes, resultEntity.stuReply)
            // Element [1] of the helper's result is taken as the height for all strokes together.
            val strokesMaxHeights = HandWritingViewHelper.getStrokesMaxHeights(*allStrokes)
            val strokeMaxHeight = strokesMaxHeights[1]
            resultMinHeight = Math.max(resultMinHeight, strokeMaxHeight)

            // 4. 重新设置手写板的高度（考虑其他笔迹老师笔迹有可能比学生笔迹还高）
            if (strokeMaxHeight > 0) {
                QTLogUtils.i(TAG_STROKE_BG, "resultMinHeight=$resultMinHeight,strokeMaxHeight=$strokeMaxHeight")
                // The board is resized to the stroke height, not to resultMinHeight, so a larger
                // caller floor affects only the returned value.
                QTHandWriteViewFactor.resetHandWritingHeight(stuReplyHwBg, strokeMaxHeight)
            } else {
                QTLogUtils.e("笔迹字符串格式错误！")
            }
            // Drops any earlier drawing before the new strokes or image arrive.
            stuReplyHwBg.clear()

            // 5. 异步恢复笔迹
            val strokeBgPath = resultEntity.stuReplyCachedBitmapPath
            // Without a cached image file every stroke, including the student's reply, is drawn as
            // strokes.
            if (TextUtils.isEmpty(strokeBgPath) || !XHFileUtil.isFile(strokeBgPath)) {
                asyncRestoreStroke(stuReplyHwBg, uniqueKey, *allStrokes)
            } else {
                // The cached image stands in for the student's reply. allStrokes goes to the
                // target as the fallback if the image fails to load.
                Glide.with(stuReplyHwBg.context)
                        .load(strokeBgPath).asBitmap()
                        .check(strokeBgPath)
                        .into(StrokesSimpleTarget(stuReplyHwBg, resultEntity.stuReply, uniqueKey, *allStrokes))
                // Runs alongside the image load and draws only the other strokes, because the
                // reply is covered by the image.
                asyncRestoreStroke(stuReplyHwBg, uniqueKey, *otherStrokes)
            }
        }
        return resultMinHeight
    }

    /**
     * @param resultEntity 显示一屏的图片
     * @return 笔迹最大高度
     */
    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView,
                                resultEntity: QTResultEntity,
                                position: Int): Int {
        // A floor of -1 makes the result the reply's own height, or -1 when the reply is empty.
        return asyncRestoreStuStrokeBg(stuReplyHwBg, resultEntity, position, -1)
    }

    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView,
                                resultEntity: QTResultEntity,
                                position: Int,
                                minHeight: Int): Int {
        return asyncRestoreStuStrokeBgInner(stuReplyHwBg, resultEntity, position.toString(), minHeight)
    }

    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView,
                                resultEntity: QTResultEntity,
                                uniqueKey: String,
                                minHeight: Int): Int {
        return asyncRestoreStuStrokeBgInner(stuReplyHwBg, resultEntity, uniqueKey, minHeight)
    }

    private fun asyncRestoreStuStrokeBgInner(stuReplyHwBg: HandWritingView,
                                             resultEntity: QTResultEntity,
                                             uniqueKey: String,
                                             minHeight: Int): Int {
        var resultMinHeight = minHeight
        // 1. 标记异步下载笔迹图标开始
        markAsyncLoadHwStart(stuReplyHwBg, uniqueKey)

        val stuStroke = resultEntity.stuReply
        // An empty reply starts no job and no image load. The key tag stays set, so the board is
        // still marked as owned by this key.
        if (TextUtils.isEmpty(stuStroke)) {
            HandWritingViewHelper.getHandWriteViewByStroke(stuReplyHwBg, "", resultMinHeight, true)
        } else {
            // 2. 获取笔迹最大高度
            val strokesHeights = HandWritingViewHelper.getHeights(stuStroke)
            val strokeMaxHeight = strokesHeights[1]
            resultMinHeight = Math.max(resultMinHeight, strokeMaxHeight)

            // 3. 重新设置手写板的高度(考虑其他笔迹老师笔迹有可能比学生笔迹还高)
            if (strokeMaxHeight > 0) {
                QTHandWriteViewFactor.resetHandWritingHeight(stuReplyHwBg, strokeMaxHeight)
            } else {
                QTLogUtils.e("笔迹字符串格式错误！")
            }
            stuReplyHwBg.clear()

            // 4. 异步恢复笔迹
            val strokeBgPath = resultEntity.stuReplyCachedBitmapPath
            if (TextUtils.isEmpty(strokeBgPath) || !XHFileUtil.isFile(strokeBgPath)) {
                asyncRestoreStroke(stuReplyHwBg, uniqueKey, stuStroke)
            } else {
                Glide.with(stuReplyHwBg.context)
                        .load(strokeBgPath).asBitmap()
                        .check(strokeBgPath)
                        .into(StrokesSimpleTarget(stuReplyHwBg, stuStroke, uniqueKey, stuStroke))
            }
        }
        return resultMinHeight
    }

    /**
     * 标记异步下载笔迹开始
     */
    private fun markAsyncLoadHwStart(hw: HandWritingView, uniqueKey: String) {
        // 清除上一次异步任务的标记，旧任务因uniqueKey不一致将不再绘制笔迹
        // ---------------------------- Coroutine Job ----------------------------
        val asyncCoroutineJob = hw.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job
        // The old job is only forgotten here, not cancelled; it keeps running until its key check
        // fails.
        if (asyncCoroutineJob != null) {
            QTLogUtils.w("asyncCoroutineJob != null")
        }
        hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)

        // ---------------------------- Bitmap Load Job ----------------------------
        val asyncStrokeBitmapJob = hw.getTag(R.id.qt_tag_async_stroke_bitmap_job) as? StrokesSimpleTarget
        if (asyncStrokeBitmapJob != null) {
            QTLogUtils.w("asyncStrokeBitmapJob != null")
        }
        hw.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)

        // ---------------------------- UniqueKey ----------------------------
        // 记录当前异步任务的uniqueKey
        hw.setTag(R.id.qt_tag_async_unique_key, uniqueKey)
        // Registered on every start so that a detach during this task can cancel it.
        hw.addOnAttachStateChangeListener(hwBgOnAttachStateChangeListener)

        // 清理背景异步任务残留
        removeStuReplyStrokeBg(hw)
        removeLoadingView(hw)
    }

    /**
     * 异步还原笔迹
     */
    fun asyncRestoreStroke(hw: HandWritingView, position: Int, minHeight: Int, isCutStrokeHeight: Boolean, vararg strokes: String): Int {
        // The position becomes the string key, as in the other overloads.
        return asyncRestoreStrokeInner(hw, position.toString(), minHeight, isCutStrokeHeight, strokes)
    }

    fun asyncRestoreStroke(hw: HandWritingView, uniqueKey: String, minHeight: Int, isCutStrokeHeight: Boolean, vararg strokes: String): Int {
        return asyncRestoreStrokeInner(hw, uniqueKey, minHeight, isCutStrokeHeight, strokes)
    }

    private fun asyncRestoreStrokeInner(hw: HandWritingView,
                                        uniqueKey: String,
                                        minHeight: Int,
                                        isCutStrokeHeight: Boolean,
                                        strokes: Array<out String>): Int {
        // 1. 标记开始异步下载笔迹
        markAsyncLoadHwStart(hw, uniqueKey)

        hw.clear()

        // 2. 获取笔迹最大高度
        val strokesMaxHeights = HandWritingViewHelper.getStrokesMaxHeights(*strokes)
        // isCutStrokeHeight picks element [1] of the helper's result instead of [0]. For example,
        // with [0]=800, [1]=600 and minHeight 0, the result is 600 when cutting and 800 otherwise.
        val strokeMaxHeight = max(minHeight, if (isCutStrokeHeight) strokesMaxHeights[1] else strokesMaxHeights[0])

        // A non-positive height leaves the board's current size unchanged.
        if (strokeMaxHeight > 0) {
            QTHandWriteViewFactor.resetHandWritingHeight(hw, strokeMaxHeight)
        }

        // 3. 异步恢复笔迹
        asyncRestoreStroke(hw, uniqueKey, *strokes)
        return strokeMaxHeight
    }

    private fun asyncRestoreStroke(hw: HandWritingView, uniqueKey: String, vararg strokes: String) {
        addLoadingTextView(hw)

        // 记录原绘制状态并禁止笔迹画板绘制，还原完成后恢复
        if (hw.getTag(R.id.qt_tag_async_stroke_can_draw) == null) {
            hw.setTag(R.id.qt_tag_async_stroke_can_draw , hw.canDraw)
        }
        hw.closeHandWrite()

        // 异步还原笔迹
        val job = asyncRestoreStuStrokeInner(hw, uniqueKey, *strokes)
        // Kept so a restore that a detach cancels can start again on the next attach.
        hw.setTag(R.id.qt_tag_async_strokes, Pair(uniqueKey, strokes))
        // Dispatchers.Main posts the coroutine body instead of running it at once. So when this
        // runs on the main thread, both tags are set before the body reads them.
        hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, job)
    }

    private fun addLoadingTextView(hw: HandWritingView) {
        val context = hw.context
        // A new indicator is added on each restore; the caller removes any earlier one through
        // markAsyncLoadHwStart or removeLoadingView.
        val loadingTextView = LoadingView(context).apply {
            textSize = DensityUtil.sp2px(14f).toFloat()
        }
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DensityUtil.dp2px(12f)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        hw.addView(loadingTextView, layoutParams)
        // Kept in a tag so removeLoadingView can find the indicator from any callback.
        hw.setTag(R.id.qt_tag_async_loading_tv, loadingTextView)
    }

    internal fun removeLoadingView(hw: HandWritingView) {
        val loadingTextView = hw.getTag(R.id.qt_tag_async_loading_tv) as? LoadingView
        // Clears the tag before removing the view, so a second call does nothing.
        if (loadingTextView != null) {
            hw.setTag(R.id.qt_tag_async_loading_tv, null)
            hw.removeView(loadingTextView)
        }
    }

    /**
     * Locks on the AsyncStrokeTools object while the background view is swapped.
     */
    @Synchronized
    private fun addStuReplyStrokeBg(stuReplyHwBg: HandWritingView, bitmap: Bitmap, strokeStr: String) {
        // When the stroke string yields no size map, no background is added.
        val widthAndHeight = HandWritingViewHelper.getWidthAndHeight(strokeStr)
                ?: return

        widthAndHeight["width"]?.let { strokeWidth ->
            // 获取笔迹高度
            val strokeHeight = HandWritingViewHelper.getHeights(strokeStr)[1]

            removeStuReplyStrokeBg(stuReplyHwBg)
            QTLogUtils.i(TAG_STROKE_BG, "width=$strokeWidth,height=$strokeHeight;bitmap.width=${bitmap.width},bitmap.height={${bitmap.height}}")
            val strokeBgParams = FrameLayout.LayoutParams(strokeWidth, strokeHeight).apply {
                gravity = Gravity.START or Gravity.TOP
            }
            val newBgView = View(stuReplyHwBg.context).apply {
                // A background drawable stretches to the view bounds, so the bitmap is scaled to
                // the stroke width and height.
                background = BitmapDrawable(null, bitmap)
            }
            // Index 0 keeps the image below the board's other children, such as the loading
            // indicator.
            stuReplyHwBg.addView(newBgView, 0, strokeBgParams)
            stuReplyHwBg.setTag(R.id.qt_tag_async_stu_reply_img_bg, newBgView)
        }
    }

    private fun removeStuReplyStrokeBg(stuReplyHwBg: HandWritingView) {
        val oldBgView = stuReplyHwBg.getTag(R.id.qt_tag_async_stu_reply_img_bg) as? View
        if (oldBgView != null) {
            stuReplyHwBg.setTag(R.id.qt_tag_async_stu_reply_img_bg, null)
            stuReplyHwBg.removeView(oldBgView)
        }
    }

    // 在主线程启动协程，生成笔迹后还原到画板
    private fun asyncRestoreStuStrokeInner(hw: HandWritingView,
                                           uniqueKey: String,
                                           vararg strokes: String): Job {
        // Each call gets its own scope; the only handle for cancelling it is the Job stored in the
        // board's tag.
        return CoroutineScope(Dispatchers.Main).launch {
            val hwInfo = asyncGenerateHwInfo(*strokes)
            val lastNeedUniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
            // A mismatched or cleared key means a newer task or a cancel owns the board. The
            // result is dropped, and the tags are left to that newer owner.
            if (lastNeedUniqueKey != null && lastNeedUniqueKey == uniqueKey) {
                hw.restoreToImage(hwInfo)

                // 只处理笔迹绘制标记信息
                hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)

                // Restores the draw flag saved before closeHandWrite, then drops it so the next
                // restore saves afresh.
                val canDraw = hw.getTag(R.id.qt_tag_async_stroke_can_draw) as? Boolean
                if(canDraw != null) {
                    hw.setCanDraw(canDraw)
                    // 重置TAG，不占内存
                    hw.setTag(R.id.qt_tag_async_stroke_can_draw, null)
                }
                removeLoadingView(hw)
            }
        }
    }

    internal suspend fun asyncGenerateHwInfo(vararg strokes: String): HWInfo {
        return withContext(Dispatchers.IO) {
            // 测试耗时
            SystemClock.uptimeMillis()
            // All strokes are merged into one string and turned into a single HWInfo on the IO
            // dispatcher.
            val resultHwInfoTemp = HWGenerator.generateHWInfo(HandWritingViewHelper.mergeStrokes(*strokes))
            resultHwInfoTemp
        }
    }

    fun cancel(hw: HandWritingView) {
        val asyncCoroutineJob = hw.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job
        val uniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
        // Acts only when a job is recorded. Clearing the key also makes any pending image target
        // skip its result, and it lets the attach listener restart the restore.
        if (asyncCoroutineJob != null) {
            QTLogUtils.w("[uniqueKey=$uniqueKey]取消异步还原笔迹任务！")
            asyncCoroutineJob.cancel(CancellationException("条目移出屏幕，取消异步还原笔迹任务！"))
            hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)
            hw.setTag(R.id.qt_tag_async_unique_key, null)
        }
    }

    class StrokesSimpleTarget : SimpleTarget<Bitmap> {

        private val mStuReply: String
        private val mStrokes: Array<out String>
        private val mUniqueKey: String
        private val hwBg: HandWritingView

        /**
         * Registers itself in the board's tag as the current image load.
         */
        constructor(hwBg: HandWritingView, stuReply: String, uniqueKey: String, vararg strokes: String) : super() {
            this.hwBg = hwBg
            this.mStuReply = stuReply
            this.mStrokes = strokes
            this.mUniqueKey = uniqueKey
            hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, this)
        }

        private fun needRestore(): Boolean {
            val needUniqueKey = hwBg.getTag(R.id.qt_tag_async_unique_key) as? String
            // True only while the board still carries this target's key.
            return needUniqueKey != null && needUniqueKey == mUniqueKey
        }

        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            // A stale result is ignored, and the newer task's tags are left as they are.
            if (needRestore()) {
                hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
                // A null bitmap is handled like a failed load.
                resource?.let {
                    addStuReplyStrokeBg(hwBg, it, mStuReply)
                } ?: run {
                    QTLogUtils.w("resource == NULL!")
                    rollBackAsyncLoadStrokes(hwBg)
                }
            }
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            if (!needRestore()) {
                return
            }

            // 加载失败
            hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
            rollBackAsyncLoadStrokes(hwBg)
        }

        /**
         * Removes any image and cancels the job drawing the other strokes, then redraws every
         * stroke. The cancelled job never reached its cleanup, so the saved draw flag is still
         * present and is kept by the next restore.
         */
        private fun rollBackAsyncLoadStrokes(it: HandWritingView) {
            removeStuReplyStrokeBg(it)
            (it.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job)?.cancel()
            removeLoadingView(it)
            asyncRestoreStroke(it, mUniqueKey, *mStrokes)
        }

        private fun errorLog() {
            QTLogUtils.e("笔迹背景hwBg对象被回收！")
        }
    }

    class LoadingView(context: Context) : AppCompatTextView(context) {

        /**
         * The four frames keep the same length through trailing spaces, so the text width stays
         * steady while the dots change.
         */
        private val loadingTextList = listOf("加载中   ", "加载中.  ", "加载中.. ", "加载中...")

        private var mCurIndex = 0

        private fun loopLoadingText() {
            // The index wraps after the last frame. For example, after showing index 3 it becomes
            // 4, which resets to 0 on the next call.
            if (mCurIndex >= loadingTextList.size) {
                mCurIndex = 0
            }
            text = loadingTextList[mCurIndex]
            mCurIndex++
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Each draw posts a text change 400 ms later. Setting the text causes another draw, so
            // the frames cycle while the view is drawn.
            this.postDelayed({
                loopLoadingText()
            }, 400.toLong())
        }
    }
}

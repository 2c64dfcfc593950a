/*
 * Lets the user reorder a list of image files, stitches them top to bottom into one picture,
 * passes that picture to the PhotoPlus crop screen, and sends the result path to
 * SearchQuestionActivity. initView reads the paths from the intent and sets up a draggable list.
 * onNextClick hides the drag handles, builds the stitched bitmap on a worker thread, saves it as a
 * JPEG in the cache and calls launchCropPage. launchCropPage replaces the library's global
 * PPConfig with a clip-only copy and registers an app-wide lifecycle callback that adjusts the
 * crop screen; the result callback undoes both before returning a path. Every successful or
 * fallback exit goes through returnCroppedResult, which also finishes this screen.
 */
package com.xh.mistakenotebook.questionlayout.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseVM
import com.xh.common.base.BaseVmActivity
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.questionlayout.adapter.QuestionLayoutAdapter
import com.xh.mistakenotebook.searchquestion.SearchQuestionActivity
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.ext.onClick
import kotlinx.android.synthetic.main.activity_question_layout.*
import java.io.File
import java.io.FileOutputStream

/**
 * 版面识别页面
 */
class QuestionLayoutActivity :
    BaseVmActivity<BaseVM>() {

    companion object {
        const val IMAGE_LIST = "IMAGE_LIST"
        const val RESULT_CROPPED_IMAGE_PATH = "RESULT_CROPPED_IMAGE_PATH"
        const val REQUEST_CODE_QUESTION_LAYOUT = 3001

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra accepts only that
         * type; the activity is started without a request code.
         */
        fun start(activity: Activity, list: List<String>) {
            val intent = Intent(activity, QuestionLayoutActivity::class.java)
            intent.putStringArrayListExtra(IMAGE_LIST, ArrayList(list))
            activity.startActivity(intent)
        }
    }

    /**
     * Holds the paths in the order they were received. The adapter is given a copy
     * (toMutableList), so reordering the adapter's data never changes this list, and the
     * imageList.firstOrNull() fallbacks always use the first path as received.
     */
    private val imageList = mutableListOf<String>()

    private var adapter: QuestionLayoutAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    private var itemTouchCallback: QuestionLayoutAdapter.ItemTouchCallback? = null

    /**
     * 临时保存的截图文件路径
     */
    private var screenshotPath: String? = null

    /**
     * 保存原始的 PPConfig，裁剪完成后需要恢复
     */
    private var originalPPConfig: PPConfig? = null

    /**
     * PhotoPlus 裁剪 Activity 的生命周期回调，用于在 onResume 时修改默认工具和隐藏按钮
     */
    private var cropActivityLifecycleCallback: Application.ActivityLifecycleCallbacks? = null


    /**
     * 使用 Activity Result API 启动裁剪页面
     */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 裁剪完成，清理生命周期回调
        unregisterCropActivityCallback()

        // 恢复原始的 PPConfig
        restoreOriginalPPConfig()
        // On success, the crop screen's "pp_image_path" extra is preferred. An absent or empty
        // extra falls back to the uncropped stitched file, and an empty string is sent if that
        // path is also null.
        if (result.resultCode == Activity.RESULT_OK) {
            // 尝试从 Intent 中获取裁剪后的图片路径
            val croppedPath = result.data?.getStringExtra("pp_image_path")
            if (!croppedPath.isNullOrEmpty()) {
                returnCroppedResult(croppedPath)
            } else {
                // 如果获取不到路径，返回原截图路径
                returnCroppedResult(screenshotPath ?: "")
            }
        } else{
            // Cancel, or any other result code, keeps this screen open, so the handles hidden by
            // onNextClick are shown again for another attempt.
            showDragButtons()
        }
    }

    override fun initView() {
        super.initView()
        // 从 Intent 中获取图片列表
        val images = intent.getStringArrayListExtra(IMAGE_LIST)
        if (images != null) {
            imageList.clear()
            imageList.addAll(images)
        }

        // A missing or empty list closes the screen before any click handler or the RecyclerView
        // is set up.
        if (imageList.isEmpty()) {
            finish()
            return
        }

        leftImage.onClick {
            finish()
        }

        tv_next.onClick {
            onNextClick()
        }

        initRecyclerView()
    }

    /**
     * 点击下一步的处理逻辑
     * 1. 管理拖拽按钮的显隐（用户拖动 item 上的按钮时，即将截屏，需要隐藏按钮）
     * 2. RecyclerView 截屏生成图片，先回到主线程管理拖拽按钮
     * 3. 使用子线程生成拼接图片，回到主线程保存到文件
     * 4. 启动 PhotoPlus 裁剪页面
     */
    private fun onNextClick() {
        // 隐藏拖拽按钮
        hideDragButtons()

        // 使用 RecyclerView 的 post 方法确保在布局完成后再截图
        rc_question.post {
            // 在子线程中生成拼接图片
            Thread {
                // All decoding and drawing run on this worker thread; only the file write and the
                // navigation are posted back to the UI thread.
                val bitmap = captureRecyclerView()

                // 回到主线程处理结果
                runOnUiThread {
                    // If nothing could be stitched, the crop step is skipped and the first
                    // original path is returned unchanged.
                    if (bitmap == null) {
                        // 截图失败，返回第一张图片
                        val defaultPath = imageList.firstOrNull() ?: ""
                        returnCroppedResult(defaultPath)
                        return@runOnUiThread
                    }

                    // 将拼接好的图片保存到文件
                    screenshotPath = saveBitmapToCache(bitmap)

                    // The path is kept in a field because the crop result callback falls back to
                    // it when the crop screen returns no path.
                    if (screenshotPath.isNullOrEmpty()) {
                        // 保存失败，返回第一张图片
                        val defaultPath = imageList.firstOrNull() ?: ""
                        returnCroppedResult(defaultPath)
                        return@runOnUiThread
                    }

                    // 启动 PhotoPlus 裁剪页面，等待返回结果
                    launchCropPage(screenshotPath!!)
                }
            }.start()
        }
    }

    /**
     * 隐藏 RecyclerView 中每个 item 的拖拽按钮
     */
    private fun hideDragButtons() {
        // Only views currently attached to the RecyclerView are changed; rows that are not
        // attached at this moment are not visited.
        for (i in 0 until rc_question.childCount) {
            val itemView = rc_question.getChildAt(i)
            val dragButton = itemView.findViewById<View>(R.id.iv_drag)
            dragButton?.visibility = View.GONE
        }
    }

    private fun showDragButtons() {
        for (i in 0 until rc_question.childCount) {
            val itemView = rc_question.getChildAt(i)
            val dragButton = itemView.findViewById<View>(R.id.iv_drag)
            dragButton?.visibility = View.VISIBLE
        }
    }

    /**
     * 将 RecyclerView 的所有 item 在内存中拼接成一个完整图片
     * 注意：调用前必须在主线程中调用 hideDragButtons()，然后在子线程中调用此方法
     */
    private fun captureRecyclerView(): Bitmap? {
        // Items are read from the adapter, so the stitched order is the order currently in the
        // list, including any drags.
        val adapter = adapter ?: return null
        val itemCount = adapter.itemCount
        if (itemCount <= 0) return null

        // 1. 获取所有图片的 bitmap（在子线程中解码，避免阻塞主线程）
        val bitmaps = arrayOfNulls<Bitmap>(itemCount)
        for (i in 0 until itemCount) {
            val imagePath = adapter.getItem(i)
            try {
                // A decode failure, or a null from decodeScaledBitmap, leaves this slot null; that
                // row is then drawn as a blank strip.
                bitmaps[i] = decodeScaledBitmap(imagePath, rc_question.width)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val recyclerViewWidth = rc_question.width
        // A view with zero width gives no usable canvas, so this returns null and onNextClick
        // falls back to the first path.
        if (recyclerViewWidth <= 0) return null

        // 计算每张图片缩放后的高度
        val scaledHeights = mutableListOf<Int>()
        var totalHeight = 0

        for (i in 0 until itemCount) {
            val bitmap = bitmaps[i]
            // Each image is scaled to the view width while keeping its aspect ratio. Example: a
            // 2000×3000 bitmap in a 1080-px-wide view gives a ratio of 0.667 and a height of 1080
            // / 0.667 = 1620.
            if (bitmap != null && bitmap.width > 0) {
                // 等比缩放到 RecyclerView 宽度
                val ratio = bitmap.width.toFloat() / bitmap.height
                val scaledHeight = (recyclerViewWidth / ratio).toInt()
                scaledHeights.add(scaledHeight)
                totalHeight += scaledHeight
            } else {
                // 图片加载失败，使用默认高度
                val defaultHeight = resources.getDimensionPixelSize(R.dimen.dp_36)
                scaledHeights.add(defaultHeight)
                totalHeight += defaultHeight
            }
        }

        if (totalHeight <= 0) return null

        // 2. 在内存中生成拼接的 Bitmap
        val resultBitmap = Bitmap.createBitmap(
            recyclerViewWidth,
            totalHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(resultBitmap)
        // The whole canvas is filled with white first, so failed rows and any gaps show white
        // instead of transparent pixels.
        canvas.drawColor(Color.WHITE)  // 白色背景

        var yOffset = 0

        for (i in 0 until itemCount) {
            val bitmap = bitmaps[i]
            val scaledHeight = scaledHeights[i]

            // 绘制白色背景（处理图片加载失败的情况）
            canvas.drawRect(
                0f,
                yOffset.toFloat(),
                recyclerViewWidth.toFloat(),
                (yOffset + scaledHeight).toFloat(),
                Paint().apply { color = Color.WHITE }
            )

            // 绘制图片
            if (bitmap != null) {
                // 使用 Rect 进行缩放绘制
                canvas.save()
                // The canvas is shifted down by the running offset, so the destination rect can
                // always start at 0,0.
                canvas.translate(0f, yOffset.toFloat())
                // The bitmap is stretched to the full width and its computed height, so images
                // narrower than the view are scaled up as well as down.
                canvas.drawBitmap(bitmap, null, Rect(0, 0, recyclerViewWidth, scaledHeight), null)
                canvas.restore()
            }

            // The offset advances by the same height used in the total, so the last row ends
            // exactly at totalHeight.
            yOffset += scaledHeight
        }

        return resultBitmap
    }

    /**
     * 按目标宽度采样解码图片，避免按原始尺寸解码
     */
    private fun decodeScaledBitmap(path: String, reqWidth: Int): Bitmap? {
        // The first pass reads only the dimensions into outWidth and allocates no pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        if (reqWidth > 0) {
            // The sample size is doubled while the halved width still reaches the target. Example:
            // outWidth 4000 and reqWidth 1080 give 2000 ≥ 1080, so the size becomes 2; then 1000 <
            // 1080 stops the loop, and the result decodes at 2000 px. A reqWidth of 0 keeps the
            // size at 1.
            while (options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2
            }
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 将 Bitmap 保存到缓存目录
     */
    private fun saveBitmapToCache(bitmap: Bitmap): String? {
        return try {
            // This local shadows the Activity's cacheDir property; the right-hand side still
            // refers to the app cache directory.
            val cacheDir = File(cacheDir, "screenshots")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // The millisecond timestamp gives each call a new file name; earlier files are not
            // deleted here.
            val fileName = "question_layout_${System.currentTimeMillis()}.jpg"
            val file = File(cacheDir, fileName)

            // Writes JPEG at quality 90; use closes the stream even if compress throws, and any
            // exception makes the method return null.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 恢复原始的 PPConfig
     */
    private fun restoreOriginalPPConfig() {
        // Acts only if launchCropPage stored a config, and clears it, so a second call does
        // nothing.
        originalPPConfig?.let {
            PhotoPlus.initPPConfig(it)
            originalPPConfig = null
        }
    }

    /**
     * 启动 PhotoPlus 裁剪页面
     * 通过修改 PPConfig 配置：
     * 1. 保留 PPClipAction
     * 2. 开启 autoEnterClip（进入页面自动进入裁剪模式）
     * 3. 使用 Activity Result API 启动裁剪页面，获取裁剪结果
     */
    private fun launchCropPage(imagePath: String) {
        // 1. 保存原始的 PPConfig
        val originalConfig = PhotoPlus.ppConfig()
        // Without a current config, the crop step is skipped and the stitched file is returned
        // directly.
        if (originalConfig == null) {
            // 如果没有配置，直接返回
            returnCroppedResult(imagePath)
            return
        }
        originalPPConfig = originalConfig

        // 2. 创建裁剪专用的 PPConfig
        // 保留所有原有配置，只修改需要的字段
        // 注意：只保留 PPClipAction，过滤掉其他 actions
        val cropConfig = originalConfig.copy(
            actions = listOf(
                PPActionData(
                    PPAction.PP_CLIP_ACTION,
                    Int.MAX_VALUE,
                )
            ),
            autoEnterClip = true,  // 进入页面自动进入裁剪模式
        )

        // 3. 应用新的配置
        PhotoPlus.initPPConfig(cropConfig)

        // 4. 构建裁剪 Intent
        val intent = PPAbsBaseImageEditActivity.editIntent(this).apply {
            // 设置图片 URI
            putExtra("pp_image_uri", Uri.fromFile(File(imagePath)))
            // 标记是用于获取结果的编辑
            putExtra("pp_image_edit_for_result", true)
        }

        // 5. 使用 Activity Result API 启动裁剪页面
        registerCropActivityCallback()
        // The callback is registered before launch so it is already in place when the crop screen
        // first resumes. The clip-only config stays global until the result callback restores the
        // stored original.
        cropLauncher.launch(intent)
    }

    /**
     * 标记是否已处理过 Activity resume（避免重复处理）
     */
    private var cropActivityHandled = false

    /**
     * 注册 Activity 生命周期回调，监听裁剪 Activity 的 resume
     * 在 resume 时摧毁默认工具和隐藏按钮（矩形和自由旋转）
     *
     * 设计思路：
     * 1. 使用 post 延迟执行，确保 Activity UI 已初始化完成
     * 2. 使用反射调用 switchClipType(false) 关闭自由旋转，切换到矩形模式
     * 3. 使用反射 + findViewById 获取控件，通过 View.GONE 隐藏
     * 4. 添加防重复机制，确保只处理一次
     * 5. 添加重试机制
     */
    private fun registerCropActivityCallback() {
        // 先清理旧的回调
        unregisterCropActivityCallback()
        // 重置处理标记
        cropActivityHandled = false

        // 创建主线程 Handler
        val mainHandler = Handler(Looper.getMainLooper())
        // The callback is app-wide and fires for every activity's resume. The flag makes it act
        // only on the first resume after registration, whichever activity that is.
        cropActivityLifecycleCallback = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // 只处理一次
                if (cropActivityHandled) return
                // The flag is set before posting, so a second resume that arrives before the
                // posted work runs is ignored.
                cropActivityHandled = true

                // 投递到主线程执行
                mainHandler.post {
                    try {
                        // 使用反射调用 switchClipType(false)，关闭自由旋转，切换到矩形模式
                        val method = activity.javaClass.getDeclaredMethod("switchClipType", Boolean::class.javaPrimitiveType)
                        method.isAccessible = true
                        method.invoke(activity, false)

                        // 隐藏矩形和自由旋转按钮
                        hideClipTypeButtons(activity)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        }
        application.registerActivityLifecycleCallbacks(cropActivityLifecycleCallback)
    }

    /**
     * 隐藏裁剪页的矩形和自由裁剪按钮，找不到时重试
     */
    private fun hideClipTypeButtons(activity: Activity) {
        try {
            // 使用反射获取 R.id 的内部类，直接通过 class 字段获取 id
            val rIdClass = Class.forName("com.xh.photoplus.R\$id")
            // 获取 id 字段
            val idRec = rIdClass.getField("clipRecTv").getInt(null)
            // Both ids are looked up by field name in the library's generated R.id class; a
            // missing field throws, and nothing is hidden.
            val idAny = rIdClass.getField("clipAnyTv").getInt(null)
            val decorView = activity.window?.decorView
            if (decorView == null) {
                return
            }

            val mainHandler = Handler(Looper.getMainLooper())
            // 重试机制：控件可能需要时间才能查找到
            var retryCount = 0
            val maxRetry = 5
            val hideRunnable = object : Runnable {
                override fun run() {
                    // 同时查找两个控件，避免反射时机影响
                    val viewRec = decorView.findViewById<View>(idRec)
                    val viewAny = decorView.findViewById<View>(idAny)

                    // 检查是否找到任意一个控件
                    if (viewRec == null && viewAny == null) {
                        // The first lookup runs after 200 ms, and up to 5 retries follow at 200 ms
                        // intervals, so there are at most 6 lookups over about 1.2 s. After that
                        // the runnable stops without hiding anything.
                        if (retryCount < maxRetry) {
                            // 未找到，重试
                            retryCount++
                            mainHandler.postDelayed(this, 200)
                        }
                    } else {
                        // Whichever of the two views was found is hidden; no retry follows a
                        // partial find, so a view that appears later stays visible.
                        viewRec?.visibility = View.GONE
                        viewAny?.visibility = View.GONE
                    }
                }
            }
            mainHandler.postDelayed(hideRunnable, 200)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注销 Activity 生命周期回调
     */
    private fun unregisterCropActivityCallback() {
        // The field is cleared after unregistering, so repeated calls from the result callback, a
        // new registration and onDestroy are harmless.
        cropActivityLifecycleCallback?.let {
            application.unregisterActivityLifecycleCallbacks(it)
            cropActivityLifecycleCallback = null
        }
    }

    /**
     * 返回裁剪结果给 SearchQuestionActivity
     */
    private fun returnCroppedResult(croppedImagePath: String) {
        val intent = Intent(this, SearchQuestionActivity::class.java)
        intent.putExtra(SearchQuestionActivity.PATH, croppedImagePath)
        // 设置 FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        // 清除 SearchQuestionActivity 之上的所有界面
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

        // This screen finishes in every case, including the fallbacks that pass an empty path.
        finish()
    }

    /**
     * Only the lifecycle callback is cleared here; the PPConfig swap is undone only in the crop
     * result callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理生命周期回调，防止内存泄漏
        unregisterCropActivityCallback()
    }

    private fun initRecyclerView() {
        // 创建适配器
        adapter = QuestionLayoutAdapter()

        // 设置数据
        adapter?.setNewInstance(imageList.toMutableList())

        // 设置 RecyclerView
        rc_question.layoutManager = LinearLayoutManager(this)
        // The adapter is created here, after the empty-list check in initView, so
        // captureRecyclerView sees a null adapter only if this method has not run.
        rc_question.adapter = adapter

        // 初始化 ItemTouchHelper，用于处理拖拽
        itemTouchCallback = QuestionLayoutAdapter.ItemTouchCallback(adapter!!)
        // The helper uses the adapter's own callback, and drags begin only when the adapter calls
        // onStartDrag, which passes the row to startDrag.
        itemTouchHelper = ItemTouchHelper(itemTouchCallback!!)
        itemTouchHelper?.attachToRecyclerView(rc_question)

        // 设置拖拽回调
        adapter?.onStartDrag = { viewHolder ->
            itemTouchHelper?.startDrag(viewHolder)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_question_layout
    }
}

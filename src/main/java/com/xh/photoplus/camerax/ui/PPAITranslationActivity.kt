/*
 * A CameraX capture screen for photographing question images, and in answer mode their matching
 * answers, that hands the collected image paths back through the PhotoPlus config listener.
 * initView starts the camera and builds the two mode tabs. Pressing the shutter runs takePicture,
 * which checks the capture limits and the busy flag before the ImageCapture callback passes the
 * frame to the view model. The cameraBitmap flow then saves the bitmap and opens
 * PPRecognizeCutActivity6. A result with request code 1006 returns a path, which dealPaths appends
 * to titleList or contentList and to the adapter before updateUI refreshes the controls. titleList
 * and contentList are the shared state that takePictureEnable, updateUI, deletion and dealResult
 * all read.
 */
package com.xh.photoplus.camerax.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.PPUserManager
import com.xh.photoplus.R
import com.xh.photoplus.adapter.PPTranslationImageAdapter
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.camera.DragImageView
import com.xh.photoplus.camerax.viewmodel.PPCameraXViewModel
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.helper.RectOverlapHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.ui.PPRecognizeCutActivity6
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.util.VirtualKeyUtil
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import java.util.concurrent.Executor
import kotlin.math.max
import kotlin.math.min

/**
 * AI翻译（中译英拍照）CameraX 版拍照页
 * 无答案：最多 5 张单题；有答案：最多 2 组（每组 1 题干 + 1 答案）
 */
class PPAITranslationActivity : PPAbsBaseActivity() {
    /**
     * Screen size in pixels, used only to clamp the focus indicator. resetWidthAndHeight refreshes
     * it in initView and on every configuration change.
     */
    private var width: Int = 0
    private var height: Int = 0
    companion object {
        private const val TAG = "PPCameraXCompositionActivity"
        /**
         * Subtracted from a tap position so the focus indicator's top-left corner sits this far up
         * and to the left of the tap. It is also the edge margin used when clamping.
         */
        private val FOCUS_COMPENSATE = DensityUtil.dp2px(26F)

        const val DEFAULT_RESOLUTION_WIDTH = 1080
        const val DEFAULT_RESOLUTION_HEIGHT = 1920

        /** 默认分辨率 */
        internal val DEFAULT_RESOLUTION = Size(DEFAULT_RESOLUTION_WIDTH, DEFAULT_RESOLUTION_HEIGHT)

        const val TRANSLATION_TITLE = "TRANSLATION_TITLE"
        const val TRANSLATION_CONTENT = "TRANSLATION_CONTENT"
        
        const val TYPE_NO_ANSWER_TITLE = 0
        const val TYPE_ANSWER_TITLE = 1
        
        /**
         * No-answer mode allows 5 images. Answer mode allows 2 question/answer groups, which gives
         * the total of 2 * 2 = 4 images below.
         */
        const val MAX_NO_ANSWER_COUNT = 5
        const val MAX_ANSWER_GROUP_COUNT = 2
        const val MAX_ANSWER_TOTAL_COUNT = MAX_ANSWER_GROUP_COUNT * 2

        /**
         * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because starting an activity
         * from outside an Activity needs a task to run in.
         */
        internal fun open(context: Context) {
            val intent = Intent(context, PPAITranslationActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    @Volatile
    internal var isTakingPicture: Boolean = false

    private var mImageCapture: ImageCapture? = null

    /** 用于触摸对焦 */
    private var mCamera: androidx.camera.core.Camera? = null

    /**
     * Scales the indicator from 1.0 to 1.3 about its centre over 300 ms, then plays once in
     * reverse (repeatCount 1), so it runs for about 600 ms before the listener hides it. Because
     * the value is lazy, every tap reuses the same instance.
     */
    private val focusScaleAnimation by lazy {
        ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 300
            repeatCount = 1
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
            setAnimationListener(FocusScaleAnimationListener())
        }
    }

    inner class FocusScaleAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            findViewById<ImageView>(R.id.focusIv)?.gone()
        }
        override fun onAnimationRepeat(animation: Animation?) {}
    }

    /**
     * Holds TYPE_NO_ANSWER_TITLE or TYPE_ANSWER_TITLE. The tabs use these constants as their ids,
     * so onTabSelected can copy tab.id straight into this field.
     */
    var curTabType = TYPE_NO_ANSWER_TITLE

    private val mViewModel: PPCameraXViewModel by myViewModels()

    /** 分辨率配置的备选值 */
    private val mDefResolution: Size by lazy {
        // Evaluated once, on first use, with the requestedOrientation in effect at that moment.
        // startCamera falls back to it when the config sets both a target resolution and an aspect
        // ratio, or neither.
        adaptiveResolution(DEFAULT_RESOLUTION_WIDTH, DEFAULT_RESOLUTION_HEIGHT)
    }

    private val cameraXMainExecutor: Executor by lazy {
        ContextCompat.getMainExecutor(this@PPAITranslationActivity)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isLayoutFullScreen(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_ai_translation
    }

    /** 自动旋转监听 */
    private val mOrientationEventListener: OrientationEventListener by lazy {
        // Turns raw device degrees into a display rotation using 90-degree bands centred on 0, 90,
        // 180 and 270. For example, raw 100 gives ROTATION_270 and raw 350 or 20 gives ROTATION_0.
        // onStart and onStop enable and disable it only when cameraXIsAutoRotation is set.
        object : OrientationEventListener(this@PPAITranslationActivity) {

            /**
             * Starts at ROTATION_0, so the first readings in the upright band cause no change.
             */
            private var curSurfaceRotation: Int = Surface.ROTATION_0

            override fun onOrientationChanged(rawOrientation: Int) {
                // 首次无方向信息，丢弃
                if (rawOrientation == ORIENTATION_UNKNOWN) {
                    return
                }

                val newRotation = when (rawOrientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }

                // Reacts only when the band changes, so small tilts inside one band do not reset
                // the capture rotation or the activity orientation again.
                if (curSurfaceRotation == newRotation) {
                    return
                }

                curSurfaceRotation = newRotation
                changeCameraXRotation(rawOrientation, newRotation)
            }
        }
    }

    /**
     * A rotation swaps screen width and height and flips the preview ratio string, so the size,
     * the drag view and the preview constraint are all recomputed.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        resetWidthAndHeight()
        findViewById<DragImageView>(R.id.dragIv)?.resetDimension()
        setPreviewDimensionRatio(findViewById(R.id.cameraXPreview), ppConfig.cameraXTargetAspectRatio)
    }

    private val translationAdapter by lazy {
        // Created in no-answer mode; a tab switch calls setMode to change it. The delete callback
        // asks for confirmation before anything is removed, and the second callback does nothing.
        PPTranslationImageAdapter(TYPE_NO_ANSWER_TITLE, { position ->
            showDeleteConfirmDialog(position)
        }, { _, path ->
        })
    }
    
    /**
     * titleList holds every image in no-answer mode and the question images in answer mode. In
     * answer mode contentList[i] is the answer photographed for titleList[i].
     */
    private val titleList = mutableListOf<String>()
    private val contentList = mutableListOf<String>()

    /**
     * Only the positive button deletes anything; the negative and report actions just dismiss the
     * dialog.
     */
    internal fun showDeleteConfirmDialog(position: Int) {
        TipDialogHelper.showNoTitleDialog(
            this,
            "是否要删除图片？",
            "取消",
            "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    onImageDeleted(position)
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            }
        )
    }

    /**
     * In no-answer mode, position indexes the adapter's list, which a drag may reorder, so the
     * image is removed from titleList by path. In answer mode it is a group index: the
     * question and its answer are removed together. A group that has no answer yet loses only its
     * question.
     */
    private fun onImageDeleted(position: Int) {
        if (curTabType == TYPE_NO_ANSWER_TITLE) {
            // The path is read before removeSingleImage runs, so the index still points at the
            // item being deleted. remove then drops the first entry in titleList with that path.
            titleList.remove(translationAdapter.singleList[position])
            translationAdapter?.removeSingleImage(position)
        } else {
            translationAdapter?.removeGroup(position)
            // When both lists have this index the group is complete, so its question and answer go
            // together and the later groups shift down one index.
            if (position < titleList.size && position < contentList.size) {
                titleList.removeAt(position)
                contentList.removeAt(position)
            } else if (position < titleList.size) {
                // 题干还有多余的，直接删
                titleList.removeAt(position)
            } else if (position < contentList.size) {
                contentList.removeAt(position)
            }
        }
        // Refreshes the count, thumbnail, Next button and shutter state to match the shortened
        // lists.
        updateUI()
    }

    override fun initView() {
        // In non-production builds a config is built from this activity if none is present, so the
        // ppConfig reads that follow have one to use.
        if (PPUserManager.isNotProduction() && PhotoPlus.ppConfig() == null)
            PhotoPlus.initPPConfig(PPImageHelper.getPPConfigByAct(this, true))
        // The orientation is requested before the camera starts because adaptiveResolution,
        // mDefResolution and getCameraXTargetRotation all read requestedOrientation.
        changeActivityOrientation(ppConfig.cameraXScreenOrientation)
        startCamera()
        resetWidthAndHeight()

        initCameraTouchFocus()

        findViewById<ImageView>(R.id.backIv)?.onClick {
            // Leaving records one shot as not submitted, releases the shared config and closes the
            // page.
            ppConfig.ppBuryData.apply {
                addCameraSingleShot(1)
                addCameraSubmit(false)
                buryCamera()
            }
            PhotoPlus.releaseConfig()
            finish()
        }
        findViewById<ImageView>(R.id.takePicIv)?.onClick {
            takePicture()
        }
        
        findViewById<TextView>(R.id.tv_next)?.onClick {
            clickNext()
        }
        findViewById<RoundedImageView>(R.id.iv_pic)?.onClick {
            showPictures()
        }

        // Setup Adapter DragDrop
        translationAdapter.enableDragItem(findViewById(R.id.rc_pic))

        // 拍照成功回调，监听 cameraBitmap
        lifecycleScope.launchWhenResumed {
            // Runs only while the activity is resumed. A null bitmap clears the busy flag and asks
            // the user to shoot again. Otherwise the shot is recorded as submitted and saved, and
            // the cut screen opens with the tip frame's rectangle, measured relative to the
            // preview and mapped onto the bitmap.
            mViewModel.cameraBitmap.collect { bitmap ->
                if (bitmap == null) {
                    isTakingPicture = false
                    PPToastUtils.showShort("图片保存失败，请重新拍摄！")
                    return@collect
                }
                ppConfig.ppBuryData.apply {
                    addCameraSingleShot(1)
                    addCameraSubmit(true)
                    buryCamera()
                }
                val path = PPImageHelper.saveBitmap(bitmap)
                if (path != null) {
                    // isTakingPicture stays set while the cut screen opens; onStop, or the rebind
                    // path of onResume, clears it later.
                    PPRecognizeCutActivity6.open(
                        this@PPAITranslationActivity,
                        path,
                        RectOverlapHelper.getViewRectInParent(
                            findViewById(R.id.singleQuestionTipsIv),
                            findViewById(R.id.cameraXPreview),
                            bitmap!!
                        )
                    )
                } else {
                    // The save failed and no cut screen opens, so the flag is cleared here to let
                    // the user shoot again.
                    isTakingPicture = false
                }
            }
        }
        
        lifecycleScope.launchWhenResumed {
            // Every emission ends the capture. In no-answer mode the uri is added straight to the
            // adapter, and titleList is not changed here.
            mViewModel.cameraUri.collect { imageUri ->
                isTakingPicture = false
                if (imageUri == null) {
                    PPToastUtils.showShort("图片保存失败，请重新拍摄！")
                    return@collect
                }
                if (curTabType == TYPE_NO_ANSWER_TITLE) {
                    translationAdapter?.addSingleImage(imageUri.toString())
                }
                updateUI()
            }
        }

        // Switching tabs clears both lists and the adapter, so images taken in one mode are
        // dropped. updateUI hides the tabs whenever there are images, which means a switch only
        // happens while both lists are empty.
        findViewById<TabLayout>(R.id.tab_composition).apply {
            addTab(newTab().apply {
                id = TYPE_NO_ANSWER_TITLE
                text = "无答案题目"
            })
            addTab(newTab().apply {
                id = TYPE_ANSWER_TITLE
                text = "有答案题目"
            })
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    curTabType = tab?.id ?: TYPE_NO_ANSWER_TITLE
                    setHintBg()
                    translationAdapter.clear()
                    titleList.clear()
                    contentList.clear()
                    // Adapter modes 0 and 1 follow the values of the two type constants.
                    translationAdapter.setMode(if (curTabType == TYPE_NO_ANSWER_TITLE) 0 else 1)
                    updateUI()
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }
    
    /**
     * Resets the tip frame drawable and sets the hint text for the current mode. An unknown mode
     * gets an empty hint.
     */
    private fun setHintBg() {
        findViewById<ImageView>(R.id.singleQuestionTipsIv)?.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.pp_shape_composition_tips_single_question))
        val str = when (curTabType) {
            TYPE_NO_ANSWER_TITLE -> "中文内容"
            TYPE_ANSWER_TITLE -> "请先拍摄中文题干,最多支持2题"
            else -> ""
        }
        findViewById<TextView>(R.id.tv_hint)?.text = str
    }

    private fun startCamera() {
        // The provider arrives asynchronously and the listener runs on the main executor. Only a
        // resolution gives a target resolution; only an aspect ratio gives that ratio, low-latency
        // capture and a matching preview constraint; both or neither fall back to the default
        // resolution.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider

            val previewBuilder = Preview.Builder()
            val imageCaptureBuilder = ImageCapture.Builder()
            val resolution = adaptiveResolution()
            val aspectRatio: Int? = ppConfig.cameraXTargetAspectRatio

            when {
                resolution != null && aspectRatio == null -> {
                    previewBuilder.setTargetResolution(resolution)
                    imageCaptureBuilder.setTargetResolution(resolution)
                }

                resolution == null && aspectRatio != null -> {
                    previewBuilder.setTargetAspectRatio(aspectRatio)
                    imageCaptureBuilder.setTargetAspectRatio(aspectRatio)
                    imageCaptureBuilder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    val previewView = findViewById<PreviewView>(R.id.cameraXPreview)
                    setPreviewDimensionRatio(previewView, aspectRatio)
                }

                else -> {
                    previewBuilder.setTargetResolution(mDefResolution)
                    imageCaptureBuilder.setTargetResolution(mDefResolution)
                }
            }

            val preview = previewBuilder.build().apply {
                setSurfaceProvider(findViewById<PreviewView>(R.id.cameraXPreview).surfaceProvider)
            }

            // The starting capture rotation comes from the requested orientation, and
            // changeCameraXRotation updates it afterwards.
            mImageCapture =
                imageCaptureBuilder.setTargetRotation(getCameraXTargetRotation()).build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // unbindAll runs first, so when onResume calls startCamera again the old use cases
                // are released before new ones are bound. If binding fails it is only logged, and
                // mCamera keeps its previous value.
                cameraProvider.unbindAll()
                mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture)
            } catch (exc: Exception) {
                PPLog.e(TAG, "Use case binding failed", exc)
            }
        }, cameraXMainExecutor)
    }

    /**
     * 根据指定的分辨率设置pre-view预览区域
     *
     * @param previewView     待设置的[PreviewView]
     * @param aspectRatioConst [AspectRatio]的常量
     */
    fun setPreviewDimensionRatio(previewView: PreviewView, @AspectRatio.Ratio aspectRatioConst: Int?) {
        // isProtrait is true when the configuration is landscape. In that case the ratio is
        // written as w:h, for example "16:9"; otherwise it is reversed to "9:16". Any ratio
        // constant other than 16:9 is treated as 4:3.
        val isProtrait = resources.configuration.orientation == ORIENTATION_LANDSCAPE
        PPLog.i(TAG, "系统UI屏幕方向：" + resources.configuration.orientation)
        // If the preview is not inside a ConstraintLayout, nothing changes.
        val params = previewView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val (w, h) = when (aspectRatioConst) {
            AspectRatio.RATIO_4_3 -> 4 to 3
            AspectRatio.RATIO_16_9 -> 16 to 9
            else -> 4 to 3
        }
        val dimensionRatio = if (isProtrait) {
            "$w:$h"
        } else {
            "$h:$w"
        }
        PPLog.i(TAG, "配置屏幕方向：$isProtrait,设置比例 $dimensionRatio")
        params.dimensionRatio = dimensionRatio
        previewView.layoutParams = params
    }

    /**
     * Returns null when the config sets no resolution. Otherwise it orders the sides first, so
     * 1920x1080 and 1080x1920 both become min 1080 and max 1920 before orientation is applied.
     */
    private fun adaptiveResolution(): Size? {
        val targetResolution = ppConfig.cameraXTargetResolution
        if (targetResolution == null) {
            return null
        }
        return adaptiveResolution(
            min(targetResolution.width, targetResolution.height),
            max(targetResolution.width, targetResolution.height)
        )
    }

    private fun adaptiveResolution(min: Int, max: Int): Size {
        // In portrait the short side is the width (1080x1920). Landscape and every other value,
        // including unspecified, give 1920x1080.
        val size: Size = when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> {
                Size(min, max)
            }

            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> {
                Size(max, min)
            }

            else -> {
                Size(max, min)
            }
        }
        PPLog.i(
            TAG,
            "配置屏幕方向：" + getOrientationDesc(ppConfig.screenOrientation) + "，当前屏幕方向：" + getOrientationDesc(
                requestedOrientation
            ) + "，size：" + size
        )
        return size
    }

    private fun getCameraXTargetRotation(): Int {
        // Landscape maps to 90, portrait to 0 and reverse portrait to 180. Everything else,
        // including reverse landscape and unspecified, maps to 270.
        return when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                Surface.ROTATION_90
            }

            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                Surface.ROTATION_0
            }

            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> {
                Surface.ROTATION_180
            }

            else -> {
                Surface.ROTATION_270
            }
        }
    }

    private fun initCameraTouchFocus() {
        // Each touch moves the indicator, turns the view coordinates into a metering point and
        // starts focus and metering. The future's result is read inside runCatching, so a failed
        // or cancelled focus is dropped quietly. Returning false leaves the event unconsumed.
        findViewById<PreviewView>(R.id.cameraXPreview)?.setOnTouchListener { v, event ->
            val previewView = v as PreviewView
            val x = event.x
            val y = event.y
            updateFocus(x.toInt(), y.toInt())
            val factory = previewView.meteringPointFactory
            val point = factory.createPoint(x, y)
            val action = FocusMeteringAction.Builder(point).build()
            mCamera?.cameraControl?.startFocusAndMetering(action)?.let { future ->
                future.addListener({
                    runCatching { future.get() }
                }, cameraXMainExecutor)
            }
            false
        }
    }

    private fun updateFocus(x: Int, y: Int) {
        val focusIv = findViewById<ImageView>(R.id.focusIv) ?: return
        // With FOCUS_COMPENSATE = 78 px, a tap at x = 500 gives a margin of 422 and a tap at x =
        // 30 gives 0. A tap within 78 px of the right edge gives width - 156, which keeps the
        // indicator on screen.
        val offsetX = when {
            x < FOCUS_COMPENSATE -> 0
            x + FOCUS_COMPENSATE > width -> width - FOCUS_COMPENSATE * 2
            else -> x - FOCUS_COMPENSATE
        }
        val offsetY = when {
            y < FOCUS_COMPENSATE -> 0
            y + FOCUS_COMPENSATE > height -> height - FOCUS_COMPENSATE * 2
            else -> y - FOCUS_COMPENSATE
        }
        // This cast requires focusIv to be a direct child of a RelativeLayout.
        val params = focusIv.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = offsetX
        params.topMargin = offsetY
        focusIv.layoutParams = params
        focusIv.visible()
        focusIv.startAnimation(focusScaleAnimation)
    }

    /**
     * CameraX 旋转角度改变
     *
     * @param deviceOrientation [OrientationEventListener#onOrientationChanged]
     * @param rotation          surfaceRotation
     */
    internal fun changeCameraXRotation(deviceOrientation: Int, rotation: Int) {
        // The capture rotation is updated first, so later photos use the new rotation. The
        // activity orientation follows: 0 is portrait, 90 landscape, 180 reverse portrait and 270
        // reverse landscape.
        mImageCapture?.targetRotation = rotation
        val targetOrientation = when (rotation) {
            Surface.ROTATION_0 -> {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            Surface.ROTATION_90 -> {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            Surface.ROTATION_180 -> {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }

            else -> {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
        PPLog.i(
            TAG,
            "设备方向：" + deviceOrientation + "，cameraX 需要旋转角度：" + rotation * 90
        )
        changeActivityOrientation(targetOrientation)
    }
    
    private fun resetWidthAndHeight() {
        width = XHScreenUtil.getScreenWidth()
        // The navigation bar height is added because the layout is full screen and can extend
        // under the bar.
        height = XHScreenUtil.getScreenHeight() + VirtualKeyUtil.getNavigationBarHeight(this)
    }

    private fun takePictureEnable() : Boolean {
        return when (curTabType) {
            // In answer mode, equal list sizes mean the next shot is a question, allowed while
            // there are fewer than 2 questions. Otherwise contentList is checked. Tracing (titles,
            // answers): (0,0), (1,0), (1,1) and (2,1) allow a shot; (2,2) blocks it.
            TYPE_NO_ANSWER_TITLE -> titleList.size < MAX_NO_ANSWER_COUNT
            TYPE_ANSWER_TITLE -> {
                if (titleList.size < contentList.size) {
                    contentList.size < MAX_ANSWER_GROUP_COUNT
                } else if (titleList.size == contentList.size) {
                    titleList.size < MAX_ANSWER_GROUP_COUNT
                } else {
                    contentList.size < MAX_ANSWER_GROUP_COUNT
                }
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        // Rotation tracking runs only between onStart and onStop, and only when auto-rotation is
        // configured.
        if (ppConfig.cameraXIsAutoRotation) {
            mOrientationEventListener.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        isTakingPicture = false
        if (ppConfig.cameraXIsAutoRotation) {
            mOrientationEventListener.disable()
        }
    }

    private fun takePicture() {
        // The limit is checked before the busy flag, so a full list shows the limit message even
        // while a capture is running.
        if (!takePictureEnable()) {
            val msg = when (curTabType) {
                TYPE_NO_ANSWER_TITLE -> "最多拍摄5张题目"
                TYPE_ANSWER_TITLE -> "最多拍摄2组（4张）"
                else -> "已达到拍摄上限"
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            return
        }
        if (isTakingPicture) {
            Toast.makeText(this, "正在拍照请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        takePhotoBitmap()
    }

    private fun takePhotoBitmap() {
        val imageCapture = mImageCapture ?: return
        // Set the photo capture listener
        isTakingPicture = true
        imageCapture.takePicture(cameraXMainExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                mViewModel.onTakePicture(image, true, findViewById(R.id.cameraXPreview))

            }

            override fun onError(exception: ImageCaptureException) {
                isTakingPicture = false
                PPLog.e(TAG, "Photo capture failed: ${exception.message}")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onStop clears the flag, so this rebind runs only when the activity was paused without
        // being stopped while a capture was still marked as running.
        if (isTakingPicture) {
            startCamera()
            isTakingPicture = false
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1006 with RESULT_OK and a RESULT_PATH extra adds an image; every other
        // result is ignored.
        if (requestCode == 1006 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("RESULT_PATH")
            if (path != null) {
                dealPaths(path)
            }
        }
    }
    
    private fun dealPaths(path: String) {
        // Pictures alternate. Equal sizes start a new question, and an unequal size makes the path
        // the answer at the same index as the last question. For example, (1,0) turns the path
        // into contentList[0].
        if (curTabType == TYPE_ANSWER_TITLE) {
            // Decide if it's title or content
            if (titleList.size == contentList.size) {
                titleList.add(path)
                translationAdapter?.addTitleImage(path)
            } else {
                contentList.add(path)
                translationAdapter?.addAnswerImage(path)
            }
        } else {
             titleList.add(path)
             translationAdapter?.addSingleImage(path)
        }
        updateUI()
    }

    internal fun updateUI() {
        // size counts titleList in no-answer mode and both lists in answer mode, so 2 groups show
        // as 4.
        val size = if (curTabType == TYPE_NO_ANSWER_TITLE) {
            titleList.size
        } else {
            titleList.size + contentList.size
        }

        findViewById<TabLayout>(R.id.tab_composition).isVisible = size == 0
        findViewById<TextView>(R.id.tv_title).isVisible = size != 0

        if (curTabType == TYPE_ANSWER_TITLE) {
            findViewById<TextView>(R.id.tv_title).text = if (contentList.size != titleList.size) {
                "请拍摄对应的英文答案"
            } else {
                "继续拍题或下一步"
            }
            // Next appears in answer mode only when there is at least one complete pair and no
            // question is waiting for its answer.
            findViewById<TextView>(R.id.tv_next)?.isVisible = contentList.size > 0 && titleList.size > 0 && contentList.size == titleList.size
            findViewById<TextView>(R.id.tv_drag).gone()
        } else {
            findViewById<TextView>(R.id.tv_title).text = "继续拍题或下一步"
            findViewById<TextView>(R.id.tv_next)?.isVisible = size > 0
            findViewById<TextView>(R.id.tv_drag).visible()
        }

        findViewById<TextView>(R.id.tv_next)?.text = "下一步"

        if (size > 0) {
            findViewById<TextView>(R.id.tv_count)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_count)?.text = size.toString()
            findViewById<RoundedImageView>(R.id.iv_pic)?.visibility = View.VISIBLE
            // The thumbnail shows the newest picture. In answer mode it comes from titleList when
            // questions are ahead, otherwise from contentList: (2,1) shows titleList[1] and (2,2)
            // shows contentList[1].
            val lastPath = if (curTabType == TYPE_NO_ANSWER_TITLE) {
                titleList.lastOrNull()
            } else {
                if (contentList.size > 0 && titleList.size > 0) {
                   val targetList = if (contentList.size < titleList.size) {
                       titleList
                   } else contentList
                    targetList.lastOrNull()
                } else {
                    titleList.lastOrNull() ?: contentList.lastOrNull()
                }
            }
            if (lastPath != null) {
                Glide.with(this).load(lastPath).into(findViewById<RoundedImageView>(R.id.iv_pic))
            }
        } else {
            // With no images, the count, the thumbnail and the picture panel are all hidden.
            findViewById<TextView>(R.id.tv_count).gone()
            findViewById<RoundedImageView>(R.id.iv_pic).gone()
            findViewById<ConstraintLayout>(R.id.cl_pic).gone()
        }
        // The shutter's enabled state follows takePictureEnable, so it turns off once the mode's
        // limit is reached.
        findViewById<ImageView>(R.id.takePicIv)?.isEnabled = takePictureEnable()
    }

    private fun clickNext() {
        // In answer mode the result is sent only when every question has an answer. Otherwise the
        // hint is reset, the panel hidden and the UI refreshed.
        if (curTabType == TYPE_ANSWER_TITLE) {
            if (contentList.size == titleList.size) {
                 dealResult()
            } else {
                 setHintBg()
                 if (findViewById<ConstraintLayout>(R.id.cl_pic)?.isVisible == true) findViewById<ConstraintLayout>(R.id.cl_pic)?.visibility = View.GONE
                 updateUI()
            }
        } else {
            dealResult()
        }
    }

    private fun dealResult() {
        // extraData holds the two list objects themselves, not copies, beside an empty primary
        // list. The page closes even when no config is present.
        PhotoPlus.ppConfig()?.apply {
             val extraData = HashMap<String,List<String>>()
             extraData[TRANSLATION_TITLE] = titleList
             extraData[TRANSLATION_CONTENT] = contentList
             listener?.onRecognizeCutComplete(ArrayList(), extraData)
        }
        finish()
    }

    private fun showPictures() {
        // Toggles the picture panel, and fills it only when the panel becomes visible.
        if (findViewById<ConstraintLayout>(R.id.cl_pic)?.isVisible == true) {
            findViewById<ConstraintLayout>(R.id.cl_pic)?.visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_pic)?.visibility = View.VISIBLE
            setPicData()
        }
    }
    
    private fun setPicData() {
        val isPicVisible = findViewById<ConstraintLayout>(R.id.cl_pic)?.isVisible == true
        if (!isPicVisible) return

        // The horizontal layout manager and the adapter are attached only the first time; later
        // calls reuse them.
        if (findViewById<RecyclerView>(R.id.rc_pic)?.adapter != translationAdapter) {
             findViewById<RecyclerView>(R.id.rc_pic)?.apply {
                 layoutManager = LinearLayoutManager(this@PPAITranslationActivity).apply { orientation = LinearLayoutManager.HORIZONTAL }
             }
             findViewById<RecyclerView>(R.id.rc_pic)?.adapter = translationAdapter
        }
        // The adapter is rebuilt from the lists, so drag order in the adapter is replaced. In
        // answer mode all questions are added first, then all answers.
        translationAdapter?.clear()
        if (curTabType == TYPE_NO_ANSWER_TITLE) {
            for (path in titleList) {
                translationAdapter?.addSingleImage(path)
            }
        } else {
            for (path in titleList) {
                translationAdapter?.addTitleImage(path)
            }
            for (path in contentList) {
                translationAdapter?.addAnswerImage(path)
            }
        }
    }

    private fun setCurData(data: List<String>) {
        // intersect keeps only paths present in data, in the list's own order, and collapses
        // duplicate paths into one.
        titleList.intersect(data.toSet()).let {
            titleList.clear()
            titleList.addAll(it)
        }
        
        contentList.intersect(data.toSet()).let {
            contentList.clear()
            contentList.addAll(it)
        }
         
         // The adapter is refilled the same way setPicData does it, then updateUI brings the
         // controls into line with the trimmed lists.
         translationAdapter?.clear()
         if (curTabType == TYPE_NO_ANSWER_TITLE) {
            for (path in titleList) {
                translationAdapter?.addSingleImage(path)
            }
        } else {
            for (path in titleList) {
                translationAdapter?.addTitleImage(path)
            }
            for (path in contentList) {
                translationAdapter?.addAnswerImage(path)
            }
        }
         
        updateUI()
    }

}

/*
 * Bundles every option for the photo enhancement component into one immutable data object, apart
 * from the var isShowReOpenCamera. It also derives a few values from those options: an action
 * lookup, the picture directory, the AI upload path and a bounded album selection count.
 * uploadAIDir builds on cameraDir, so both follow the same directory choice. The companion object
 * holds default and full action lists that are built lazily.
 */
package com.xh.photoplus

import android.content.pm.ActivityInfo
import android.util.Size
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.util.PPFileUtils
import java.io.File

/**
 * 配置类
 */
data class PPConfig(
    // 能使用的操作能力
    val actions: List<PPActionData>,
    // 二级目录(比如题目id，有目录就直接加"内容分类{cacheDirName}"，没有就放到“其他分类”)-历史图片进行分类目录
    val imgParentCacheDir: String? = null,  // 是否使用CameraX
    val isUseCameraX: Boolean = true,  // 是否隐藏多图裁剪、完成功能
    val isHideCameraMulti: Boolean = false,  // 是否隐藏曝光
    val isHideCameraExposure: Boolean = false,  // CameraX版只支持单题模式
    val isCameraXOnlySingleQuestion: Boolean = false,  // 扩展信息
    val extra: Any? = null,  // 完成按钮显示文字
    val completeTvText: String? = null,
    //相册最大选择，默认5
    val albumSelectNum: Int = 5,  // 回调事件
    val listener: PPListener? = null,  // 拍照增强sdk自己的场景描述，用于埋点。
    val sceneDes: String = "拍照增强组件",  //打开页面的横竖屏方向，默认竖屏
    val screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,  //CameraX打开页面的横竖屏方向，默认竖屏
    val cameraXScreenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,  //CameraX是否开启自动旋转，默认开启
    val cameraXIsAutoRotation: Boolean = true,  // CamerX是否设置分辨率(尺寸)[长*宽]
    val cameraXTargetResolution: Size? = null,  //CamerX是否设置宽高比
    val cameraXTargetAspectRatio: Int? = 0,  // 是否开启切图自动增强，默认不开启
    val isAutoCropEnhance: Boolean = false,  //是否开启切图自动增强ai模型的训练，默认开启
    val isUploadAutoCropEnhanceAIModelTraining: Boolean = true,  //拍题-是否开启切图识别ai模型的训练，默认开启
    val isUploadRecognizeAIModelTraining: Boolean = true,  //识别切题是否自动选中，默认不自动选中
    val isRecognizeAutoSelected: Boolean = false,  //使用的版本，默认1版
    val usedVersion: Int = 1,  // 拍照增强组件内容页面关闭后再次进入是否是打开相机，默认true
    var isShowReOpenCamera: Boolean = true,  // 产品页面埋点自定义参数
    val ppBuryData: PPBuryData = PPBuryData(sceneDes),  // 作文成图
    val compositionModel: Boolean = false,  //答题版编辑
    val answerModel: Boolean = false,  // 内负版
    val multipleModel: Boolean = false,  // 是否需要清理缓存, 如果值不是0，会和存储的时间戳对比，是则清理
    val clearCacheTimestamp: Long = 0L,
    val isClipRecOnly: Boolean = false,
    // 是否锁定页面方向（使用 screenOrientation）
    val isLockOrientation: Boolean = false,
    // 是否显示相册入口
    val isShowAlbum: Boolean = false,
    // 保存图片的压缩质量(1-100)
    val compressQuality: Int = 90,
    // 最多拍摄/选择的图片数
    val maxSelectCount: Int = 1,
    // 拍完是否进入编辑裁剪
    val isCrop: Boolean = false,
    // 是否显示拍摄引导
    val isShowGuide: Boolean = false,
    // 编辑页面打开时自动进入裁剪
    val autoEnterClip: Boolean = false
) {

    // Scans actions in order and returns the first entry whose action equals the argument. Returns
    // null when nothing matches or the list is empty, so any later duplicate is never reached.
    fun getActionData(action: PPAction): PPActionData? {
        actions.forEach {
            if (it.action == action) {
                return it
            }
        }
        return null
    }

    // A custom imgParentCacheDir wins only when it is non-null and non-empty. Otherwise
    // isUseCameraX picks the PPFileUtils directory, so an empty string with isUseCameraX true
    // gives the CameraX picture dir.
    fun cameraDir(): String {
        return if (imgParentCacheDir.isNullOrEmpty()) {
            if (isUseCameraX) {
                PPFileUtils.getCameraXPictureDir()
            } else {
                PPFileUtils.getCameraPictureDir()
            }
        } else {
            // The isNullOrEmpty check above lets this nullable val be returned as a non-null
            // String.
            imgParentCacheDir
        }
    }

    // Only builds a path string under the resolved camera dir, using the platform separator;
    // nothing here creates the folder.
    fun uploadAIDir(): String {
        return "${cameraDir()}${File.separator}temp_ai_upload"
    }

    // Replaces zero or negative values with 5, so 0 or -3 yields 5 while 8 stays 8. Reading the
    // property without parentheses skips this check.
    fun albumSelectNum(): Int {
        return if (albumSelectNum <= 0) {
            5
        } else {
            albumSelectNum
        }
    }

    companion object {
        /**
         * Built on first access and then shared; being a mutable ArrayList, any change is visible
         * to every later reader.
         */
        val DEF_ACTIONS: ArrayList<Int> by lazy {
            arrayListOf(
                1,
                2,
            )
        }

        /**
         * Default action data in order: rotate, then clip.
         */
        val DEF_ACTIONS_DATA: ArrayList<PPActionData> by lazy {
            arrayListOf(
                PPActionData(PPAction.PP_ROTATE_ACTION),
                PPActionData(PPAction.PP_CLIP_ACTION),
            )
        }

        /**
         * Plain Int codes, kept apart from the PPAction-typed lists above.
         */
        val ALL_ACTIONS: ArrayList<Int> by lazy {
            arrayListOf(
                1,
                2,
                4,
                8,
                16,
                32,
            )
        }
    }
}

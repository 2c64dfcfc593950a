/*
 * A crop view that shows a local image scaled to its own size and turned upright by the angle
 * ScreenshotViewUtil.readPictureDegree reports, then crops it into a new file and reports the
 * outcome to an OnCropImageListener. startCropImage creates the output file, fires onStartCrop and
 * hands control to the parent's startCrop with this view as both callbacks. onSuccess(uri) reloads
 * the cropped file through initData, turns cropping off and passes the path on, while onError
 * shows a toast and reports a fixed message. mImagePath is the shared state: initData sets it, may
 * redirect it to a re-saved upright copy, and then hands it to setPhotoPath.
 */
package com.xh.wronganswer.errordetail.weiget

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.IMGFileUtils
import com.xh.common.util.ToastUtils
import com.xh.common.widget.crop.IMGCropImageView
import com.xh.common.widget.crop.callback.IMGCropCallback
import com.xh.common.widget.crop.callback.IMGSaveCallback
import com.xh.wronganswer.errordetail.utils.ScreenshotViewUtil
import com.xh.wronganswer.utils.BitmapUtil
import com.xh.wronganswer.utils.FilePathUtil
import java.io.File
import java.lang.reflect.Field
import java.util.concurrent.Executors

class ImageCropView : IMGCropImageView, IMGCropCallback, IMGSaveCallback {
    private var mOnCropImageListener: OnCropImageListener? = null
    /**
     * 文件路径
     */
    var mImagePath: String? = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun initData(imagePath: String?) {
        // The block goes to the view's message queue, so width and height are read when it runs,
        // not when initData is called.
        post {
            mImagePath = imagePath
            val bitmap = ScreenshotViewUtil.decodeSampledBitmapFromFile(imagePath, width, height)
            val angle = ScreenshotViewUtil.readPictureDegree(imagePath).toInt()
            // The !! throws a NullPointerException inside the posted block if the decoder returned
            // null.
            val bitmap1 = ScreenshotViewUtil.rotatingImageView(angle, bitmap!!)

            setImageBitmap(bitmap1)
            //旋转过的图片另存为新文件
            if (angle > 0) {
                val realImagePath = mImagePath
                val file = File(realImagePath)
                if (file.exists()) {
                    val file = FilePathUtil.zalneRexFileBasePath
                    // If the base path is empty, mImagePath keeps the original path, although the
                    // view already shows the rotated bitmap.
                    if (!TextUtils.isEmpty(file)) {
                        val fileName = System.currentTimeMillis().toString() + ".jpg"
                        BitmapUtil.saveBitmapFile(bitmap1, file, fileName, 100)
                        val filePath = file + File.separator + fileName
                        mImagePath = filePath
                    }
                }
            }
            setPhotoPath(mImagePath)
        }

    }

    /**
     * 保存图像
     */
    private fun saveImage(angle: Int, bitmap: Bitmap) {
        // For a non-zero angle, mImagePath is pointed at a new crop file and the bitmap is written
        // there at quality 80 on an AbstractRxAsyncTask; if creating the file throws, the write
        // goes to the previous mImagePath.
        if (angle != 0) {
            try {
                mImagePath = IMGFileUtils.createCropFile(".JPG").absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }

            object : AbstractRxAsyncTask<String>() {
                override fun call(): String {
                    ScreenshotViewUtil.savePhotoToSD(80, bitmap, mImagePath)
                    return ""
                }

                override fun onResult(result: String) {}
            }.execute()
        }
    }
    /**
     * 旋转角度
     */
    fun rotateImage() {
        rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D)
    }
    /**
     * 裁剪图片
     */
    fun startCropImage(onCropImageListener: OnCropImageListener?) {
        mOnCropImageListener = onCropImageListener

        val uri: Uri
        // If creating the output file fails, a toast and log follow and the method returns before
        // onStartCrop or startCrop, so the listener hears nothing.
        try {
            val imgCropFile: File = IMGFileUtils.createCropFile(".JPG")
            uri = Uri.fromFile(imgCropFile);
            HLog.d(TAG, "Uri: ${uri.path}")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("文件创建失败！")
            HLog.d(TAG, "裁剪异常！ ");
            return
        }
        Log.d(TAG, "startCropImage: 开始裁剪 uri=$uri")
        if (mOnCropImageListener != null) {
            mOnCropImageListener!!.onStartCrop()
        }
        startCrop(uri, this, this)
    }

    override fun onSuccess(bitmap: Bitmap) {
        HLog.d(TAG, "裁剪成功 ");
    }

    override fun onSuccess(uri: Uri) {
        // initData only posts its work, so the listener below receives uri.path before the view
        // reloads and before any re-save changes mImagePath.
        initData(uri.path)
        HLog.d(TAG, "onSuccess: 图片裁剪成功！");
        setCropEnabled(false)
        if (mOnCropImageListener != null) {
            mOnCropImageListener!!.onCropSuccess(uri.path)
        }
    }

    override fun onError() {
        ToastUtils.showShort("裁剪失败！")
        HLog.d(TAG, "裁剪失败！");
        if (mOnCropImageListener != null) {
            mOnCropImageListener!!.onCropFailed("图片裁剪失败!")
        }
    }

    /**
     * onStartCrop fires just before startCrop, onCropSuccess gets the cropped file's path, and
     * onCropFailed gets a fixed message.
     */
    interface OnCropImageListener {
        //开始裁剪监听
        fun onStartCrop()

        //裁剪成功监听
        fun onCropSuccess(imageLocalPath: String?)

        //裁剪失败监听
        fun onCropFailed(msg: String?)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d(TAG, "onAttachedToWindow: mExecutor被销毁了")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow: 重新设置mExecutor")
        try {
            val clazz = this.javaClass.superclass!!
            // The field is looked up on the direct superclass only; in a further subclass that
            // class would be ImageCropView, getDeclaredField would throw, and the catch below
            // would just log it.
            val declaredField: Field = clazz.getDeclaredField("mExecutor")
            declaredField.setAccessible(true)
            // Every attach installs a new single-thread executor in that field; detaching does not
            // touch it.
            declaredField.set(this, Executors.newSingleThreadExecutor());
        } catch (e: Exception) {
            Log.d(TAG, "onAttachedToWindow: 设置失败 ignore="+e.message)
        }
    }

    companion object {
        val  TAG: String  = ImageCropView::class.java.simpleName
    }
}

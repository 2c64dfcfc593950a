/*
 * Loads images by URL with Glide's bitmap requests, either into an ImageView or through an
 * ILoadResultObserver, and copies a downloaded image to a temp file. The view loaders use a shared
 * default drawable as placeholder and error image, except the circular one, which takes the
 * caller's drawable. Results reach callers through CommonRequestListener, or through Glide writing
 * to the view directly. The copy routine blocks on a worker thread and posts its answer back on
 * the main thread.
 */
package com.xh.wronganswer.utils.glide

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.wronganswer.utils.record.RecordCwpManager
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.XHFileUtil
import java.io.File
import java.io.FileInputStream
import kotlin.concurrent.thread

/**
 *  加载网络图片工具类
 */
object SmartGlideUtil {

    /**
     * Simple class name, used as the log tag by every method here.
     */
    val  TAG = SmartGlideUtil::class.java.simpleName;

    fun loadImage(url: String, imageView: ImageView, scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE) {
        val context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage1: url=$url")
        // The application context keeps this request independent of the activity lifecycle; the
        // image view is set from the listener, not by the target. The url is kept on the view, so a
        // late result for an earlier url is not set into a reused view.
        imageView.setTag(R.id.tag_image_url, url)
        Glide.with(Utils.getContext()).load(url).asBitmap().placeholder(R.drawable.morentupian)
                .error(R.drawable.morentupian).listener(CommonRequestListener(object : ILoadResultObserver {
                    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                        if (imageView.getTag(R.id.tag_image_url) != url) return
                        // The scale type changes only together with a new bitmap, so a failed load
                        // leaves the view's scale type as it was.
                        imageView.scaleType = scaleType
                        imageView.setImageBitmap(resource)
                    }

                    override fun onLoadFailed(errorMsg: String?) {
                    }
                })).into(CommonCustomTarget())
    }

    /**
     * Glide binds this request to the view itself, so Glide sets the bitmap, placeholder and error
     * image. The listener only switches the scale type, and no url tag check is done here.
     */
    fun loadImage2(url: String, imageView: ImageView, scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE) {
        val context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage1: url=$url")
        Glide.with(Utils.getContext()).load(url).asBitmap().placeholder(R.drawable.morentupian)
                .error(R.drawable.morentupian).listener(CommonRequestListener(object : ILoadResultObserver {
                    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                        imageView.scaleType = scaleType
                    }

                    override fun onLoadFailed(errorMsg: String?) {
                    }
                })).into(imageView)
    }

    fun loadImageCircle(url: String, imageView: ImageView,defaultImg:Int) {
        var context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage1: url=$url")
        Glide.with(context).load(url).asBitmap().placeholder(defaultImg)
                .into(object : BitmapImageViewTarget(imageView){
                    // Overriding this replaces the target's default of setting the plain bitmap,
                    // and wraps it in a circular drawable instead. The drawable is built with the
                    // chosen context's resources.
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        val roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.resources, resource)
                        //加圆角设置为true
                        roundedBitmapDrawable.isCircular=true
                        imageView.setImageDrawable(roundedBitmapDrawable)
                    }
                })
    }

    /**
     *
     * @param url 图片地址
     * @param transformation 需要对Bitmap做一些处理，就需要传
     * @param observer 通知调用着图片加载结果
     * @param tag 自定义标识用来处理同一个url的回调
     */
    fun loadImage(url: String, transformation: BitmapTransformation?, observer: ILoadResultObserver?, tag: Int=0) {
        // An empty url returns before any request is made, so the observer is told neither success
        // nor failure.
        if (TextUtils.isEmpty(url)) return
        var context = AppManager.getAppManager().currentActivity() ?: Utils.getContext()
        HLog.d(TAG, "$context loadImage2: url=$url")
        val load = Glide.with(context).load(url).asBitmap()
                .placeholder(R.drawable.morentupian)
                .error(R.drawable.morentupian)
        if (transformation != null) {
            // The transformation is added only when one is given; otherwise the bitmap arrives as
            // decoded.
            load.transform(transformation)
        }
        // SOURCE keeps the original download on disk, while skipping the memory cache makes each
        // call decode again. The tag travels with the result so a caller loading the same url
        // twice can tell the callbacks apart; it defaults to 0.
        load.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .listener(CommonRequestListener(observer, tag))
                .into(CommonCustomTarget())
    }


        /**
         * Downloads the original image and copies it to a temp file, giving the callback the
         * copy's path or an empty string.
         */
        fun getImgCachePath(url:String ,  returnCache : (path:String) ->Unit) {

            val target = Glide.with(Utils.getContext())
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

            try {
                thread {
                    try {
                    // get() blocks until the download finishes, which is why this runs inside
                    // thread rather than on the caller's thread.
                    val originPath = target.get().absolutePath
                    // The file name is fixed, so each call overwrites the copy from the one
                    // before.
                    var desPath = RecordCwpManager.getRecordBaseTempPath() + File.separator + "img_temp.jpg"
                    Log.d(TAG,"getImgCachePath: 原始路径： $originPath")
                    Log.d(TAG,"getImgCachePath: 新路径： $desPath")

                    val originFile = XHFileUtil.getFileByPath(originPath)
                    val desFile = XHFileUtil.getFileByPath(desPath)

                    val isSuccess = XHFileUtil.writeFileFromIS(desFile,FileInputStream(originFile),false)
                    Log.d(TAG,"getImgCachePath: isSuccess: $isSuccess")
                    ViewHandler.runOnMain {
                        // The callback runs on the main thread and gets the path only when the
                        // copy reports success.
                        returnCache.invoke( if(isSuccess) desPath  else "" )
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ViewHandler.runOnMain {
                            returnCache.invoke("")
                        }
                    }
                }
            } catch (e: Exception) {
                // This catch only covers starting the thread. If that fails, returnCache is never
                // called.
                e.printStackTrace()
            }

        }



}

/*
 * Helpers for modal image dialogs. showPhotoViewCustomCenterDialog builds a non-cancelable
 * zoomable image dialog from either an inline base64 string or a loadable address. After showing
 * it, it sizes the dialog through setDialogSize, but only when the context is an Activity.
 */
package com.xh.common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.xh.common.R
import com.xh.questiontype.utils.BitmapUtils

object QuestionDialog {

    /**
     * Only the width changes. For example, a 1080px-wide display with scale 0.9 gives 972px. The
     * height stays as the layout defines it.
     */
    fun setDialogSize(mActivity: Activity, dialog: Dialog, scale: Float) {
        val d = mActivity.windowManager.defaultDisplay // 获取屏幕宽、高用
        val window = dialog.window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
            val point = Point()
            d.getSize(point)
            lp.width = (point.x * scale).toInt() //宽度为屏幕宽度的scale倍
            window.attributes = lp
        }
    }

    /**
     * 用区域中间来展示图片
     */
    @JvmStatic
    fun showPhotoViewCustomCenterDialog(mActivity: Context, imgStr:String){
        val dialog = Dialog(mActivity,R.style.TransparentDialog)
        dialog.setContentView(R.layout.dialog_photo_custom_center)
        // Back presses do not close the dialog; the close button, a photo tap or an outside tap
        // do.
        dialog.setCancelable(false)
        dialog.findViewById<ImageView>(R.id.activity_show_question_img_close_btn).setOnClickListener {
            dialog.dismiss()
                                                                                                                                                                      }
        val photoView = dialog.findViewById<PhotoView>(R.id.activity_show_question_img_content_iv)
        photoView.setOnPhotoTapListener { view, x, y ->
            dialog.dismiss()
        }
        photoView.setOnOutsidePhotoTapListener {
            dialog.dismiss()
        }
        if(imgStr.contains("base64")){
            try {
                // Skips "base64" plus the one separator character after it, such as the comma in a
                // data URI. A decoding exception is caught and leaves the view without an image.
                val base64Img = imgStr.substring(imgStr.indexOf("base64")+7)
                photoView.setImageBitmap(BitmapUtils.convertBase64ToBitmap(base64Img))
            }catch (e:Exception){

            }
        }else{
            Glide.with(mActivity).load(imgStr).into(photoView)
        }

        // Window attributes are applied after show, once the dialog window exists.
        dialog.show()
        if(mActivity is Activity)
            setDialogSize(mActivity,dialog,0.9f)
    }
}

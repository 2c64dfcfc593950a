/*
 * Full-screen dialog showing one image, loaded from the URL in the IMAGE_URL argument, inside a
 * gesture layout that handles zoom and pan. A single tap closes it.
 */
package com.xh.wronganswer.errordetail.ui

import android.view.MotionEvent
import android.widget.ImageView

import com.alexvasilkov.gestures.GestureController
import com.alexvasilkov.gestures.views.GestureFrameLayout
import com.xh.common.base.BaseDialogFragment
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class PreviewMaterialFragment : BaseDialogFragment() {
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    private var mIvMaterial:ImageView? = null
    private var mGestureFrameLayout:GestureFrameLayout? = null
    override fun getRootViewLayout(): Int {
        return R.layout.wrong_answer_layout_preview_material_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // A missing argument becomes an empty string passed to the image loader.
        val url = arguments?.getString(IMAGE_URL)
        mGestureFrameLayout = findViewById(R.id.fsl_image_container)
        mIvMaterial = findViewById(R.id.iv_material)
        SmartGlideUtil.loadImage(url?:"",mIvMaterial!!)
        mGestureFrameLayout!!.isClickable = true
        // A confirmed single tap fires only when the tap is not part of a double tap, so
        // double-tap zooming does not close the dialog.
        mGestureFrameLayout!!.controller.setOnGesturesListener(object : GestureController.SimpleOnGestureListener(){
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                // Allowing state loss lets the dismiss go through even after the host state was
                // saved.
                dismissAllowingStateLoss()
                return true
            }
        })
    }

    /**
     * -1 equals LayoutParams.MATCH_PARENT; width uses the same value.
     */
    override fun getDialogHeight(): Int {
        return -1
    }

    override fun getDialogWidth(): Int {
        return -1
    }


    companion object{
        const val IMAGE_URL = "ImageUrl"
    }
}

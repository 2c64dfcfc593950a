/*
 * Full-screen dialog that shows one zoomable image from a URL passed in its arguments. `open`
 * stores the URL under `EXT_PATH` and shows the dialog. `onStart` then stretches the window to
 * screen size. `initView` reads the URL back, loads it with Glide into the `PhotoView`, and wires
 * every tap and the close button to dismiss. Each method pairs `AppMethodBeat.i` and `o` with the
 * same number around its body.
 */
package com.xh.common.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.github.chrisbanes.photoview.PhotoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseDialogFragment
import com.xh.common.R
import com.xh.xhcore.common.util.XHScreenUtil

class PhotoPreviewDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXT_PATH = "ext_path"

        /**
         * The URL travels in the arguments bundle, so `initView` can read it back after the
         * fragment is recreated.
         */
        fun open(picUrl: String, manager: FragmentManager) {
            AppMethodBeat.i(22707)
            val dialog = PhotoPreviewDialogFragment()
            val bundle = Bundle()
            bundle.putString(EXT_PATH, picUrl)
            dialog.arguments = bundle

            dialog.show(manager)
            AppMethodBeat.o(22707)
        }
    }



    override fun getLayoutId(): Int{
        return R.layout.activity_preview_photo
    }

    /**
     * The window only exists once `super.onStart` has run, so its size is overridden here to the
     * full screen width and height; if there is no dialog or window, the size is left unchanged.
     */
    override fun onStart() {
        AppMethodBeat.i(6826)
        super.onStart()
        if (dialog != null) {
            val window = dialog?.window
            if (window != null) {
                val params = window.attributes
                params.width = XHScreenUtil.getScreenWidth()
                params.height = XHScreenUtil.getScreenHeight()
                window.attributes = params
            }
        }
        AppMethodBeat.o(6826)
    }

    override fun initView() {
        AppMethodBeat.i(6839)
        super.initView()
        val imgPicture = rootView?.findViewById<PhotoView>(R.id.iv_photoView)
        val close = rootView?.findViewById<ImageView>(R.id.iv_close)
        val mPicUrl: String?
        if (arguments == null || !arguments!!.containsKey(EXT_PATH)) {
            AppMethodBeat.o(6839)
            return
        }
        mPicUrl = arguments?.getString(EXT_PATH)

        if (imgPicture != null) {
            // A minimum scale of 0.5 lets the user zoom out to half size, and a tap on or outside
            // the photo dismisses the dialog.
            imgPicture.minimumScale = 0.5f
            imgPicture.setOnOutsidePhotoTapListener { _ -> dismiss() }
            imgPicture.setOnPhotoTapListener { view, x, y -> dismiss() }

            // `runCatching` only guards starting the request; `onResourceReady` runs later and is
            // not covered.
            runCatching {
                val mIvPrivacy = imgPicture
                Glide.with(mIvPrivacy.context)
                        .load(mPicUrl)
                        .asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                                AppMethodBeat.i(5727)
                                mIvPrivacy.setImageBitmap(resource)
                                // The bitmap arrives asynchronously after layout, so the attacher
                                // is told to recompute its zoom matrix for the new image.
                                mIvPrivacy.attacher.update()
                                AppMethodBeat.o(5727)
                            }
                        })
            }
        }

        if (close != null) {
            // This raises the close button above its siblings so it is drawn over the photo.
            close.bringToFront()
        }
        close?.setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        AppMethodBeat.o(6839)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(6860)
        super.onDestroyView()

        AppMethodBeat.o(6860)
    }
}

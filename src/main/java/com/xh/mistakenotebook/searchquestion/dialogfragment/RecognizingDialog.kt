/*
 * Shows a small frameless, translucent dialog, 200dp square and centered, that plays the
 * ic_scan_question drawable, loaded through Glide into iv_gif.
 */
package com.xh.mistakenotebook.searchquestion.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.android.base.BaseVmDialog
import com.xh.common.base.BaseVM
import com.xh.mistakenotebook.R
import com.xh.xhcore.common.util.DensityUtil

class RecognizingDialog : BaseVmDialog<BaseVM>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called in onCreate, before the dialog is created, for the no-frame
        // translucent theme to apply.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun initView(view: View) {
        val iv_gif: ImageView = contentView!!.findViewById(R.id.iv_gif)
        // Glide is bound to the context rather than the fragment. DiskCacheStrategy.SOURCE keeps
        // the undecoded source on disk.
        Glide.with(requireContext()).load(R.drawable.ic_scan_question).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif)
    }
    override fun initConfiguration(configuration:Configuration){
        super.initConfiguration(configuration)
        configuration.setGravity(Gravity.CENTER)
            .setDialogWidth(DensityUtil.dp2px(200f))
            .setDialogHeight(DensityUtil.dp2px(200f))
    }

    override fun getLayout(): Int = R.layout.dialog_recognizing


    override fun onDestroyView() {
        super.onDestroyView()
    }
}

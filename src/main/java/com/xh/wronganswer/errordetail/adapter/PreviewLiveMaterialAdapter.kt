/*
 * Shows each image URL at the list's content width, with the ImageView sized to match the decoded
 * bitmap. convert loads the URL through SmartGlideUtil with a ScaleBitmapByWidthTransformation.
 * That transformation's observer reports the original and decoded sizes, and the decoded size is
 * then posted to the view as its layout params. The URL is stored as a view tag before loading,
 * and both callbacks compare against it, so a reused holder ignores results meant for an earlier
 * item.
 */
package com.xh.wronganswer.errordetail.adapter

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.utils.glide.BaseBitmapTransformation
import com.xh.wronganswer.utils.glide.ILoadResultObserver
import com.xh.wronganswer.utils.glide.ScaleBitmapByWidthTransformation
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

/**
 * desc 预览直播课件
 */
class PreviewLiveMaterialAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.wrong_answer_layout_item_preview_live_material, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val ivMaterial = holder.getView<ImageView>(R.id.iv_material)
        // The tag records which URL this view currently expects, and the callbacks below drop
        // results for any other item.
        ivMaterial.setTag(R.id.iv_material, item)
        // The target width is the RecyclerView's width minus its horizontal padding, e.g. 1080
        // wide with 24 padding on each side gives 1032.
        SmartGlideUtil.loadImage(
            item,
            ScaleBitmapByWidthTransformation(
                context,
                item, recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight,
                object : BaseBitmapTransformation.IOriginalBitmapLoadObserver {
                    override fun onOriginalWidthAndHeight(
                        originalWidth: Int,
                        originalHeight: Int,
                        decodeWidth: Int,
                        decodeHeight: Int
                    ) {
                        Log.d(
                            "PreviewLiveMaterialAdapter",
                            "onOriginalWidthAndHeight: originalWidth=$originalWidth originalHeight=$originalHeight decodeWidth=$decodeWidth decodeHeight=$decodeHeight"
                        )
                        // Posted so the size change runs on the view's thread after the callback
                        // returns; the tag is checked again because the holder may have been
                        // rebound by then.
                        ivMaterial.post {
                            if (ivMaterial.getTag(R.id.iv_material) != item) return@post
                            val layoutParams = ivMaterial.layoutParams
                            layoutParams.width = decodeWidth
                            layoutParams.height = decodeHeight
                            ivMaterial.layoutParams = layoutParams
                        }
                    }
                }),
            object : ILoadResultObserver {
                override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                    if (ivMaterial.getTag(R.id.iv_material) != item) return
                    ivMaterial.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorMsg: String?) {

                }
            })
    }

}

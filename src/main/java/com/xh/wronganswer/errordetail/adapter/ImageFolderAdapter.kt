/*
 * Lists image folders, each with a cover image, name and image count, and marks one as selected.
 * The selected position lives in mSelectedIndex. It is set either through the chainable
 * setSelectedIndex or by a click. convert compares each row's adapter position to that index to
 * set the check mark.
 */
package com.xh.wronganswer.errordetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.errordetail.ui.ImageFolderInfo
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class ImageFolderAdapter(data: MutableList<ImageFolderInfo>?) : BaseQuickAdapter<ImageFolderInfo, BaseViewHolder>(R.layout.image_gallery_folder_item_layout, data) {
    /**
     * Defaults to 0, so the first folder shows as selected until changed.
     */
    private var mSelectedIndex: Int = 0

    fun setSelectedIndex(selectedIndex: Int): ImageFolderAdapter {
        mSelectedIndex = selectedIndex
        return this
    }

    override fun convert(helper: BaseViewHolder, item: ImageFolderInfo) {
        val image = helper.getView<ImageView>(R.id.image_folder_image_view)
        val container = helper.getView<RelativeLayout>(R.id.image_folder_item_rl)
        val mStateImageView = helper.getView<ImageView>(R.id.set_answer_check_iv)
        // firstImagePath must be non-null, since a null value throws here.
        SmartGlideUtil.loadImage(item.firstImagePath!!,image)
        helper.setText(R.id.image_folder_folder_name_tv, item.folderName)
                .setText(R.id.image_folder_image_num_tv, item.imageCount.toString() + "")
        mStateImageView.isSelected = helper.adapterPosition == mSelectedIndex
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
        // A click only stores the new index; the check mark moves once rows are rebound.
        mSelectedIndex = position
    }
}

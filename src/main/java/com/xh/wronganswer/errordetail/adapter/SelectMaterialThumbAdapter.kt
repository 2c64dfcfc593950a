/*
 * Shows material thumbnails, and the one equal to mCurrNoTagTopicInfoRe has its root layout marked
 * selected. Setting that field does not refresh any rows, so the change shows only when the rows
 * are rebound.
 */
package com.xh.wronganswer.errordetail.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class SelectMaterialThumbAdapter(data: MutableList<ErrorDetailBean>?) :
    BaseQuickAdapter<ErrorDetailBean, BaseViewHolder>(R.layout.layout_item_select_material_thumb, data) {

    /**
     * Null leaves every thumbnail unselected; the match uses ErrorDetailBean's equals.
     */
    var mCurrNoTagTopicInfoRe: ErrorDetailBean? = null

    override fun convert(holder: BaseViewHolder, item: ErrorDetailBean) {
        val ivThumb = holder.getView<ImageView>(R.id.iv_thumb)
        SmartGlideUtil.loadImage(item.imageUrl, ivThumb, ImageView.ScaleType.CENTER_CROP)
        val clMain = holder.getView<ConstraintLayout>(R.id.cl_item_select_material_thumb)
        clMain.isSelected = item == mCurrNoTagTopicInfoRe
    }
}

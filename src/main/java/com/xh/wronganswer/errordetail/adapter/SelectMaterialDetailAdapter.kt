/*
 * List adapter that shows one large material image per item, taken from ErrorDetailBean.imageUrl.
 */
package com.xh.wronganswer.errordetail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

/**
 * 选择备课素材：一页一道题的大图
 */
class SelectMaterialDetailAdapter(data: MutableList<ErrorDetailBean>?) :
    BaseQuickAdapter<ErrorDetailBean, BaseViewHolder>(R.layout.wrong_answer_layout_item_select_material_detail, data) {

    /**
     * Each bind loads the item's image with SmartGlideUtil using FIT_CENTER, so the whole image is
     * scaled to fit inside the view.
     */
    override fun convert(holder: BaseViewHolder, item: ErrorDetailBean) {
        SmartGlideUtil.loadImage(item.imageUrl, holder.getView(R.id.iv_material_detail), ImageView.ScaleType.FIT_CENTER)
    }
}

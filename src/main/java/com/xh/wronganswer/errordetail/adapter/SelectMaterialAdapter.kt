/*
 * Shows material thumbnails with a selection overlay and keeps the picked items in
 * mSelectedImageList, in the order they were picked. convert marks an item selected when the list
 * contains it and shows its 1-based place in that order. Clicks on the select area add or remove
 * the item, then refresh every row so the numbers of the remaining picks shift. The cap is
 * MAX_SELECTED_COUNT when isPrepareLesson is true, and 9 otherwise.
 */
package com.xh.wronganswer.errordetail.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.errordetail.bean.ErrorDetailBean
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

/**
 * desc 选择素材
 */
class SelectMaterialAdapter(private val isPrepareLesson: Boolean, data: MutableList<ErrorDetailBean>?) :
    BaseQuickAdapter<ErrorDetailBean, BaseViewHolder>(R.layout.layout_item_select_material, data) {

    /**
     * Can be replaced from outside to preselect items; contains and indexOf rely on
     * ErrorDetailBean's equals.
     */
    var mSelectedImageList: MutableList<ErrorDetailBean> = mutableListOf()
        set(value) {
            field = value
        }

    companion object {
        /**
         * 最多可选10张图片
         */
        const val MAX_SELECTED_COUNT = 10
    }

    override fun convert(holder: BaseViewHolder, item: ErrorDetailBean) {
        SmartGlideUtil.loadImage(item.imageUrl, holder.getView(R.id.iv_student_thumbnail), ImageView.ScaleType.CENTER_CROP)
        holder.setGone(R.id.tv_typical_tag, true)
        holder.setGone(R.id.iv_doubt_tag, true)
        holder.setGone(R.id.iv_stroke_tag, true)
        holder.setGone(R.id.iv_wk_tag, true)
        val view = holder.getView<ConstraintLayout>(R.id.fl_select_click_area)
        view.visibility = View.VISIBLE
        view.isSelected = mSelectedImageList.contains(item)
        // indexOf gives -1 for items that are not picked, so those show 0; the third pick shows 3.
        holder.setText(R.id.tv_tag_is_select, (mSelectedImageList.indexOf(item) + 1).toString())
        // The current user's own item shows the fixed label in place of the name; mUserId is
        // converted to Int before the comparison.
        holder.setText(R.id.tv_student_name, if(item.userId == UserBasicsBean.mUserId?.toInt()) "我的" else item.userName)
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.fl_select_click_area -> {
                // 点击区域
                val newStatus = !v.isSelected
                if (newStatus) {
                    val maxCount = if (isPrepareLesson) MAX_SELECTED_COUNT else 9
                    // 选中状态 判断是否超出了限制数量
                    if (mSelectedImageList.size == maxCount) {
                        ToastUtils.showShort("最多可选${maxCount}张图片")
                        // 多显示的选中状态恢复
                        notifyItemChanged(position)
                        return
                    }
                    v.isSelected = newStatus
                    // 添加
                    mSelectedImageList.add(getItem(position))
                    notifyDataSetChanged()
                } else {
                    v.isSelected = newStatus
                    // 移除
                    mSelectedImageList.remove(getItem(position))
                    notifyDataSetChanged()
                }
            }
        }
    }

}

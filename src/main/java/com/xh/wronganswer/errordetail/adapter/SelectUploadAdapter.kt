/*
 * Binds a list of image paths in which the row at position 0 shows a fixed take-photo icon and
 * every other row shows a thumbnail with a selectable badge. Selection lives only in
 * mSelectedImageList, whose order sets the number on each badge. convert reads that list on every
 * bind, and setOnItemChildClick adds or removes paths up to maxSelectNum and then triggers a
 * rebind. Every data item must be a String, because both convert overloads cast to it.
 */
package com.xh.wronganswer.errordetail.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R

class SelectUploadAdapter(
    private val maxSelectNum: Int,
    data: MutableList<Any?>?
) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.layout_item_select_upload, data) {
    /**
     * The setter stores the given list itself, so later clicks change the caller's list. Assigning
     * it does not refresh rows, so the caller must notify the adapter.
     */
    var mSelectedImageList: MutableList<String> = mutableListOf()
        set(array) {
            AppMethodBeat.i(36348)
            field = array
            AppMethodBeat.o(36348)
        }


    override fun convert(holder: BaseViewHolder, o: Any?) {
        AppMethodBeat.i(36363)
        convert(holder, o as String)
        AppMethodBeat.o(36363)
    }

    protected fun convert(holder: BaseViewHolder, item: String) {
        AppMethodBeat.i(36354)
        val flSelectClickArea = holder.getView<ConstraintLayout>(R.id.fl_select_click_area)
        val ivStudentThumbnail = holder.getView<ImageView>(R.id.iv_student_thumbnail)
        // The first item is the "take photo" entry and cannot be selected
        if (holder.bindingAdapterPosition == 0) {
            flSelectClickArea.visibility = View.GONE
            ivStudentThumbnail.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ivStudentThumbnail.setImageResource(R.drawable.image_take_photo_icon)
        } else {
            flSelectClickArea.visibility = View.VISIBLE
            // The badge text is the 1-based position in the selection order. With a selection of
            // [b, a], row a shows "2", and a row that is not selected shows "0" because indexOf
            // returns -1.
            flSelectClickArea.isSelected = mSelectedImageList.contains(item)
            holder.setText(
                R.id.tv_tag_is_select,
                mSelectedImageList.indexOf(item).plus(1).toString()
            )
            ivStudentThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            SmartGlideUtil.loadImage2(item, holder.getView(R.id.iv_student_thumbnail), ImageView.ScaleType.CENTER_CROP)
        }
        val clItemContent = holder.getView<ConstraintLayout>(R.id.cl_item_content)
        // Only the last row gets dp_78 of bottom padding, and every other row is reset to 0
        // because views are reused.
        clItemContent.setPadding(
            0,
            0,
            0,
            if (holder.bindingAdapterPosition == data.size - 1) Utils.getDimension(R.dimen.dp_78) else 0
        )
        AppMethodBeat.o(36354)
    }

    override fun setOnItemChildClick(v: View, position: Int) {
        AppMethodBeat.i(36361)
        super.setOnItemChildClick(v, position)
        when (v.id) {
            R.id.fl_select_click_area -> {
                val isSelect = !v.isSelected
                if (isSelect) {
                    // When the list is already full, a toast names the limit and the row is
                    // rebound so its view matches the unchanged list.
                    if (mSelectedImageList.size == maxSelectNum) {
                        ToastUtils.showShort("最多可选${maxSelectNum}张图片")
                        notifyItemChanged(position)
                        AppMethodBeat.o(36361)
                        return
                    }
                    v.isSelected = isSelect
                    mSelectedImageList.add(getItem(position) as String)
                    // A full refresh is needed because badge numbers depend on list order.
                    // Removing the first of [a, b, c] turns b's badge into 1 and c's into 2.
                    notifyDataSetChanged()
                } else {
                    v.isSelected = isSelect
                    mSelectedImageList.remove(getItem(position) as String)
                    notifyDataSetChanged()
                }
            }
        }
        AppMethodBeat.o(36361)
    }
}

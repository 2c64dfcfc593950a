/*
 * Shows FlexItem labels in a RecyclerView, using a text row for itemType 0 and an icon row for any
 * other itemType. The adapter fields type and selectMode are read each time a row is bound: type
 * picks the add or edit icon and the click code a row reports, and selectMode picks single,
 * multiple or no selection. Selection lives in each item's isSelect flag, so a tap changes the
 * shared list and then asks for the affected rows to be rebound.
 */
package com.xh.mistakenotebook.offline.flex

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.mistakenotebook.R
import com.xh.questiontype.ext.ViewExt

class FlexLayoutAdapter(context: Context) : BaseListRecyclerViewAdapter<FlexItem>(context) {


    /**
     * 0 shows the add icon and makes text rows report code 11; 1 shows the edit icon and, with no
     * selection mode, makes text rows report code 12 with the item.
     */
    var type = 0

    //0可以添加,1可以编辑
    var selectMode = 0

    //1单选，2多选

    companion object {
        /**
         * Compared with FlexItem.itemType; any value other than 0 gets the image row.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_IMAGE = 1
    }

    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<FlexItem> {
        return if (viewType == TYPE_TEXT) {
            FlexLayoutViewHolder(context, parent)
        } else {
            FlexLayoutImageViewHolder(context, parent)
        }
    }

    /**
     * Uses each item's own itemType, so itemTypes [0, 0, 1] give two text rows, then one icon row.
     */
    override fun getItemViewType(position: Int): Int {
        return list.get(position).itemType
    }

    //添加的时候不需要selectmode
    inner class FlexLayoutImageViewHolder(context: Context?, parent: ViewGroup) :
        BaseRecyclerViewHolder<FlexItem>(
            context, parent
        ) {

        /**
         * Only type decides the icon; nothing from the item is shown in this row.
         */
        override fun update(data: FlexItem) {
            itemView.findViewById<ImageView>(R.id.flexImage).setImageDrawable(if (type == 0) ContextCompat.getDrawable(
                context, R.mipmap.icon_detail_add_lable
            ) else ContextCompat.getDrawable(
                context, R.mipmap.icon_detail_edit_lable
            ))
        }

        override fun initListener() {
            super.initListener()
            // Reports code 11 whatever type is.
            itemView.setOnClickListener {
                onItemChildViewClick(it, 11)
            }
        }

        override fun layoutId(): Int {
            return R.layout.item_flex_image
        }

    }


    inner class FlexLayoutViewHolder(context: Context?, parent: ViewGroup) :
        BaseRecyclerViewHolder<FlexItem>(
            context, parent
        ) {


        override fun update(data: FlexItem) {
            itemView.run {
                // Drops the listener left over from an earlier bind, since recycled holders would
                // otherwise keep a handler from another state.
                setOnClickListener(null)
                findViewById<TextView>(R.id.flexText).text = data.name
                findViewById<TextView>(R.id.flexText).setBackgroundResource(if (type == 0) R.drawable.bg_shape_detail_wrong_lable else R.drawable.bg_shape_detail_wrong_lable)
                findViewById<TextView>(R.id.flexText).setTextColor(
                    ContextCompat.getColor(
                        context, if (type == 0) R.color.color_ffcc9829 else R.color.color_ffcc9829
                    )
                )
                findViewById<TextView>(R.id.flexText).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
                // In add state the whole row reports code 11; a selection mode below may also put
                // a handler on the text view.
                if (type == 0) {
                    setOnClickListener { onItemChildViewClick(it, 11) }
                }
                if (selectMode == 2) {
                    //多选
                    findViewById<TextView>(R.id.flexText).text = data.name
                    findViewById<TextView>(R.id.flexText).setBackgroundResource(
                        if (data.isSelect) R.drawable.bg_shape_detail_wrong_lable else R.drawable.bg_shape_detail_knowledge_lable
                    )
                    findViewById<TextView>(R.id.flexText).setTextColor(
                        ContextCompat.getColor(
                            context, if (data.isSelect) R.color.color_ffcc9829 else R.color.color_cc000000
                        )
                    )
                    findViewById<TextView>(R.id.flexText).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    // Flips only this item and rebinds only this row, so any number of items can
                    // be selected.
                    ViewExt.onClick(findViewById<TextView>(R.id.flexText)) {
                        data.isSelect = !data.isSelect
                        notifyItemChanged(bindingAdapterPosition)
                    }
                } else if (selectMode == 1) {
                    //单选
                    findViewById<TextView>(R.id.flexText).text = data.name
                    findViewById<TextView>(R.id.flexText).setBackgroundResource(
                        if (data.isSelect) R.drawable.bg_shape_detail_wrong_lable else R.drawable.bg_shape_detail_knowledge_lable
                    )
                    findViewById<TextView>(R.id.flexText).setTextColor(
                        ContextCompat.getColor(
                            context, if (data.isSelect) R.color.color_ffcc9829 else R.color.color_cc000000
                        )
                    )
                    findViewById<TextView>(R.id.flexText).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    ViewExt.onClick(findViewById<TextView>(R.id.flexText)) {
                        // Clears every selected item before marking this one, so at most one stays
                        // selected; with item 0 selected, tapping item 2 leaves only item 2
                        // selected.
                        list.forEach {
                            if (it.isSelect) {
                                it.isSelect = false
                            }
                        }
                        data.isSelect = true
                        // Rebinds all rows, because the item that was selected before may be
                        // anywhere in the list.
                        notifyItemRangeChanged(0, list.size)
                    }
                } else {
                    // In edit state with no selection mode, the row reports code 12 together with
                    // the tapped item.
                    if (type == 1) setOnClickListener { onItemChildViewClick(it, 12, data)
                    }
                }
            }

        }

        override fun layoutId(): Int {
            return R.layout.item_flex
        }

    }
}

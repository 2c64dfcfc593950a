/*
 * Shows a popup list of SelectItem rows inside a RecyclerView. When a row is tapped, the popup
 * passes the item and its position to onItemClick and then dismisses itself. The width comes from
 * dlgWidth in dp. After a measure pass, the height is capped at 288 dp. The row at curIndex gets a
 * different background, and a check icon marks selected items.
 */
package com.xh.wronganswer.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.wronganswer.base.UserBasicsBean
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswer.utils.SimpleDivider
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil

class SelectListPopWindow(
    context: Context,
    list: MutableList<SelectItem>,
    val curIndex: Int = 0,
    dlgWidth: Int = 153
) :
    PopupWindow(context) {

    var onItemClick: ((list: SelectItem, pos: Int) -> Unit)? = null

    init {
        isOutsideTouchable = true

        // A transparent background drawable is set so the popup has a background, which outside
        // touches need to dismiss it, without drawing anything visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_select, null)
        val cl = contentView.findViewById<View>(R.id.cl)
        var layoutParams = cl.layoutParams
        layoutParams.width = DensityUtil.dp2px(dlgWidth.toFloat())
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(SimpleDivider(-0xc0c0c1))
        val adapter = MyAdapter()
        // The list is indexed by the clicked position, so the adapter's data and list must stay
        // the same instance, as setNewInstance below keeps them.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick?.invoke(list[position], position)
            dismiss()
        }
        adapter.setNewInstance(list)
        recyclerView.adapter = adapter

        // Measures with unspecified size constraints to get the content's natural height. For
        // example, a content height of 400 dp is reduced to 288 dp.
        contentView.measure(0, 0)
        if (contentView.measuredHeight > DensityUtil.dp2px(288f)) {
            layoutParams = cl.layoutParams
            layoutParams.height = DensityUtil.dp2px(288f)
        }
    }

    inner class MyAdapter :
        BaseQuickAdapter<SelectItem, BaseViewHolder>(R.layout.item_select) {
        override fun convert(holder: BaseViewHolder, item: SelectItem) {
            val iv = holder.getView<ImageView>(R.id.iv)
            val textView = holder.getView<TextView>(R.id.textView)
            val tvNumber = holder.getView<TextView>(R.id.tvNumber)
            // Compares the adapter position with curIndex so only the current row gets the second
            // background colour.
            if (holder.bindingAdapterPosition != curIndex)
                holder.itemView.setBackgroundColor(-0xb8b8b9)
            else
                holder.itemView.setBackgroundColor(-0xcccccd)
            // Students see the icon only when the item is selected and its id equals their own
            // user id. Other roles see it whenever the item is selected.
            if (UserRoleConfig.isStu()) {
                if (item.selected && item.id == UserBasicsBean.mUserId) {
                    iv.visibility = View.VISIBLE
                } else {
                    iv.visibility = View.INVISIBLE
                }
            } else {
                if (item.selected) {
                    iv.visibility = View.VISIBLE
                } else {
                    iv.visibility = View.INVISIBLE
                }
            }

            // name holds the label and the number separated by two spaces
            val split = item.name.split("  ")
            // For example, "Math  12" shows "Math" and "12". The name must contain the two-space
            // separator, because otherwise split[1] throws.
            textView.text = split[0]
            tvNumber.text = split[1]
        }

    }
}

/*
 * A dropdown-style popup that shows a list of strings as full-width text rows in a RecyclerView,
 * with exactly one row marked checked. Callers configure backgroundColor, then call init or
 * initParams to build the content view and window flags, and then assign onItemClickListener and
 * checkStatusColors. The two setters forward only to an adapter that already exists, so values set
 * before init are not passed on to it. Clicks flow from a row to OptionsAdapter, which moves the
 * checked mark and reports the tapped index.
 */
package com.xh.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.R
import com.xh.common.utils.ResourceUtils

class OptionsPopupWindow : PopupWindow()  {

    /**
     * Passed to the adapter as its starting checked row; initParams does not set it, so it uses 0
     * or whatever an earlier init call stored.
     */
    private var selectedPosition:Int = 0
    /**
     * Read only while init or initParams builds the list, so it must be assigned before either
     * call.
     */
    var backgroundColor:Int? = null
    var onItemClickListener:((Int) -> Unit)? = null
        set(value) {
            field = value
            mAdapter?.onItemClickListener = value
        }

    var checkStatusColors:IntArray ? = null
        set(value) {
            field = value
            mAdapter?.checkStatusColors = value
        }

    private var mAdapter:OptionsAdapter? = null

    /**
     * Height grows with the items unless maxDisplayItems is exceeded. For example, 10 items with a
     * limit of 3 give a list height of 64dp × 3 + 10dp = 202dp in pixels, and the remaining rows
     * scroll.
     */
    fun init(context: Context, dataList: List<String>?, initialSelectedPosition: Int,maxDisplayItems :Int ?= null) {
        this.selectedPosition = initialSelectedPosition
        val view = LayoutInflater.from(context).inflate(R.layout.layout_options_popup_window, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_options)
        backgroundColor?.let {
            recyclerView.setBackgroundColor(it)
        }
        // A null list counts as zero items, so the height limit is skipped and no adapter is
        // attached.
        val realCount = dataList?.size ?: 0
        if(maxDisplayItems != null && realCount > maxDisplayItems ){
            //显示maxDisplayItems 个，多出的部分让其滚动
            val realItemHeight = context.resources.getDimension(R.dimen.dp_64)
            val margin = context.resources.getDimension(R.dimen.dp_10)
            // The inflated layout supplies these params; only the height is overwritten.
            recyclerView.layoutParams = recyclerView.layoutParams.apply {
                this.height = (realItemHeight*maxDisplayItems + margin).toInt()
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewDivder(context, LinearLayoutManager.VERTICAL))
        if (dataList?.isNotEmpty() == true) {
            mAdapter = OptionsAdapter(selectedPosition, dataList)
            recyclerView.adapter = mAdapter
        }
        // A transparent background drawable combined with outside-touchable lets a tap outside the
        // list dismiss the window.
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.pop_add
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
    }

    /**
     * Like init, but it applies a fixed window width instead of wrap-content and never caps the
     * list height.
     */
    fun initParams(context: Context, dataList: List<String>?,popupWindowWidth:Int ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_options_popup_window, null, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_options)
        backgroundColor?.let {
            recyclerView.setBackgroundColor(it)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(RecyclerViewDivder(context, LinearLayoutManager.VERTICAL))
        if (dataList?.isNotEmpty() == true) {
            mAdapter = OptionsAdapter(selectedPosition, dataList)
            recyclerView.adapter = mAdapter
        }
        contentView = view
        width = popupWindowWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.pop_add
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
    }

    class OptionsAdapter(private var selectedPosition:Int,private val dataList:List<String>):RecyclerView.Adapter<OptionsAdapter.ItemDataHolder>(),View.OnClickListener  {

        var onItemClickListener:((Int) -> Unit)? = null
        var checkStatusColors:IntArray ? = null

        /**
         * The row index comes from the tag written in onBindViewHolder. Rebinding every row clears
         * the old check and sets the new one before the listener receives the index.
         */
        override fun onClick(v: View) {
            selectedPosition = v.getTag(R.id.tag_first) as Int
            notifyDataSetChanged()
            onItemClickListener?.invoke(selectedPosition)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDataHolder {
            return ItemDataHolder(parent.context.generateCheckBox() as View)
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: ItemDataHolder, position: Int) {
            with(holder.itemView as CheckBox){
                setText(dataList[position])
                // Checked state is derived from selectedPosition on every bind, so recycled views
                // never keep a stale check.
                isChecked = position == selectedPosition
                setOnClickListener(this@OptionsAdapter)
                setTag(R.id.tag_first,position)
            }
        }

        /**
         * Text colors are read here, when a row view is created, so later changes to
         * checkStatusColors only affect newly created rows.
         */
        private fun Context.generateCheckBox():CheckBox{
            val checkbox = CheckBox(this)
            checkbox.background = ResourceUtils.getDrawable(this,R.drawable.bg_question_more_click)
            // getDimension returns pixels; dividing by density gives the dp number, which
            // setTextSize(float) applies as sp.
            checkbox.setTextSize(resources.getDimension(R.dimen.dp_20)/resources.displayMetrics.density)

            // Index 0 matches the unchecked state (a negated attribute) and index 1 the checked
            // state, so checkStatusColors[0] colors unchecked rows and checkStatusColors[1] colors
            // checked ones.
            val states = arrayOfNulls<IntArray>(2).apply {
                for (index in 0 until size){
                    set(index,
                        if (index==0){
                            IntArray(1){ -android.R.attr.state_checked }
                        }else{
                            IntArray(1){ android.R.attr.state_checked }
                        }
                    )
                }
            }
            if(checkStatusColors == null) {
                checkbox.setTextColor(ResourceUtils.getColor(resources,R.color.color_666666))
            }else {
                checkbox.setTextColor(ColorStateList(states,checkStatusColors))
            }
            // Removes the check-mark graphic, so selection shows only through the text color and
            // background.
            checkbox.setButtonDrawable(0)
            val paddingStart = resources.getDimension(R.dimen.dp_24).toInt()
            ViewCompat.setPaddingRelative(checkbox,paddingStart,0,paddingStart,0)
            val checkBoxHeight = resources.getDimension(R.dimen.dp_64)
            checkbox.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,checkBoxHeight.toInt())
            return checkbox
        }


        class ItemDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

}

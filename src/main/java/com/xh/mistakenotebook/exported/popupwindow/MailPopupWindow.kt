/*
 * Shows a popup list of mail addresses stored in MMKV and hands the one the user taps to the
 * caller. The constructor inflates the layout, then initView builds the RecyclerView and adapter,
 * initListener hooks the adapter's child-click callback, and initData loads the stored list. This
 * order matters because the later two steps reach listAdapter through safe calls and would
 * silently do nothing if it were still null. A tap on a row's text view reaches that callback,
 * which passes the text to selectedItem and closes the popup.
 */
package com.xh.mistakenotebook.exported.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.view.FontTextView
import com.xh.common.mmkv.MmkvUtils
import com.xh.mistakenotebook.R

class MailPopupWindow (context: Context): PopupWindow(context){
    var context: Context = context
    var rootView: View? = null
    var listAdapter: MailListAdapter? = null
    /**
     * Set by the caller before showing; if it is left null, a tap only dismisses the popup.
     */
    var selectedItem: ((string: String) -> Unit)? = null

    init {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        contentView = rootView
        initView()
        initListener()
        initData()
    }

    @LayoutRes
    private fun getLayoutId(): Int{
        return R.layout.pop_mail
    }

    fun initView(){
        width = RecyclerView.LayoutParams.WRAP_CONTENT
        height = RecyclerView.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable together lets a touch outside the popup dismiss
        // it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(null)
        val recyclerView = rootView?.findViewById<RecyclerView>(R.id.mailRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        listAdapter = MailListAdapter(context)
        recyclerView?.adapter = listAdapter
    }

    fun initListener(){
        listAdapter?.setOnItemChildViewClickListener { view, position, childPosition, item ->
            selectedItem?.invoke(item.toString())
            dismiss()
        }
    }


    fun initData(){
        // Replaces the adapter's list with the stored addresses, then redraws every row.
        listAdapter?.setList(MmkvUtils.getSendMailList() as MutableList<String>?)
        listAdapter?.notifyDataSetChanged()
    }

    inner class MailListAdapter(context: Context) : BaseListRecyclerViewAdapter<String?>(context) {
        override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<String?> {
            return MailListViewHolder(context, parent)
        }

        inner class MailListViewHolder(context: Context, parent: ViewGroup?) : BaseRecyclerViewHolder<String?>(context, parent) {
            override fun layoutId(): Int {
                return R.layout.item_mail
            }

            override fun initListener() {
                super.initListener()
                itemView.findViewById<FontTextView>(R.id.mailTextView).setOnClickListener {
                    // Reports the text view's current text as the clicked item, so the address
                    // passed on is whatever update() last drew.
                    onItemChildViewClick(it, 12, (it as TextView).text.toString())
                }
            }

            override fun update(data: String?) {
                itemView.findViewById<FontTextView>(R.id.mailTextView).text = data
            }
        }


    }
}

/*
 * Bottom action sheet that lists SheetItem labels and reports the tapped item's action and text to
 * a callback. newInstance stores the list and callback in fields. initView builds the RecyclerView
 * and adapter, initListener wires the cancel label and row clicks, and initData hands the list to
 * the adapter, so initView has to run before the other two. A row tap or cancel dismisses the
 * dialog, and onStart pins the window to the bottom at full width.
 */
package com.xh.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chu.adapter.BaseListRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.base.BaseDialogFragment
import com.xh.common.R
import com.xh.common.ext.shakeClick
import com.xh.common.ext.shakeClickNoMsg

/**
 * @describe: 底部选择 Dialog
 */
class ActionSheetDialogFragment : BaseDialogFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var cancelText: TextView
    var list: List<SheetItem> = arrayListOf()

    /**
     * Receives the chosen item's action and text; when it is null, a row tap only dismisses.
     */
    var onItemClickListener: ((action: Int, text: String) -> Unit)? = null
    lateinit var actionSheetAdapter: ActionSheetAdapter


    override fun getLayoutId(): Int {
        return R.layout.dialog_action_sheet
    }

    override fun initView() {
        super.initView()
        cancelText = rootView.findViewById(R.id.tv_action_cancel)
        recyclerView = rootView.findViewById(R.id.rv_action_recyclerview)
        actionSheetAdapter = ActionSheetAdapter(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = actionSheetAdapter
    }

    override fun initListener() {
        super.initListener()
        cancelText.shakeClickNoMsg { dismissDialog() }

        // The item is looked up by position; the viewType sent by the view holder is not used
        // here.
        actionSheetAdapter.setOnItemChildViewClickListener { view, position, viewType, data ->
            val dataItem = actionSheetAdapter.getItem(position)
            onItemClickListener?.invoke(dataItem.action, dataItem.text)
            dismissDialog()
        }
    }

    override fun initData() {
        super.initData()
        actionSheetAdapter.setList(list)
        // Redraws every row from the newly set list.
        actionSheetAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog!!.window!!
        val lp = dialogWindow.attributes
        // These are set after super.onStart, so they replace earlier window settings. For example,
        // on a 1080-pixel-wide screen the sheet spans all 1080 pixels and is only as tall as its
        // rows.
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        dialogWindow.attributes = lp
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ActionSheetAdapter(context: Context) :
        BaseListRecyclerViewAdapter<SheetItem>(context) {
        override fun getViewHolder(viewType: Int): ActionSheetViewHolder {
            return ActionSheetViewHolder(context, parent)
        }

        /**
         * 自定义ViewHolder
         */
        class ActionSheetViewHolder(context: Context, parent: ViewGroup) :
            BaseRecyclerViewHolder<SheetItem>(context, parent) {

            private lateinit var actionText: TextView

            override fun layoutId(): Int = R.layout.item_action_sheet

            override fun initView() {
                super.initView()
                actionText = itemView.findViewById(R.id.tv_action_text)
                itemView.shakeClick {
                    // Reports the row tap through the adapter's child-click listener with a fixed
                    // view type.
                    onItemChildViewClick(it, 666)
                }

            }

            override fun update(data: SheetItem?) {
                // A null item gives an empty label.
                actionText.text = data?.text
            }

        }

    }

    /**
     * The list and callback live only in fields, not in the arguments bundle. A fragment the
     * system recreates therefore starts with an empty list and no callback.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            list: List<SheetItem>,
            onItemClickListener: ((action: Int, text: String) -> Unit)? = null
        ) =
            ActionSheetDialogFragment().apply {
                this.list = list
                this.onItemClickListener = onItemClickListener
            }
    }

}

/*
 * A PopupWindow anchored below the given view that lists ExtendMenuItemBean rows in a vertical
 * RecyclerView. setData must run before show, since only setData sets the content view.
 * setOnItemSelectedListener can be called any time before a tap, because the listener is read at
 * click time. A tap that QuickClickCheckHelper does not intercept reports the position and item to
 * the listener and then dismisses the popup. setData and setOnItemSelectedListener return this, so
 * calls chain, for example setData(list).setOnItemSelectedListener(l).show(0, 0, style).
 */
package com.xh.wronganswer.errordetail.weiget

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.util.QuickClickCheckHelper
import com.xh.wronganswer.errordetail.adapter.ExtendMenuPopupAdapter
import com.xh.wronganswer.errordetail.bean.ExtendMenuItemBean
import com.xh.wronganswer.utils.SimpleCommonUtils
import com.xh.wronganswermodule.R

class ExtendMenuPopup(private val context: Context, private val view: View) :
        PopupWindow(context) {

    private val mLayoutInflater: LayoutInflater
    private var mRecyclerView: RecyclerView? = null
    private var mExtendMenuPopupAdapter: ExtendMenuPopupAdapter? = null
    private var mRootView: View? = null
    private var screenPoint: Point? = null

    private var mOnItemSelectedListener: OnItemSelectedListener? = null

    init {
        // With outside touches enabled, tapping elsewhere dismisses the popup. On older platform
        // versions a background drawable is what makes that work, so one is set alongside.
        setOutsideTouchable(true)
        setBackgroundDrawable(BitmapDrawable())
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        //获取屏幕宽高
        screenPoint = SimpleCommonUtils.getScreenMetrics(context)
}

    /**
     * 显示popupWindow的界面
     */
    fun setData(itemBeanList: List<ExtendMenuItemBean>): ExtendMenuPopup {
        // The layout is inflated only once; later calls reuse the RecyclerView and only swap in a
        // new adapter.
        if (mRootView == null) {
            mRootView = mLayoutInflater.inflate(R.layout.layout_category_extend_menu, null)
            //设置view
            contentView = mRootView
            mRecyclerView = mRootView!!.findViewById(R.id.recycler_view)
            mRecyclerView!!.layoutManager = LinearLayoutManager(context)
            //添加分割线
            mRecyclerView!!.addItemDecoration(RecyclerViewDivider.Builder(context)
                    .setOrientation(1)
                    .setStyle(3)
                    .setColorRes(R.color.color_0FFFFFFF)
                    .setSize(1f)
                    .build())
        }

        // Each call builds a new adapter, so the click handler always reads from the list given
        // most recently.
        mExtendMenuPopupAdapter = ExtendMenuPopupAdapter(itemBeanList.toMutableList())
        mExtendMenuPopupAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val item = mExtendMenuPopupAdapter!!.getItem(position)
            mOnItemSelectedListener?.itemSelected(position, item)
            dismiss()
        }
        mRecyclerView!!.adapter = mExtendMenuPopupAdapter
        setOutsideTouchable(true)
        setBackgroundDrawable(BitmapDrawable())
        //允许超出屏幕
        isClippingEnabled = false
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        return this
    }

    /**
     * 在锚点view下方按偏移显示
     * @param x 横向偏移
     * @param y 纵向偏移
     * @param animationStyle 动画样式
     */
    fun show(x: Int,y: Int,animationStyle:Int) {
        // If the popup is already visible, the call does nothing and the new offsets and animation
        // are not applied.
        if (isShowing) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setBackgroundDrawable(BitmapDrawable())
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setBackgroundDrawable(BitmapDrawable())
        }
        // The animation style must be set before showAsDropDown, because it takes effect when the
        // window is shown.
        setAnimationStyle(animationStyle)
        // x and y are offsets from the anchor view's bottom-left corner.
        showAsDropDown(view,x,y)
    }

    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener?): ExtendMenuPopup {
        mOnItemSelectedListener = onItemSelectedListener
        return this
    }

    /**
     * 条目点击回调接口
     */
    interface OnItemSelectedListener {
        fun itemSelected(position: Int, extendMenuItemBean: ExtendMenuItemBean)
    }

}

/*
 * Shows a small popup next to an anchor view with move, copy and clear actions for a selected
 * area. It reports the chosen action through mAreaOperationSelectObserver as an integer code: 4
 * for move, 3 for copy and 2 for clear. It reports visibility through mAreaOperationStateObserver.
 * The popup and its click listeners are built on the first initPopupWindow call and reused, so
 * later calls only place and show it again. A button click reports its code and then dismisses the
 * popup, and onDismiss then reports false.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow

/**
 * Registering itself as the dismiss listener lets every way of closing, whether a button or an
 * outside tap, reach onDismiss.
 */
class ChoiceAreaOperationPopupManager(context: Context) :PopupWindow.OnDismissListener{

    private val mContext:Context
    //布局解析器
    private val mLayoutInflater:LayoutInflater

    //弹窗
    private var mPopupWindow: BasePopupWindow?=null

    //popupWindow宽度
    private val mPopupWindowWidth:Int
    //popupWindow高度
    private val mPopupWindowHeight:Int

    //间距
    private val mMarginDimension:Int

    /**
     * The sizes are read once here, and placement uses the same values the popup is built with.
     */
    init {
        mContext = context
        mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowWidth = HandToolUtils.getDimension(mContext,R.dimen.dp_160)
        mPopupWindowHeight = HandToolUtils.getDimension(mContext,R.dimen.dp_76)
        mMarginDimension = HandToolUtils.getDimension(mContext,R.dimen.dp_8)
    }

    //移动 复制 清除
    var mAreaOperationSelectObserver:((operateType:Int)->Unit)?=null
    //弹窗状态
    var mAreaOperationStateObserver:((isPopupWindowShow:Boolean)->Unit)?=null

    fun initPopupWindow(view:View,orientationIsVertical: Boolean){
        // Listeners are attached only once, but they read the observer fields when clicked, so
        // observers assigned later still receive events.
        if (mPopupWindow == null){
            val contentView = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_area_operation_popup_window, null, false)

            //使用popupWindow包含上面的view
            mPopupWindow = BasePopupWindow(contentView,mPopupWindowWidth,mPopupWindowHeight)

            // With a background set and outside touches enabled, a tap outside the popup closes
            // it.
            mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopupWindow!!.isOutsideTouchable = true
            mPopupWindow!!.setOnDismissListener(this)
            // Disabling clipping lets the offsets below push the popup past the screen edges
            // instead of having it moved back inside.
            mPopupWindow!!.isClippingEnabled = false
            mPopupWindow!!.isTouchable = true

            contentView.findViewById<View>(R.id.cl_area_operation_move).setOnClickListener {
                //移动
                mAreaOperationSelectObserver?.invoke(4)
                dismissPopupWindow()
            }

            contentView.findViewById<View>(R.id.cl_area_operation_copy).setOnClickListener {
                //复制
                mAreaOperationSelectObserver?.invoke(3)
                dismissPopupWindow()
            }

            contentView.findViewById<View>(R.id.cl_area_operation_clear).setOnClickListener {
                //清除
                mAreaOperationSelectObserver?.invoke(2)
                dismissPopupWindow()
            }
        }

        // Vertical: placed right of the anchor, y offset -(view.height + height) / 2 from its
        // bottom, e.g. anchor height 40 and height 76 give -58. Otherwise centered below: (100 - 160) / 2
        // = -30.
        if (orientationIsVertical){
            //横向屏幕
            mPopupWindow!!.showAsDropDown(view, view.width +mMarginDimension, - (view.height+mPopupWindowHeight) / 2)
        }else{
            //竖屏屏幕
            mPopupWindow!!.showAsDropDown(view, (view.width -mPopupWindowWidth) / 2, mMarginDimension)
        }
        // True is reported after every show, and false comes only from onDismiss.
        mAreaOperationStateObserver?.invoke(true)
    }
    override fun onDismiss() {
        mAreaOperationStateObserver?.invoke(false)
    }

    /**
     * Does nothing before the first initPopupWindow call, because the popup is still null.
     */
    fun dismissPopupWindow(){
        mPopupWindow?.dismiss()
    }
}

/*
 * Shows a grid popup of the shape types in GraphResConfig.graphDrawTypeList, four per row, with
 * the given type marked as selected. A tapped type is sent to mGraphSelectObserver and then the
 * popup closes. Each initPopupWindow call builds a new BasePopupWindow and adapter, and only the
 * inflated root layout is kept between calls. Visibility is reported as true after showing and as
 * false from the dismiss listener.
 */
package com.xh.handwritingtool.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoiceGraphDrawTypeAdapter
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.zhitongyunle.xh_handwriting.DrawType

//选择几何图形弹窗
class ChoiceGraphPopupManager(context: Context) {
    private val mContext:Context
    //布局解析器
    private val mLayoutInflater: LayoutInflater

    //弹窗
    private var mPopupWindow: BasePopupWindow?=null

    //popupWindow宽度
    private val mPopupWindowWidth:Int
    //popupWindow高度
    private val mPopupWindowHeight:Int

    //间距
    private val mMarginDimension:Int

    //弹窗根布局
    private var mRootLayout:View?=null

    //弹窗recyclerView
    private var mRecyclerView:RecyclerView?=null

    init {
        mContext = context
        mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_416)
        mPopupWindowHeight = HandToolUtils.getDimension(mContext,R.dimen.dp_126)
        mMarginDimension = HandToolUtils.getDimension(mContext,R.dimen.dp_8)
    }

    //绘制几何图形adapter
    private var mChoiceGraphDrawTypeAdapter:ChoiceGraphDrawTypeAdapter?=null

    //图形选择回调
    var mGraphSelectObserver:((graphType:DrawType)->Unit)?=null
    //弹窗状态回调
    var mGraphStateObserver:((isPopupWindowShow:Boolean)->Unit)?=null

    /**
     * The lint suppression covers inflating the root layout with no parent view.
     */
    @SuppressLint("InflateParams")
    fun initPopupWindow(view:View,orientationIsVertical: Boolean,selectedGraphType:DrawType?){
        val graphDrawTypeList = GraphResConfig.graphDrawTypeList

        // The root view is inflated once and reused, so each new popup wraps the same content
        // view.
        if (mRootLayout==null){
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_graph_popup_window,null)
        }

        mRecyclerView = mRootLayout!!.findViewById<View>(R.id.recycler_view_graph_hand_writing_tool) as RecyclerView
        // The four-column grid must match the divisor in the height calculation below.
        mRecyclerView!!.layoutManager = GridLayoutManager(mContext,4)

        mPopupWindow = BasePopupWindow(mContext)
        //设置你想要的布局
        mPopupWindow!!.contentView = mRootLayout
        //设置宽度
        mPopupWindow!!.width = mPopupWindowWidth
        //设置高度
        mPopupWindow!!.height = mPopupWindowHeight*(graphDrawTypeList.size/4+1)
        //弹窗消失回调
        mPopupWindow!!.setOnDismissListener {
            mGraphStateObserver?.invoke(false)
        }

        mChoiceGraphDrawTypeAdapter = ChoiceGraphDrawTypeAdapter(graphDrawTypeList,selectedGraphType)
        mRecyclerView!!.adapter = mChoiceGraphDrawTypeAdapter

        // The position indexes the adapter's data. The tapped type is marked as selected, passed
        // to the observer, and then the dismiss fires the false state callback.
        mChoiceGraphDrawTypeAdapter!!.setOnItemClickListener { adapter, view, position ->
            mChoiceGraphDrawTypeAdapter?.let { choiceGraphDrawTypeAdapter ->
                val graphDrawType = choiceGraphDrawTypeAdapter.data[position]
                choiceGraphDrawTypeAdapter.setSelectedGraphType(graphDrawType)
                //图形选择回调
                mGraphSelectObserver?.invoke(graphDrawType)
                //弹窗隐藏
                mPopupWindow!!.dismiss()
            }
        }

        //设置触摸外面时消失
        mPopupWindow!!.isOutsideTouchable = true
        //设置透明背景
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable())
        mPopupWindow!!.isClippingEnabled = false

        // When true, the popup sits to the right of the anchor by the margin, and moving up by
        // view.height from the anchor's bottom lines its top up with the anchor's top. Otherwise
        // it sits below the anchor, with the left edges aligned and a gap of one margin.
        if (orientationIsVertical){
            //横向屏幕
            mPopupWindow!!.showAsDropDown(view, view.width +mMarginDimension,- view.height)
        }else{
            //竖屏屏幕
            mPopupWindow!!.showAsDropDown(view, 0, mMarginDimension)
        }
        mGraphStateObserver?.invoke(true)
    }

    /**
     * Does nothing before the first initPopupWindow call, and it only closes the most recently
     * created popup.
     */
    fun dismissPopupWindow(){
        mPopupWindow?.dismiss()
    }
}

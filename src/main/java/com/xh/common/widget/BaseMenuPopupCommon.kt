/*
 * Shows a list of T items as a floating menu: a RecyclerView inside a card, in a PopupWindow
 * placed next to where the user last pressed the anchor view. The constructor attaches a touch
 * listener to view that records the raw ACTION_DOWN point. initLayout or initLayout2 must run
 * before setData or show, because they inflate the layout once, take the adapter from the
 * subclass's initAdapter and set the window size. show then picks one of four corners around the
 * recorded or passed point, from which side of the screen it lies on and whether the menu fits
 * below it.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.uilib.mentitem.Display
import com.xh.common.R
import com.xh.common.util.Utils
import com.xh.wronganswer.utils.SimpleCommonUtils

/**
 * desc   : 菜单基类，基于{@link PopupWindow}
 */
abstract class BaseMenuPopupCommon<T> constructor(var context: Context, var view: View) : PopupWindow(context) {

    /** 弹窗宽 */
    private var mMenuWidth = 0
    /** 弹窗高 */
    private var mMenuHeight = 0
    /** 点击坐标x */
    private var mClickX = 0
    /** 点击坐标y */
    private var mClickY = 0
    /** 阴影宽 */
    private val SHADOW_WIDTH = Utils.getDimension(R.dimen.dp_10)
    /** 垂直偏移值 */
    private val VERTICAL_OFFSET = Utils.getDimension(R.dimen.dp_10)
    /** 弹窗 view */
    protected var mRootView: View? = null
    /** 列表 adapter */
    var mMoreAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    /** 卡片 view */
    private var mCardView: CardView? = null
    /** 列表 view */
    private var mRecyclerView: RecyclerView? = null
    /** 屏幕尺寸 */
    private var mScreenPoint: Point

    /**
     * adapter 刷新, 设置条目数据
     *
     * param itemList
     */
    fun setData(itemList: MutableList<T>): BaseMenuPopupCommon<T> {
        // The adapter is only created inside initLayout or initLayout2, so data passed before that
        // is dropped by the safe call, and the method still returns this for chaining.
        mMoreAdapter?.setNewInstance(itemList)
        return this@BaseMenuPopupCommon
    }

    /**
     * 初始化控件属性
     * param menuWidthRes
     * param menuHeightRes
     */
    fun initLayout(menuWidthRes: Int, menuHeightRes: Int, colorRes: Int = R.color.color_E4E4E4, orientation:Int = RecyclerView.VERTICAL):BaseMenuPopupCommon<T> {
        return initLayout2(Utils.getDimension(menuWidthRes), Utils.getDimension(menuHeightRes), colorRes, orientation)
    }

    /**
     * 初始化控件属性
     *
     * param menuWidth
     * param menuHeight
     */
    fun initLayout2(menuWidth: Int, menuHeight: Int, colorRes: Int = R.color.color_E4E4E4, orientation:Int = RecyclerView.VERTICAL):BaseMenuPopupCommon<T> {
        initContentView(menuWidth, menuHeight, colorRes, orientation)
        return this@BaseMenuPopupCommon
    }

    /**
     * 初始化 adapter
     *
     * @return
     */
    protected abstract fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder>?

    /**
     * adapter 绑定, 子类实现
     *
     * @param helper
     * @param item
     */
    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T)

    /**
     * 列表点击事件, 子类实现
     */
    abstract fun setAdapterClick()

    /**
     * 初始化整个弹窗布局
     *
     * @param menuWidth
     * @param menuHeight
     */
    private fun initContentView(menuWidth: Int, menuHeight: Int, colorRes: Int, orientation: Int = RecyclerView.VERTICAL) {
        // Inflation, the divider and adapter creation happen only on the first call; later calls
        // keep the same views and adapter and only recompute the size and listeners and rerun
        // setAdapterClick.
        if (mRootView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mRootView = layoutInflater.inflate(R.layout.layout_base_menu_popup, null)
            setContentView(mRootView)
            mCardView = mRootView!!.findViewById(R.id.card_view)
            mRecyclerView = mRootView!!.findViewById(R.id.recycler_view)
            // orientation and colorRes are read only in this first-inflation branch, so values
            // passed on later initLayout calls leave the layout manager and divider unchanged.
            mRecyclerView!!.layoutManager = LinearLayoutManager(context, orientation, false)

            mRecyclerView!!.addItemDecoration(RecyclerViewDivider.Builder(context)
                    .setOrientation(DividerItemDecoration.VERTICAL).setStyle(3)
                    .setColorRes(colorRes).setSize(1f).build())
            mMoreAdapter = initAdapter()
            mRecyclerView!!.adapter = mMoreAdapter


        }
        // One shadow margin is added on each side, e.g. a 300 px content width with a 30 px
        // SHADOW_WIDTH gives a 360 px window; these sizes also drive the placement checks in
        // showOnSmallScreen.
        mMenuWidth = menuWidth + SHADOW_WIDTH * 2
        mMenuHeight = menuHeight + SHADOW_WIDTH * 2

        //关闭事件
        setOnDismissListener {
            // mOnDialogDismiss is read when the popup closes, not when this listener is set, so it
            // can be assigned after initLayout.
            if (mOnDialogDismiss != null) {
                mOnDialogDismiss?.invoke()
            }
        }
        isOutsideTouchable = true
        // With clipping off, the window may extend past the screen edges, as the shadow margins
        // and corner placement can require.
        isClippingEnabled = false
        width = mMenuWidth
        height = mMenuHeight

        // Runs on every initLayout call after mMoreAdapter exists, so the subclass can attach its
        // click listeners to the adapter.
        setAdapterClick()
    }

    /**
     * 设置卡片背景色
     *
     */
    fun setBackground(colorRes: Int):BaseMenuPopupCommon<T> = apply {
        if (mCardView != null) {
            mCardView!!.setCardBackgroundColor(Utils.getColor(colorRes))
        }
    }


    open fun initHeight(): Int{
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }


    /**
     * 显示 base menu popup, 屏幕左 菜单右, 屏幕右， 菜单左
     */
    fun show() {
        // A second show while visible is ignored, so the menu stays where it first opened.
        if (isShowing) {
            return
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        showOnSmallScreen()
    }

    /**
     * Places the menu under the anchor's visible bounds, or above them when the anchor's top is in
     * the lower half of the screen, moving it left so its right edge meets the screen edge when it
     * would overflow.
     */
    private fun showOnBigScreen() {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val x = rect.left
        val yUp = rect.top
        val yDown: Int = rect.bottom
        val screenWidth: Int = SimpleCommonUtils.realWidth
        val screenHeight: Int = SimpleCommonUtils.realHeight
        //当上下高度>屏幕的一半，则popup向上弹
        if (yUp > screenHeight / 2) { //向上弹
            if (x + mMenuWidth > screenWidth) { //当届入元素左边距加上popup宽度大于屏幕宽度时,往左偏移
                // With BOTTOM gravity, y is measured up from the screen bottom, so screenHeight -
                // yUp puts the menu's bottom edge at the anchor's top.
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, (screenWidth - mMenuWidth), screenHeight - yUp)
            } else {
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, x, screenHeight - yUp)
            }
        } else { //向下弹
            if (x + mMenuWidth > screenWidth) { //当届入元素左边距加上popup宽度大于屏幕宽度时,往左偏移
                showAtLocation(view, Gravity.START or Gravity.TOP, (screenWidth - mMenuWidth), yDown)
            } else {
                showAtLocation(view, Gravity.START or Gravity.TOP, x, yDown)
            }
        }
    }

    private fun showOnSmallScreen() {
        if (isShowing) return
        // A touch in the left half opens the menu to the right of the point; a touch in the right
        // half shifts it left by its full width, so it ends at the point.
        if (mClickX <= mScreenPoint.x / 2) {
            // The menu opens below the touch when it fits with the offset, otherwise above.
            // Example with a 1080×1920 screen, a 400 px tall menu and a 30 px offset: a touch at
            // (900, 1700) gives 1700+30+400=2130, not under 1920, and x is past 540, so it opens
            // to the left at y=1700-400-30=1270.
            if (mClickY + VERTICAL_OFFSET + mMenuHeight < mScreenPoint.y) {
                animationStyle = R.style.Animation_top_left
                showAtLocation(view, ANCHORED_GRAVITY, mClickX, mClickY + VERTICAL_OFFSET)
            } else {
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(view, ANCHORED_GRAVITY, mClickX, mClickY - mMenuHeight - VERTICAL_OFFSET)
            }
        } else {
            if (mClickY + VERTICAL_OFFSET + mMenuHeight < mScreenPoint.y) {
                animationStyle = R.style.Animation_top_right
                showAtLocation(view, ANCHORED_GRAVITY, mClickX - mMenuWidth, mClickY + VERTICAL_OFFSET)
            } else {
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(view, ANCHORED_GRAVITY, mClickX - mMenuWidth, mClickY - mMenuHeight - VERTICAL_OFFSET)
            }
        }
    }

    /**
     * 显示 base menu popup, 根据点击坐标判断弹窗位置
     *
     * param point 点击坐标
     */
    fun show(point: Point) {
        // The caller's point replaces the one recorded by the touch listener and is used as screen
        // coordinates.
        mClickX = point.x
        mClickY = point.y
        show()
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Every show path sets a transparent background first, so only the card and its shadow are
     * visible, also when callers use these platform show methods directly.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun showAsDropDown(anchor: View?) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAsDropDown(anchor)
    }

    var mOnDialogDismiss: (() -> Unit)? = null

    init {
        isOutsideTouchable = true

        //获取真实的屏幕尺寸
        mScreenPoint = Display.getScreenMetrics(context)
        // The listener is set once at construction, so show() without a point uses the last press
        // on view, or (0, 0) if there has been none.
        view.setOnTouchListener(MenuTouchListener())
    }

    inner class MenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw coordinates are relative to the screen, matching the START|TOP
                    // placement, and are taken only on ACTION_DOWN, so a later drag does not move
                    // the point.
                    mClickX = event.rawX.toInt()
                    mClickY = event.rawY.toInt()
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false
        }
    }
    companion object {
        /**
         * With START|TOP, showAtLocation treats x and y as offsets from the screen's top-left
         * corner.
         */
        private const val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP
    }


}

/*
 * Builds and shows a pen settings popup with three pickers: a list of drawing types, a grid of
 * colours and five size buttons. initPopupWindow inflates the layout only once and reuses it,
 * binds each picker to the selection passed in, then creates a new BasePopupWindow and anchors it
 * beside or below the given view. Each pick is reported to the ILineStateListener and closes the
 * popup, after which onDismiss reports the hidden state to match the shown state sent on opening.
 * setPenSize enlarges the selected size button, and the button tagged with the fifth size uses its
 * own brush dimensions.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoicePenColorAdapter
import com.xh.handwritingtool.adapter.ChoicePenDrawTypeAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.xhcore.common.util.DensityUtil
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * @name ChoiceLinePopupManager
 * @description 选择笔popup
 */
class ChoiceLinePopupManager(val context: Context) : View.OnClickListener,
    PopupWindow.OnDismissListener {

    /**
     * Log tag for the size updates in setPenSize.
     */
    private val TAG = ChoiceLinePopupManager::class.java.simpleName

    /**
     * 笔宽对应的ui集合
     */
    private val mPenSizeViewList: MutableList<View> = ArrayList()

    /**
     * Replaced on every initPopupWindow call, so dismissPopupWindow only closes the most recent
     * window.
     */
    private var mPopupWindow: BasePopupWindow? = null

    /**
     * 自动布局填充器
     */
    private val mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * 总布局
     */
    private var mRootLayout: View? = null

    /**
     * 线性的笔形选择列表
     */
    private var mRecyclerViewDrawType: RecyclerView? = null

    /**
     * 笔形选择Adapter
     */
    private var mChoicePenDrawTypeAdapter: ChoicePenDrawTypeAdapter? = null

    /**
     * 笔颜色选择列表
     */
    private var mRecyclerViewPenColor: RecyclerView? = null

    /**
     * 笔颜色选择Adapter
     */
    private var mChoicePenColorAdapter: ChoicePenColorAdapter? = null

    /**
     * 笔宽选择
     */
    private var mClShapeHandWritingPenSize: ConstraintLayout? = null

    /**
     * 监听
     */
    private var mPenParameterSelectedListener: ILineStateListener? = null


    /**
     * Pixel sizes for the size buttons, converted from dp once per process. The common pair
     * applies to buttons whose tag is not penSizeArray[4], and the brush pair applies to the one
     * whose tag is.
     */
    companion object {
        val commonPenSelectWidth = DensityUtil.dp2px(100f)
        val commonPenSelectHeight = DensityUtil.dp2px(30f)

        val commonPenNormalWidth = DensityUtil.dp2px(78f)
        val commonPenNormalHeight = DensityUtil.dp2px(28f)

        val brushPenSelectWidth = DensityUtil.dp2px(95f)
        val brushPenSelectHeight = DensityUtil.dp2px(39f)

        val brushPenNormalWidth = DensityUtil.dp2px(78f)
        val brushPenNormalHeight = DensityUtil.dp2px(32f)
    }

    /**
     * 弹窗高度
     */
    private var mPopupWindowHeight: Int

    /**
     * 弹窗宽度
     */
    private var mPopupWindowWidth: Int

    /**
     * Width used instead of mPopupWindowWidth when the colour grid is hidden.
     */
    private var mPopupWindowWidthNoColor: Int

    /**
     * 边距
     */
    private var mMarginDimension: Int

    /**
     * Popup height, both widths and the margin are read from dimension resources once, when the
     * manager is built.
     */
    init {
        mPopupWindowHeight = HandToolUtils.getDimension(context, R.dimen.dp_360)
        mPopupWindowWidth = HandToolUtils.getDimension(context, R.dimen.dp_398)
        mPopupWindowWidthNoColor = HandToolUtils.getDimension(context, R.dimen.dp_232)
        mMarginDimension = HandToolUtils.getDimension(context, R.dimen.dp_8)
    }

    /**
     * Reacts only to the five size buttons. Clicks on views with any other id are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_hand_writing_tool_pen_size_small1 ||
            id == R.id.btn_hand_writing_tool_pen_size_small2 ||
            id == R.id.btn_hand_writing_tool_pen_size_small3 ||
            id == R.id.btn_hand_writing_tool_pen_size_small4 ||
            id == R.id.btn_hand_writing_tool_pen_size_small5
        ) {
            // The Float tag is set in initPenSizeList. The second argument is true only when the
            // picked size equals the fifth entry of penSizeArray.
            val penSize = v!!.getTag(R.id.tag_tool_pen_size) as Float
            mPenParameterSelectedListener?.onPenSizeSelected(
                penSize,
                penSize == PenResConfig.penSizeArray[4]
            )
            // Resizes the buttons for the new choice, then closes the popup, which triggers
            // onDismiss.
            setPenSize(penSize)
            dismissPopupWindow()
        }
    }

    /**
     * Must be called each time the popup is shown. It rebinds all three pickers before the window
     * is created, so the current selections appear as soon as the window opens.
     */
    fun initPopupWindow(
        view: View, // 锚点控件
        orientationIsVertical: Boolean,
        selectChoicePenParameterBean: ChoicePenParameterBean, // 已选的参数
        selectedPenSize: Float, // 已设置笔宽
        penColorSelectBeanList: MutableList<PenColorSelectBean>, // 颜色列表
        penParameterSelectedListener: ILineStateListener, // 回调
        hideColorList: List<InitialPenColor>?, // 隐藏颜色列表数据
        colorSelectListVisibility: Boolean, // 是否显示颜色列表
        brushFunctionIsShow: Boolean // 是否显示毛笔功能
    ) {
        // The listener is replaced on each call, and every later callback goes to the latest one.
        mPenParameterSelectedListener = penParameterSelectedListener

        // The root view is reused across calls, so the init methods rebind the same child views
        // and clear per-call state such as mPenSizeViewList.
        if (mRootLayout == null) {
            mRootLayout =
                mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_line_popup_window, null)
        }

        initPenDrawTypeList(selectChoicePenParameterBean.penDrawType)
        initPenColorList(
            penColorSelectBeanList,
            selectChoicePenParameterBean.penColor,
            hideColorList,
            colorSelectListVisibility
        )
        initPenSizeList(
            selectedPenSize,
            brushFunctionIsShow,
            selectChoicePenParameterBean.penDrawType
        )

        // A fresh window is created on every call. An earlier window is not dismissed here.
        mPopupWindow = BasePopupWindow(context)
        val popupWindow = mPopupWindow!!
        popupWindow.contentView = mRootLayout
        popupWindow.height = mPopupWindowHeight
        // Narrower width when the colour grid is hidden, so the popup has no empty area.
        popupWindow.width =
            if (colorSelectListVisibility) mPopupWindowWidth else mPopupWindowWidthNoColor
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener(this)
        // The empty ColorDrawable background, together with isOutsideTouchable, lets a touch
        // outside the window close it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        // Lets the window extend past the screen edges instead of being pushed inside them.
        popupWindow.isClippingEnabled = false

        // In vertical mode the popup opens to the right of the anchor, with its top level with the
        // anchor's top. For a 60×60 px anchor and an 8 px margin, the offset is (68, -60).
        // Otherwise it opens below the anchor with a gap equal to the margin.
        if (orientationIsVertical) {
            popupWindow.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -view.height
            )
        } else {
            popupWindow.showAsDropDown(view, 0, mMarginDimension)
        }


        // Pairs with the false sent from onDismiss.
        mPenParameterSelectedListener?.onPenPopupWindowShowStateChange(true)
    }

    /**
     * 初始化笔形集合
     */
    private fun initPenDrawTypeList(selectPenDrawType: DrawType) {
        // The shared list from PenResConfig is passed to the adapter as is.
        val penDrawTypeList: MutableList<DrawType> = PenResConfig.penDrawTypeList


        // The layout manager and adapter are rebuilt on each call, so the adapter's selection
        // always starts from selectPenDrawType.
        mRecyclerViewDrawType =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_line_hand_writing_tool) as RecyclerView
        mRecyclerViewDrawType?.layoutManager = LinearLayoutManager(context)
        mChoicePenDrawTypeAdapter =
            ChoicePenDrawTypeAdapter(penDrawTypeList, selectPenDrawType)
        mRecyclerViewDrawType?.adapter = mChoicePenDrawTypeAdapter


        // Reads the type at the clicked position, marks it selected, reports it and closes the
        // popup.
        mChoicePenDrawTypeAdapter!!.setOnItemClickListener { _, _, position ->
            if (mChoicePenDrawTypeAdapter != null) {
                val penDrawType = mChoicePenDrawTypeAdapter?.data?.get(position) as DrawType
                mChoicePenDrawTypeAdapter?.setSelectedPenType(penDrawType)
                mPenParameterSelectedListener?.onPenDrawTypeSelected(penDrawType)
                dismissPopupWindow()
            }
        }
    }

    /**
     * 初始化笔颜色集合
     */
    private fun initPenColorList(
        penColorSelectBeanList: MutableList<PenColorSelectBean>,
        selectPenColor: Int,
        hideColorList: List<InitialPenColor>?,
        colorSelectListVisibility: Boolean
    ) {
        // Both views are looked up in the reused root. The spacer is shown or hidden together with
        // the grid.
        mRecyclerViewPenColor =
            mRootLayout!!.findViewById<View>(R.id.recycler_view_color_hand_writing_tool) as RecyclerView
        val recyclerViewPenColorSpacerAnchor: View =
            mRootLayout!!.findViewById<View>(R.id.spacer_recycler_view_color_hand_writing_tool_left) as View
        if (colorSelectListVisibility) {
            mRecyclerViewPenColor!!.visibility = View.VISIBLE
            recyclerViewPenColorSpacerAnchor.visibility = View.VISIBLE
            // Three colours per row.
            mRecyclerViewPenColor!!.layoutManager = GridLayoutManager(context, 3)

            // 隐藏特定颜色
            val iterator = penColorSelectBeanList.iterator()
            // Removes hidden colours from the caller's own list in place, so the caller sees the
            // shorter list afterwards. Each bean's penColorResId is compared with the code of
            // every hide entry. A null hideColorList keeps every colour.
            while (iterator.hasNext()) {
                val bean = iterator.next()
                // 获取id
                val penColorResId = bean.penColorResId
                // 校验是否隐藏此颜色
                if (hideColorList == null) continue
                for (initialPenColor in hideColorList) {
                    if (penColorResId == initialPenColor.code) {
                        // 删除
                        iterator.remove()
                    }
                }
            }

            mChoicePenColorAdapter =
                ChoicePenColorAdapter(penColorSelectBeanList, selectPenColor)
            mRecyclerViewPenColor!!.adapter = mChoicePenColorAdapter

            // Reports the penColor of the clicked bean and updates the adapter's selection before
            // closing the popup.
            mChoicePenColorAdapter!!.setOnItemClickListener { _, _, position ->
                if (mChoicePenColorAdapter != null) {
                    val penColor = (mChoicePenColorAdapter?.data?.get(position)
                            as PenColorSelectBean).penColor
                    mChoicePenColorAdapter?.setSelectPenColor(penColor)
                    mPenParameterSelectedListener?.onPenColorSelected(penColor)
                    dismissPopupWindow()
                }
            }
        } else {
            // In this branch the adapter from any earlier call stays attached but is not shown.
            mRecyclerViewPenColor!!.visibility = View.GONE
            recyclerViewPenColorSpacerAnchor.visibility = View.GONE
        }
    }

    /**
     * 初始化笔粗细集合
     */
    private fun initPenSizeList(
        selectedPenSize: Float,
        brushFunctionIsShow: Boolean,
        penDrawType: DrawType
    ) {
        // Needed because the root is reused. Without clearing, each call would add the same five
        // buttons again.
        mPenSizeViewList.clear()
        mClShapeHandWritingPenSize =
            mRootLayout!!.findViewById(R.id.cl_shape_hand_writing_pen_size)
        val ids = intArrayOf(
            R.id.btn_hand_writing_tool_pen_size_small1,
            R.id.btn_hand_writing_tool_pen_size_small2,
            R.id.btn_hand_writing_tool_pen_size_small3,
            R.id.btn_hand_writing_tool_pen_size_small4,
            R.id.btn_hand_writing_tool_pen_size_small5
        )

        // The fifth button appears only when the brush feature is enabled and the drawing type is
        // MARKER_CURVE.
        mRootLayout!!.findViewById<View>(R.id.btn_hand_writing_tool_pen_size_small5).visibility =
            if (brushFunctionIsShow && penDrawType == DrawType.MARKER_CURVE)
                View.VISIBLE else View.GONE

        // All five buttons get a tag and this click listener, even a hidden one. Button i takes
        // penSizeArray[i], so the array must hold at least five entries.
        for (i in 0..4) {
            val lineStateView = mRootLayout!!.findViewById<View>(ids[i]) as ImageView

            mPenSizeViewList.add(lineStateView)
            // 选出尺寸 获取相应的数值
            lineStateView.setTag(R.id.tag_tool_pen_size, PenResConfig.penSizeArray[i])
            lineStateView.setOnClickListener(this)
        }

        // 根据已设置的笔宽刷新选中状态
        setPenSize(selectedPenSize)
    }

    /**
     * 设置笔粗细选择界面状态
     *
     */
    private fun setPenSize(penSize: Float) {
        Log.d(TAG, "setPenSize: penSize=$penSize")
        // Returns without changes if initPenSizeList has not yet found the size container.
        if (mClShapeHandWritingPenSize == null) {
            return
        }
        for (i in mPenSizeViewList) {
            val tagPenSize = i.getTag(R.id.tag_tool_pen_size) as Float
            // Uses exact float equality. A size that is not in penSizeArray leaves every button
            // unselected at normal size.
            i.isSelected = tagPenSize == penSize
            // Only the button tagged with the fifth size uses the brush dimensions, for example
            // brushPenSelect when it is selected and brushPenNormal otherwise.
            if (tagPenSize != PenResConfig.penSizeArray[4]) {
                val layoutParams: ViewGroup.LayoutParams = i.layoutParams
                layoutParams.width = if (i.isSelected) {
                    commonPenSelectWidth
                } else {
                    commonPenNormalWidth
                }
                layoutParams.height = if (i.isSelected) {
                    commonPenSelectHeight
                } else {
                    commonPenNormalHeight
                }
                // Assigning the params back makes the view lay itself out again at the new size.
                i.layoutParams = layoutParams
            } else {
                val layoutParams: ViewGroup.LayoutParams = i.layoutParams
                layoutParams.width = if (i.isSelected) {
                    brushPenSelectWidth
                } else {
                    brushPenNormalWidth
                }
                layoutParams.height = if (i.isSelected) {
                    brushPenSelectHeight
                } else {
                    brushPenNormalHeight
                }
                i.layoutParams = layoutParams
            }
        }
    }

    /**
     * Runs on every close, whether from a pick, an outside touch or dismissPopupWindow, and tells
     * the listener the popup is hidden.
     */
    override fun onDismiss() {
        mPenParameterSelectedListener?.onPenPopupWindowShowStateChange(false)

    }

    /**
     * Does nothing if no popup has been created yet.
     */
    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }



}

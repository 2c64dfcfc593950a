/*
 * A ConstraintLayout toolbar that inflates a layout holding a close button, a gesture/handwriting
 * switch, previous and next page buttons and an inner HandWritingToolViewClean, and passes most
 * settings and observer registrations on to that inner view. Construction reads the
 * HandWritingToolView styleable attributes and shares them with the inner view. It then sets
 * button visibility, routes the four button clicks to onClick, sizes the root layout for the
 * layout style and seeds the hidden pen colour list. Close and page-turn clicks reach observers
 * stored here. The switch calls toggleSwitchGesture, which updates a device list in
 * HandWritingViewHelper, the cover view and a Boolean observer. Many setters return this so calls
 * can be chained.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.bean.InitialPenSize
import com.xh.handwritingtool.listener.HandToolObserver.IAddScratchPaperObserver
import com.xh.handwritingtool.listener.HandToolObserver.IClearStrokesObserver
import com.xh.handwritingtool.listener.HandToolObserver.ICloseActivityObserver
import com.xh.handwritingtool.listener.HandToolObserver.ICoverObserver
import com.xh.handwritingtool.listener.HandToolObserver.IMicroRecordObserver
import com.xh.handwritingtool.listener.HandToolObserver.IScreenshotObserver
import com.xh.handwritingtool.listener.HandToolObserver.ITakePhotoObserver
import com.xh.handwritingtool.listener.HandToolObserver.ITogglePageObserver
import com.xh.handwritingtool.listener.HandToolObserver.IToolConfigChangeObserver
import com.xh.handwritingtool.uils.InitialPenColor
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper

class HandWritingToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    isTeacher: Boolean = true
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * For views created in code with an explicit role. attrs is null, so every styleable attribute
     * falls back to its default: all buttons hidden and layout style 0.
     */
    constructor(context: Context, isTeacher: Boolean) : this(context, null, 0, isTeacher)

    constructor(context: Context, attrs: AttributeSet?, isTeacher: Boolean) : this(context, attrs, 0, isTeacher)

    /**
     * This property is declared before the init block, so it already holds the constructor value
     * when init calls setHideColor. Changing it later has no effect on the hidden colours until
     * setHideColor is called again.
     */
    var isTeacher: Boolean = isTeacher

    private var mClLayout: ConstraintLayout?
    private var mBtnCloseActivity: ImageView?
    private var mLlSwitchToggle: LinearLayout?
    private var mTvSwitchToggle: TextView?
    private var mBtnLastToggle: ImageView?
    private var mBtnNextToggle: ImageView?
    private var mHandWritingToolViewClean: HandWritingToolViewClean?
    private var mCoverView: View?

    private var mSpacerLeft: View?
    private var mSpacerRight: View?

    /**
     * 布局样式
     * 0 横版
     * 1 竖版
     * 2 白色背景横版
     */
    private var layoutStyle = 0

    /**
     * Inside this block, isTeacher refers to the constructor parameter. The steps run in a fixed
     * order: find views, read attributes, hand them to the inner view, recycle, set visibility,
     * attach click listeners, then lay out.
     */
    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_view_more, this)
        mClLayout = inflate.findViewById(R.id.cl_layout)
        mBtnCloseActivity = inflate.findViewById(R.id.btn_close_activity)
        mLlSwitchToggle = inflate.findViewById(R.id.ll_switch_toggle_gesture)
        mTvSwitchToggle = inflate.findViewById(R.id.tv_switch_toggle_gesture)
        mBtnLastToggle = inflate.findViewById(R.id.btn_last_page_toggle_gesture)
        mBtnNextToggle = inflate.findViewById(R.id.btn_next_page_toggle_gesture)
        mHandWritingToolViewClean = inflate.findViewById(R.id.hand_write_tool_view_clean)
        mCoverView = inflate?.findViewById(R.id.cover_view_hand_write_tool_view_clean)
        // The logged inner view reference shows whether the inflated layout contained
        // hand_write_tool_view_clean. A null there makes the !! call below throw.
        Log.d(TAG, ": $this mHandWritingToolViewClean=$mHandWritingToolViewClean")
        // spacer 点
        mSpacerLeft = inflate.findViewById<View>(R.id.spacer_view_left)
        mSpacerRight = inflate.findViewById<View>(R.id.spacer_view_right)

        // With attrs null, each getBoolean returns false and getInt returns 0.
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingToolView)
        // 关闭按钮
        val mCloseBtnVisibility =
            attributeArray.getBoolean(R.styleable.HandWritingToolView_htv_close_button_visibility, false)
        // 切换手势/手写
        val mSwitchGestureVisibility =
            attributeArray.getBoolean(R.styleable.HandWritingToolView_htv_switch_toggle_gesture_visibility, false)
        // 翻页按钮
        val mChangePageBtnVisibility =
            attributeArray.getBoolean(R.styleable.HandWritingToolView_htv_change_page_visibility, false)
        // 样式
		layoutStyle = attributeArray.getInt(R.styleable.HandWritingToolView_htv_layout_style, 0)
        // The inner view reads from the same TypedArray, so it must run before recycle. After
        // recycle the array must not be touched.
        mHandWritingToolViewClean!!.initAttributes(attributeArray, isTeacher)
        attributeArray.recycle()

        // style
        mSpacerLeft?.visibility = if (layoutStyle == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mSpacerRight?.visibility = if (layoutStyle == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        setBtnCloseVisibility(mCloseBtnVisibility)
        // In style 2, this call also switches to handwriting mode and adds Build.MODEL to
        // HandWritingViewHelper. The gesture observer field is declared after this block, so it is
        // still null here and nothing is notified of this first switch.
        setToggleSwitchVisibility(mSwitchGestureVisibility)
        setChangePageButtonVisibility(mChangePageBtnVisibility)

        mBtnCloseActivity?.setOnClickListener(this)
        mLlSwitchToggle?.setOnClickListener(this)
        mBtnLastToggle?.setOnClickListener(this)
        mBtnNextToggle?.setOnClickListener(this)

        // Must follow the visibility calls. In style 2, changeMarginLeft picks margins from which
        // buttons are GONE. Visibility changes made later only reach the margins through
        // setLayoutStyle.
        changeLayoutParams()

        // With no arguments, the hidden list ends up empty for a teacher and holds only
        // COLOR_ED2424 for a student.
        setHideColor()
    }


    /**
     * 根据布局样式修改布局参数
     */
    private fun changeLayoutParams() {
        // Both LayoutParams are edited in place and then assigned back, so the parent lays the
        // views out again with the new sizes.
        val clLayoutParams = mClLayout?.layoutParams
        val hwLayoutParams = mHandWritingToolViewClean?.layoutParams as MarginLayoutParams?
        val backgroundColor: Int
        // Example: style 1 gives a root 40dp wide with wrap_content height, for a vertical bar.
        // Style 0 is wrap_content wide and 40dp high. Any other value keeps the current size and
        // only sets a transparent background.
        when (layoutStyle) {
            0 -> {
                clLayoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                clLayoutParams?.height = context.resources.getDimension(R.dimen.dp_40).toInt()
                hwLayoutParams?.leftMargin = 0
                backgroundColor = R.color.color_transparent
            }
            1 -> {
                clLayoutParams?.width = context.resources.getDimension(R.dimen.dp_40).toInt()
                clLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                hwLayoutParams?.leftMargin = 0
                backgroundColor = R.color.color_transparent
            }
            2 -> {
                clLayoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                clLayoutParams?.height = context.resources.getDimension(R.dimen.dp_54).toInt()
                hwLayoutParams?.leftMargin = context.resources.getDimension(R.dimen.dp_20).toInt()
                backgroundColor = R.color.color_FFFFFF
                // This runs after the dp_20 margin above. It writes to the same MarginLayoutParams
                // object that hwLayoutParams refers to, so its margin choice (0 or dp_10) is what
                // gets applied when hwLayoutParams is assigned back below.
                changeMarginLeft()
            }
            else -> {
                backgroundColor = R.color.color_transparent
            }
        }
        mClLayout?.layoutParams = clLayoutParams
        mHandWritingToolViewClean?.layoutParams = hwLayoutParams
        mClLayout?.setBackgroundColor(context.resources.getColor(backgroundColor))
    }

    /**
     * 调整ImageView MarginLeft
     */
    private fun changeMarginLeft() {
        // Values are pixel sizes read from dimension resources and truncated to Int.
        val movieMarginLeft = context.resources.getDimension(R.dimen.dp_4).toInt()
        val marginLeft = context.resources.getDimension(R.dimen.dp_10).toInt()
        val layoutParams: MarginLayoutParams =
            mBtnLastToggle?.layoutParams as MarginLayoutParams

        // Worked example: close and switch GONE with the previous-page button VISIBLE gives that
        // button dp_4. It then sits right at the start of the bar, and the tool view gets dp_10
        // after it.
        if (mBtnCloseActivity?.visibility == GONE && mLlSwitchToggle?.visibility == GONE && mBtnLastToggle?.visibility == VISIBLE) {
            layoutParams.leftMargin = movieMarginLeft
        } else {
            layoutParams.leftMargin = marginLeft
        }
        mBtnLastToggle?.layoutParams = layoutParams

        val toolLayoutParam: MarginLayoutParams =
            mHandWritingToolViewClean?.layoutParams as MarginLayoutParams
        // Example: close, switch and previous-page all GONE gives the tool view a margin of 0, so
        // it starts at the edge. If any of the three is shown, the tool view gets dp_10.
        if (mBtnCloseActivity?.visibility == GONE && mLlSwitchToggle?.visibility == GONE) {
            if (mBtnLastToggle?.visibility == GONE) {
                toolLayoutParam.leftMargin = 0
            } else {
                toolLayoutParam.leftMargin = marginLeft
            }
        } else {
            toolLayoutParam.leftMargin = marginLeft
        }
        mHandWritingToolViewClean?.layoutParams = toolLayoutParam
    }

    /**
     * 设置关闭按钮是否显示
     * @param isVisibility Boolean
     * @return HandWritingToolView
     */
    fun setBtnCloseVisibility(isVisibility: Boolean): HandWritingToolView {
        // GONE, not INVISIBLE, so a hidden button frees its space. changeMarginLeft also tests for
        // GONE.
        mBtnCloseActivity?.visibility =
            if (isVisibility) {
                VISIBLE
            } else {
                GONE
            }
        return this
    }

    /**
     * 设置开关手势/手写是否显示
     *
     * @param isVisibility Boolean
     * @return HandWritingToolView
     */
    fun setToggleSwitchVisibility(isVisibility: Boolean): HandWritingToolView {
        mLlSwitchToggle?.visibility =
            if (isVisibility) {
                VISIBLE
            } else {
                GONE
            }
        // In style 2, every call forces handwriting mode, whatever isVisibility is. That notifies
        // the gesture observer and hides the cover view each time.
        if (layoutStyle == 2) {
            toggleSwitchGesture(false)
        }
        return this
    }

    /**
     * 设置翻页按钮是否显示
     * @param isVisibility Boolean
     * @return HandWritingToolView
     */
    fun setChangePageButtonVisibility(isVisibility: Boolean): HandWritingToolView {
        // A single flag drives both page buttons, so they are always shown or hidden together.
        mBtnLastToggle?.visibility =
            if (isVisibility) {
                VISIBLE
            } else {
                GONE
            }
        mBtnNextToggle?.visibility =
            if (isVisibility) {
                VISIBLE
            } else {
                GONE
            }
        return this
    }

    /**
     * 设置关闭按钮图片
     * @param resId Int
     * @return HandWritingToolView
     */
    fun setCloseButtonRes(resId: Int): HandWritingToolView {
        mBtnCloseActivity?.setImageResource(resId)
        return this
    }

    /**
     * 设置画板背景drawable
     *
     * @param drawableResId 背景drawable资源Id
     */
    fun setConvertViewBackground(drawableResId: Int): HandWritingToolView {
        // Only forwards to the inner view; this view keeps no background state of its own.
        mHandWritingToolViewClean?.setConvertViewBackground(drawableResId)
        return this
    }

    /**
     * 设置布局样式
     *
     * @param layoutStyle 布局样式
     */
    @Suppress("unused")
    fun setLayoutStyle(@Suppress("SameParameterValue") layoutStyle: Int) :HandWritingToolView{
        // The field must be stored before changeLayoutParams, because that method reads
        // layoutStyle rather than taking a parameter.
        this.layoutStyle = layoutStyle
        changeLayoutParams()
        mHandWritingToolViewClean?.setLayoutStyle(layoutStyle)
        return this
    }

    /**
     * 通过点击事件被调用
     *
     * @param view Clicked view.
     */
    override fun onClick(view: View) {
        // ImageView mBtnCloseActivity
        if (view.id == R.id.btn_close_activity) {
            // The clicked view is passed on unchanged. With no observer registered, the click does
            // nothing except the tracking call at the end.
            mCloseActivityObserver?.onCloseActivity(view)
        }
        // LinearLayout mLlSwitchToggle
        else if (view.id == R.id.ll_switch_toggle_gesture) {
            // The selected state records the current mode (true is gesture), so negating it flips
            // between gesture and handwriting on each tap.
            toggleSwitchGesture(!mLlSwitchToggle!!.isSelected)
        }
        // ImageView mBtnLastToggle
        else if (view.id == R.id.btn_last_page_toggle_gesture) {
            // false means previous page and true means next page, matching the two buttons.
            mTogglePageObserver?.onTogglePage(false)
        }
        // ImageView mBtnNextToggle
        else if (view.id == R.id.btn_next_page_toggle_gesture) {
            mTogglePageObserver?.onTogglePage(true)
        }
        // Runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 关闭activity监听
     */
    private var mCloseActivityObserver: ICloseActivityObserver? = null

    /**
     * 切换手势/手写
     */
    fun toggleSwitchGesture(isGestureMode: Boolean) {
        // The one-argument form always updates the cover view as well.
        toggleSwitchGesture(isGestureMode, true)
    }

    /**
     * 切换手势/手写
     */
    fun toggleSwitchGesture(isGestureMode: Boolean, checkToolCover: Boolean) {
        // Gesture mode removes Build.MODEL from HandWritingViewHelper's device list; handwriting
        // mode adds it. When checkToolCover is true, the cover view is shown in gesture mode and
        // hidden in handwriting mode.
        if (isGestureMode) {
            mTvSwitchToggle?.text = "手势"
            HandWritingViewHelper.removeSpecialDevice(Build.MODEL)
            if (checkToolCover) {
                mCoverView?.visibility = VISIBLE
            }
        } else {
            mTvSwitchToggle?.text = "手写"
            HandWritingViewHelper.addSpecialDevice(Build.MODEL)
            if (checkToolCover) {
                mCoverView?.visibility = GONE
            }
        }
        // The selected state and the observer update on every call, even when the mode is
        // unchanged.
        mLlSwitchToggle?.isSelected = isGestureMode
        mToggleSwitchGestureObserver?.invoke(isGestureMode)
    }

    /**
     * 重置UI状态
     */
    fun resetUI() {
        // Defaults to a reset from inside the activity.
        resetUI(true)
    }

    /**
     * 重置UI状态
     *
     * @param isFromInterior 是否活动内部重置
     */
    fun resetUI(isFromInterior: Boolean) {
        mHandWritingToolViewClean?.resetUI(isFromInterior)
    }

    /**
     * 设置截屏按钮是否能被点击
     *
     * @param clickEnable 截屏按钮是否能被点击
     */
    fun setScreenShotButtonClickEnable(clickEnable: Boolean) {
        mHandWritingToolViewClean?.setScreenShotButtonClickEnable(clickEnable)
    }

    /**
     * 获取手写画布列表
     */
    fun getHandWritingViewList(): MutableList<HandWritingView>? {
        // Null when the inner view is missing. Otherwise the list comes straight from the inner
        // view's field.
        return mHandWritingToolViewClean?.mHandWritingViewList
    }

    /**
     * 设置默认笔颜色
     *
     * @param initialPenColor 默认笔颜色
     */
    fun setDefaultPenColor(initialPenColor: InitialPenColor) {
        // Uses the NORMAL pen size and drops the chained return value.
        setDefaultPenColor(initialPenColor, InitialPenSize.NORMAL)
    }

    /**
     * 设置默认笔颜色
     *
     * @param initialPenColor 默认笔颜色
     * @param initialPenSize 初始笔大小
     */
    fun setDefaultPenColor(
        initialPenColor: InitialPenColor, initialPenSize: InitialPenSize = InitialPenSize.NORMAL
    ): HandWritingToolView {
        mHandWritingToolViewClean?.let {
            val mHideColorList = it.mHideColorList
            // 隐藏颜色中有默认颜色，从隐藏列表中去除
            if (mHideColorList?.contains(initialPenColor) == true) {
                it.mHideColorList?.remove(initialPenColor)
            }
            it.setDefaultPenColor(initialPenColor, initialPenSize)
        }
        return this
    }

    /**
     * 工具按钮点击事件是否可操作
     *
     * @param noneFloatingView 浮动View是否可显示
     */
    fun setToolButtonsClickEnable(noneFloatingView: Boolean) {
        mHandWritingToolViewClean?.setToolButtonsClickEnable(noneFloatingView)
    }

    /**
     * 注册草稿纸监听
     *
     * @return HandWritingToolView
     */
    fun registerScratchPaperObserver(observer: IAddScratchPaperObserver?): HandWritingToolView {
        // A wrapper lambda is always installed. Passing null does not clear the inner callback but
        // leaves one that does nothing. The other wrapping register methods below behave the same
        // way.
        mHandWritingToolViewClean?.mScratchPaperObserver = {
            observer?.onScratchClicked(it)
        }
        return this
    }

    /**
     * 注册拍照监听
     *
     * @return HandWritingToolView
     */
    fun registerTakePhotoObserver(observer: ITakePhotoObserver?): HandWritingToolView {
        mHandWritingToolViewClean?.mTakePhotoObserver = {
            observer?.onTakePhotoClicked()
        }
        return this
    }

    /**
     * 注册微课监听
     *
     * @return HandWritingToolView
     */
    fun registerMicroRecordObserver(observer: IMicroRecordObserver?): HandWritingToolView {
        mHandWritingToolViewClean?.mMicroRecordObserver = {
            observer?.onMicroRecordClicked(it)
        }
        return this
    }

    /**
     * 注册Cover监听
     *
     * @return HandWritingToolView
     */
    fun registerCoverObserver(observer: ICoverObserver?): HandWritingToolView {
        mHandWritingToolViewClean?.mICoverObserver = {
            observer?.onCoverClicked(it)
        }
        return this
    }

    /**
     * 注册截屏监听
     * @return HandWritingToolView
     */
    fun registerScreenshotObserver(observer: IScreenshotObserver?): HandWritingToolView {
        mHandWritingToolViewClean?.mScreenshotObserver = {
            observer?.onScreenshotClicked()
        }
        return this
    }

    /**
     * 注册翻页监听
     * @return HandWritingToolView
     */
    fun registerTogglePageObserver(observer: ITogglePageObserver?): HandWritingToolView {
        // Stored here rather than in the inner view, because the page buttons belong to this view.
        // Passing null clears it.
        mTogglePageObserver = observer
        return this
    }

    /**
     * 设置 笔迹擦除 模式触发 监听事件
     *
     * @param observer Function0<Unit>
     * @return HandWritingToolView
     */
    fun registerTraceEliminationClickObserver(observer: (() -> Unit)?): HandWritingToolView {
        // Assigned directly, so null clears the inner callback, unlike the wrapping register
        // methods.
        mHandWritingToolViewClean?.mTraceEliminationClickObserver = observer
        return this
    }

    /**
     * 切换手势/手写模式 监听事件
     *
     * @param observer Function1<Boolean, Unit>
     * @return HandWritingToolView
     */
    fun registerToggleSwitchGestureObserver(observer: ((Boolean) -> Unit)?): HandWritingToolView {
        // Called from toggleSwitchGesture with the new mode (true for gesture) after the label,
        // device list and cover have changed.
        mToggleSwitchGestureObserver = observer
        return this
    }

    /**
     * 设置 笔迹擦除 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setTraceEliminationVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setTraceEliminationVisibility(visibility)
        return this
    }

    /**
     * 获取精笔迹擦除是否打开
     * @return Boolean
     */
    fun isTraceEliminationMode(): Boolean {
        // Returns false when the inner view is missing.
        return mHandWritingToolViewClean?.isTraceEliminationMode() ?: false
    }

    /**
     * 设置 截屏 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setScreenshotVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setScreenshotVisibility(visibility)
        return this
    }

    /**
     * 设置 草稿纸 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setScratchPaperBtnVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setScratchPaperBtnVisibility(visibility)
        return this
    }

    /**
     * 设置草稿纸 图标 选中状态
     *
     * @param hasContent Boolean true 有草稿纸内容
     * @return HandWritingToolView
     */
    fun setScratchPaperBtnChecked(hasContent: Boolean): HandWritingToolView {
        // true marks the button as holding scratch paper content.
        mHandWritingToolViewClean?.setScratchPaperBtnChecked(hasContent)
        return this
    }

    /**
     * 设置 拍照 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setTakePhotoBtnVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setTakePhotoBtnVisibility(visibility)
        return this
    }

    /**
     * 设置 微课 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setMicroRecordBtnVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setMicroRecordBtnVisibility(visibility)
        return this
    }

    /**
     * 设置 Cover 图标可见性
     *
     * @param visibility Boolean
     * @return HandWritingToolView
     */
    fun setCoverBtnVisibility(visibility: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setCoverBtnVisibility(visibility)
        return this
    }

    /**
     * 设置微课按钮选中状态
     *
     * @param isSelected 微课按钮是否选中
     * @return HandWritingToolView
     */
    fun setMicroRecordSelected(isSelected: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setMicroRecordSelected(isSelected)
        return this
    }

    /**
     * Cover按钮选中状态
     *
     * @param isSelected Cover按钮是否选中
     * @return HandWritingToolView
     */
    fun setCoverSelected(isSelected: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setCoverSelected(isSelected)
        return this
    }

    /**
     * 设置草稿纸按钮选中状态
     *
     * @param isSelected 当前状态是否选中
     * @return HandWritingToolView
     */
    fun setScratchPaperSelected(isSelected: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.setScratchPaperSelected(isSelected)
        return this
    }

    /**
     * 设置手写功能工具是否选中（None）
     *
     * @param isSelected 是否选中
     * @param toolType ToolType
     */
    fun setToolViewIsSelect(isSelected: Boolean, toolType: Int): HandWritingToolView {
        mHandWritingToolViewClean?.setToolViewIsSelect(isSelected, toolType)
        return this
    }

    /**
     * 移除手写画布
     *
     * @param handWritingView 需要移除的手写画布
     */
    fun removeHandWritingView(handWritingView: HandWritingView?) {
        mHandWritingToolViewClean?.removeHandWritingView(handWritingView)
    }

    /**
     * 设置手写画布
     *
     * @param handWritingView 需要设置的手写画布
     */
    fun setHandWritingView(handWritingView: HandWritingView?) {
        setHandWritingView(handWritingView, true)
    }

    /**
     * 设置手写画布
     *
     * @param handWritingView 需要设置的手写画布
     * @param isClearAlreadyExist 是否清除已经存在的view
     */
    fun setHandWritingView(handWritingView: HandWritingView?, isClearAlreadyExist: Boolean) {
        // A null view returns at once without touching the inner view. Otherwise it becomes a
        // one-element list passed to the list overload.
        handWritingView ?: return
        setHandWritingViews(mutableListOf(handWritingView), isClearAlreadyExist)
    }

    /**
     * 设置手写画布
     *
     * @param handWritingViewList 需要设置的手写画布列表
     */
    fun setHandWritingViews(handWritingViewList: List<HandWritingView>?) {
        // Defaults to clearing views that were set before.
        setHandWritingViews(handWritingViewList, true)
    }

    /**
     * 设置手写画布
     *
     * @param handWritingViewList 需要设置的手写画布列表
     */
    fun setHandWritingViews(handWritingViewList: List<HandWritingView>?, isClearAlreadyExist: Boolean) {
        mHandWritingToolViewClean?.setHandWritingViews(handWritingViewList, isClearAlreadyExist)
    }

    /**
     * 需要隐藏的画笔颜色
     *
     * @param initialPenColors 隐藏颜色数组
     */
    fun setHideColor(vararg initialPenColors: InitialPenColor) {
        // This replaces the whole hidden list, so colours hidden by an earlier call are dropped.
        // Example: a student calling setHideColor(X) ends with [X, COLOR_ED2424]; a teacher ends
        // with [X].
        val hideColorList = initialPenColors.toMutableList()
        // 学生需要隐藏红 && 新增时没有隐藏红色 进行隐藏处理
        if (!isTeacher && !hideColorList.contains(InitialPenColor.COLOR_ED2424)) {
            hideColorList.add(InitialPenColor.COLOR_ED2424)
        }
        mHandWritingToolViewClean?.mHideColorList = hideColorList
    }

    /**
     * 红色笔是否显示：不显示时红色进入隐藏列表，显示时从隐藏列表中去除
     */
    fun setRedColorIsShow(isShow: Boolean): HandWritingToolView {
        mHandWritingToolViewClean?.let {
            // Starts a new list when none is set yet.
            val hideColorList = it.mHideColorList ?: mutableListOf()
            // Removing first stops a second copy being added when red is already hidden. When
            // hiding, red moves to the end of the list.
            hideColorList.remove(InitialPenColor.COLOR_ED2424)
            if (!isShow) hideColorList.add(InitialPenColor.COLOR_ED2424)
            it.mHideColorList = hideColorList
        }
        return this
    }

    /**
     * 注册关闭Activity回调
     *
     * @param observer ICloseActivityObserver
     * @return HandWritingToolView
     */
    fun registerCloseActivityObserver(observer: ICloseActivityObserver?): HandWritingToolView {
        mCloseActivityObserver = observer
        return this
    }

    /**
     * 清空笔迹过程中是否需要提示清空框
     * @param observer IClearStrokesObserver
     */
    fun registerClearStrokesObserver(observer: IClearStrokesObserver?): HandWritingToolView {
        // This form turns the reminder before clearing on (true), while the three-argument form
        // turns it off by default.
        return registerClearStrokesObserver(false, observer, true)
    }

    /**
     * 清空笔迹过程中是否需要提示清空框
     * @param isExternalProcess 外部处理
     * @param observer IClearStrokesObserver
     * @param isTwiceRemind 是否需要清空前提示 默认关闭
     */
    fun registerClearStrokesObserver(
        isExternalProcess: Boolean = false,
        observer: IClearStrokesObserver?,
        isTwiceRemind: Boolean = false
    ): HandWritingToolView {
        // Both flags are set before the callback, and they stay set even when observer is null.
        mHandWritingToolViewClean?.mIsExternalProcess = isExternalProcess
        mHandWritingToolViewClean?.mIsTwiceRemind = isTwiceRemind
        mHandWritingToolViewClean?.mClearStrokesObserver = {
            observer?.onClearAll()
        }
        return this
    }

    /**
     * 翻页监听
     */
    private var mTogglePageObserver: ITogglePageObserver? = null

    /**
     * 切换手势/手写回调接口
     */
    private var mToggleSwitchGestureObserver: ((Boolean) -> Unit)? = null

    /**
     * 注册工具类设置变更监听
     *
     * @param observer IToolConfigChangeObserver
     * @return HandWritingToolView
     */
    fun registerToolConfigChangeObserver(observer: IToolConfigChangeObserver?): HandWritingToolView {
        // The inner view's config value is forwarded unchanged to onConfigChange.
        mHandWritingToolViewClean?.mToolConfigChangeObserver = {
            observer?.onConfigChange(it)
        }
        return this
    }

    /**
     * 注册撤回笔迹操作监听
     *
     * @param revokeStrokesObserver Function0<Unit>
     */
    fun registerRevokeStrokesObserver(revokeStrokesObserver: (() -> Unit)?): HandWritingToolView {
        mHandWritingToolViewClean?.mRevokeStrokesObserver = revokeStrokesObserver
        return this
    }

    /**
     * 获取HandWriting配置类
     *
     * @return HandWritingToolMoreConfig
     */
    fun getHandWritingConfig(): HandWritingToolMoreConfig? {
        // Null when the inner view is missing. Pass this value to restoreHandWritingConfig to
        // bring the tool state back.
        return mHandWritingToolViewClean?.handWritingConfig
    }

    /**
     * 恢复HandWriting配置
     *
     * @param handWritingToolMoreConfig HandWritingToolMoreConfig
     */
    fun restoreHandWritingConfig(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        // A null config is passed on to the inner view; what it does with null is up to that view.
        mHandWritingToolViewClean?.restoreHandWritingConfig(handWritingToolMoreConfig)
    }

    /**
     * 设置颜色选择列表显示与隐藏
     *
     * @param colorSelectListVisibility Boolean
     * @return HandWritingToolView
     */
    fun setColorSelectListVisibility(colorSelectListVisibility: Boolean): HandWritingToolView {
        // apply returns this view, the same as the explicit return this in the other setters.
        return apply {
            mHandWritingToolViewClean?.setColorSelectListVisibility(colorSelectListVisibility)
        }
    }

    /**
     * 设置撤回图标显示与隐藏
     *
     * @param isVisibility Boolean
     * @return HandWritingToolView
     */
    fun setRevokeBtnVisibility(isVisibility: Boolean): HandWritingToolView {
        return apply {
            mHandWritingToolViewClean?.setRevokeBtnVisibility(isVisibility)
        }
    }

    /**
     * 设置画笔功能图标是否显示
     *
     * @param isShow Boolean
     * @return HandWritingToolView
     */
    fun setBrushFunctionIsShow(isShow: Boolean): HandWritingToolView {
        return apply {
            // Only stores the flag on the inner view; nothing here refreshes the icons at once.
            mHandWritingToolViewClean?.mBrushFunctionIsShow = isShow
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only the inner view is released. Observers held here (close, page, gesture) stay
        // assigned.
        mHandWritingToolViewClean?.release()
    }

    /**
     * 处理无操作时Handler
     */
    fun handleEditable() {
        // Forwards to the inner view, which handles the no-activity case.
        mHandWritingToolViewClean?.handleEditable()
    }

    /**
     * 设置是否有清空、撤销功能
     *
     * @param hasClearFunction Boolean
     * @return HandWritingToolView
     */
    fun setHasClearFunction(hasClearFunction: Boolean): HandWritingToolView {
        return apply {
            // One flag covers both the clear and the undo features in the inner view.
            mHandWritingToolViewClean?.mHasClearFunction = hasClearFunction
        }
    }

    companion object {
        /**
         * Used only by the construction log message.
         */
        private val TAG = HandWritingToolView::class.java.simpleName
    }
}

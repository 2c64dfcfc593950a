/*
 * A configurable toolbar that drives one or more HandWritingView boards with pen, rubber, shape,
 * copy, area-operation, trace-elimination and revoke buttons, plus a row of extra buttons backed
 * by an adapter. initAttributes must run first: it reads XML flags, builds the colour-by-draw-type
 * drawable table in initPenArray, then loadLayout inflates the chosen layout, wires the buttons,
 * picks the start pen colour and size, and paints the button states. Boards are attached later
 * through setHandWritingViews, and until then onClick only shows a toast. Pen, graph, rubber and
 * area popups report back through ILineStateListener and lambda observers. Each change updates
 * shared selection fields such as mSelectedToolIndex, mSelectChoicePenParameterBean and
 * mSelectedPenSize, repaints through initToolTypeView, applies the change to every board and
 * usually sends a fresh HandWritingToolMoreConfig to mToolConfigChangeObserver.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.OtherToolViewAdapter
import com.xh.handwritingtool.bean.ChoicePenParameterBean
import com.xh.handwritingtool.bean.HandWritingToolConfig
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.bean.InitialPenSize
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.bean.PenColorToolBean
import com.xh.handwritingtool.handwritingview.SmartHandWritingView
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView
import com.xh.handwritingtool.listener.ILineStateListener
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.uils.PenResConfig
import com.zhitongyunle.xh_handwriting.DrawType
import com.zhitongyunle.xh_handwriting.HandWritingView

/**
 * Listens for taps on its own tool buttons, for pen popup results through ILineStateListener, and
 * for taps on the extra-tools list through the adapter's item click listener.
 */
class HandWritingToolViewClean : ConstraintLayout, View.OnClickListener, ILineStateListener,
    OnItemClickListener {

    /**
     * Passed to the pen popup on every open. Setting it false through setDefaultPenColor or
     * setColorSelectListVisibility also turns cached pen settings off for good.
     */
    private var mColorSelectListVisibility: Boolean = false
    /**
     * Holds the extra-tool buttons. It is also used as the post target for width updates, so those
     * run after pending adapter changes.
     */
    private var mRecyclerViewOtherToolView: RecyclerView? = null

    /**
     * The popup managers are created on first use and then reused. All of them are dismissed when
     * this view leaves the window.
     */
    private var mChoiceLinePopupManager: ChoiceLinePopupManager? = null
    private var mChoiceGraphPopupManager: ChoiceGraphPopupManager? = null
    private var mChoiceRubberClearAllPopupManager: ChoiceRubberClearAllPopupManager? = null
    private var mChoiceAreaOperationPopupManager: ChoiceAreaOperationPopupManager? = null

    /**
     * A resolved colour value, not a resource id. It is also the key under which the cached pen
     * config is read and written.
     */
    private var mInitialPenColor: Int = 0
    /**
     * An index into PenResConfig.penSizeArray. XML sets it, with 1 as the default.
     */
    private var mInitialPenSizeIndex: Int = 0

    /**
     * Holds one entry per palette colour, in the order given by
     * PenResConfig.initialPenColorArrays. getInitialPenColor reads entry 5, so the palette needs
     * at least six colours.
     */
    private var mPenColorSelectBeanList: MutableList<PenColorSelectBean> = mutableListOf()

    /**
     * Holds one of the LayoutType values. Any other value inflates the horizontal layout but
     * matches none of the layout checks elsewhere.
     */
    private var mLayoutType: Int = 0

    /**
     * Controls both the copy button and the area-operation button together.
     */
    private var mAreaOperationBtnVisibility = true

    /**
     * Shows or hides copy and area operation together, then recomputes which horizontal button is
     * last and gets the wider width.
     */
    fun setAreaOperationBtnVisibility(visibility: Boolean) {
        mAreaOperationBtnVisibility = visibility
        mBtnCopy?.visibility = if (visibility) View.VISIBLE else View.GONE
        mBtnAreaOperation?.visibility =
            if (!visibility) View.GONE else View.VISIBLE
        setLastButtonWidth()
    }

    /**
     * Revoke visibility. It also decides whether graph or area operation may count as the last
     * button in the horizontal layout.
     */
    private var mRevokeBtnVisibility = true

    fun setRevokeBtnVisibility(visibility: Boolean) {
        mRevokeBtnVisibility = visibility
        mBtnRevoke?.visibility = if (visibility) View.VISIBLE else View.GONE
        setLastButtonWidth()
    }

    /**
     * Only read while loadLayout runs. Changing it afterwards has no effect until the layout is
     * inflated again, for example through setLayoutStyle.
     */
    var mBackgroundIsTransparent: Boolean = false

    /**
     * Colours that may not be used. A null list means every colour is allowed. It is read by
     * checkoutIsAllowedPenColor and passed on to the pen popup.
     */
    var mHideColorList: MutableList<InitialPenColor>? = null

    /**
     * The list order gives each button its index tag: pen 0, rubber 1, graph 2, copy 3, area
     * operation 4, trace elimination 5. This matches the ToolButton constants. Revoke is not in
     * this list, so it never gets the selected highlight.
     */
    private var mToolViewList: MutableList<View?> = mutableListOf()

    private var mBtnLineType: HandwritingToolButton? = null
    private var mBtnTraceEliminationMode: HandwritingToolButton? = null
    private var mBtnRubber: HandwritingToolButton? = null
    private var mBtnGraph: HandwritingToolButton? = null
    private var mBtnCopy: HandwritingToolButton? = null
    private var mBtnAreaOperation: HandwritingToolButton? = null
    private var mBtnRevoke: HandwritingToolButton? = null

    private var mClContentLayout: ConstraintLayout? = null

    /**
     * Holds a ToolButton constant, and it decides which branch initToolTypeView paints.
     */
    private var mSelectedToolIndex: Int = 0
    /**
     * Holds the size as chosen. Boards get it clamped to 30 in setHandWritingViewPenSize, but the
     * config snapshot reports the value unclamped.
     */
    private var mSelectedPenSize: Float = 0F
    /**
     * Null means no shape is chosen. Most tool taps clear it, so an empty graph popup close falls
     * back to the pen.
     */
    private var mSelectedGraphType: DrawType? = null
    /**
     * 4 is the reset value, 3 is the value the copy button applies, and 2 switches the area button
     * to its third icon. When the tool is applied again, 3 is replaced by 4.
     */
    private var mSelectedAreaOperation: Int = 4

    /**
     * The default bean is derived from the start colour. The selected bean is built from it with
     * the copy constructor and then edited by popup callbacks, so the default bean stays as it was
     * built.
     */
    private var mDefaultChoicePenParameterBean: ChoicePenParameterBean? = null
    private var mSelectChoicePenParameterBean: ChoicePenParameterBean? = null

    private var mOtherToolViewAdapter: OtherToolViewAdapter? = null

    /**
     * Null means no boards are attached yet. onClick refuses to act in that case, and release sets
     * it back to null.
     */
    var mHandWritingViewList: MutableList<HandWritingView>? = null

    /**
     * A snapshot of each board's canDraw flag, taken while a popup freezes drawing. It is restored
     * and emptied when the popup closes.
     */
    private var mHandWritingViewHashMap: HashMap<HandWritingView, Boolean>? = hashMapOf()

    /**
     * Set on a tool tap when any board was already editable. The next geometry or area save
     * callback uses it up and skips the automatic return to pen or rubber.
     */
    private var mIsEditable: Boolean = false

    /**
     * These two flags are passed to the clear-all popup each time it opens.
     */
    var mIsExternalProcess: Boolean = false
    var mIsTwiceRemind: Boolean = false

    /**
     * Host callbacks fired by button and popup actions. release clears most of them.
     */
    var mClearStrokesObserver: (() -> Unit)? = null
    var mRevokeStrokesObserver: (() -> Unit)? = null
    var mScratchPaperObserver: ((Boolean) -> Unit)? = null
    var mScreenshotObserver: (() -> Unit)? = null
    var mTakePhotoObserver: (() -> Unit)? = null
    var mMicroRecordObserver: ((Boolean) -> Unit)? = null
    var mICoverObserver: ((Boolean) -> Unit)? = null
    var mToolConfigChangeObserver: ((HandWritingToolMoreConfig) -> Unit)? = null
    var mCloseActivityObserver: ((View) -> Unit)? = null

    /**
     * Once true it stays true, and initDefaultPenColorAndSize then ignores the cached pen config.
     */
    private var mUnUseCacheConfig: Boolean = false

    /**
     * When false, a second tap on the already selected rubber does nothing.
     */
    var mHasClearFunction: Boolean = false

    /**
     * These flags decide which extra buttons loadLayout puts into the adapter list. The later
     * setters update them as well as the live list.
     */
    private var mScratchPaperBtnVisibility: Boolean = false
    private var mScreenshotBtnVisibility: Boolean = false
    private var mTakePhotoBtnVisibility: Boolean = false
    private var mMicroRecordBtnVisibility: Boolean = false
    private var mCoverBtnVisibility: Boolean = false

    var mTraceEliminationClickObserver: (() -> Unit)? = null
    private var mTraceEliminationVisibility: Boolean = false

    var mBrushFunctionIsShow: Boolean = false

    /**
     * The constructors do not inflate anything. initAttributes must be called before the toolbar
     * is usable, because every path that paints buttons dereferences them with !!.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Dismisses every popup on detach so none stays open after the toolbar leaves the window.
     */
    init {
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                dismissPopupWindow()
            }

        })
    }

    /**
     * Builds mPenColorSelectBeanList with one entry per colour, and mPenColorToolBeanList with one
     * entry per colour and draw type in colour-major order. For example, 6 colours and 4 draw
     * types give 24 tool entries: colour 0 with types 0 to 3, then colour 1, and so on. Both lists
     * are appended to, never cleared. Each head-bottom array must be at least as long as the
     * colour array.
     */
    private fun initPenArray(isTeacher: Boolean) {
        val colorArray: Array<InitialPenColor> = PenResConfig.initialPenColorArrays(isTeacher)
        val penDrawTypeList: List<DrawType> = PenResConfig.penDrawTypeList

        for (colorIndex in colorArray.indices) {
            val penColorCode = colorArray[colorIndex].code
            //默认设置原色
            val penColor: Int = HandToolUtils.getColor(context, penColorCode)
            val penColorBean = PenColorSelectBean(penColorCode, penColor)
            mPenColorSelectBeanList.add(penColorBean)

            for (drawTypeIndex in penDrawTypeList.indices) {

                // Every entry shares the first head-top drawable. Only the bottom drawable depends
                // on colour and draw type.
                val headTopPenDrawable = PenResConfig.headTopPenDrawableResIdArray[0]
                // Draw-type positions 0 to 3 pick their own drawable array. Any further position
                // reuses the curve array.
                val headBottomPenDrawable: Int = when (drawTypeIndex) {
                    0 -> PenResConfig.headBottomPenDrawableResIdArray_CURVE(isTeacher)[colorIndex]
                    1 -> PenResConfig.headBottomPenDrawableResIdArray_LINE(isTeacher)[colorIndex]
                    2 -> PenResConfig.headBottomPenDrawableResIdArray_DASH(isTeacher)[colorIndex]
                    3 -> PenResConfig.headBottomPenDrawableResIdArray_DASHLINE(isTeacher)[colorIndex]
                    else -> PenResConfig.headBottomPenDrawableResIdArray_CURVE(
                        isTeacher
                    )[colorIndex]
                }
                val penDrawType = penDrawTypeList[drawTypeIndex]

                mPenColorToolBeanList.add(
                    PenColorToolBean(
                        penColorCode, penColor, penDrawType, headTopPenDrawable, headBottomPenDrawable
                    )
                )
            }
        }
    }

    /**
     * Reads every XML attribute with its default. Area operation defaults to the isTeacher value,
     * and revoke and the colour list default to visible. It then builds the pen tables and
     * inflates the layout. Recycling the TypedArray is left to the caller.
     */
    fun initAttributes(typedArray: TypedArray, isTeacher: Boolean) {
        mAreaOperationBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_area_operation_btn_visibility, isTeacher
        )

        mRevokeBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_revoke_btn_visibility, true
        )

        // The default is the resolved colour value of R.color.color_1749B3. It is used only when
        // XML gives no value.
        mInitialPenColor = typedArray.getInt(
            R.styleable.HandWritingToolView_htv_initial_pen_color,
            HandToolUtils.getColor(context, R.color.color_1749B3)
        )
        mInitialPenSizeIndex = typedArray.getInt(R.styleable.HandWritingToolView_htv_initial_pen_size, 1)

        mBrushFunctionIsShow = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_brush_visibility, false
        )

        mHasClearFunction = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_has_clear_function, false
        )

        mBackgroundIsTransparent = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_background_is_transparent, false
        )

        // Read before loadLayout so the matching layout resource is inflated.
        mLayoutType = typedArray.getInt(R.styleable.HandWritingToolView_htv_layout_style, 0)

        mScratchPaperBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_scratch_paper_btn_visibility, false
        )
        mScreenshotBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_screenshot_btn_visibility, false
        )
        mTakePhotoBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_take_photo_btn_visibility, false
        )
        mMicroRecordBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_micro_record_btn_visibility, false
        )
        mCoverBtnVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_cover_btn_visibility, false
        )

        mColorSelectListVisibility = typedArray.getBoolean(
            R.styleable.HandWritingToolView_htv_color_select_list_visibility, true
        )

        // This must come before loadLayout, because loadLayout reaches initDefaultPenColorAndSize,
        // which reads both pen lists.
        initPenArray(isTeacher)

        //加载布局
        loadLayout()
    }

    /**
     * Removing all children first lets setLayoutStyle inflate a different layout without leaving
     * the old buttons behind.
     */
    private fun loadLayout() {
        removeAllViews()
        val layoutResId = when (mLayoutType) {
            0 -> R.layout.layout_hand_writing_tool_view_horizontal
            1 -> R.layout.layout_hand_writing_tool_view_vertical
            2 -> R.layout.layout_hand_writing_tool_view_float
            else -> R.layout.layout_hand_writing_tool_view_horizontal
        }

        // Inflating with this as root attaches the layout to the toolbar, and the returned root is
        // the toolbar itself.
        val rootView: View? = LayoutInflater.from(context).inflate(layoutResId, this)

        mClContentLayout = rootView?.findViewById(R.id.cl_content_layout)
        // Transparency is applied only here, so an opaque background from the layout stays unless
        // this flag was already set.
        if (mBackgroundIsTransparent) {
            mClContentLayout?.setBackgroundColor(
                HandToolUtils.getColor(
                    context, R.color.color_transparent
                )
            )
        }

        mBtnLineType =
            rootView?.findViewById(R.id.btn_hand_writing_tool_view_line_type)
        mBtnTraceEliminationMode =
            rootView?.findViewById(R.id.btn_hand_writing_tool_view_trace_elimination_mode)
        mBtnRubber = rootView?.findViewById(R.id.btn_hand_writing_tool_view_rubber)
        mBtnGraph = rootView?.findViewById(R.id.btn_hand_writing_tool_view_graph)
        mBtnCopy = rootView?.findViewById(R.id.btn_hand_writing_tool_view_copy)
        mBtnAreaOperation = rootView?.findViewById(R.id.btn_hand_writing_tool_view_area_operation)
        mBtnRevoke = rootView?.findViewById(R.id.btn_hand_writing_tool_view_revoke)
        mRecyclerViewOtherToolView = rootView?.findViewById(R.id.recycler_view_other_tool_view)

        // Cleared so a second inflation does not keep references to the old buttons.
        mToolViewList.clear()

        mToolViewList.add(mBtnLineType)
        mToolViewList.add(mBtnRubber)
        mToolViewList.add(mBtnGraph)
        mToolViewList.add(mBtnCopy)
        mToolViewList.add(mBtnAreaOperation)
        mToolViewList.add(mBtnTraceEliminationMode)

        // Applies the stored visibility flags to the new buttons, so a second inflation keeps
        // earlier setter calls.
        mBtnCopy?.visibility = if (mAreaOperationBtnVisibility) View.VISIBLE else View.GONE
        mBtnAreaOperation?.visibility = if (mAreaOperationBtnVisibility) View.VISIBLE else View.GONE
        mBtnRevoke?.visibility = if (mRevokeBtnVisibility) View.VISIBLE else View.GONE

        // With no boards attached yet, isRevokeEnable posts false, so revoke starts out greyed out
        // and disabled.
        setBackwardForwardEnable()

        // Revoke is wired on its own because it is not part of the selectable tool list.
        mBtnRevoke?.setOnClickListener(this)

        //设置监听器
        for (index in mToolViewList.indices) {
            val toolView = mToolViewList[index]
            toolView?.setOnClickListener(this)
            // setBtnSelected reads this index tag to decide which button is marked selected.
            toolView?.setTag(
                R.id.tag_tool_index, index
            )
        }

        // Extra buttons are added in a fixed order: scratch paper, screenshot, photo, cover, micro
        // record. Buttons added later through addOrRemoveButtonFromList go to the end.
        val otherToolList: MutableList<OtherToolViewParameterBean> = mutableListOf()
        if (mScratchPaperBtnVisibility)
            otherToolList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER, false,
                    R.drawable.shape_hand_writing_other_tool_scratch_paper_selector,
                    R.drawable.hand_writing_tool_head_caogaozi_check
                )
            )
        if (mScreenshotBtnVisibility)
            otherToolList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT, false,
                    R.drawable.shape_hand_writing_other_tool_screen_shot_selector
                )
            )
        if (mTakePhotoBtnVisibility)
            otherToolList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO, false,
                    R.drawable.shape_hand_writing_other_tool_take_photo_selector
                )
            )
        if (mCoverBtnVisibility)
            otherToolList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_COVER, false,
                    R.drawable.shape_hand_writing_other_tool_cover_selector
                )
            )
        if (mMicroRecordBtnVisibility)
            otherToolList.add(
                OtherToolViewParameterBean(
                    OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD, false,
                    R.drawable.shape_hand_writing_other_tool_micro_record_selector
                )
            )

        mOtherToolViewAdapter =
            OtherToolViewAdapter(mBackgroundIsTransparent, mLayoutType, otherToolList)

        // Horizontal and float layouts scroll the extra buttons sideways. The vertical layout
        // stacks them.
        mRecyclerViewOtherToolView!!.layoutManager = LinearLayoutManager(
            context,
            if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL || mLayoutType == LayoutType.TYPE_FLOAT)
                LinearLayoutManager.HORIZONTAL
            else LinearLayoutManager.VERTICAL, false
        )
        mRecyclerViewOtherToolView!!.adapter = mOtherToolViewAdapter
        mOtherToolViewAdapter!!.setOnItemClickListener(this)
        //初始化组件
        initDefaultPenColorAndSize()

        // Passing false means inflating the layout does not notify mToolConfigChangeObserver.
        resetUI(false)
    }

    /**
     * 初始化笔的配色  【默认笔颜色优先级是：缓存中 > xml中 > 首先判断颜色是否受限，受限显示蓝色】
     */
    private fun initDefaultPenColorAndSize() {
        val penColor: Int
        val penSizeArray = PenResConfig.penSizeArray
        if (mUnUseCacheConfig) {
            mSelectedPenSize = penSizeArray[mInitialPenSizeIndex]
            penColor = getInitialPenColor()
        } else {
            val handWritingToolConfig = HandwritingToolConfigUtil.getInstance()
                .getHandwritingToolConfig(context, mInitialPenColor)

            if (null != handWritingToolConfig) {
                val penSize = handWritingToolConfig.penSize
                val cachePenColor = handWritingToolConfig.penColor
                mSelectedPenSize = penSize

                if (checkoutIsAllowedPenColor(cachePenColor)) {
                    //先看缓存
                    Log.d(TAG, "initDefaultPenColorAndSize: 缓存中的颜色是可以用的")
                    penColor = cachePenColor
                } else {
                    penColor = getInitialPenColor()
                }
            } else {
                mSelectedPenSize = penSizeArray[mInitialPenSizeIndex]
                penColor = getInitialPenColor()
            }
        }

        initChoicePenParameterBeanList(penColor)
    }

    /**
     * Returns the initial colour if it is allowed. Otherwise it returns palette entry 5, which is
     * not checked against the hide list.
     */
    private fun getInitialPenColor(): Int {
        return if (checkoutIsAllowedPenColor(mInitialPenColor)) {
            Log.d(
                TAG, "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，显示xml颜色"
            )
            mInitialPenColor
        } else {
            Log.d(
                TAG,
                "initDefaultPenColorAndSize: 先去看缓存，但缓存颜色不符合要求，xml颜色也不符合要求，默认显示蓝色吧"
            )
            mPenColorSelectBeanList[5].penColor
        }
    }

    /**
     * A lookup table that maps a (colour, draw type) pair to the head drawables shown on the pen
     * button.
     */
    private var mPenColorToolBeanList: MutableList<PenColorToolBean> = mutableListOf()

    /**
     * Uses the first draw type and copies the drawables of the matching table entry into the
     * default bean. If the colour is not in the palette, nothing is copied and the bean keeps the
     * drawables its constructor gave it.
     */
    private fun initChoicePenParameterBeanList(defaultPenColor: Int) {
        Log.d(TAG, "initChoicePenParameterBeanList: defaultPenColor=$defaultPenColor")
        val penDrawType = PenResConfig.penDrawTypeList[0]

        mDefaultChoicePenParameterBean = ChoicePenParameterBean(
            defaultPenColor, penDrawType
        )
        for (index in mPenColorToolBeanList.indices) {
            val penColorToolBean = mPenColorToolBeanList[index]
            val penColor = penColorToolBean.penColor
            val type = penColorToolBean.penDrawType

            if (penColor == defaultPenColor && type == penDrawType) {
                mDefaultChoicePenParameterBean!!.headTopPenDrawable =
                    penColorToolBean.headTopPenDrawableResId
                mDefaultChoicePenParameterBean!!.headBottomPenDrawable =
                    penColorToolBean.headBottomPenDrawableResId
                break
            }
        }
        Log.d(TAG, "initChoicePenParameterBeanList: mDefaultChoicePenParameterBean=$mDefaultChoicePenParameterBean")
        // The selected bean is replaced outright, so any earlier colour or draw type choice is
        // lost here.
        mSelectChoicePenParameterBean = ChoicePenParameterBean(mDefaultChoicePenParameterBean)
        Log.d(TAG, "initChoicePenParameterBeanList: mSelectChoicePenParameterBean=$mSelectChoicePenParameterBean")
        initToolTypeView()
    }

    /**
     * Copies the drawables for the current selected colour and draw type into the selected bean.
     * With no match, the old drawables stay. It then repaints, so callers only need to change the
     * colour or type first.
     */
    private fun updateSelectChoicePenParameterBean() {
        val mSelectChoiceLinePenColor = mSelectChoicePenParameterBean?.penColor
        val mSelectChoicePenDrawType = mSelectChoicePenParameterBean?.penDrawType
        for (index in mPenColorToolBeanList.indices) {
            val penColorToolBean = mPenColorToolBeanList[index]
            val penColor = penColorToolBean.penColor
            val type = penColorToolBean.penDrawType

            if (mSelectChoiceLinePenColor != null) {
                if (penColor == mSelectChoiceLinePenColor && type == mSelectChoicePenDrawType) {
                    mSelectChoicePenParameterBean?.headTopPenDrawable =
                        penColorToolBean.headTopPenDrawableResId
                    mSelectChoicePenParameterBean?.headBottomPenDrawable =
                        penColorToolBean.headBottomPenDrawableResId
                    break
                }
            }
        }
        initToolTypeView()
    }

    /**
     * 初始化
     */
    private fun initToolTypeView() {
        Log.d(TAG, "$this initToolTypeView: ")
        // Widths are recomputed on every repaint, because the last visible button can change with
        // visibility and adapter contents.
        setLastButtonWidth()
        when (mSelectedToolIndex) {
            ToolButton.TOOL_INDEX_PEN -> {
                //线条与颜色
                if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL && !mBackgroundIsTransparent) {
                    mBtnLineType!!.setBackgroundResource(
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_left
                    )
                }
                else {
                    mBtnLineType!!.setBackgroundResource(
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    )
                }
                // A colour background replaces any rounded shape set by an earlier selection.
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_00000000)
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(mBtnGraph, R.color.color_00000000)
                setViewBackgroundColor(mBtnCopy, R.color.color_00000000)
                setViewBackgroundColor(mBtnAreaOperation, R.color.color_00000000)
                setViewBackgroundColor(mBtnRevoke, R.color.color_00000000)

                mBtnLineType!!.setToolDrawable(
                    mSelectChoicePenParameterBean!!.headTopPenDrawable,
                    mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)

                setBackwardForwardEnable()
            }
            ToolButton.TOOL_INDEX_RUBBER -> {
                setViewBackgroundColor(mBtnLineType, R.color.color_00000000)
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_00000000)
                // Rubber and trace elimination show selection with a translucent fill, not a shape
                // drawable.
                setViewBackgroundColor(mBtnRubber, R.color.color_1A000000)
                setViewBackgroundColor(mBtnGraph, R.color.color_00000000)
                setViewBackgroundColor(mBtnCopy, R.color.color_00000000)
                setViewBackgroundColor(mBtnAreaOperation, R.color.color_00000000)

                mBtnLineType!!.setToolDrawable(
                    R.drawable.hand_writing_tool_head_pen_color_normal, mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_select)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)

                setBackwardForwardEnable()
            }
            ToolButton.TOOL_INDEX_GRAPH -> {
                setViewBackgroundColor(mBtnLineType, R.color.color_00000000)
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_00000000)
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(mBtnCopy, R.color.color_00000000)
                setViewBackgroundColor(mBtnAreaOperation, R.color.color_00000000)

                // The graph button gets the right-rounded highlight only on an opaque horizontal
                // bar with no extra buttons and with copy and area operation hidden.
                mBtnGraph!!.setBackgroundResource(
                    if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                        if (mOtherToolViewAdapter != null && mOtherToolViewAdapter!!.itemCount == 0 && !mAreaOperationBtnVisibility && !mBackgroundIsTransparent) {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                        } else {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                        }
                    } else {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    }
                )
                mBtnLineType!!.setToolDrawable(
                    R.drawable.hand_writing_tool_head_pen_color_normal, mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)

                // Finds the selected shape's position in graphDrawTypeList and uses the head icon
                // at the same position. If the loop reaches the last entry with no match, the
                // generic icon is shown. For example, a shape at position 2 shows
                // headGraphDrawableArray[2].
                if (null != mSelectedGraphType) {
                    val graphDrawTypeList = GraphResConfig.graphDrawTypeList
                    val headGraphDrawableArray = GraphResConfig.headGraphDrawableArray

                    for (index in graphDrawTypeList.indices) {
                        val drawType = graphDrawTypeList[index]
                        if (drawType == mSelectedGraphType) {
                            mBtnGraph?.setToolDrawable(headGraphDrawableArray[index])
                            break
                        } else if (index == graphDrawTypeList.size - 1) {
                            mBtnGraph?.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                        }
                    }
                } else {
                    mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                }

                setBackwardForwardEnable()
            }
            ToolButton.TOOL_INDEX_COPY -> {
                setViewBackgroundColor(mBtnLineType, R.color.color_00000000)
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_00000000)
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(mBtnGraph, R.color.color_00000000)
                setViewBackgroundColor(mBtnAreaOperation, R.color.color_00000000)

                mBtnCopy!!.setBackgroundResource(R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center)
                mBtnLineType!!.setToolDrawable(
                    R.drawable.hand_writing_tool_head_pen_color_normal, mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)

                setBackwardForwardEnable()
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
            }
            ToolButton.TOOL_INDEX_AREA_OPERATION -> {
                setViewBackgroundColor(mBtnLineType, R.color.color_00000000)
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_00000000)
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(mBtnGraph, R.color.color_00000000)
                setViewBackgroundColor(mBtnCopy, R.color.color_00000000)
                // The area button is right-rounded on an opaque horizontal bar with no extra
                // buttons. The revoke flag is not checked here.
                mBtnAreaOperation!!.setBackgroundResource(
                    if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                        if (mOtherToolViewAdapter != null && mOtherToolViewAdapter!!.itemCount == 0 && !mBackgroundIsTransparent) {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                        } else {
                            R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                        }
                    } else {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    }
                )

                mBtnLineType!!.setToolDrawable(
                    R.drawable.hand_writing_tool_head_pen_color_normal, mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.shape_trace_elimination_mode_selector)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                setBackwardForwardEnable()

                val areaOperationDrawableResIdArray: IntArray =
                    GraphResConfig.areaOperationDrawableResIdArray

                // Only value 2 switches to the alternate icon. Every other value, including 3 and
                // the reset value 4, shows the first icon.
                val res = if (mSelectedAreaOperation == 2) {
                    areaOperationDrawableResIdArray[2]
                } else {
                    areaOperationDrawableResIdArray[0]
                }
                mBtnAreaOperation?.setToolDrawable(res)
            }

            ToolButton.TOOL_INDEX_TRACE_ELIMINATION_MODE -> {
                setViewBackgroundColor(mBtnLineType, R.color.color_00000000)
                setViewBackgroundColor(mBtnTraceEliminationMode, R.color.color_1A000000)
                setViewBackgroundColor(mBtnRubber, R.color.color_00000000)
                setViewBackgroundColor(mBtnGraph, R.color.color_00000000)
                setViewBackgroundColor(mBtnCopy, R.color.color_00000000)
                setViewBackgroundColor(mBtnAreaOperation, R.color.color_00000000)
                setViewBackgroundColor(mBtnRevoke, R.color.color_00000000)


                mBtnLineType!!.setToolDrawable(
                    R.drawable.hand_writing_tool_head_pen_color_normal, mSelectChoicePenParameterBean!!.headBottomPenDrawable
                )
                mBtnTraceEliminationMode!!.setToolDrawable(R.drawable.icon_trace_elimination_mode_select)
                mBtnRubber!!.setToolDrawable(R.drawable.hand_writing_tool_head_rubber_normal)
                mBtnGraph!!.setToolDrawable(R.drawable.hand_writing_tool_head_tuxing_normal)
                mBtnCopy!!.setToolDrawable(R.drawable.hand_writing_tool_head_copy_normal)
                mBtnAreaOperation!!.setToolDrawable(R.drawable.hand_writing_tool_head_control_move_normal)
                setBackwardForwardEnable()
            }

        }
    }

    /**
     * Resolves the colour resource to a colour value before setting it as the background.
     */
    private fun setViewBackgroundColor(view: View?, res: Int) {
        view?.setBackgroundColor(HandToolUtils.getColor(context, res))
    }

    /**
     * Posted so it runs after pending adapter and layout changes, when itemCount is current. It
     * only acts on horizontal layouts. Example: opaque, no extra buttons, revoke visible, so
     * revoke gets 56dp while graph and area operation get 48dp. With revoke hidden and area
     * operation visible, area operation gets 56dp.
     */
    private fun setLastButtonWidth() {
        mRecyclerViewOtherToolView?.post {
            if (mLayoutType == LayoutType.ORIENTATION_HORIZONTAL) {
                setLastButtonWidth(mBtnGraph, mOtherToolViewAdapter != null && mOtherToolViewAdapter!!.itemCount == 0 && !(mAreaOperationBtnVisibility || mRevokeBtnVisibility) && !mBackgroundIsTransparent)
                setLastButtonWidth(mBtnAreaOperation, mOtherToolViewAdapter != null && mOtherToolViewAdapter!!.itemCount == 0 && !mRevokeBtnVisibility && !mBackgroundIsTransparent)
                setLastButtonWidth(mBtnRevoke, mOtherToolViewAdapter != null && mOtherToolViewAdapter!!.itemCount == 0 && !mBackgroundIsTransparent)
            }
        }
    }

    /**
     * A null view is skipped. Otherwise the width is rewritten in place, which assumes the view
     * already has layout params from inflation.
     */
    private fun setLastButtonWidth(view: View?, isLastButton: Boolean) {
        if (view != null) {
            val layoutParams = view.layoutParams
            layoutParams.width = HandToolUtils.getDimension(
                view.context,
                if (isLastButton) R.dimen.dp_56 else R.dimen.dp_48
            )
            view.layoutParams = layoutParams
        }
    }

    /**
     * Compares resolved colour values. The first hidden colour that matches returns false. A null
     * hide list allows everything.
     */
    private fun checkoutIsAllowedPenColor(defaultColor: Int): Boolean {
        if (mHideColorList != null) {
            for (hideColor in mHideColorList!!) {
                if (HandToolUtils.getColor(context, InitialPenColor.toColorRes(hideColor)) == defaultColor) {
                    Log.d(
                        TAG, "checkoutIsAllowedPenColor: 颜色被禁止。。。。。hideColor=$hideColor"
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * Replaces the content background, including the transparent one set in loadLayout.
     */
    fun setConvertViewBackground(drawableResId: Int) {
        mClContentLayout?.setBackgroundResource(drawableResId)
    }

    /**
     * Inflates the matching layout again. The popup managers and pen tables stay. The selection
     * resets to pen without a config notification.
     */
    fun setLayoutStyle(layoutStyle: Int) {
        mLayoutType = layoutStyle
        loadLayout()
    }

    /**
     * Nothing happens before boards are attached. A tap on an already selected pen or rubber opens
     * its popup, and any other tap selects that tool. Each tool branch except revoke, trace
     * elimination and close clears the trace-elimination flag and the chosen shape.
     */
    override fun onClick(view: View?) {
        if (mHandWritingViewList == null) {
            Toast.makeText(
                context, R.string.handwriting_tool_is_not_initialized, Toast.LENGTH_SHORT
            ).show()
            return
        }
        when (view?.id) {
            R.id.btn_hand_writing_tool_view_line_type -> {
                // Captured before the mode changes, so the next save callback knows a board was
                // mid-edit.
                mIsEditable = isEditable()
                if (view.isSelected) {
                    //现在就是笔，弹出选择笔的类型
                    showLineTypePopupWindow()
                } else {
                    setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                    setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                }
                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                onToolConfigChange()
            }
            // The popup opens on every tap. Because the shape is cleared here, closing the popup
            // without a pick falls back to the pen through mGraphStateObserver.
            R.id.btn_hand_writing_tool_view_graph -> {
                mIsEditable = isEditable()
                if (!view.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_GRAPH)
                }
                //出现几何图形界面
                showGraphPopupWindow()

                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                mSelectedAreaOperation = 4
            }
            R.id.btn_hand_writing_tool_view_rubber -> {
                mIsEditable = isEditable()
                if (view.isSelected) {
                    if (mHasClearFunction) {
                        showClearAllStrokesPopupWindow()
                    }
                } else {
                    setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                    setHandWritingViewToRubber()
                }
                mSelectedGraphType = null
                mBtnTraceEliminationMode?.isSelected = false
                mSelectedAreaOperation = 4
                onToolConfigChange()
            }
            // No config change is reported here. The area popup's callbacks report it once
            // something is picked or the popup closes.
            R.id.btn_hand_writing_tool_view_area_operation -> {
                mIsEditable = isEditable()
                if (!view.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
                }
                mBtnTraceEliminationMode?.isSelected = false
                showAreaOperationPopupWindow()
                mSelectedGraphType = null
            }
            // Copy has no popup. It applies action type 3 to the boards at once.
            R.id.btn_hand_writing_tool_view_copy -> {
                mIsEditable = isEditable()
                if (!view.isSelected) {
                    setBtnSelected(ToolButton.TOOL_INDEX_COPY)
                }
                mBtnTraceEliminationMode?.isSelected = false
                mSelectedGraphType = null
                onAreaOperationSelect(3)
            }
            // setBtnSelected also marks this button selected, since its tag is 5. The pen draw
            // type is applied again, but no config change is reported.
            R.id.btn_hand_writing_tool_view_trace_elimination_mode -> {
                mBtnTraceEliminationMode?.isSelected = true
                setBtnSelected(ToolButton.TOOL_INDEX_TRACE_ELIMINATION_MODE)
                setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                mTraceEliminationClickObserver?.invoke()
            }
            R.id.btn_hand_writing_tool_view_revoke -> {
                setHandWritingViewBackward()
            }

            R.id.btn_close_activity -> {
                mCloseActivityObserver?.invoke(view)
            }
        }
    }

    /**
     * Returns true as soon as one board is editable. A null or empty list gives false.
     */
    private fun isEditable(): Boolean {
        mHandWritingViewList?.forEach {
            if (it.isEditable) {
                return true
            }
        }
        return false
    }

    /**
     * The popup gets a copy of the palette list, so changes there do not alter the palette kept
     * here. Results come back through the onPen* callbacks, because this view is passed as the
     * listener.
     */
    private fun showLineTypePopupWindow() {
        if (mChoiceLinePopupManager == null) {
            mChoiceLinePopupManager =
                ChoiceLinePopupManager(context)
        }
        mBtnLineType?.let { view ->
            mChoiceLinePopupManager!!.initPopupWindow(
                view, mLayoutType == LayoutType.ORIENTATION_VERTICAL, mSelectChoicePenParameterBean!!,
                mSelectedPenSize, ArrayList(mPenColorSelectBeanList), this, mHideColorList,
                mColorSelectListVisibility, mBrushFunctionIsShow
            )
        }
    }

    /**
     * The observers are assigned again on every open so they use the current fields. While the
     * popup is shown, the rubber button is not clickable and boards cannot draw.
     */
    private fun showClearAllStrokesPopupWindow() {
        if (mChoiceRubberClearAllPopupManager == null) {
            mChoiceRubberClearAllPopupManager = ChoiceRubberClearAllPopupManager(context)
        }
        mChoiceRubberClearAllPopupManager!!.mRubberStateObserver = { isShow: Boolean ->
            mBtnRubber!!.isClickable = !isShow
            Log.d(TAG, "onRubberPopupWindowShowStateChange: isShow=$isShow")
            setHandWritingViewCanDraw(!isShow)
        }
        // The boards are cleared only when the reported value is false. mClearStrokesObserver
        // fires for either value.
        mChoiceRubberClearAllPopupManager!!.mClearAllStateObserver = {isClear ->
            if (!isClear){
                mHandWritingViewList?.forEach {
                    it.clear()
                }
            }
            mClearStrokesObserver?.invoke()
        }
        mChoiceRubberClearAllPopupManager!!.initPopupWindow(
            mIsExternalProcess, mIsTwiceRemind, mBtnRubber!!, mLayoutType == LayoutType.ORIENTATION_VERTICAL
        )
    }

    /**
     * The graph popup is anchored on the pen button. A pick applies the shape and repaints. When
     * the popup closes with no shape while graph is still selected, the toolbar returns to the
     * pen.
     */
    private fun showGraphPopupWindow() {
        if (mChoiceGraphPopupManager == null) {
            mChoiceGraphPopupManager = ChoiceGraphPopupManager(context)
        }
        mChoiceGraphPopupManager!!.mGraphSelectObserver = {
            mSelectedGraphType = it
            setHandWritingViewDrawType(mSelectedGraphType)
            initToolTypeView()
            onToolConfigChange()
        }
        mChoiceGraphPopupManager!!.mGraphStateObserver = {
            mBtnLineType!!.isClickable = !it
            if (!it && mSelectedGraphType == null && mSelectedToolIndex == ToolButton.TOOL_INDEX_GRAPH) {
                setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
            }
            Log.d(TAG, "onGraphPopupWindowShowStateChange: isShow=$it")
            setHandWritingViewCanDraw(!it)
            onToolConfigChange()
        }
        mChoiceGraphPopupManager!!.initPopupWindow(
            mBtnLineType!!, mLayoutType == LayoutType.ORIENTATION_VERTICAL, mSelectedGraphType
        )
    }

    /**
     * A pick goes through onAreaOperationSelect. When the popup closes with the area tool still
     * selected, it is selected again and its action reapplied, with 3 replaced by 4.
     */
    private fun showAreaOperationPopupWindow() {
        if (mChoiceAreaOperationPopupManager == null) {
            mChoiceAreaOperationPopupManager = ChoiceAreaOperationPopupManager(context)
        }
        mChoiceAreaOperationPopupManager!!.mAreaOperationSelectObserver = { onAreaOperationSelect(it) }
        mChoiceAreaOperationPopupManager!!.mAreaOperationStateObserver = {
            mBtnLineType!!.isClickable = !it
            if (!it && mSelectedToolIndex == ToolButton.TOOL_INDEX_AREA_OPERATION) {
                setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
                setHandWritingViewActionType(if (mSelectedAreaOperation == 3) 4 else mSelectedAreaOperation)
            }
            Log.d(TAG, "showAreaOperationPopupWindow: isShow=$it")
            setHandWritingViewCanDraw(!it)
            onToolConfigChange()
        }
        mChoiceAreaOperationPopupManager!!.initPopupWindow(
            mBtnAreaOperation!!, mLayoutType == LayoutType.ORIENTATION_VERTICAL
        )
    }

    /**
     * Applies the action to the boards first, then records it, repaints and reports, so the
     * snapshot and the icons match what the boards now do.
     */
    private fun onAreaOperationSelect(actionType: Int) {
        setHandWritingViewActionType(actionType)
        mSelectedAreaOperation = actionType
        initToolTypeView()
        onToolConfigChange()
    }

    /**
     * Every entry in mToolViewList must be non-null and carry its index tag. Only the button whose
     * tag equals the index is marked selected, and then everything is repainted.
     */
    private fun setBtnSelected(toolIndex: Int) {
        Log.d(TAG, "setBtnSelected toolIndex=$toolIndex")
        mSelectedToolIndex = toolIndex
        for (view in mToolViewList) {
            val tag = view!!.getTag(R.id.tag_tool_index)
            view.isSelected = mSelectedToolIndex == tag as Int
        }
        initToolTypeView()
    }

    /**
     * Forces the pen tool and clears the shape, but keeps the current pen colour and type unless
     * none exists yet. Outside callers get a config notification by default. loadLayout passes
     * false.
     */
    fun resetUI(isFromInterior: Boolean = true) {
        Log.d(TAG, "resetUI: mSelectedToolIndex=$mSelectedToolIndex")
        mSelectedToolIndex = ToolButton.TOOL_INDEX_PEN
        mSelectedGraphType = null

        if (mSelectChoicePenParameterBean == null) {
            mSelectChoicePenParameterBean = ChoicePenParameterBean(mDefaultChoicePenParameterBean)
        }
        Log.d(TAG, "resetUI: mSelectChoicePenParameterBean=$mSelectChoicePenParameterBean")
        resetHandwritingConfig(isFromInterior)
    }

    /**
     * Colour and size go to the boards before the button is selected.
     * setHandWritingViewWriteOrRubber then applies the tool mode last, so the mode uses the new
     * pen values.
     */
    private fun resetHandwritingConfig(isFromInterior: Boolean) {
        setHandWritingViewPenColor()
        setHandWritingViewPenSize()
        setBtnSelected(mSelectedToolIndex)
        setHandWritingViewWriteOrRubber()

        if (isFromInterior) {
            onToolConfigChange()
        }
    }

    /**
     * A disabled screenshot item stays visible, but onItemClick ignores taps on it.
     */
    fun setScreenShotButtonClickEnable(clickEnable: Boolean) {
        setOtherToolViewIsClickEnable(clickEnable, OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT)
    }

    /**
     * The colour is set for both shapes and freehand strokes. Without a selected bean nothing
     * changes.
     */
    private fun setHandWritingViewPenColor() {
        val penColor = mSelectChoicePenParameterBean?.penColor ?: return
        mHandWritingViewList?.forEach {
            it.setGeometryPaintColor(penColor)
            it.setPenColor(penColor)
        }
    }

    /**
     * Boards get at most 30. A size of 36 is sent as 30, and a size of 12 is sent as 12.
     */
    private fun setHandWritingViewPenSize() {
        Log.d(TAG, "setHandWritingViewPenSize: mSelectedPenSize=$mSelectedPenSize")
        mHandWritingViewList?.forEach {
            val penSize = if (mSelectedPenSize > 30F) {
                30F
            } else {
                mSelectedPenSize
            }
            it.setPaintSizeThreshold(penSize)
        }
    }

    /**
     * A null type does nothing. Each board is switched to writing before the type is set, which
     * also takes it out of rubber mode.
     */
    private fun setHandWritingViewDrawType(selectedDrawType: DrawType?) {
        selectedDrawType ?: return
        mHandWritingViewList?.forEach {
            it.setToWriting()
            it.setDrawType(selectedDrawType)
        }
    }

    private fun setHandWritingViewActionType(selectedActionType: Int) {
        mHandWritingViewList?.forEach {
            it.setToWriting()
            it.setActionType(selectedActionType)
        }
    }

    private fun setHandWritingViewToRubber() {
        mHandWritingViewList?.forEach {
            it.setToRubber()
        }
    }

    /**
     * Resolves the colour and stores the new start values. If the colour list is hidden, cached
     * settings are switched off for good. It then rebuilds the selected pen from these values,
     * overwriting the user's pick, and reports the change.
     */
    fun setDefaultPenColor(initialPenColor: InitialPenColor, initialPenSize: InitialPenSize) {
        val initialPenColorInt = HandToolUtils.getColor(context, initialPenColor.code)
        Log.d(
            TAG,
            "setDefaultPenColor: 初始颜色=$mInitialPenColor 需设置颜色id=${initialPenColor.code},${initialPenColorInt}"
        )
        if (!mColorSelectListVisibility) {
            mUnUseCacheConfig = true
        }
        mInitialPenColor = initialPenColorInt
        mInitialPenSizeIndex = initialPenSize.code

        initDefaultPenColorAndSize()
        resetUI(true)
    }

    /**
     * Affects only the six selectable tool buttons. Revoke and the extra buttons keep their
     * enabled state.
     */
    fun setToolButtonsClickEnable(noneFloatingView: Boolean) {
        for (view in mToolViewList) {
            if (view == null) continue
            view.isEnabled = noneFloatingView
        }
    }

    /**
     * currentSelect is the flipped stored state, so it is the state the tap asks for. Items with
     * isClickEnable false are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val parameterBean = adapter.data[position] as OtherToolViewParameterBean
        val toolType = parameterBean.toolType
        val clickEnable = parameterBean.isClickEnable
        val currentSelect = !parameterBean.isSelect

        Log.d(TAG, "onItemClick: toolType=$toolType clickEnable=$clickEnable")
        if (!clickEnable) return
        dispatchClickItem(currentSelect, toolType)
    }

    /**
     * Only scratch paper updates its own stored state here. Micro record and cover only report the
     * requested state, and their highlight changes through setMicroRecordSelected or
     * setCoverSelected. Screenshot and photo fire without a state.
     */
    private fun dispatchClickItem(currentSelect: Boolean, otherToolType: Int) {
        when (otherToolType) {
            OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT -> {
                mScreenshotObserver?.invoke()
            }
            OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER -> {
                setOtherToolViewIsSelect(currentSelect, otherToolType)
                mScratchPaperObserver?.invoke(currentSelect)
            }
            OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO -> {
                mTakePhotoObserver?.invoke()
            }
            OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD -> {
                mMicroRecordObserver?.invoke(currentSelect)
            }
            OtherToolButton.OTHER_TOOL_TYPE_COVER -> {
                mICoverObserver?.invoke(currentSelect)
            }
        }

    }

    /**
     * Leaving MARKER_CURVE while the size equals penSizeArray[4] first drops the size to
     * penSizeArray[1]. Passing false there makes that size change be saved and reported as well.
     */
    override fun onPenDrawTypeSelected(selectedPenType: DrawType) {
        if (mSelectChoicePenParameterBean!!.penDrawType == DrawType.MARKER_CURVE && mSelectedPenSize == PenResConfig.penSizeArray[4] && selectedPenType != DrawType.MARKER_CURVE) {
            this.onPenSizeSelected(PenResConfig.penSizeArray[1], false)
        }
        mSelectChoicePenParameterBean!!.penDrawType = selectedPenType
        updateSelectChoicePenParameterBean()
        setHandWritingViewDrawType(selectedPenType)

        onToolConfigChange()
    }

    /**
     * The pen button is marked selected without changing mSelectedToolIndex. The colour and size
     * are saved in the cache under mInitialPenColor, the same key initDefaultPenColorAndSize
     * reads.
     */
    override fun onPenColorSelected(selectedPenColor: Int) {
        //颜色选择完后回到笔状态
        mSelectChoicePenParameterBean!!.penColor = selectedPenColor
        updateSelectChoicePenParameterBean()
        setHandWritingViewPenColor()
        mBtnLineType!!.isSelected = true
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(
            context, mInitialPenColor,
            HandWritingToolConfig(
                mSelectedPenSize, mSelectChoicePenParameterBean!!.penColor
            )
        )

        onToolConfigChange()
    }

    /**
     * With isMaker true the size only reaches the boards. It is neither cached nor reported.
     */
    override fun onPenSizeSelected(selectedPenSize: Float, isMaker: Boolean) {
        mSelectedPenSize = selectedPenSize
        setHandWritingViewPenSize()
        if (!isMaker) {
            HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(
                context, mInitialPenColor,
                HandWritingToolConfig(mSelectedPenSize, mSelectChoicePenParameterBean!!.penColor)
            )

            onToolConfigChange()
        }
    }

    /**
     * While the pen popup is open, the pen button cannot be tapped again and the boards are
     * frozen. Closing restores both.
     */
    override fun onPenPopupWindowShowStateChange(isShow: Boolean) {
        //笔弹窗弹出要丢失焦点，不可点击
        mBtnLineType!!.isClickable = !isShow

        Log.d(TAG, "onPenPopupWindowShowStateChange: isShow=$isShow")
        setHandWritingViewCanDraw(!isShow)
    }

    /**
     * Freezing records each board's canDraw and then disables it. Unfreezing restores the recorded
     * values, with true for a missing entry, and empties the snapshot. Boards added between the
     * two calls are not in the snapshot and are left as they are.
     */
    private fun setHandWritingViewCanDraw(isCanDraw: Boolean) {
        val set: Set<HandWritingView>
        if (isCanDraw) {
            if (mHandWritingViewHashMap != null) {
                set = mHandWritingViewHashMap!!.keys

                for (handWritingView in set) {
                    val canDraw = mHandWritingViewHashMap!![handWritingView]
                    handWritingView.setCanDraw(canDraw ?: true)

                    Log.d(
                        TAG,
                        "setHandWritingViewCanDraw:恢复 handWritingView=${handWritingView} canDraw=$canDraw"
                    )
                }
                mHandWritingViewHashMap!!.clear()
            }
        } else {
            if (null == mHandWritingViewList) return
            if (mHandWritingViewHashMap == null) {
                mHandWritingViewHashMap = HashMap()
            } else {
                mHandWritingViewHashMap!!.clear()
            }

            mHandWritingViewList?.forEach {
                mHandWritingViewHashMap!![it] = it.canDraw

                Log.d(
                    TAG,
                    "setHandWritingViewCanDraw:记录 handWritingView=${it} canDraw=${it.canDraw}"
                )
                it.setCanDraw(false)
            }
        }
    }

    /**
     * Counts revokes since the last touch down or up, or since the last undo-state change reported
     * by a board. Each revoke that does something lowers it by one.
     */
    private var mCurrStep = 0

    /**
     * Every board that can go back goes back one step, and mRevokeStrokesObserver fires once for
     * each such board. The counter drops by one per tap, however many boards went back.
     */
    private fun setHandWritingViewBackward() {
        var isBack = false
        mHandWritingViewList?.forEach {
            if (it.canBackward()) {
                isBack = true
                it.backward()
                mRevokeStrokesObserver?.invoke()
            }
        }

        if (isBack) mCurrStep--

        setBackwardForwardEnable()
    }

    /**
     * The result arrives asynchronously, so the revoke icon and enabled state may change after the
     * caller has returned.
     */
    private fun setBackwardForwardEnable() {
        isRevokeEnable {
            if (it) {
                mBtnRevoke?.setToolDrawable(R.drawable.hand_writing_tool_head_revoke_normal)
            } else {
                mBtnRevoke?.setToolDrawable(R.drawable.hand_writing_tool_head_revoke_unable)
            }
            mBtnRevoke?.isEnabled = it
        }
    }

    /**
     * Posts a check onto each board's queue and counts finished checks. When the count reaches the
     * list size, the result is posted to the main thread. It is true if any board can go back and
     * mCurrStep + MAX_STEP >= 0. With MAX_STEP 4, five revokes in a row take the counter from 0 to
     * -5 and disable the button. A null or empty list posts false.
     */
    private fun isRevokeEnable(callback: (Boolean) -> Unit) {

        val mainHandler = Handler(Looper.getMainLooper())
        var isRevokeEnable = false
        var count = 0
        mHandWritingViewList?.indices?.takeIf { !it.isEmpty() }?.let { indices ->
            for (index in indices) {
                val handWritingView = mHandWritingViewList!![index]
                handWritingView.post {
                    if (handWritingView.canBackward() && mCurrStep + MAX_STEP >= 0) {
                        isRevokeEnable = true
                    }
                    // 所有画板都检查完后再回调结果
                    if (++count == indices.last + 1) {
                        mainHandler.post {
                            callback(isRevokeEnable)
                        }
                    }
                }
            }
        } ?: mainHandler.post {
            callback(false)
        }
    }

    /**
     * Installs, on every current board, the touch hook, the undo-state handler and the save
     * listeners that return the toolbar to pen or rubber after a shape or area edit.
     * setOnTouchListener replaces any touch listener the board already had.
     */
    private fun setHandWritingViewListener() {
        Log.d(TAG, "setHandWritingViewListener: ")
        mHandWritingViewList?.forEach { handWritingView ->
            handWritingView.setOnTouchListener { v: View?, event: MotionEvent ->

                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                    // Any touch down or up resets the revoke counter, so the five-revoke limit
                    // restarts with each new stroke.
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
                return@setOnTouchListener super.onTouchEvent(event)
            }
            // These handlers replace the ones set earlier in setHandWritingViews. They reset the
            // counter only when a board reports true, and always refresh the revoke button.
            if (handWritingView is SmartHandWritingView) {
                handWritingView.mCanBackwardStateChange = {
                    if (it) {
                        mCurrStep = 0
                    }
                    setBackwardForwardEnable()
                }
            } else if (handWritingView is SmartPdfHandWritingView) {
                handWritingView.mCanBackwardStateChange = {
                    if (it) {
                        mCurrStep = 0
                    }
                    setBackwardForwardEnable()
                }
            }
            handWritingView.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
                override fun onCancelGeometry(handWritingView: HandWritingView) {

                }

                // Posted to the toolbar's queue. If a tool tap had found a board editable, the
                // flag is used up and the mode stays. Otherwise the toolbar returns to rubber or
                // pen, matching the board, and the shape is cleared.
                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    post {
                        if (mIsEditable) {
                            mIsEditable = false
                            return@post
                        }
                        if (handWritingView.isRubber()) {
                            setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                            setHandWritingViewToRubber()
                        } else {
                            setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                        }
                        mSelectedGraphType = null

                        onToolConfigChange()
                    }
                }
            })

            handWritingView.setAreaOperationListener(object :
                HandWritingView.IAreaActionListener {
                override fun onCancel(actionType: Int) {
                }

                // Works the same way as onSaveGeometry, but it resets the area action to 4 instead
                // of clearing the shape.
                override fun onSave(
                    rectF: RectF?, actionType: Int, offsetX: Float, offsetY: Float
                ) {
                    post {
                        if (mIsEditable) {
                            mIsEditable = false
                            return@post
                        }
                        if (handWritingView.isRubber()) {
                            setBtnSelected(ToolButton.TOOL_INDEX_RUBBER)
                            setHandWritingViewToRubber()
                        } else {
                            setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
                        }

                        mSelectedAreaOperation = 4
                        onToolConfigChange()
                    }
                }
            })
        }
    }

    /**
     * Applies the current tool to the boards. Graph with no shape falls back to the pen. Copy
     * applies 3 again. Area operation applies its action with 3 replaced by 4. Trace elimination
     * has no branch here, so the boards keep their current mode.
     */
    private fun setHandWritingViewWriteOrRubber() {
        if (mSelectedToolIndex == ToolButton.TOOL_INDEX_PEN) {
            setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_GRAPH) {
            if (mSelectedGraphType == null) {
                setBtnSelected(ToolButton.TOOL_INDEX_PEN)
                setHandWritingViewDrawType(mSelectChoicePenParameterBean!!.penDrawType)
            } else {
                setHandWritingViewDrawType(mSelectedGraphType)
            }
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_COPY) {
            onAreaOperationSelect(3)
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_AREA_OPERATION) {
            setBtnSelected(ToolButton.TOOL_INDEX_AREA_OPERATION)
            setHandWritingViewActionType(
                if (mSelectedAreaOperation == 3) 4 else mSelectedAreaOperation
            )
        } else if (mSelectedToolIndex == ToolButton.TOOL_INDEX_RUBBER) {
            setHandWritingViewToRubber()
        }
    }

    /**
     * Only changes visibility. Button widths are not recomputed.
     */
    fun setTraceEliminationVisibility(visibility: Boolean) {
        mTraceEliminationVisibility = visibility
        mBtnTraceEliminationMode?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Each of these setters stores the flag for later inflations and changes the live adapter list
     * at once.
     */
    fun setScreenshotVisibility(visibility: Boolean) {
        mScreenshotBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility, OtherToolButton.OTHER_TOOL_TYPE_SCREEN_SHOT,
            R.drawable.shape_hand_writing_other_tool_screen_shot_selector
        )
    }

    fun setScratchPaperBtnVisibility(visibility: Boolean) {
        mScratchPaperBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility, OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER,
            R.drawable.shape_hand_writing_other_tool_scratch_paper_selector,
            R.drawable.hand_writing_tool_head_caogaozi_check
        )
    }


    /**
     * Only the first scratch-paper entry is changed. isChecked is a separate field from isSelect,
     * which the config snapshot reads.
     */
    fun setScratchPaperBtnChecked(isChecked: Boolean) {
        mOtherToolViewAdapter?.let {
            it.data.forEachIndexed { index, bean ->
                if (bean.toolType == OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER) {
                    bean.isChecked = isChecked
                    it.notifyItemChanged(index)
                    return@let
                }
            }
        }
    }

    fun setTakePhotoBtnVisibility(visibility: Boolean) {
        mTakePhotoBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility, OtherToolButton.OTHER_TOOL_TYPE_TAKE_PHOTO, R.drawable.shape_hand_writing_other_tool_take_photo_selector
        )
    }

    fun setMicroRecordBtnVisibility(visibility: Boolean) {
        mMicroRecordBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility, OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD,
            R.drawable.shape_hand_writing_other_tool_micro_record_selector
        )
    }

    fun setCoverBtnVisibility(visibility: Boolean) {
        mCoverBtnVisibility = visibility
        addOrRemoveButtonFromList(
            visibility, OtherToolButton.OTHER_TOOL_TYPE_COVER,
            R.drawable.shape_hand_writing_other_tool_cover_selector
        )
    }

    /**
     * Does nothing before loadLayout has created the adapter. Removal deletes the first matching
     * entry. Adding appends only when the type is missing. Example: [scratch, photo] plus
     * screenshot gives [scratch, photo, screenshot], and adding scratch again leaves the list
     * unchanged. Widths are recomputed afterwards.
     */
    protected fun addOrRemoveButtonFromList(
        isAdd: Boolean, otherToolType: Int, drawableRes: Int, checkedDrawableRes: Int = 0
    ) {
        val adapter = mOtherToolViewAdapter
        val oldList = mOtherToolViewAdapter?.data ?: return
        if (!isAdd) {
            val it = oldList.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.toolType == otherToolType) {
                    it.remove()
                    adapter!!.notifyDataSetChanged()
                    break
                }
            }
        } else {
            val size = oldList.size
            // The loop stops on a match. Reaching the last index without one appends the new
            // entry, and the loop bound was fixed before the append.
            if (size != 0) {
                // 列表中还没有该类型时才添加到末尾
                for (index in 0 until size) {
                    if (oldList[index].toolType == otherToolType) {
                        break
                    }
                    if (index == size - 1) {
                        oldList.add(
                            OtherToolViewParameterBean(otherToolType, false, drawableRes, checkedDrawableRes)
                        )
                    }
                }
            } else {
                oldList.add(
                    OtherToolViewParameterBean(otherToolType, false, drawableRes, checkedDrawableRes)
                )
            }
            adapter!!.notifyDataSetChanged()
        }

        setLastButtonWidth()
    }

    fun setMicroRecordSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_MICRO_RECORD)
    }


    fun setCoverSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_COVER)
    }

    fun setScratchPaperSelected(isSelected: Boolean) {
        setOtherToolViewIsSelect(isSelected, OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER)
    }


    /**
     * Updates every entry of this type and calls notify once for each match.
     */
    private fun setOtherToolViewIsClickEnable(clickEnable: Boolean, otherToolType: Int) {
        mOtherToolViewAdapter?.apply {
            for (datum in data) {
                if (datum.toolType == otherToolType) {
                    datum.isClickEnable = clickEnable
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Updates only the first entry of this type, then returns.
     */
    private fun setOtherToolViewIsSelect(isSelected: Boolean, otherToolType: Int) {
        mOtherToolViewAdapter?.apply {
            for (datum in data) {
                if (datum.toolType == otherToolType) {
                    datum.isSelect = isSelected
                    notifyDataSetChanged()
                    return
                }
            }
        }

    }

    /**
     * Acts like a tap with isSelected as the requested state, but skips the isClickEnable check
     * that onItemClick applies.
     */
    fun setToolViewIsSelect(isSelected: Boolean, toolType: Int) {
        dispatchClickItem(isSelected, toolType)
    }

    /**
     * Returns false if the type is not in the list. The adapter must already exist.
     */
    private fun getOtherToolViewIsSelect(otherToolType: Int): Boolean {
        mOtherToolViewAdapter!!.apply {
            for (datum in data) {
                if (datum.toolType == otherToolType) return datum.isSelect
            }
        }
        return false
    }

    /**
     * Only removes the board from the list. Its listeners and any canDraw snapshot entry stay.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeHandWritingView(handWritingView: HandWritingView?) {
        mHandWritingViewList?.let {
            (it as MutableCollection<HandWritingView?>).remove(handWritingView)
        }
    }

    /**
     * A null list is ignored. With isClearAlreadyExist the given boards are copied into a new
     * list. Otherwise they are appended, so a board passed twice appears twice. The current size,
     * colour, listeners and tool mode are then pushed to every board in the list.
     */
    fun setHandWritingViews(
        handWritingViewList: List<HandWritingView>?, isClearAlreadyExist: Boolean
    ) {
        handWritingViewList ?: return
        if (isClearAlreadyExist) {
            val tempList = ArrayList<HandWritingView>()
            tempList.addAll(handWritingViewList)
            mHandWritingViewList = tempList
        } else {
            if (mHandWritingViewList == null) mHandWritingViewList = ArrayList()
            mHandWritingViewList!!.addAll(handWritingViewList)
        }

        // These handlers always reset the counter. setHandWritingViewListener, called just below,
        // replaces them with the version that resets only on true.
        mHandWritingViewList?.forEach {
            if (it is SmartHandWritingView) {
                it.mCanBackwardStateChange = {
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
            } else if (it is SmartPdfHandWritingView) {
                it.mCanBackwardStateChange = {
                    mCurrStep = 0
                    setBackwardForwardEnable()
                }
            }
        }

        setHandWritingViewPenSize()
        setHandWritingViewPenColor()
        setHandWritingViewListener()
        setHandWritingViewWriteOrRubber()
    }

    /**
     * A fresh snapshot is built on every call, so observers never share a mutable config object.
     */
    private fun onToolConfigChange() {
        mToolConfigChangeObserver?.invoke(handWritingConfig)
    }

    /**
     * Needs a selected pen bean, since it dereferences it with !!. The scratch-paper flag is read
     * from the adapter, and inputContent is always empty.
     */
    val handWritingConfig: HandWritingToolMoreConfig
        get() {
            val selectToolIndex = mSelectedToolIndex
            val drawLineType = mSelectChoicePenParameterBean!!.penDrawType
            val drawGraphicsType = mSelectedGraphType
            val penSize = mSelectedPenSize
            val penColorRes = mSelectChoicePenParameterBean!!.penColor
            val scratchPaperIsSelect = getOtherToolViewIsSelect(OtherToolButton.OTHER_TOOL_TYPE_SCRATCH_PAPER)
            val inputContent = ""
            val handWritingToolMoreConfig = HandWritingToolMoreConfig(
                selectToolIndex, drawLineType, drawGraphicsType, penSize,
                penColorRes, scratchPaperIsSelect, inputContent
            )
            Log.d(TAG, "getHandWritingConfig: handWritingToolMoreConfig=$handWritingToolMoreConfig")
            return handWritingToolMoreConfig
        }

    /**
     * A null config is ignored. The stored tool, shape, size, colour and draw type are written
     * back and pushed to the boards without notifying the observer. The buttons must already
     * exist, because the repaint dereferences them.
     */
    fun restoreHandWritingConfig(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        Log.d(
            TAG,
            "restoreHandWritingConfig: handWritingToolMoreConfig=$handWritingToolMoreConfig"
        )
        handWritingToolMoreConfig?.let {
            mSelectedToolIndex = it.selectToolIndex
            mSelectedGraphType = it.drawGraphicsType
            mSelectedPenSize = it.penSize

            setScratchPaperSelected(it.scratchPaperIsSelect)
            mSelectChoicePenParameterBean?.penDrawType = it.drawLineType
            mSelectChoicePenParameterBean?.penColor = it.penColorRes
            updateSelectChoicePenParameterBean()
            resetHandwritingConfig(false)
        }
    }

    /**
     * Affects the next pen popup and turns cached settings off from now on. The current pen colour
     * is not recalculated.
     */
    fun setColorSelectListVisibility(colorSelectListVisibility: Boolean) {
        mColorSelectListVisibility = colorSelectListVisibility
        if (!colorSelectListVisibility) {
            mUnUseCacheConfig = true
        }
    }

    private fun dismissPopupWindow() {
        mChoiceLinePopupManager?.dismissPopupWindow()
        mChoiceGraphPopupManager?.dismissPopupWindow()
        mChoiceRubberClearAllPopupManager?.dismissPopupWindow()
        mChoiceAreaOperationPopupManager?.dismissPopupWindow()
    }

    /**
     * Releases and drops every board, so later button taps only show the not-initialized toast. It
     * also empties the canDraw snapshot and clears most host observers.
     */
    fun release() {
        mHandWritingViewList?.forEach {
            it.release()
        }
        mHandWritingViewList?.clear()
        mHandWritingViewList = null
        mHandWritingViewHashMap?.clear()
        mClearStrokesObserver = null
        mScratchPaperObserver = null
        mScreenshotObserver = null
        mTakePhotoObserver = null
        mMicroRecordObserver = null
        mICoverObserver = null
        mToolConfigChangeObserver = null
        mCloseActivityObserver = null
    }

    fun handleEditable() {
        mHandWritingViewList?.forEach {
            it.handleEditable()
        }
    }

    /**
     * Returns null before the layout has been inflated.
     */
    fun isTraceEliminationMode(): Boolean? {
        return mBtnTraceEliminationMode?.isSelected
    }

    companion object {
        /**
         * The number of extra revokes allowed past zero. Together with the check in isRevokeEnable
         * it allows five revokes in a row.
         */
        private const val MAX_STEP = 4
        private val TAG = HandWritingToolViewClean::class.java.simpleName
    }


    /**
     * These values must match the order in which loadLayout fills mToolViewList, because they are
     * compared with the index tags.
     */
    interface ToolButton {
        companion object {
            const val TOOL_INDEX_PEN = 0
            const val TOOL_INDEX_RUBBER = 1
            const val TOOL_INDEX_GRAPH = 2
            const val TOOL_INDEX_COPY = 3
            const val TOOL_INDEX_AREA_OPERATION = 4
            const val TOOL_INDEX_TRACE_ELIMINATION_MODE = 5
        }
    }

    /**
     * These are stored as toolType in the adapter items and matched by every lookup over the
     * extra-tool list.
     */
    interface OtherToolButton {
        companion object {
            const val OTHER_TOOL_TYPE_SCRATCH_PAPER = 1
            const val OTHER_TOOL_TYPE_SCREEN_SHOT = 2
            const val OTHER_TOOL_TYPE_TAKE_PHOTO = 3
            const val OTHER_TOOL_TYPE_MICRO_RECORD = 4
            const val OTHER_TOOL_TYPE_COVER = 5
        }
    }

    /**
     * These values match the htv_layout_style attribute values handled by the layout choice in
     * loadLayout.
     */
    interface LayoutType {
        companion object {
            const val ORIENTATION_HORIZONTAL = 0
            const val ORIENTATION_VERTICAL = 1
            const val TYPE_FLOAT = 2
        }
    }
}

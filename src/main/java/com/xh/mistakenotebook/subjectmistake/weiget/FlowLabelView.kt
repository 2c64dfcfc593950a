/*
 * A ViewGroup that places adapter-built tag views in rows, starting a new row when the next child
 * would pass the available width, and tracks which tags are checked. The adapter setter registers
 * an observer whose onChanged calls reloadData, which rebuilds the children and seeds
 * mCheckedTagArray from the item data. A tap routes through onItemClick by mTagCheckMode to
 * plain-click, single, cancellable-single or multi selection. Child index must equal adapter
 * position, because the selection code reads getChildAt(i) alongside mCheckedTagArray.get(i). Each
 * method brackets its body with AppMethodBeat.i/o using one id, calling o before every early
 * return.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.utils.ToastUtils
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager

class FlowLabelView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    interface OnTagClickListener {
        /**
         * 某个标签点击回调
         *
         * @param parent   流式标签布局对象
         * @param view     某个标签的view
         * @param position 某个标签的index
         */
        fun onItemClick(parent: FlowLabelView, view: View, position: Int)
    }

    /**
     * 可以实现多选中选中的标签的index集合
     */
    interface OnTagSelectListener {
        /**
         * 某些标签的选择触发回调
         *
         * @param parent     流式标签布局对象
         * @param selectList 某些标签的index集合
         */
        fun onItemSelect(
            parent: FlowLabelView?,
            selectList: MutableList<Int>?
        )
    }

    /**
     * onMeasure and onLayout cast every child's layoutParams to MarginLayoutParams, so
     * XML-inflated children must get that type here.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        AppMethodBeat.i(2771)
        val lp = MarginLayoutParams(context, attrs)
        AppMethodBeat.o(2771)
        return lp
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        AppMethodBeat.i(2778)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec) // 系统建议FlowLayout的宽度
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec) // 系统建议FlowLayout的高度

        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        // rowHeight is later reused to hold the final measured height.
        var width = 0 // 当前行的宽度
        var height = 0 // FlowLayout应该有的高度
        var rowWidth = 0 // FlowLayout应该有的宽度
        var rowHeight = 0 // 当前行的高度

        num@ for (i in 0 until childCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            // 获取子view的宽和高
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            val lp = childView.layoutParams as MarginLayoutParams
            val lpw = childWidth + lp.leftMargin + lp.rightMargin
            val lph = childHeight + lp.topMargin + lp.bottomMargin // 包括margin的高度
            // Example with sizeWidth 300 and children of margin-inclusive size 120x40, 120x50 and
            // 100x30: the first two share a row (width 240, rowHeight 50), and the third wraps,
            // giving rowWidth 240 and total height 50+30=80. A first child wider than sizeWidth
            // also takes this branch, adding the empty rowHeight 0.
            if (width + lpw > sizeWidth) {
                // 当前行的宽度+将要添加进来的子view的宽度>所有行的宽度
                rowWidth = Math.max(rowWidth, width) // 取最大宽度
                width = lpw // 重置下一行
                height += rowHeight // 加上已完成一行的高度
                rowHeight = lph // 重置为下一行
            } else {
                // 还是取上一行的数据
                rowHeight = Math.max(rowHeight, lph)
                width += lpw
            }
            // The last row never triggers a wrap, so its width and height are folded in here; with
            // no children the loop never runs and both sizes stay 0.
            if (i == childCount - 1) {
                rowWidth = Math.max(width, rowWidth)
                height += rowHeight
                break@num
            }
        }
        // EXACTLY specs override the computed size; otherwise the widest row and the summed row
        // heights are reported.
        rowWidth = if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else rowWidth
        rowHeight = if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height
        // 最终水平测量时对应的尺寸：[0,rowWidth]
        // 最终垂直测量时对应的尺寸：[0,rowHeight]
        setMeasuredDimension(rowWidth, rowHeight)
        AppMethodBeat.o(2778)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        AppMethodBeat.i(2779)
        // Wrapping uses the laid-out width. Rows start at (0,0) with no padding offset, so
        // placement follows the same wrapping rule as onMeasure, except that GONE children are
        // skipped here.
        val width = width
        var left = 0
        var top = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.visibility == GONE) {
                continue
            }
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            val layoutParams = childView.layoutParams as MarginLayoutParams
            val cw = childWidth + layoutParams.leftMargin + layoutParams.rightMargin
            val ch = childHeight + layoutParams.topMargin + layoutParams.bottomMargin
            // Rows wrap against the view's laid-out width. top advances by the tallest child in
            // the finished row.
            if (left + cw > width) {
                left = 0
                top += rowHeight
                rowHeight = 0
            }
            rowHeight = Math.max(rowHeight, ch)
            childView.layout(
                left + layoutParams.leftMargin,
                top + layoutParams.topMargin,
                left + layoutParams.leftMargin + childWidth,
                top + layoutParams.topMargin + childHeight
            )
            left += cw
        }
        AppMethodBeat.o(2779)
    }

    /**
     * 清空之前数据，并填充当前view的childView们
     * 自定义控件中setAdapter之后的一般操作，加载布局和渲染显示不同界面的操作
     */
    fun reloadData() {
        AppMethodBeat.i(2780)
        // Children are rebuilt in adapter order, so child i stays paired with position i in
        // mCheckedTagArray.
        removeAllViews()
        mCheckedTagArray.clear()
        if (mAdapter != null) {
            val count = mAdapter!!.count
            for (i in 0 until count) {
                val id = mAdapter!!.getView(i, null, this)
                //做个标记是否已经选择了
                val data =
                    mAdapter!!.getItem(i)
                // Initial selection comes from select on LabelBean or QuestionUserType items,
                // where a null select counts as unselected. Any other item type starts
                // unselected.
                if (data is FilterReqManager.LabelBean) {
                    // Example: a LabelBean whose select is null is stored as false, and one whose
                    // select is true is stored as true.
                    mCheckedTagArray.put(i, data.select == true)
                } else if (data is FilterReqManager.QuestionUserType) {
                    mCheckedTagArray.put(i, data.select == true)
                } else {
                    mCheckedTagArray.put(i, false)
                }
                // 创建LayoutParams对象
                addView(
                    id, MarginLayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                )
                // Tags are enabled only when a checking mode other than FLOW_TAG_CHECKED_NONE is
                // set at reload time; changing the mode later does not update existing children.
                id.isEnabled = !(mTagCheckMode == FLOW_TAG_CHECKED_NONE)
                // The listener captures the loop index i, so a tap reports the position the view
                // had at reload.
                id.setOnClickListener { v ->
                    onItemClick(id, i)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        }
        AppMethodBeat.o(2780)
    }

    private fun onItemClick(childView: View, position: Int) {
        AppMethodBeat.i(2783)
        when (mTagCheckMode) {
            FLOW_TAG_CHECKED_NONE -> {
                val listener: OnTagClickListener? = onTagClickListener
                listener?.onItemClick(this@FlowLabelView, childView, position)
            }
            FLOW_TAG_CHECKED_SINGLE -> checkedSingle(childView, position)
            FLOW_TAG_CHECKED_MULTI -> checkMulti(childView, position)
            FLOW_TAG_CHECKED_SINGLE_CLICK -> checkedSingleClick(childView, position)
            else -> {}
        }
        AppMethodBeat.o(2783)
    }

    private fun checkMulti(
        childView: View,
        position: Int
    ) {
        AppMethodBeat.i(2791)
        // The count check runs before the toggle, so a tap at the limit is refused even if it is
        // on an unchecked tag.
        if (overMaxCount(position)) {
            val string = java.lang.String.format("最多只能选择%s个", maxCount)
            ToastUtils.showShort(string)
            AppMethodBeat.o(2791)
            return
        }
        if (mAdapter == null) {
            AppMethodBeat.o(2791)
            return
        }
        // A checked tag is unchecked here whether or not isAll is set.
        if (mCheckedTagArray.get(position)) { //已经选择点一下就取消选择了
            mCheckedTagArray.put(position, false)
            setChildViewSelect(childView, false)
        } else {
            // isAll defaults to true, so multi mode goes through the position-0 "all" handling
            // unless setAll(false) is called.
            if (isAll) {   //当前选择里边带有全部,就自己成为了全部，因为没有固定,点击它就成为它自己了
                otherMultiDeal(childView, position, 0)
            } else {
                mCheckedTagArray.put(position, true)
                setChildViewSelect(childView, true)
            }
        }
        // The listener receives every checked position in ascending order, rebuilt from
        // mCheckedTagArray after the change.
        if (onTagSelectListener != null) {
            val list = ArrayList<Int>()
            var k = 0
            while (k < mAdapter!!.count) {
                if (mCheckedTagArray.get(k)) {
                    list.add(k)
                }
                k++
            }
            onTagSelectListener!!.onItemSelect(this@FlowLabelView, list)
        }
        AppMethodBeat.o(2791)
    }

    private fun otherMultiDeal(
        childView: View,
        position: Int,
        selectCount: Int
    ) {
        AppMethodBeat.i(2797)
        var selectCount = selectCount
        if (mAdapter == null) {
            AppMethodBeat.o(2797)
            return
        }
        // Position 0 is treated as the "all" tag: choosing it clears every tag, and choosing any
        // other tag clears only tag 0.
        if (position == 0) { //如果是全部
            var i = 0
            val count = mAdapter!!.count
            while (i < count) {
                mCheckedTagArray.put(i, false)
                val childAt = getChildAt(i)
                setChildViewSelect(childAt, false)
                i++
            }
        } else { //不是全部，就把本身的给去掉
            mCheckedTagArray.put(0, false)
            val childAt = getChildAt(0)
            setChildViewSelect(childAt, false)
        }
        // selectCount starts from the passed value (0 from checkMulti) and counts the tags still
        // checked after the clearing above.
        val sparseArraySize = mCheckedTagArray.size()
        var o = 0
        while (o < sparseArraySize) {
            if (mCheckedTagArray.get(o)) {
                selectCount++
            }
            o++
        }
        //减2表示去掉全部和自己
        if (mAdapter!!.count - 2 == selectCount && mAdapter!!.count != 2) { //除去了全部和自己#，其他的都被选择了，但是这里是只有本身才不选中，这里需要特殊处理下为选中全部的效果
            var p = 0
            val count = mAdapter!!.count
            while (p < count) {
                mCheckedTagArray.put(p, false)
                val childAt = getChildAt(p)
                setChildViewSelect(childAt, false)
                p++
            }
            mCheckedTagArray.put(0, true)
            val childAt = getChildAt(0)
            setChildViewSelect(childAt, true)
        } else {
            //再设置为选中当前的
            mCheckedTagArray.put(position, true)
            setChildViewSelect(childView, true)
        }
        AppMethodBeat.o(2797)
    }

    /**
     * Returns false whenever useMaxCount is off, leaving selection unlimited.
     */
    private fun overMaxCount(position: Int): Boolean {
        AppMethodBeat.i(2804)
        if (useMaxCount) {
            var count = 0
            val sparseArraySize = mCheckedTagArray.size()
            var i = 0
            while (i < sparseArraySize) {
                if (mCheckedTagArray.get(i)) {
                    count++
                }
                i++
            }
            // A tag that is already checked is not counted, so a tap on it passes the limit check.
            // Example with maxCount 3 and three tags checked: tapping an unchecked tag gives 3 >=
            // 3 and is refused, while tapping a checked tag gives 2 and passes.
            if (mCheckedTagArray.get(position)) {
                count--
            }
            val isOver = count >= maxCount
            AppMethodBeat.o(2804)
            return isOver
        }
        AppMethodBeat.o(2804)
        return false
    }

    private fun checkedSingleClick(
        childView: View,
        position: Int
    ) {
        AppMethodBeat.i(2808)
        if (mAdapter == null) {
            AppMethodBeat.o(2808)
            return
        }
        // 1.判断单选的view是否可以被取消
        if (mCheckedTagArray.get(position) && "isCancelUnable" == childView.tag) {
            AppMethodBeat.o(2808)
            return
        }
        // 2.判断该view是否被选中
        // - 已经选中：只做取消操作
        // - 未被选中：取消之前选中的，选中当前view
        /** 是否是取消操作  */
        if (mCheckedTagArray.get(position)) {
            // Unchecking here reports an empty list, because at most one tag is checked in this
            // mode.
            mCheckedTagArray.put(position, false)
            setChildViewSelect(childView, false)
            if (onTagSelectListener != null) {
                onTagSelectListener!!.onItemSelect(
                    this@FlowLabelView,
                    ArrayList()
                )
            }
        } else {
            // 获取已经选中的view，并取消
            for (i in 0 until mAdapter!!.count) {
                mCheckedTagArray.put(i, false)
                setChildViewSelect(getChildAt(i), false)
            }

            // 选中当前view
            mCheckedTagArray.put(position, true)
            setChildViewSelect(childView, true)
            if (onTagSelectListener != null) {
                onTagSelectListener!!.onItemSelect(
                    this@FlowLabelView,
                    ArrayList<Int>().apply { add(position) }
                )
            }
        }
        AppMethodBeat.o(2808)
    }

    private fun checkedSingle(
        childView: View,
        position: Int
    ) {
        AppMethodBeat.i(2812)
        if (mAdapter == null) {
            AppMethodBeat.o(2812)
            return
        }
        // Tapping the already checked tag changes nothing and does not notify the listener, so a
        // selection cannot be cleared in this mode.
        if (mCheckedTagArray.get(position)) {
            AppMethodBeat.o(2812)
            return
        }
        // 获取已经选中的view，并取消
        for (i in 0 until mAdapter!!.count) {
            mCheckedTagArray.put(i, false)
            setChildViewSelect(getChildAt(i), false)
        }

        // 选中当前view
        mCheckedTagArray.put(position, true)
        setChildViewSelect(childView, true)
        if (onTagSelectListener != null) {
            onTagSelectListener!!.onItemSelect(
                this@FlowLabelView, mutableListOf(position)
            )
        }
        AppMethodBeat.o(2812)
    }

    /**
     * Selection is shown only on the tag's own children; the tag view itself is always set
     * unselected, and a tag that is not a ViewGroup shows no selected state.
     */
    private fun setChildViewSelect(
        childView: View,
        selected: Boolean
    ) {
        AppMethodBeat.i(2815)
        childView.isSelected = false
        if (childView is ViewGroup) {
            for (i in 0 until childView.getChildCount()) {
                childView.getChildAt(i)
                    .isSelected = selected
            }
        }
        AppMethodBeat.o(2815)
    }

    /**
     * 设置标签点击操作的监听器，有了这个标签的点击无包含选中效果
     */
    fun setOnTagClickListener(listener: OnTagClickListener?): FlowLabelView {
        onTagClickListener = listener
        return this
    }

    /**
     * 设置标签选择操作的监听器，有了这个标签才有选中效果
     */
    fun setOnTagSelectListener(listener: OnTagSelectListener?): FlowLabelView {
        onTagSelectListener = listener
        return this
    }

    fun setAll(all: Boolean) {
        this.isAll = all
    }

    /**
     * The setter only swaps adapters and observers and removes the old children; new tags appear
     * only after reloadData runs, directly or through notifyDataSetChanged.
     */
    var adapter: ListAdapter?
        get() = mAdapter
        set(adapter) {
            AppMethodBeat.i(2819)
            // The old observer is unregistered so a replaced adapter can no longer trigger
            // reloadData on this view.
            if (mDataSetObserver != null && mAdapter != null) {
                mAdapter!!.unregisterDataSetObserver(mDataSetObserver)
            }
            removeAllViews()
            mAdapter = adapter
            if (mAdapter != null) {
                mDataSetObserver = AdapterDataSetObserver()
                mAdapter!!.registerDataSetObserver(mDataSetObserver)
            }
            AppMethodBeat.o(2819)
        }

    /**
     * Every stored position is reset to false and the tags' children are shown unselected; no
     * listener is notified.
     */
    fun clearAllChildViewSelect() {
        AppMethodBeat.i(2822)
        val sparseArraySize = mCheckedTagArray.size()
        var j = 0
        while (j < sparseArraySize) {
            val key = mCheckedTagArray.keyAt(j)
            val value = mCheckedTagArray.valueAt(j)
            mCheckedTagArray.put(key, false)
            j++
        }
        var i = 0
        val count = childCount
        while (i < count) {
            val id = getChildAt(i)
            if (id is ViewGroup) {
                for (k in 0 until id.childCount) {
                    id.getChildAt(k)
                        .isSelected = false
                }
            }
            i++
        }
        AppMethodBeat.o(2822)
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setUseMaxCount(useMaxCount: Boolean) {
        this.useMaxCount = useMaxCount
    }

    fun setTagCheckMode(mTagCheckMode: Int) {
        this.mTagCheckMode = mTagCheckMode
    }

    /**
     * Holds one of the FLOW_TAG_CHECKED_* values; the default 0 is FLOW_TAG_CHECKED_NONE, and
     * unknown values make taps do nothing.
     */
    private var mTagCheckMode = 0
    /**
     * Read only when useMaxCount is true.
     */
    private var maxCount = 0
    private var useMaxCount = false
    private var isAll = true
    private var onTagClickListener: OnTagClickListener? = null
    private var onTagSelectListener: OnTagSelectListener? = null
    private var mAdapter: ListAdapter? = null
    /**
     * Maps adapter position to checked state; reloadData clears and refills it, adding one entry
     * per item.
     */
    private var mCheckedTagArray = SparseBooleanArray()
    private var mDataSetObserver: AdapterDataSetObserver? = null

    inner class AdapterDataSetObserver : DataSetObserver() {
        init {
            AppMethodBeat.i(2763)
            AppMethodBeat.o(2763)
        }

        /**
         * Any data change on the adapter rebuilds all tags and resets selection from the item
         * data.
         */
        override fun onChanged() {
            AppMethodBeat.i(2764)
            super.onChanged()
            reloadData()
            AppMethodBeat.o(2764)
        }
    }

    companion object {
        /**
         * 标签是未设置选择模式，只能点击，无选中效果
         */
        const val FLOW_TAG_CHECKED_NONE = 0

        /**
         * 标签是单选模式
         */
        const val FLOW_TAG_CHECKED_SINGLE = 1

        /**
         * 标签是多选模式
         */
        const val FLOW_TAG_CHECKED_MULTI = 2

        /**
         * 标签是可取消单选模式
         */
        const val FLOW_TAG_CHECKED_SINGLE_CLICK = 3

        /**
         * 不能被取消单选的标记字符串
         */
        const val IS_CANCEL_UNABLE = "isCancelUnable"
    }

    init {
        AppMethodBeat.i(2770)
        AppMethodBeat.o(2770)
    }
}

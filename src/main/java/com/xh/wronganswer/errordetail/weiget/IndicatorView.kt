/*
 * A horizontal row of round indicator dots, one TextView per item, where each dot's selected state
 * picks its look from a background selector. setTotalCount rebuilds every dot and hides the row
 * for zero or one item, and setSelectedIndex only flips the selected flags. Dot size, side margin
 * and drawable come from IndicatorView attributes, with dp_14, dp_9 and a default selector as
 * fallbacks.
 */
package com.xh.wronganswer.errordetail.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.wronganswermodule.R

class IndicatorView : LinearLayout {

    private val mRoundSize: Float
    private val mRoundPadding: Float
    private var drawableStyle = R.drawable.wrong_answer_shape_image_indicator_item_bg_selector
    private var mTotalCount = 0
    /**
     * Kept so that dots built later by setTotalCount start with the right one selected, whichever
     * setter runs first.
     */
    private var selectedIndex = 0

    var onIndicatorClick: ((Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val type = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        mRoundSize =
            type.getDimension(R.styleable.IndicatorView_round_size, resources.getDimension(R.dimen.dp_14))
        mRoundPadding = type.getDimension(R.styleable.IndicatorView_round_padding, resources.getDimension(R.dimen.dp_9))
        drawableStyle = type.getResourceId(R.styleable.IndicatorView_drawable_style, R.drawable.wrong_answer_shape_image_indicator_item_bg_selector)
        type.recycle()
        orientation = HORIZONTAL
        // These 5 are raw pixels, not dp.
        val padding = 5
        setPadding(padding, padding, padding, padding)
    }

    /**
     * 设置选中项
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        setIndex(selectedIndex)
    }

    private fun setIndex(selectedIndex: Int) {
        for (i in 0 until childCount) {
            // An index outside 0 until childCount leaves every dot unselected.
            getChildAt(i).isSelected = selectedIndex == i
        }
    }

    /**
     * 设置总数
     */
    fun setTotalCount(totalCount: Int) {
        mTotalCount = totalCount
        removeAllViews()
        // For example, 3 shows three dots, 1 or 0 hides the row, and a negative count leaves it
        // visible with no dots.
        visibility = if (mTotalCount == 1 || mTotalCount == 0) GONE else VISIBLE
        initIndicatorView()
    }

    /**
     * 初始化
     */
    private fun initIndicatorView() {
        for (i in 0 until mTotalCount) {
            val roundView = TextView(context)
            val params = LayoutParams(mRoundSize.toInt(), mRoundSize.toInt())
            // The margin is applied on both sides, so neighbouring dots are two mRoundPadding
            // apart, e.g. 9px gives 18px; toInt drops fractions.
            params.setMargins(mRoundPadding.toInt(), 0, mRoundPadding.toInt(), 0)
            params.gravity = Gravity.CENTER
            roundView.layoutParams = params
            roundView.isSelected = selectedIndex == i
            roundView.setBackgroundResource(drawableStyle)
            // Each listener captures its own i, and a click only reports the index, so the caller
            // must call setSelectedIndex to move the selection.
            roundView.setOnClickListener {
                onIndicatorClick?.invoke(i)
            }
            addView(roundView)
        }
    }
}

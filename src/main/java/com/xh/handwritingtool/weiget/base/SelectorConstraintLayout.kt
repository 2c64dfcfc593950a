/*
 * A ConstraintLayout whose background drawable is built by SelectorViewUtil from a resource and a
 * press alpha, both read from the SelectorImageView styleable attributes. It also passes state
 * down to its direct children. A change in selected state reaches only SelectorImageView children,
 * through their setSelectorImageDrawable. A change in enabled state reaches every direct child,
 * whatever its type.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.SelectorViewUtil

open class SelectorConstraintLayout : ConstraintLayout {
    /**
     * Kept after construction so that later setBackgroundResource calls use the same alpha as the
     * XML value, which defaults to 0.40.
     */
    private var pressAlpha:Float=0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SelectorImageView
        )
        val normalResourceId = typedArray.getResourceId(
            R.styleable.SelectorImageView_sv_normal_drawable_res,
            0
        )
        pressAlpha = typedArray.getFloat(
            R.styleable.SelectorImageView_sv_drawable_press_alpha,
            0.40f
        )
        typedArray.recycle()
        // A resource id of 0 means the attribute was not set, so the background from the normal
        // layout attributes is left in place.
        if (normalResourceId != 0) {
            val drawable = SelectorViewUtil.getInstance().createDrawable(
                context, normalResourceId, pressAlpha
            )
            setBackgroundDrawable(drawable)
        }
    }

    /**
     * Replaces the platform behaviour: every resource id goes through SelectorViewUtil with the
     * stored pressAlpha instead of being loaded directly.
     */
    override fun setBackgroundResource(resId: Int) {
        val drawable = SelectorViewUtil.getInstance().createDrawable(
            getContext(), resId, pressAlpha
        )
        setBackgroundDrawable(drawable)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setChildViewDrawable(selected)
    }

    /**
     * Covers only direct children. A SelectorImageView nested deeper, or any child of another
     * type, is skipped here.
     */
    private fun setChildViewDrawable(selected: Boolean) {
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            if (childView is SelectorImageView) {
                childView.setSelectorImageDrawable(selected)
            }
        }
    }

    /**
     * Applies the same flag to each direct child. Grandchildren are not visited by this loop.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            childView.isEnabled = enabled
        }
    }
}

/*
 * Compound button that inflates a layout holding a top and a bottom icon. Callers give it one or
 * two drawables, and the bottom icon is hidden when only one is given.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.handtoolview.R
import com.xh.handwritingtool.weiget.base.SelectorImageView

class HandwritingToolButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var mButtonTopIcon: SelectorImageView? = null

    private var mButtonBottomIcon: SelectorImageView? = null

    init {
        AppMethodBeat.i(35063)
        LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_button, this)
        mButtonTopIcon = findViewById(R.id.hand_writing_tool_button_top_icon)
        mButtonBottomIcon = findViewById(R.id.hand_writing_tool_button_bottom_icon)
        AppMethodBeat.o(35063)
    }

    /**
     * One id fills the top icon and hides the bottom one. Two ids fill both icons and show the
     * bottom one. Zero ids, or more than two, match no branch and leave both icons as they were.
     */
    fun setToolDrawable(vararg iconDrawableRes: Int) {
        AppMethodBeat.i(35069)
        when (iconDrawableRes.size) {
            1 -> {
                mButtonTopIcon?.setImageResource(iconDrawableRes[0])
                mButtonBottomIcon?.visibility = GONE
            }
            2 -> {
                mButtonTopIcon?.setImageResource(iconDrawableRes[0])
                mButtonBottomIcon?.setImageResource(iconDrawableRes[1])
                mButtonBottomIcon?.visibility = VISIBLE
            }
        }
        AppMethodBeat.o(35069)
    }

}

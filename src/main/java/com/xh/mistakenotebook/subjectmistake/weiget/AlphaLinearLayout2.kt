/*
 * A LinearLayout variant whose enabled state cascades to every nested view, so disabling the
 * container also disables each child and grandchild.
 */
package com.xh.mistakenotebook.subjectmistake.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.xh.wronganswer.view.alpha.AlphaLinearLayout

open class AlphaLinearLayout2 : AlphaLinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)



    override fun setEnabled(enabled: Boolean) {
        // Propagate the enabled state to every descendant view
        setChildViewEnabled(this, enabled)
        super.setEnabled(enabled)
    }

    /**
     * Walks the tree depth-first. Each child gets the flag before its own children, and nested
     * ViewGroups recurse, so views at any depth end up with the same state.
     */
    private fun setChildViewEnabled(viewGroup: ViewGroup, enable: Boolean) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            child.isEnabled = enable
            if (child is ViewGroup) {
                setChildViewEnabled(child, enable)
            }
        }
    }
}

/*
 * Moves the cursor to the end of the text each time the box gains focus, after the normal focus
 * handling has run.
 */
package com.xh.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 输入框：获得焦点时光标移到文字末尾
 */
class SuperEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) text?.let { setSelection(it.length) }
    }
}

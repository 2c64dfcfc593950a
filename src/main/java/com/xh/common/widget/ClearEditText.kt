/*
 * Shows a round clear mark at the end of the box while it holds text, and empties the box when a
 * touch ends over that mark. A text watcher and the constructor both call updateClearButton, so
 * the mark follows every change, including the clear itself.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点它清空
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /**
     * A filled oval 18dp across, for example 54px at density 3. The bounds must be set because
     * setCompoundDrawablesRelative draws a drawable at the bounds it already has.
     */
    private val clearDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#33000000"))
        val size = (18 * resources.displayMetrics.density).toInt()
        setSize(size, size)
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearButton()
            }
        })
        updateClearButton()
    }

    private fun updateClearButton() {
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelative(d[0], d[1], if (text.isNullOrEmpty()) null else clearDrawable, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit strip runs inward from the right edge by the right padding plus the mark's
        // width. An empty box shows no mark, so touches there pass through.
        if (event.action == MotionEvent.ACTION_UP && !text.isNullOrEmpty() &&
            event.x >= width - paddingRight - clearDrawable.bounds.width()) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}

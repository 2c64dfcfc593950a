/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass overrides only the
 * ones it needs. afterTextChanged here takes a non-null Editable.
 */
package com.xh.common.wrong

import android.text.Editable
import android.text.TextWatcher

/**
 * 只需覆写关心的方法的 TextWatcher
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}

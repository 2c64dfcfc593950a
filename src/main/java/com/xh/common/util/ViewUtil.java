/*
 * Configures an EditText for handwriting input: focus opens no soft keyboard and text wraps over
 * lines.
 */
package com.xh.common.util;

import android.text.InputType;
import android.widget.EditText;

public class ViewUtil {
    /** 手写输入框：不弹系统键盘，文字可多行显示 */
    public static void setXhHandWriting(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setShowSoftInputOnFocus(false);
        // This replaces any earlier input type set on the field.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}

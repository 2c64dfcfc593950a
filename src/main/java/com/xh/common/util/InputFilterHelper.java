/*
 * Supplies EditText input filters through one shared instance, currently just a character-count
 * limit.
 */
package com.xh.common.util;

import android.text.InputFilter;

public class InputFilterHelper {
    private static final InputFilterHelper INSTANCE = new InputFilterHelper();

    public static InputFilterHelper getInstance() {
        return INSTANCE;
    }

    /** 输入框最多 maxLength 个字符 */
    public InputFilter[] editFilter(int maxLength) {
        // LengthFilter rejects or truncates typed or pasted text beyond maxLength characters.
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}

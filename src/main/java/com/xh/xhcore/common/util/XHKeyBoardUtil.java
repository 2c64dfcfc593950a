/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager of the given
 * context.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class XHKeyBoardUtil {
    public static void openKeybord(EditText editText, Context context) {
        // Focus comes first, because the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as an implicit request, so the system may leave the
            // keyboard hidden.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The hide goes by the view's window token, so it has no effect on a view that is not
            // attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

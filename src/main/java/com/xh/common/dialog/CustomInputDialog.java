package com.xh.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * CustomBaseDialog for content with a text field: the window resizes for the soft keyboard, which
 * opens with the dialog.
 */
public class CustomInputDialog extends CustomBaseDialog {

    public CustomInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}

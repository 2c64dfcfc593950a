/*
 * Provides a Dialog base that hides the bottom navigation through StatusBarHelper at construction.
 * Each time the dialog is shown, initWindow centres the window, sizes it to the stored width and
 * height (wrap content by default) and makes its background transparent. setContentSize changes
 * that size and reapplies it at once if the dialog is showing.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.helper.StatusBarHelper;

public class CustomBaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";

    protected StatusBarHelper mStatusBarHelper;

    public CustomBaseDialog(Context context) {
        // A theme id of 0 makes Dialog use the default dialog theme of the context.
        this(context, 0);
    }

    public CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mStatusBarHelper = new StatusBarHelper(getWindow(),false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: hideDialogBottomNav");
    }

    @Override
    public void show() {
        // initWindow runs after super.show(), so the stored size and gravity are applied again on
        // every show.
        super.show();
        Log.d(TAG, "show: ");
        initWindow();
    }

    /**
     * Only logs; it does not show the dialog.
     */
    public void toShow() {
        Log.d(TAG, "toShow: ");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
    }

    /**
     * Pixel sizes or ViewGroup.LayoutParams constants, copied into the window's layout params by
     * initWindow.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 设置固定dialog大小
     */
    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        // When the dialog is not showing, the size is only stored and applied at the next show.
        if (isShowing()) {
            initWindow();
        }
    }

    protected void initWindow() {
        Window window = getWindow();
        Log.d(TAG, "initWindow: window: " + window + " width: " + width + " height: " + height);
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }



}

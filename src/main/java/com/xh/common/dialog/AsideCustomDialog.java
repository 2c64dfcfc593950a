/*
 * A dialog whose window, after the parent's window setup, is centred, shifted 70 pixels upward and
 * given a fully transparent background, so only the content view draws.
 */
package com.xh.common.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class AsideCustomDialog extends CustomBaseDialog {

    public AsideCustomDialog(Context context) {
        super(context);
    }

    public AsideCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Window mWindow = getWindow();
        // 处理弹窗窗口
        if (mWindow != null) {
            mWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wp = mWindow.getAttributes();
            // With centre gravity, y is an offset from the centre, so -70 raises the window by 70
            // pixels.
            wp.y = -70;
            mWindow.setAttributes(wp); // 保存更改
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mWindow.setBackgroundDrawable(dw);
        }
    }
}

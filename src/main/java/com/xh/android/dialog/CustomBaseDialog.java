/*
 * A Dialog that puts its window in the centre with a transparent background, at a stored width and
 * height, and takes over the back key. The key listener is set in onCreate and again on each show,
 * and removed in onDetachedFromWindow. initWindow runs after super.show() so the attributes land
 * on the shown window. setContentSize applies a new size at once only while the dialog is showing;
 * otherwise the next show applies it.
 */
package com.xh.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.xh.common.dialog.listener.IDialogListener;

public class CustomBaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";
    /**
     * Called on every back press, whether or not backAble lets the dialog close.
     */
    protected IDialogListener dialogListener; //弹窗事件监听
    /**
     * Both start as WRAP_CONTENT; initWindow copies these straight into the window's LayoutParams.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT, height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected boolean backAble = true;//是否响应返回键


    public CustomBaseDialog(@NonNull Context context) {
        // Theme id 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public CustomBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnKeyListener(onKeyListener);
        Log.d(TAG, "onCreate: hideDialogBottomNav");
    }

    @Override
    public void show() {
        // onCreate runs only once, but onDetachedFromWindow clears the listener, so it is set
        // again here or a dialog shown a second time would lose its back handling.
        setOnKeyListener(onKeyListener);
        super.show();
        Log.d(TAG, "show: ");
        initWindow();
    }

    /**
     * This only logs; it does not show the dialog.
     */
    public void toShow() {
        Log.d(TAG, "toShow: ");
    }


    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
    }

    @Override
    public void onDetachedFromWindow() {
        setOnKeyListener(null);
        super.onDetachedFromWindow();
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d(TAG, " CustomBaseDialog onKeyListener: keyCode： " + keyCode + " event：" + event);
            // Each back ACTION_DOWN is consumed by returning true, so with backAble false the
            // dialog stays open and only the listener hears about the press.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backAble) {
                    dismiss();
                }
                if (dialogListener != null) {
                    dialogListener.onKeyBack();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 设置弹窗的大小
     */
    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        // While the dialog is hidden the size is only stored, and show applies it through
        // initWindow.
        if (isShowing()) {
            initWindow();
        }
    }


    protected void initWindow() {
        Window window = getWindow();
        Log.d(TAG, "initWindow: window: " + window + " width: " + width + " height: " + height);
        if (null != window) {
            // The transparent background means only the content view's own drawing is visible
            // around the centred window.
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

}

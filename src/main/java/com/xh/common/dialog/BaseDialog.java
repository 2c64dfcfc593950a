/*
 * A dialog tied to a host BaseActivity. While shown, it registers a lifecycle listener so that
 * status code 7 from the host dismisses it. toShow defers showing until the host's focus callback
 * fires. Each show reapplies the window setup (centre gravity, stored width and height,
 * transparent background). Once onCreate installs the key listener, the back key dismisses only
 * when backAble is true, and it notifies the dialog listener in every case.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.helper.StatusBarHelper;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    /**
     * Set by casting the constructor's Context, so the context passed in must be a BaseActivity or
     * construction throws ClassCastException.
     */
    protected BaseActivity mActivity;
    protected StatusBarHelper mStatusBarHelper;
    protected boolean backAble = true;
    /**
     * Size applied by initWindow; both start as WRAP_CONTENT until setContentSize changes them.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected IDialogListener dialogListener;

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d(TAG, "onKeyListener: keyCode： " + keyCode + " event：" + event);
            // Only the key-down of back is handled, so the listener hears one onKeyBack per press;
            // returning true consumes it, so a dialog with backAble false stays open.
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

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mActivity = (BaseActivity) context;
        mStatusBarHelper = new StatusBarHelper(getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: hideDialogBottomNav");
        setOnKeyListener(onKeyListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int code) {
            // Callbacks for any activity other than the host are ignored.
            if (activity != mActivity)
                return;
            // 宿主activity回调生命周期状态7时自动关闭对话框
            if (code == 7 && isShowing()) {
                dismiss();
            }
        }
    };

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    @Override
    public void show() {
        super.show();
        Log.d(TAG, "show: ");
        // Window setup runs after super.show(), so every show reapplies gravity, the stored size
        // and the transparent background.
        initWindow();
        if (mActivity != null) {
            mActivity.addActivityLifeListener(mActivityLifeListener);
        }
    }

    private BaseActivity.OnActivityFocusListener mActivityFocusListener = new BaseActivity.OnActivityFocusListener() {
        @Override
        public void onFocus(BaseActivity activity, boolean isFocus) {
            // 收到activity焦点回调则显示对话框
            show();
            removeFocusListener(activity);
        }
    };

    public void toShow() {
        // 等activity焦点回调后再显示弹窗
        Log.d(TAG, "toShow: ");
        // Nothing is shown here; the dialog appears from the focus listener on the host's next
        // focus callback.
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
        if (mActivity != null) {
            // Every dismiss path (back key, lifecycle code 7, direct calls) comes through here and
            // removes the lifecycle listener added in show.
            mActivity.removeActivityLifeListener(mActivityLifeListener);
        }
    }

    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        // When not showing, the new size is only stored and takes effect on the next show.
        if (isShowing()) {
            initWindow();
        }
    }

    protected void initWindow() {
        Window mWindow = getWindow();
        Log.d(TAG, "initWindow: window: " + mWindow + " width: " + width + " height: " + height);
        // 处理弹窗窗口
        if (mWindow != null) {
            mWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wp = mWindow.getAttributes();
            wp.width = width;
            wp.height = height;
            mWindow.setAttributes(wp); // 保存更改
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mWindow.setBackgroundDrawable(dw);
        }
    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}

package com.xh.android.dialog;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * The base library's dialog helper; builds the same dialogs as CommonDialogHelper on the top
 * activity.
 */
public class CommonCustomDialogHelper {

    private static final CommonCustomDialogHelper INSTANCE = new CommonCustomDialogHelper();

    public static CommonCustomDialogHelper getInstance() {
        return INSTANCE;
    }

    public CommonCustomDialogHelper setTitle(String title) {
        CommonDialogHelper.getInstance().setTitle(title);
        return this;
    }

    public CommonCustomDialogHelper setMsgContent(String msgContent) {
        CommonDialogHelper.getInstance().setMsgContent(msgContent);
        return this;
    }

    public CommonCustomDialogHelper setFirstButtonText(String text) {
        CommonDialogHelper.getInstance().setFirstButtonText(text);
        return this;
    }

    public CommonCustomDialogHelper setSecButtonText(String text) {
        CommonDialogHelper.getInstance().setSecButtonText(text);
        return this;
    }

    public CommonCustomDialogHelper setSingleLine(boolean singleLine) {
        CommonDialogHelper.getInstance().setSingleLine(singleLine);
        return this;
    }

    public CommonCustomDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        CommonDialogHelper.getInstance().setCallBackListener(listener);
        return this;
    }

    public void show(boolean... cancelable) {
        CommonDialogHelper.getInstance().show(cancelable);
    }

    public void showSingleDialog(boolean... cancelable) {
        CommonDialogHelper.getInstance().showSingleDialog(cancelable);
    }

    public interface IDialogButtonOnClickListener extends CommonDialogHelper.IDialogButtonOnClickListener {
    }
}

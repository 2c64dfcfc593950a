package com.xh.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Shows {@link XHAlertDialog}s.
 */
public class TipDialogHelper {

    public static XHAlertDialog show(Activity activity, XHAlertDialog.DialogProperty property,
                                     XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog dialog = new XHAlertDialog(activity, property, listener);
        dialog.show();
        return dialog;
    }

    public static XHAlertDialog showNoTitleDialog(Context context, String content, String negative, String positive,
                                                  XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
        property.content = content;
        property.negativeLab = negative;
        property.positiveLab = positive;
        XHAlertDialog dialog = new XHAlertDialog(context, property, listener);
        dialog.show();
        return dialog;
    }

    /**
     * A failed request gets a tip dialog when no response came at all (a negative error code:
     * no network, no server address, a local file problem); an answer from the server is left
     * to the caller.
     *
     * @return true when the dialog was shown
     */
    public static boolean showTipDialog(Activity activity, int errorCode, String appendInfo, String uploadInfo) {
        if (errorCode >= 0 || activity == null || activity.isFinishing()) {
            return false;
        }
        XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
        property.title = "提示";
        property.content = "网络连接失败，请检查网络后重试(" + errorCode + ")"
                + (TextUtils.isEmpty(appendInfo) ? "" : "\n" + appendInfo);
        property.positiveLab = "确定";
        show(activity, property, new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveAction(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onReportAction(Dialog dialog) {
                dialog.dismiss();
            }
        });
        return true;
    }
}

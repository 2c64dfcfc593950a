/*
 * Forced-update dialog built from XHAlertDialog's content view, with a title, a version message
 * and a single confirm button.
 */
package com.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The forced-update prompt: names the required version; its button and the back key cancel the
 * dialog, which reaches the caller's cancel listener.
 */
public class UpdateDialog extends Dialog {
    private final XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();

    public UpdateDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        // Touching outside does nothing. The button or the back key cancels the dialog, which runs
        // the cancel listener given here.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(cancelListener);
        property.title = "版本更新";
        property.positiveLab = "确定";
        // Builds the content once with no version; setAppVersion builds it again.
        setAppVersion("");
        if (getWindow() != null) {
            // A transparent window lets only the content's rounded white panel show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setAppVersion(String versionName) {
        // A null version reads as empty text.
        property.content = "发现新版本 " + (versionName == null ? "" : versionName) + "，请更新后使用";
        // Each call replaces the whole content view. Every button action calls cancel rather than
        // dismiss, so the cancel listener always runs.
        setContentView(XHAlertDialog.createContent(this, property, new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onPositiveAction(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onReportAction(Dialog dialog) {
                dialog.cancel();
            }
        }));
    }
}

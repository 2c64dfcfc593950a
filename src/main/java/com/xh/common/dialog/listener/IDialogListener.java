package com.xh.common.dialog.listener;

/**
 * Told of a dialog's Back key and of its confirm and cancel buttons.
 */
public interface IDialogListener {
    void onKeyBack();

    void onConfirm();

    void onCancel();
}

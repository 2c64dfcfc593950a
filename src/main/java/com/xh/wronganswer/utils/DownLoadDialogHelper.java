/*
 * A process-wide singleton holds at most one horizontal progress dialog for one download.
 * showDownLoadDialog puts it on the current activity, closing any earlier one first.
 * setDownloadProgress and the dismiss method act on that dialog and do nothing when there is none.
 */
package com.xh.wronganswer.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.xh.common.app.AppActivityLifecycleManager;

/**
 * 单个文件下载的进度框，显示在当前页面上
 */
public class DownLoadDialogHelper {

    private static final DownLoadDialogHelper INSTANCE = new DownLoadDialogHelper();
    private ProgressDialog dialog;

    public static DownLoadDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showDownLoadDialog() {
        Activity activity = AppActivityLifecycleManager.getInstance().getCurrentActivity();
        // Shows nothing without a current activity that is still running.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dissmisDownLoadDialog();
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        dialog.setMax(100);
        // Not cancelable, so it stays until code dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** 进度 0~100 */
    public void setDownloadProgress(int progress) {
        if (dialog != null) {
            // Progress is clamped to the 0..100 range set by setMax; 150 becomes 100 and -5
            // becomes 0.
            dialog.setProgress(Math.max(0, Math.min(100, progress)));
        }
    }

    public void dissmisDownLoadDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when not showing, so the next show starts with a new dialog.
            dialog = null;
        }
    }
}
